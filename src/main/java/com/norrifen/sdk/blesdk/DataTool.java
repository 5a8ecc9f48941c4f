/*
 * Converts ints and longs to big-endian bytes and back, converts between byte arrays and
 * List<Byte>, and turns bytes into bracketed hex text, which the presenter writes to its log.
 */
package com.norrifen.sdk.blesdk;

import java.util.ArrayList;
import java.util.List;

public class DataTool {
    /**
     * Writes big-endian into buf[index..index+3]; 0x12345678 gives 12 34 56 78. buf needs four
     * bytes of room from index.
     */
    public static void int2byteArray(int value, byte buf[], int index) {
        buf[index + 0] = (byte) (value >>> 24);
        buf[index + 1] = (byte) (value >>> 16);
        buf[index + 2] = (byte) (value >>> 8);
        buf[index + 3] = (byte) (value);
    }

    /**
     * Reverses int2byteArray, so 12 34 56 78 gives 0x12345678. The 0xFF mask keeps negative bytes
     * from sign-extending.
     */
    public static int byteArray2Int(byte buf[], int index) {
        int offset = 0;
        for (int i = 0; i < 4; i++) {
            offset <<= 8;
            offset += buf[i + index] & 0xFF;
        }
        return offset;
    }

    /**
     * Most significant byte first; 1L gives seven zero bytes followed by 01.
     */
    public static byte[] long2byteArray(long value) {
        return new byte[]{
                (byte) (value >>> 56),
                (byte) (value >>> 48),
                (byte) (value >>> 40),
                (byte) (value >>> 32),
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) (value)};
    }

    // 将前4字节与后4字节各自按大端解析后相加
    public static int byteArray2Long(byte buf[], int index) {
        // For example, 00 00 00 01 00 00 00 02 gives 1 + 2 = 3. Sums past Integer.MAX_VALUE wrap
        // in int arithmetic.
        return ((buf[index + 0] & 0xFF) << 24) + ((buf[index + 1] & 0xFF) << 16) + ((buf[index + 2] & 0xFF) << 8)
                + (buf[index + 3] & 0xFF) + ((buf[index + 4] & 0xFF) << 24) + ((buf[index + 5] & 0xFF) << 16)
                + ((buf[index + 6] & 0xFF) << 8) + (buf[index + 7] & 0xFF);
    }

    /**
     * 将byte[]数组转换为十六进制字符串
     *
     * @param buffer
     * @return
     */
    public static String byteArray2HexString(byte[] buffer) {
        // Each byte becomes two lowercase hex digits: {0x0A, 0xFF} gives "[0a,ff]", an empty array
        // gives "[]" and null gives "NULL".
        if (buffer != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for (byte b : buffer) {
                String buf = Integer.toHexString(b & 0xFF);
                sb.append(buf.length() == 1 ? ("0" + buf) : buf).append(",");
            }
            // Removes the trailing comma. It is skipped for an empty array, where the last
            // character is the opening bracket.
            if (buffer.length > 0)
                sb.deleteCharAt(sb.length() - 1);
            sb.append("]");
            return sb.toString();
        }
        return "NULL";
    }

    /**
     * 将list<Byte>数据转换为16进制字符串输出
     *
     * @param list
     * @return
     */
    public static String byteList2HexString(List<Byte> list) {
        if (list != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for (Byte b : list) {
                String buf = Integer.toHexString(b & 0xFF);
                sb.append(buf.length() == 1 ? ("0" + buf) : buf).append(",");
            }
            if (list.size() > 0)
                sb.deleteCharAt(sb.length() - 1);
            sb.append("]");
            return sb.toString();
        }
        return "NULL";
    }

    /**
     * 将byte[]数转换为list<Byte>对象
     *
     * @param buffer
     * @return
     */
    public static List<Byte> byteArray2byteList(byte[] buffer) {
        // buffer must be non-null; the result is a new ArrayList.
        List<Byte> list = new ArrayList<>();
        for (byte b : buffer) {
            list.add(b);
        }
        return list;
    }

    /**
     * 将list<Byte>转换为byte[]类型
     *
     * @param list
     * @return
     */
    public static byte[] byteList2byteArray(List<Byte> list) {
        byte[] buffer = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            buffer[i] = list.get(i);
        }
        return buffer;
    }
}
