/*
 * Request body that pairs an appid with a snid for binding a device.
 */
package com.brirebex.smarthome.base.entity.http;

public class BindChairDeviceRequest {
    public String appid ;
    public String snid;

    public BindChairDeviceRequest(String appid, String snid) {
        this.appid = appid;
        this.snid = snid;
    }


    @Override
    public String toString() {
        return "BindChairDeviceRequest{" +
                "appid='" + appid + '\'' +
                ", snid='" + snid + '\'' +
                '}';
    }
}
