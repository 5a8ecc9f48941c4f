/*
 * Thin wrappers over Android's Base64 with NO_WRAP, so encode returns bytes with no line breaks;
 * decode throws IllegalArgumentException on malformed input.
 */
package com.king.world.runto.utils;

/**
 * Base64 without line breaks, for AesUtils.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
