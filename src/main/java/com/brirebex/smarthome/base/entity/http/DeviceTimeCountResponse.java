/*
 * Holds only the inherited code and msg of a timer-count query, and toString echoes both.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:设备定时数量
 */
public class DeviceTimeCountResponse extends BaseResponse {

    @Override
    public String toString() {
        return "DeviceTimeCountResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
