/*
 * Holds only the inherited code and msg of a control-result query, and toString echoes both.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:控制结果
 */
public class DeviceControlQueryResponse extends BaseResponse {

    @Override
    public String toString() {
        return "DeviceControlQueryResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
