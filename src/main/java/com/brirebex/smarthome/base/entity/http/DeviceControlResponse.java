/*
 * Returns, besides code and msg, the serial of the issued control and the feed id of the device it
 * targets.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:设备控制响应, serial 是本次控制的流水号, 控制返回消息里带同一个值
 */
public class DeviceControlResponse extends BaseResponse {

    public String serial;
    /**
     * Held as a long, unlike the int feed_id in DeviceThirdActivatResponse.Result.
     */
    public long feedid;

    @Override
    public String toString() {
        return "DeviceControlResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", serial='" + serial + '\'' +
                ", feedid=" + feedid +
                '}';
    }
}
