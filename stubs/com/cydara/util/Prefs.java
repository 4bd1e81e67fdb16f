package com.cydara.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the Yoosee cloud account SDK (not available here): the SDK's own preferences file "gwell_http". */
public class Prefs {
    private static final Prefs INSTANCE = new Prefs();

    public static Prefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gwell_http", Context.MODE_PRIVATE);
    }

    public String getString2(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
