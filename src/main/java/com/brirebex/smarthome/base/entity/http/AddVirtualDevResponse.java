/*
 * Carries the server's reply to adding or editing a virtual device. It holds the resulting
 * virtualDevId alongside the inherited code and msg.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:添加/修改虚拟设备的结果
 */
public class AddVirtualDevResponse extends BaseResponse {

    public String virtualDevId;

    @Override
    public String toString() {
        return "AddVirtualDevResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", virtualDevId='" + virtualDevId + '\'' +
                '}';
    }
}
