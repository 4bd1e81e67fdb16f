/*
 * Carries the reply to a device list request as a list of BrivaroDevice plus the inherited
 * userName; the reference passed in is stored, not copied.
 */
package com.brirebex.smarthome.cateyeplugin.event;

import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;

import java.util.List;

/**
 * 获取设备列表的回复。
 */
public final class GetDeviceListEvent extends CateyeBaseEvent {
    public List<BrivaroDevice> devices;

    public GetDeviceListEvent() {
    }

    public GetDeviceListEvent(String userName, List<BrivaroDevice> devices) {
        super(userName);

        this.devices = devices;
    }

    /**
     * A null list prints as the text null rather than as an empty list.
     */
    @Override
    public String toString() {
        return "BrivaroGetDeviceListEvent{" +
                "userName='" + userName + '\'' +
                ", devices=" + devices +
                '}';
    }
}
