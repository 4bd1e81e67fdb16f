/*
 * Response to adding virtual-device key data. It adds keyDataId to the code and msg fields
 * inherited from BaseResponse, and toString prints all three.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:添加虚拟设备按键数据的结果
 */
public class AddVirDevKeyDataResponse extends BaseResponse {

    public String keyDataId;

    @Override
    public String toString() {
        return "AddVirDevKeyDataResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", keyDataId='" + keyDataId + '\'' +
                '}';
    }
}
