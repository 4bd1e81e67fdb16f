/*
 * Parses a cat-eye uuid by keeping the text from index 8 onward as its name, which cateyeBdyName
 * returns. DeviceStateManagerImpl matches that name against cached cat-eye device lists to decide
 * whether the device is online.
 */
package com.brirebex.smarthome.device.uuida.info;

import android.text.TextUtils;

/**
 * UUIDA 猫眼
 */

public class CateyeUUIDAInfo extends BaseUUIDAInfo {

    public String bdyName;

    public CateyeUUIDAInfo(String uuid) {
        super(uuid);
        this.bdyName = getBdyName(uuid);
    }

    @Override
    public String cateyeBdyName() {
        return bdyName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CateyeUUIDAInfo{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", uuida=").append(uuida);
        sb.append(", bdyName='").append(bdyName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Uses the same slicing as the camera parser: null, empty or fewer than nine characters give
     * null, and a 15-character uuid gives its last 7 characters.
     */
    public static String getBdyName(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;
        if (uuid.length() < 9) return null;

        return uuid.substring(8, uuid.length());
    }
}
