/*
 * Keeps one static Context so that non-Activity code can reach resources, theme, assets, strings
 * and display metrics. setContext must be called before any getter, because every getter goes
 * through getContext.
 */
package com.brirebex.smarthome.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;

/**
 * 利用非Activity的Context做的事情，都放到这里面
 */
public class BaseContext {

    /**
     * Set once through setContext. It holds whatever Context was passed in, while the getters hand
     * out its application context.
     */
    private static Context context;

    public static void setContext(Context context) {
        BaseContext.context = context;
    }

    public static Context getContext() {
        // Throws NullPointerException until setContext has been given a non-null Context.
        // Otherwise it returns the application context rather than the stored one, so no Activity
        // is handed out.
        synchronized (BaseContext.class) {
            if (context == null) {
                throw new NullPointerException("Call Base.initialize(mContext) within your Application onCreate() method.");
            }
            return context.getApplicationContext();
        }
    }

    public static Resources getResources() {
        Context context = getContext();
        return context.getResources();
    }

    public static Resources.Theme getTheme() {
        Context context = getContext();
        return context.getTheme();
    }

    public static AssetManager getAssets() {
        Context context = getContext();
        return context.getAssets();
    }

    public static String getStringRes(@StringRes int strId) {
        Context context = getContext();
        return context.getResources().getString(strId);
    }

    public static String getFormattedString(@StringRes int resId, Object... formatArgs) {
        Context context = getContext();
        // formatArgs fill the string's format placeholders in order.
        return context.getResources().getString(resId, formatArgs);
    }

    public static DisplayMetrics getDisplayMetrics() {
        Context context = getContext();
        return context.getResources().getDisplayMetrics();
    }





}
