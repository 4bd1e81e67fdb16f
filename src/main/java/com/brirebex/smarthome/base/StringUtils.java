package com.brirebex.smarthome.base;

import android.text.TextUtils;

/**
 * 字符串工具。
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True when any of the texts is null or empty.
     */
    public static boolean anyEmpty(CharSequence... texts) {
        if (texts == null) return true;
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text)) return true;
        }
        return false;
    }
}
