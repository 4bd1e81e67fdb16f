/*
 * Parses a Wi-Fi uuid into three slices: a date, a serial number and a three-character random
 * password. Each slice has its own minimum length, so a short uuid can fill some fields and leave
 * others null. getSecretpw derives a hashed password from the random password and a salt, calling
 * Md5Utils twice.
 */
package com.brirebex.smarthome.device.uuida.info;

import android.text.TextUtils;

import com.brirebex.smarthome.base.util.Md5Utils;

/**
 * * UUIDA wifi连接 的UUIDA
 */

public class WifiUUIDAInfo extends BaseUUIDAInfo {

    /**
     * The salt is appended to the first hash in getSecretpw, so changing it changes every derived
     * password.
     */
    public static final String SECRETPW_SLAT = "your-secret-salt"; //密码硬编码

    public String date; //日期
    public String serial; //序号
    public String randomPwd; //随机密码

    public WifiUUIDAInfo(String uuid) {
        super(uuid);
        this.date = getDate(uuid);
        this.serial = getSerial(uuid);
        this.randomPwd = getRandomPwd(uuid);
    }

    @Override
    public String wifiDate() {
        return date;
    }

    @Override
    public String wifiSerial() {
        return serial;
    }

    @Override
    public String wifiRandomPwd() {
        return randomPwd;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WifiUUIDAInfo{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", uuida=").append(uuida);
        sb.append(", date='").append(date).append('\'');
        sb.append(", serial='").append(serial).append('\'');
        sb.append(", randomPwd='").append(randomPwd).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns characters 8 to 15, and needs at least 16 characters or returns null.
     */
    public static String getDate(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;
        if (uuid.length() < 16) return null;

        return uuid.substring(8, 16);
    }

    /**
     * Returns characters 16 to 20, five in all, and needs at least 21 characters.
     */
    public static String getSerial(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;
        if (uuid.length() < 21) return null;

        return uuid.substring(16, 21);
    }

    /**
     * Takes the last three characters rather than a fixed offset, and only when the uuid has 23 or
     * more characters. At exactly 23 it takes indices 20 to 22, so index 20 is shared with the
     * serial; at 24 the slices do not overlap.
     */
    public static String getRandomPwd(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;
        if (uuid.length() < 23) return null;

        return uuid.substring(uuid.length() - 3, uuid.length());
    }

    /**
     * Returns null whenever getRandomPwd does, which is for any uuid shorter than 23 characters.
     */
    public static String getSecretpw(String uuid) {
        String pwd = getRandomPwd(uuid);
        if (pwd == null) return null;
        //secretpw = md5(md5(randomPwd) + slat)
        String secretpw;
        secretpw = Md5Utils.md5(Md5Utils.md5(pwd) + SECRETPW_SLAT);
        return secretpw;
    }
}
