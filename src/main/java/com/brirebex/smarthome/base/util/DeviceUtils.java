package com.brirebex.smarthome.base.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 手机信息。
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The phone's ANDROID_ID, used as the machine id of log-in requests; "" when there is none.
     */
    public static String getMachineId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
