package com.brirebex.smarthome.base;

import android.text.TextUtils;

/**
 * 参数检查工具类
 */

public final class Checks {

    /**
     * @param obj 待检查的object
     * @param <T> object的类型
     * @return 如果obj为null 则抛出异常；否则返回object
     * @throws NullPointerException 如果obj为null
     */
    public static <T> T requireNonNull(final T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }


    /**
     * 检查所有的字符串，只要存在一个为空（null,""）,则返回true
     */
    public static boolean anyEmpty(String... str) {
        boolean result = false;
        for (String s : str) {
            if (TextUtils.isEmpty(s)) {
                result = true;
                break;
            }
        }

        return result;
    }
}
