/*
 * Parses a Ys camera uuid, storing the text after index 8 as serialNum and returning it from
 * cameraSnid. Its toString serializes the whole object to JSON through GsonUtils.
 */
package com.brirebex.smarthome.device.uuida.info;

import android.text.TextUtils;

import com.brirebex.smarthome.base.util.GsonUtils;

public class YsCameraUUIDAInfo extends BaseUUIDAInfo {

    public String serialNum;//摄像头序列号

    public YsCameraUUIDAInfo(String uuid) {
        super(uuid);
        this.serialNum = getSerialNum(uuid);
    }


    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }

    @Override
    public String cameraSnid() {
        return serialNum;
    }

    /**
     * Returns null for null, empty or fewer than nine characters, and otherwise the tail from
     * index 8.
     */
    public static String getSerialNum(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;
        if (uuid.length() < 9) return null;

        return uuid.substring(8, uuid.length());
    }
}
