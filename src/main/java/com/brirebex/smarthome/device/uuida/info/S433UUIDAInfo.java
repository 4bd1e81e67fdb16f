/*
 * Parses a uuid for link types 5 and 6, which DeviceUUIDInfo both maps to this class. It keeps
 * everything after index 8 as an address, returned by s433IEEE.
 */
package com.brirebex.smarthome.device.uuida.info;

import android.text.TextUtils;

/**
 * * UUIDA 433的IEEE地址
 */

public class S433UUIDAInfo extends BaseUUIDAInfo {

    public String IEEE;

    public S433UUIDAInfo(String uuid) {
        super(uuid);
        this.IEEE = getIEEE(uuid);
    }

    @Override
    public String s433IEEE() {
        return IEEE;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("S433UUIDAInfo{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", uuida=").append(uuida);
        sb.append(", IEEE='").append(IEEE).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static String getIEEE(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;
        // The check length <= 8 rejects the same inputs as the other parsers' length < 9 check, so
        // the result is never empty; a 12-character uuid yields 4 characters.
        if (uuid.length() <= 8) return null;

        return uuid.substring(8, uuid.length());
    }
}
