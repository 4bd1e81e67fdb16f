/*
 * Holds a device's factory data, parsed from one colon-separated string whose parts fill feedId,
 * uuid, mac, brand, device, model, serial, ip, port and gate in that order. Every part after the
 * first is trimmed. A field stays null when the string has too few parts to reach it. Only feedId
 * is converted; all other fields are kept as text.
 */
package com.brirebex.smarthome.device.bind;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 生产信息
 *
 */
public final class FactoryInfo implements Serializable {

    public long feedId;
    public String uuid;
    public String mac;
    public String brand;
    public String device;
    public String model;
    public String serial;
    public String ip;
    public String port;
    public String gate;

    public FactoryInfo() {

    }

    /**
     * Throws IllegalArgumentException on null or empty input, and a non-numeric first part makes
     * Long.parseLong throw NumberFormatException. For example, "12:ab:cc" gives feedId 12, uuid
     * "ab" and mac "cc", and leaves the rest null.
     */
    public FactoryInfo(String factoryInfo) {
        if (TextUtils.isEmpty(factoryInfo))
            throw new IllegalArgumentException("factoryInfo is empty");
        String[] split = factoryInfo.split(":");
        // String.split drops trailing empty strings, so input made only of colons, such as ":::",
        // yields an empty array and reaches this check.
        if (split.length <= 0)
            throw new IllegalArgumentException("factoryInfo split length < 1");
        String sfeedId = split[0].trim();
        // An empty or blank first part, as in ":ab", leaves feedId at zero, which hasFeedId
        // reports as absent.
        if (TextUtils.isEmpty(sfeedId)) {
            feedId = 0l;
        } else {
            feedId = Long.parseLong(sfeedId);
        }
        if (split.length > 1)
            uuid = split[1].trim();
        if (split.length > 2)
            mac = split[2].trim();
        if (split.length > 3)
            brand = split[3].trim();
        if (split.length > 4)
            device = split[4].trim();
        if (split.length > 5)
            model = split[5].trim();
        if (split.length > 6)
            serial = split[6].trim();
        if (split.length > 7)
            ip = split[7].trim();
        if (split.length > 8)
            port = split[8].trim();
        if (split.length > 9)
            gate = split[9].trim();
    }

    /**
     * True only for a positive feedId, so both zero and negative values count as missing.
     */
    public final boolean hasFeedId() {
        return feedId > 0l;
    }

    @Override
    public final String toString() {
        return "FactoryInfo{" +
                "feedId=" + feedId +
                ", uuid='" + uuid + '\'' +
                ", mac='" + mac + '\'' +
                ", brand='" + brand + '\'' +
                ", device='" + device + '\'' +
                ", model='" + model + '\'' +
                ", serial='" + serial + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", gate='" + gate + '\'' +
                '}';
    }
}
