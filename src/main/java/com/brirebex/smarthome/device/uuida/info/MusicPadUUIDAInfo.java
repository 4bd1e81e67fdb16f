/*
 * Parses a music pad uuid and stores the text after index 8 in snid. Unlike the camera parsers it
 * overrides no accessor, so the value is reached only through the public field or toString.
 */
package com.brirebex.smarthome.device.uuida.info;

import android.text.TextUtils;

/**
 * UUIDA 音乐垫板
 */

public class MusicPadUUIDAInfo extends BaseUUIDAInfo {

    public String snid;

    public MusicPadUUIDAInfo(String uuid) {
        super(uuid);
        this.snid = getBdyName(uuid);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MusicPadUUIDAInfo{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", uuida=").append(uuida);
        sb.append(", snid='").append(snid).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns null for null, empty or fewer than nine characters, and otherwise the characters
     * from index 8 to the end.
     */
    public static String getBdyName(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;
        if (uuid.length() < 9) return null;

        return uuid.substring(8, uuid.length());
    }
}
