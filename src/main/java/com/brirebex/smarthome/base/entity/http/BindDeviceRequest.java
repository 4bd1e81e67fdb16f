/*
 * Holds the fields of a device-binding request as public values. They are set either one by one or
 * all at once through the five-argument constructor.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:绑定设备请求 (feed_id 也可是校验码, device_id 也可是序列号)
 */
public class BindDeviceRequest {

    public String feed_id;
    public String token;
    public String device_id;
    public String access_key;
    public String name;

    public BindDeviceRequest() {
    }

    /**
     * All five parameters are Strings in the order feed_id, token, device_id, access_key, name. A
     * swapped pair still compiles, so check call sites against this order.
     */
    public BindDeviceRequest(String feed_id, String token, String device_id, String access_key, String name) {
        this.feed_id = feed_id;
        this.token = token;
        this.device_id = device_id;
        this.access_key = access_key;
        this.name = name;
    }

    @Override
    public String toString() {
        return "BindDeviceRequest{" +
                "feed_id='" + feed_id + '\'' +
                ", token='" + token + '\'' +
                ", device_id='" + device_id + '\'' +
                ", access_key='" + access_key + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
