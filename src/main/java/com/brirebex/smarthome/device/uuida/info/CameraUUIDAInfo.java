/*
 * Parses a camera uuid by keeping everything from index 8 onward as the camera serial. It exposes
 * that value through cameraSnid, which DeviceUUIDInfo.getCameraSnid and the device state manager
 * read.
 */
package com.brirebex.smarthome.device.uuida.info;

import android.text.TextUtils;

public class CameraUUIDAInfo extends BaseUUIDAInfo {

    public String snid;

    public CameraUUIDAInfo(String uuid) {
        super(uuid);
        this.snid = getSnid(uuid);
    }

    @Override
    public String cameraSnid() {
        return snid;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CameraUUIDAInfo{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", uuida=").append(uuida);
        sb.append(", snid='").append(snid).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Needs at least nine characters, so the result is never empty; a 20-character uuid gives the
     * 12 characters at indices 8 to 19, while null, empty or shorter input gives null.
     */
    public static String getSnid(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;
        if (uuid.length() < 9) return null;

        return uuid.substring(8, uuid.length());
    }
}
