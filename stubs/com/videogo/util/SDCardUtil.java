package com.videogo.util;

import android.os.Environment;
import android.os.StatFs;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): external storage state. */
public class SDCardUtil {
    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getSDCardRemainSize() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
