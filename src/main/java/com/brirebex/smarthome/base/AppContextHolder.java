package com.brirebex.smarthome.base;

import android.content.Context;

/**
 * The application context and its strings, as BaseContext holds them.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getContext() {
        return BaseContext.getContext();
    }

    public static String getString(int resId) {
        return BaseContext.getStringRes(resId);
    }
}
