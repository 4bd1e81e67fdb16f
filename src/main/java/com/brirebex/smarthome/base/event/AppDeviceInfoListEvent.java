package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.http.DeviceVersionGetsResponse;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;

import java.util.List;

/**
 * 获取设备信息响应
 */
public class AppDeviceInfoListEvent {


    /**
     * Leaves every field null; callers fill the public fields directly.
     */
    public AppDeviceInfoListEvent() {
    }

    /**
     * Keeps the given list by reference, so later changes to it show through this event.
     */
    public AppDeviceInfoListEvent(String userName, List<DeviceUUIDInfo> deviceUUIDInfos,DeviceVersionGetsResponse response1) {
        this.userName = userName;
        this.deviceUUIDInfos = deviceUUIDInfos;
        this.response1 = response1;
    }

    @Override
    public String toString() {
        return "AppDeviceInfoListEvent{" +
                "userName='" + userName + '\'' +
                ", deviceUUIDInfos=" + deviceUUIDInfos +
                ", response1=" + response1 +
                '}';
    }

    public String userName;

    public List<DeviceUUIDInfo> deviceUUIDInfos;

    public DeviceVersionGetsResponse response1;
}
