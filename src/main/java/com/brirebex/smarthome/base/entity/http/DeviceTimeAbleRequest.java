/*
 * Has no fields, so toString always returns DeviceTimeAbleRequest{}.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:启用/停用设备定时
 */
public class DeviceTimeAbleRequest {

    @Override
    public String toString() {
        return "DeviceTimeAbleRequest{" +
                '}';
    }
}
