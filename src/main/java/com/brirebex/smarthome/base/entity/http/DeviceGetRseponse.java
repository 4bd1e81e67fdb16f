/*
 * Holds only the inherited code and msg of a device lookup, and toString prints both.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:设备信息
 */
public class DeviceGetRseponse extends BaseResponse {

    @Override
    public String toString() {
        return "DeviceGetRseponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
