package com.brirebex.smarthome.base.util;

import android.util.Log;

/**
 * 日志工具：按级别写到 android.util.Log。
 */
public final class Logger {

    private static final String DEFAULT_TAG = "smarthome";

    private Logger() {
    }

    public static String getTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static String tag(Class<?> clazz) {
        return getTag(clazz);
    }

    public static String tagOf(Class<?> clazz) {
        return getTag(clazz);
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
