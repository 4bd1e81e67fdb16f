/*
 * Wraps one BrivaroDeviceDetail as the reply to a device info request, paired with the inherited
 * userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

import com.brirebex.smarthome.cateyeplugin.model.BrivaroDeviceDetail;

/**
 * 获取摄像头详情的回复
 */
public final class GetDeviceInfoEvent extends CateyeBaseEvent {
    public BrivaroDeviceDetail deviceDetail;

    public GetDeviceInfoEvent() {
    }

    public GetDeviceInfoEvent(String userName, BrivaroDeviceDetail deviceDetail) {
        super(userName);
        this.deviceDetail = deviceDetail;
    }

    /**
     * String concatenation prints deviceDetail through its toString, or the text null when the
     * no-argument constructor left it unset.
     */
    @Override
    public String toString() {
        return "BrivaroGetDeviceInfoEvent{" +
                "userName='" + userName + '\'' +
                ", deviceDetail=" + deviceDetail +
                '}';
    }
}
