package com.brirebex.smarthome.base.util.compat;

import android.os.Build;

/**
 * Android 版本判断。
 */
public class DeviceCompat {

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isLollipopOrAbove() {
        return isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isMarshmallowOrAbove() {
        return isSdkAtLeast(Build.VERSION_CODES.M);
    }

    public static boolean isAtLeastMarshmallow() {
        return isMarshmallowOrAbove();
    }

    /**
     * From Android 6 on, drawing over other apps needs the user's permission.
     */
    public static boolean needsOverlayPermission() {
        return isMarshmallowOrAbove();
    }

    public static boolean canUseOverlaySettings() {
        return isMarshmallowOrAbove();
    }

    /**
     * Translucent status bar from Android 4.4 (KitKat).
     */
    public static boolean supportsTransparentStatusBar() {
        return isSdkAtLeast(Build.VERSION_CODES.KITKAT);
    }

    public static boolean isStatusBarSupported() {
        return supportsTransparentStatusBar();
    }
}
