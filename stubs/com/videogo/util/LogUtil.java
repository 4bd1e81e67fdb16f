package com.videogo.util;

import android.util.Log;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): SDK log. */
public class LogUtil {
    public static void debugLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void infoLog(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void errorLog(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void printErrStackTrace(String tag, Throwable throwable) {
        Log.e(tag, "", throwable);
    }
}
