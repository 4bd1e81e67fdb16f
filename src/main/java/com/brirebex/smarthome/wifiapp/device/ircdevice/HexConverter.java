/*
 * Converts a byte array to lowercase hex, two digits per byte. A null input gives null.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import java.util.Locale;

public final class HexConverter {

    public static String bytesToHex(byte[] bytes) {
        if (null == bytes) {
            return null;
        }
        int len = bytes.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Masking makes the byte unsigned, so -1 prints as ff rather than as a sign-extended
            // value.
            int val = bytes[i] & 0xff;
            sb.append(String.format(Locale.getDefault(), "%02x", val));
        }
        return sb.toString();
    }

}
