/*
 * Renders bytes as lowercase hex separated by spaces, including a trailing space; null input
 * returns null.
 */
package com.brirebex.smarthome.device.bind;

public final class HexUtils {

    public static String toHexString(byte[] b) {
        if (b == null) {
            return null;
        }
        final int length = b.length;
        final int offset = 0;
        final StringBuilder db = new StringBuilder();
        int start = offset;
        int end = offset + length;
        for (int i = start; i < end; i++) {
            // Masking with 0xff maps negative bytes into 0–255, so -1 prints as "ff" and 5 prints
            // as "5" with no leading zero.
            db.append(Integer.toHexString(b[i] & 0xff)).append(" ");
        }
        return db.toString();
    }
}
