/*
 * Returns the virtual devices as a list of VirtualDeviceInfo in resultlist, beside the inherited
 * code and msg. toString prints all three.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import java.util.List;

/**
 * 描述:虚拟设备列表
 */
public class GetVirtualDevListResponse extends BaseResponse {

    public List<VirtualDeviceInfo> resultlist;

    @Override
    public String toString() {
        return "GetVirtualDevListResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
