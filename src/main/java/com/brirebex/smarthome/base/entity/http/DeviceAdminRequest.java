/*
 * Asks which account administers a device, identified by deviceid and uuid, with the session
 * token.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询设备管理员(主账号)
 */
public class DeviceAdminRequest {

    public String token;
    public String deviceid;
    public String uuid;

    public DeviceAdminRequest() {
    }

    public DeviceAdminRequest(String token, String deviceid, String uuid) {
        this.token = token;
        this.deviceid = deviceid;
        this.uuid = uuid;
    }

    /**
     * The token is left out, so the string shows only deviceid and uuid.
     */
    @Override
    public String toString() {
        return "DeviceAdminRequest{" +
                "deviceid='" + deviceid + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
