/*
 * Names the device to unbind. Either build it with the id or set deviceid after the empty
 * constructor.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:解除绑定设备
 */
public class DeviceDisbindRequest {

    public String deviceid;

    public DeviceDisbindRequest() {
    }

    public DeviceDisbindRequest(String deviceid) {
        this.deviceid = deviceid;
    }

    @Override
    public String toString() {
        return "DeviceDisbindRequest{" +
                "deviceid='" + deviceid + '\'' +
                '}';
    }
}
