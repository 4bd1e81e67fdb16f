/*
 * Returns a virtual device's key entries as a list of IrcDeviceKeyInfo. toString prints that list
 * through each element's own toString.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.entity.IrcDeviceKeyInfo;
import java.util.List;

/**
 * 描述:虚拟设备的按键数据
 */
public class GetVirDevKeyDataListResponse extends BaseResponse {

    public List<IrcDeviceKeyInfo> keyDataList;

    @Override
    public String toString() {
        return "GetVirDevKeyDataListResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", keyDataList=" + keyDataList +
                '}';
    }
}
