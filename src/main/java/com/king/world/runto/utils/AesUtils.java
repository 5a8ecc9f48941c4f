/*
 * Encrypts and decrypts strings with AES in the ECB mode and PKCS5 padding named in AESTYPE, using
 * a 16-character key built from the caller's text. Both public methods derive the key through
 * generateKey and create a fresh Cipher per call. Cipher bytes pass through Base64, so the text
 * encrypt returns is the form decrypt takes back. Any failure is printed and returned as null
 * rather than thrown.
 */
package com.king.world.runto.utils;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    private static final String AESTYPE = "AES/ECB/PKCS5Padding";// AES是加密方式 ECB是工作模式 PKCS5Padding是填充模式

    /**
     * 解密
     */
    public static String decrypt(String key, String content) {
        byte[] newContent = null;
        try {
            Key secretKey = generateKey(key);
            Cipher cipher = Cipher.getInstance(AESTYPE);// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, secretKey);// 初始化
            newContent = cipher.doFinal(Base64.decode(content));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The plaintext bytes are decoded with the platform default charset, and trim() removes
        // leading and trailing whitespace from the result.
        return new String(newContent).trim();
    }

    /**
     * 加密
     */
    public static String encrypt(String key, String content) {
        byte[] newContent = null;
        try {
            Key secretKey = generateKey(key);
            Cipher cipher = Cipher.getInstance(AESTYPE);// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);// 初始化
            newContent = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new String(Base64.encode(newContent));
    }

    /**
     * 生成加密秘钥
     */
    private static Key generateKey(String key) throws Exception {
        if (key == null) {
            key = "";
        }
        int keyLength = 16;
        StringBuffer keyBuffer = new StringBuffer(keyLength);
        keyBuffer.append(key);
        // Short keys are padded with '0' and long ones cut to 16 characters; e.g. "abc" becomes
        // "abc" followed by thirteen '0' characters, and a 20-character key keeps its first 16.
        while (keyBuffer.length() < keyLength) {
            keyBuffer.append("0");
        }

        if (keyBuffer.length() > keyLength) {
            keyBuffer.setLength(keyLength);
        }

        byte[] dataBytes = null;
        try {
            // Characters outside ASCII take several UTF-8 bytes, so the key can exceed 16 bytes;
            // Cipher.init rejects AES keys other than 16, 24 or 32 bytes, and the callers then
            // return null.
            dataBytes = keyBuffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SecretKeySpec secretKey = new SecretKeySpec(dataBytes, "AES");
        return secretKey;
    }
}
