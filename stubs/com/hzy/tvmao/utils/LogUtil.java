package com.hzy.tvmao.utils;

import android.util.Log;

/** Stand-in for the Kookong (tvmao) IR code library: debug log. */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d("tvmao", String.valueOf(msg));
    }
}
