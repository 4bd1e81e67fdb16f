/*
 * Carries a camera command result: type holds the hashCode of the command name, and data holds its
 * payload.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.text.TextUtils;

public final class YooseeSetBean {
    public int type;
    public Object data;

    public final boolean matchesType(String cmd) {
        // A null or empty name never matches.
        return !TextUtils.isEmpty(cmd) && cmd.hashCode() == type;
    }

    @Override
    public final String toString() {
        return "YooseeSetBean{" +
                "type=" + type +
                ", obj=" + data +
                '}';
    }
}
