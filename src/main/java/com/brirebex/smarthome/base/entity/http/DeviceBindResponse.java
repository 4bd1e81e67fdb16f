/*
 * Carries only the inherited code and msg of a bind call. It is extended by PadDeviceBindResponse.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:绑定设备响应
 */
public class DeviceBindResponse extends BaseResponse {

    @Override
    public String toString() {
        return "DeviceBindResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
