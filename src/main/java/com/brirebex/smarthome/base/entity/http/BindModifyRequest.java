/*
 * Pairs a device id with its new display name for a rename request.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:修改绑定设备的名称
 */
public class BindModifyRequest {

    public String deviceid;
    public String devicename;

    public BindModifyRequest() {
    }

    /**
     * The id comes first and the name second. Both are Strings, so the compiler does not catch a
     * swap.
     */
    public BindModifyRequest(String deviceid, String devicename) {
        this.deviceid = deviceid;
        this.devicename = devicename;
    }

    @Override
    public String toString() {
        return "BindModifyRequest{" +
                "deviceid='" + deviceid + '\'' +
                ", devicename='" + devicename + '\'' +
                '}';
    }
}
