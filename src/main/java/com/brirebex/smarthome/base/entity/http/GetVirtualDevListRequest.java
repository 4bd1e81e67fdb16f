/*
 * Asks for the virtual devices that belong to one infrared device.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询红外设备下的虚拟设备
 */
public class GetVirtualDevListRequest {

    public String deviceid;
    public String token;

    public GetVirtualDevListRequest() {
    }

    /**
     * Takes deviceid first and token second, the reverse of requests such as
     * DeviceActivatModifyRequest that start with token. Both are Strings, so a swap compiles.
     */
    public GetVirtualDevListRequest(String deviceid, String token) {
        this.deviceid = deviceid;
        this.token = token;
    }

    @Override
    public String toString() {
        return "GetVirtualDevListRequest{" +
                "deviceid='" + deviceid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
