/*
 * Checks email addresses and 11-digit mobile numbers, bare or prefixed with +86, using regular
 * expressions, and can strip the +86 prefix from a number.
 */
package com.brirebex.smarthome.base.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validator Utils
 */
public final class Validators {

    /**
     * @param email 验证email
     */
    public static boolean isEmail(String email) {
        String str = "^[a-zA-Z0-9]+([\\_|\\-|\\.]?[a-zA-Z0-9])*\\@[a-zA-Z0-9]+([\\_|\\-|\\.]?[a-zA-Z0-9])*\\.[a-zA-Z]{2,3}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * @param phone 验证手机
     */
    public static boolean isPhone(String phone) {
        // Matches exactly 11 digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more digits. A
        // null or empty input gives false.
        return !TextUtils.isEmpty(phone) && phone.matches("[1][345789]\\d{9}");
    }

    /**
     * @param phone 验证带国家代码的手机
     */
    public static boolean isPhoneWithCountryCode(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("[+][8][6][1][345789]\\d{9}");
    }

    /**
     * @param phone 去掉国家代码,只返回手机号
     */
    public static String stripCountryCode(String phone) {
        // Uses the same pattern with +86 in front. substring(3) drops those three characters, so a
        // 14-character match becomes its 11-digit number. Any other input returns null.
        if (!TextUtils.isEmpty(phone) && phone.matches("[+][8][6][1][345789]\\d{9}")) {
            return phone.substring(3);
        }

        return null;
    }
}
