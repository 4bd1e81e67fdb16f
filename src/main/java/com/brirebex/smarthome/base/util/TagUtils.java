package com.brirebex.smarthome.base.util;

/**
 * 由类生成日志/缓存标签。
 */
public final class TagUtils {

    private TagUtils() {
    }

    public static String makeTag(Class<?> clazz) {
        return clazz.getName();
    }
}
