/*
 * Identifies key data to delete by id, together with the session token. The fields are set
 * directly after construction.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:删除虚拟设备按键数据
 */
public class DeleteVirDevKeyDataRequest {

    public String token;
    public String id;

    public DeleteVirDevKeyDataRequest() {
    }

    @Override
    public String toString() {
        return "DeleteVirDevKeyDataRequest{" +
                "token='" + token + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
