package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:修改网关绑定
 */
public class ModifyBindDeviceRequest {

    @Override
    public String toString() {
        return "ModifyBindDeviceRequest{" +
                '}';
    }
}
