/*
 * Adds the binding flag and the admin phone to the inherited code and msg.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:设备管理员查询结果, isbind 为 1 时设备已被 adminphone 绑定
 */
public class DeviceAdminResponse extends BaseResponse {

    public int isbind;
    public String adminphone;

    /**
     * Only the exact value 1 counts as bound. A value of 0, or any other number such as 2, gives
     * false.
     */
    public boolean isBind() {
        return isbind == 1;
    }

    @Override
    public String toString() {
        return "DeviceAdminResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", isbind=" + isbind +
                ", adminphone='" + adminphone + '\'' +
                '}';
    }
}
