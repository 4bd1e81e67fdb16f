/*
 * Reads up to 16 bytes as chars, stopping at the first zero byte; shorter arrays need a zero
 * before their end.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.util;

public final class ByteUtils {

    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; ++i) {
            byte b = bytes[i];
            if (b == 0) {
                break;
            }
            sb.append((char) b);
        }
        return sb.toString();
    }

}
