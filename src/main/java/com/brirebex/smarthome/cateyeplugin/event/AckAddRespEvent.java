/*
 * Carries the device's answer after the app responds to an add request: a result code, a name and
 * the device. No constructor is declared, so callers fill the public fields directly.
 */
package com.brirebex.smarthome.cateyeplugin.event;

import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;

/**
 * APP回应添加请求后，设备返回的回应结果。
 */
public final class AckAddRespEvent extends CateyeBaseEvent {
    public int code;
    public String bdyName;
    public BrivaroDevice device;

    @Override
    public String toString() {
        return "BrivaroAckAddRespEvent{" +
                "userName='" + userName + '\'' +
                ", code=" + code +
                ", bdyname='" + bdyName + '\'' +
                ", device=" + device +
                '}';
    }
}
