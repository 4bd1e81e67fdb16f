/*
 * Carries the result of an unbind call.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:解除绑定设备响应
 */
public class DeviceDisbindResponse extends BaseResponse {

    /**
     * Returns exactly what the inherited isSuccess returns, with no unbind-specific check added.
     */
    public boolean disbindSuccess() {
        return isSuccess();
    }

    @Override
    public String toString() {
        return "DeviceDisbindResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
