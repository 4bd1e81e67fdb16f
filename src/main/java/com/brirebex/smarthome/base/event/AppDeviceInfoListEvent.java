/*
 * Carries a user name, that user's device list and a device version response in public fields for
 * receivers. The three-argument constructor stores its arguments as given, and the empty
 * constructor leaves all three null for the sender to fill in directly.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.http.DeviceVersionGetsResponse;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;

import java.util.List;

/**
 * 获取设备信息响应
 */
public class AppDeviceInfoListEvent {


    public AppDeviceInfoListEvent() {
    }

    public AppDeviceInfoListEvent(String userName, List<DeviceUUIDInfo> deviceUUIDInfos,DeviceVersionGetsResponse versionResponse) {
        this.userName = userName;
        this.deviceUUIDInfos = deviceUUIDInfos;
        this.versionResponse = versionResponse;
    }

    @Override
    public String toString() {
        return "AppDeviceInfoListEvent{" +
                "userName='" + userName + '\'' +
                ", deviceUUIDInfos=" + deviceUUIDInfos +
                ", versionResponse=" + versionResponse +
                '}';
    }

    public String userName;

    public List<DeviceUUIDInfo> deviceUUIDInfos;

    public DeviceVersionGetsResponse versionResponse;
}
