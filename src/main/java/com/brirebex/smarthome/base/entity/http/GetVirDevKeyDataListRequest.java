/*
 * Asks for the stored key data of one virtual device, named by vrdeviceid, with the session token.
 * Fields are set after construction.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询虚拟设备的按键数据
 */
public class GetVirDevKeyDataListRequest {

    public String token;
    public String vrdeviceid;

    public GetVirDevKeyDataListRequest() {
    }

    @Override
    public String toString() {
        return "GetVirDevKeyDataListRequest{" +
                "token='" + token + '\'' +
                ", vrdeviceid='" + vrdeviceid + '\'' +
                '}';
    }
}
