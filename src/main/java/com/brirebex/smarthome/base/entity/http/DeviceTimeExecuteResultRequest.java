/*
 * Has no fields, so toString always returns DeviceTimeExecuteResultRequest{}.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询定时执行结果
 */
public class DeviceTimeExecuteResultRequest {

    @Override
    public String toString() {
        return "DeviceTimeExecuteResultRequest{" +
                '}';
    }
}
