/*
 * Holds the code, msg and nested start and expiry times of a cloud storage answer, with no logic
 * of its own.
 */
package com.brirebex.smarthome.yslibrary.bean;

/**
 * 萤石云存储状态应答：code（"200" 为成功）和云存储信息。
 */
public class CloundStorageBean {
    public String code;
    public String msg;
    public Data data;

    public static class Data {
        /** 云存储开始时间（毫秒） */
        public long startTime;
        /** 云存储到期时间（毫秒） */
        public long expireTime;
    }
}
