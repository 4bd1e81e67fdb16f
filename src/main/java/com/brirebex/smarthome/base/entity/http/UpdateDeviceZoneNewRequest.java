/*
 * Empty request for the newer device zone change call; it holds no fields.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:修改设备区域(新接口)
 */
public class UpdateDeviceZoneNewRequest {

    @Override
    public String toString() {
        return "UpdateDeviceZoneNewRequest{" +
                '}';
    }
}
