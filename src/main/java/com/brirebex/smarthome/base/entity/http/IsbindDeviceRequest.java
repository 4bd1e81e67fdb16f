/*
 * Has no fields, so toString always returns IsbindDeviceRequest{}.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询网关是否已绑定
 */
public class IsbindDeviceRequest {

    @Override
    public String toString() {
        return "IsbindDeviceRequest{" +
                '}';
    }
}
