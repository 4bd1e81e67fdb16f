/*
 * Request body for an app version check, made of the OS type, the app category and the installed
 * version code. The string constants supply the values for ostype and category.
 */
package com.brirebex.smarthome.base.entity.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述:检查升级的请求
 */

public class CheckAppVersionRequest {


    /**
     * Expected to hold one of the OSTYPE_ constants below.
     */
    public String ostype;
    /**
     * Expected to hold one of the CATEGORY_ constants below.
     */
    public String category;
    public String oldversioncode;

    public CheckAppVersionRequest() {
    }

    public CheckAppVersionRequest(String ostype, String category, String oldversioncode) {
        this.ostype = ostype;
        this.category = category;
        this.oldversioncode = oldversioncode;
    }

    /**系统类型*/
    public static final String OSTYPE_ANDROID = "1";   //android
    public static final String OSTYPE_IOS = "2";       //ios
    public static final String OSTYPE_OTHER = "3";     //其他

    /**app类型*/
    public static final String CATEGORY_ANDROID_PHONE_APK = "1";   // Android 手机apk
    public static final String CATEGORY_ANDROID_PAD_APK = "2";    // Android 平板apk

    public static final String CATEGORY_IOS_CODE_HOTUPDATE = "3";     // ios 代码热更新

    public static final String CATEGORY_ANDROID_RT_PHONE_APK = "59";   // Android rt手机apk

    /**
     * These marker annotations are kept only in source and declare no members, so they check
     * nothing at compile time or at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OStype {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {

    }


    @Override
    public String toString() {
        return "CheckAppVersionRequest{" +
                "ostype='" + ostype + '\'' +
                ", category='" + category + '\'' +
                ", oldversioncode='" + oldversioncode + '\'' +
                '}';
    }

}
