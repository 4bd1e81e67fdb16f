/*
 * Holds the results gathered along a successful bind so the subscriber gets them in one object:
 * the raw and parsed factory info, the activation response, the device's bind reply text and the
 * server bind response. The five-argument constructor is the one filled by the bind flow; the
 * others leave fields null.
 */
package com.brirebex.smarthome.device.bind;

import com.brirebex.smarthome.base.entity.http.DeviceActivatCommonResponse;
import com.brirebex.smarthome.base.entity.http.DeviceBindResponse;

/**
 * <p>绑定成功返回的结果信息汇总</p>
 */
public final class WifiDeviceUdpBindResponse {

    public String factoryInfoStr;

    public FactoryInfo factoryInfo;

    public DeviceActivatCommonResponse daResponse;

    /**
     * Null when the device already reported a feed id and no feed-id frame was sent.
     */
    public String bindSuccessInfo;

    public DeviceBindResponse dbResponse;

    /**
     * Leaves every field null for callers that fill them later.
     */
    public WifiDeviceUdpBindResponse() {
    }

    public WifiDeviceUdpBindResponse(FactoryInfo factoryInfo) {
        this.factoryInfo = factoryInfo;
    }

    public WifiDeviceUdpBindResponse(String factoryInfoStr, FactoryInfo factoryInfo, DeviceActivatCommonResponse daResponse, String bindSuccessInfo, DeviceBindResponse dbResponse) {
        this.factoryInfoStr = factoryInfoStr;
        this.factoryInfo = factoryInfo;
        this.daResponse = daResponse;
        this.bindSuccessInfo = bindSuccessInfo;
        this.dbResponse = dbResponse;
    }

    @Override
    public String toString() {
        return "WifiDeviceUdpBindResponse{" +
                "factoryInfoStr='" + factoryInfoStr + '\'' +
                ", factoryInfo=" + factoryInfo +
                ", daResponse=" + daResponse +
                ", bindSuccessInfo='" + bindSuccessInfo + '\'' +
                ", dbResponse=" + dbResponse +
                '}';
    }
}
