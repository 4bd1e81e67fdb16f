package com.brirebex.smarthome.base.util;

/**
 * 数字解析工具。
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * The trimmed text as an int, or defaultValue when it is null, empty or not a number.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) return defaultValue;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    /**
     * True when the text is one or more decimal digits only.
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) return false;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isValid(String text) {
        return isNumeric(text);
    }

    public static boolean isValidNumber(String text) {
        return isNumeric(text);
    }
}
