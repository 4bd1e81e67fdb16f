/*
 * Holds only the inherited code and msg of the binding check, and toString prints both.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:网关是否已绑定
 */
public class IsbindDeviceResponse extends BaseResponse {

    @Override
    public String toString() {
        return "IsbindDeviceResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
