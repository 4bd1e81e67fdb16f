/*
 * Reports whether external storage is currently mounted read-write by comparing its state with
 * MEDIA_MOUNTED.
 */
package com.brirebex.smarthome.base.util;

import android.os.Environment;

/**
 * 外部存储工具类
 */
public final class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
