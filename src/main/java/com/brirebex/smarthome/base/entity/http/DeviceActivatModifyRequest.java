/*
 * Carries a new direct-connection user and password for one device, together with the session
 * token.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:修改设备的直连用户名/密码
 */
public class DeviceActivatModifyRequest {

    public String token;
    public String deviceid;
    public String directuser;
    public String directpwd;

    public DeviceActivatModifyRequest() {
    }

    /**
     * Takes four String parameters in the order token, deviceid, directuser, directpwd. A swapped
     * pair still compiles, so match call sites to this order.
     */
    public DeviceActivatModifyRequest(String token, String deviceid, String directuser, String directpwd) {
        this.token = token;
        this.deviceid = deviceid;
        this.directuser = directuser;
        this.directpwd = directpwd;
    }

    @Override
    public String toString() {
        return "DeviceActivatModifyRequest{" +
                "token='" + token + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", directuser='" + directuser + '\'' +
                ", directpwd='" + directpwd + '\'' +
                '}';
    }
}
