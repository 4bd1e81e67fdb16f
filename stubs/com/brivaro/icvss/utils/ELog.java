package com.brivaro.icvss.utils;

import android.util.Log;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): the SDK log, joining its parts into one line. */
public class ELog {
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void v(String tag, Object... parts) {
        Log.v(tag, join(parts));
    }

    public static void w(String tag, Object... parts) {
        Log.w(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }
}
