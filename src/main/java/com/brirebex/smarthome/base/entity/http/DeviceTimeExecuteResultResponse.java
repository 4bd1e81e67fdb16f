/*
 * Holds only the inherited code and msg of a timer-execution query, and toString prints both.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:定时执行结果
 */
public class DeviceTimeExecuteResultResponse extends BaseResponse {

    @Override
    public String toString() {
        return "DeviceTimeExecuteResultResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
