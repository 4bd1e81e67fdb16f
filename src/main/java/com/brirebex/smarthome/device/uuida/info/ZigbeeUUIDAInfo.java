/*
 * Parses a Zigbee uuid into a 16-character IEEE address, returned by zigbeeIEEE; DeviceUUIDInfo
 * builds this parser for link type 4.
 */
package com.brirebex.smarthome.device.uuida.info;

import android.text.TextUtils;

/**
 * * UUIDA zigbee的IEEE地址
 */

public class ZigbeeUUIDAInfo extends BaseUUIDAInfo {

    public String IEEE;//16位

    public ZigbeeUUIDAInfo(String uuid) {
        super(uuid);
        this.IEEE = getIEEE(uuid);
    }

    @Override
    public String zigbeeIEEE() {
        return IEEE;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ZigbeeUUIDAInfo{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", uuida=").append(uuida);
        sb.append(", IEEE='").append(IEEE).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Takes exactly indices 8 to 23, so a uuid shorter than 24 gives null and anything past index
     * 23 is dropped; a 30-character uuid still yields 16 characters.
     */
    public static String getIEEE(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;
        if (uuid.length() < 24) return null;

        return uuid.substring(8, 24);
    }
}
