/*
 * Has no fields, so toString always returns DeviceControlQueryRequest{}.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询控制结果
 */
public class DeviceControlQueryRequest {

    @Override
    public String toString() {
        return "DeviceControlQueryRequest{" +
                '}';
    }
}
