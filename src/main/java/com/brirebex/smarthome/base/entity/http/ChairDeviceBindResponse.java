/*
 * Bind response that adds the did and uuid the server returns, alongside the inherited code and
 * msg.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:绑定设备响应
 */
public class ChairDeviceBindResponse extends BaseResponse{
    public String did;
    public String uuid;

    @Override
    public boolean isSuccess() {
        // Uses the same "0000" string as BaseResponse.RESUT_SUCCESS, so the result matches the
        // inherited check.
        return "0000".equals(code);
    }

    @Override
    public String toString() {
        return "ChairDeviceBindResponse{" +
                "did='" + did + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
