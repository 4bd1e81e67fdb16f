/*
 * Contract for the cached device-state layer. An implementation receives device list events, keeps
 * cat-eye client sessions in step with the known device ids, caches cat-eye device lists, and
 * answers whether a device described by a DeviceUUIDInfo is online. DeviceStateManagerImpl does
 * this work, and EmptyDeviceStateManager answers with nothing before init or after destroy.
 */
package com.brirebex.smarthome.wifiapp;

import com.brirebex.smarthome.base.event.AppDeviceInfoListEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceListEvent;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;

import java.util.Set;

/**
 * 缓存设备状态管理
 */
public interface DeviceStateManager {

    boolean isEnabled();

    DeviceRepository getSmartDeviceStatusHolder();

    void onDeviceInfoListEvent(AppDeviceInfoListEvent event);

    //更新Eques的设备列表数据
    void cacheCateyeDevice(GetDeviceListEvent event);

    void updateCateyeDevices(Set<String> newDeviceIds);

    void stopCateyeDevice(String deviceId);

    BrivaroDevice findCateyeDeviceByBdyName(String bdyName);

    BrivaroDevice findCateyeDeviceByName(String name);

    boolean containsCateyeDevice(String bdyName);

    /**
     * The working implementation returns "1" for online, and its isDeviceOnline is exactly that
     * comparison.
     */
    String getDeviceStatusText(DeviceUUIDInfo info);

    boolean isDeviceOnline(DeviceUUIDInfo info);
}
