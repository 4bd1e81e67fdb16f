/*
 * Empty gateway unbind request with no fields, so toString gives "UnBindDeviceRequest{}".
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:解除网关绑定
 */
public class UnBindDeviceRequest {

    @Override
    public String toString() {
        return "UnBindDeviceRequest{" +
                '}';
    }
}
