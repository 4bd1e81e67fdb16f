/*
 * Names the virtual device to delete by id, alongside the session token. Both fields are filled in
 * after the no-argument constructor.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:删除虚拟(红外)设备
 */
public class DelVirtualDevRequest {

    public String token;
    /** 虚拟设备id */
    public String id;

    public DelVirtualDevRequest() {
    }

    @Override
    public String toString() {
        return "DelVirtualDevRequest{" +
                "token='" + token + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
