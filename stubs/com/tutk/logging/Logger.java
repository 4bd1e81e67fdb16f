package com.tutk.logging;

import android.util.Log;

/** Stand-in for the TUTK SDK logger. */
public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
