/*
 * Gives random key bytes from one shared Random; the range 0..127 keeps each byte non-negative
 * after the cast.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.util;

import java.util.Random;

/**
 * 一键配网（smart config）广播所用的随机密钥。
 */
public final class SmartConfigKeys {
    private static final Random RANDOM = new Random();

    private SmartConfigKeys() {
    }

    /** 0..127 的随机字节 */
    public static byte getKey() {
        return (byte) RANDOM.nextInt(128);
    }
}
