package com.cydara.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/** Stand-in for the Yoosee cloud account SDK (not available here): app language and version as the account API wants them. */
public class AppInfo {
    public static String getLanguageCode(Context context) {
        String language = Locale.getDefault().getLanguage();
        return "zh".equals(language) ? "zh-Hans" : language;
    }

    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
