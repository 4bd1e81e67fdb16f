/*
 * Static helpers that convert between hexadecimal text and byte arrays, and that pack a tag plus a
 * list of integers into one string of eight-digit hex fields. The methods are independent and keep
 * no state.
 */
package com.brirebex.smarthome.api.kk;

import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.Locale;

public class KKUtils {


    /**
     * Each pair of characters becomes one byte, high digit first: "1A" gives (1 << 4) + 10 = 26.
     * An odd length makes charAt(i + 1) run past the end and throw
     * StringIndexOutOfBoundsException.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Null or empty input is rejected. The output holds length / 2 bytes rounded down, so with an
     * odd length the last character is ignored: "abc" yields the single byte 0xab.
     */
    public static byte[] toByteArray(String hexString) {


        if (TextUtils.isEmpty(hexString))
            throw new IllegalArgumentException("this hexString must not be empty");


        hexString = hexString.toLowerCase();
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {//因为是16进制，最多只会占用4位，转换成字节需要一个字节byte:8位
            byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }


    /**
     * Masking with 0xFF turns a negative byte into 0 to 255 first, so -1 becomes "ff" rather than
     * "ffffffff"; the digits are lowercase.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 将byte数组转换成16进制String
     *
     * @param bytes
     * @return
     */
    public static final String byteArrayToHexString(byte[] bytes) {
        // Capacity is two characters per byte. The result is upper-cased using the default locale.
        StringBuilder sb = new StringBuilder(bytes.length << 1);
        for (byte b : bytes) {
            int tmp = b & 0xFF;
            if (tmp < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(tmp));
        }
        return sb.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * 将十进制关键数字字串转成对应的16进制串
     *
     * @param pulse 十进制数字字符串
     * @param index 如果指定了index，则如果数值中包含“&”，则取出相应的关键字的值
     * @return
     */
    public static String decStringToHexString(int tag,String pulse, SparseIntArray index) {
        // Output is the tag followed by each comma-separated decimal, every value as eight
        // lowercase hex digits. For example, tag 1 with pulse "10,255" gives
        // "000000010000000a000000ff", and -1 prints as "ffffffff".
        String[] keyStrings = pulse.split(",");
        StringBuilder sb = new StringBuilder((keyStrings.length + 1) << 3);
        sb.append(String.format("%08x", tag));//头部第一个数字
        for (int i = 0; i < keyStrings.length; ++i) {
            String dec = keyStrings[i];
            // A field such as "10&20" yields one alternative. The index maps each field position
            // to the alternative last used, and each call moves on to the next one, wrapping to 0.
            // With an empty index, successive calls give 10, then 20, then 10. Without an index,
            // the first alternative is used.
            if (dec.contains("&")) {
                String[] and = dec.split("&");
                if (index != null) {
                    int ix = index.get(i, -1);
                    if (ix >= 0 && ix < and.length - 1) {
                        ix++;
                    } else {
                        ix = 0;
                    }
                    dec = and[ix];
                    index.put(i, ix);
                } else {
                    dec = and[0];
                }
            }
            // trim allows spaces around values, and non-decimal text throws NumberFormatException.
            int n = Integer.parseInt(dec.trim());
            sb.append(String.format("%08x", n));
        }
        return sb.toString();
    }

    /**
     * Same layout as decStringToHexString, for values already parsed and with no alternatives.
     */
    public static String byteArrayToHexString(int tag, int[] bytes) {
        StringBuilder sb = new StringBuilder((bytes.length + 1) << 3);
        sb.append(String.format("%08x", tag));//头部第一个数字
        for (int x : bytes) {
            sb.append(String.format("%08x", x));
        }
        return sb.toString();
    }

    /**
     * Rejects null or empty input, then writes each byte as two lowercase hex digits.
     */
    public static String toHexString(byte[] byteArray) {


        if (byteArray == null || byteArray.length <= 0)
            throw new IllegalArgumentException("this byteArray must not be null or empty");


        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            if ((byteArray[i] & 0xff) < 0x10)//0~F前面补零
                hexString.append("0");
            hexString.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return hexString.toString().toLowerCase();
    }

}
