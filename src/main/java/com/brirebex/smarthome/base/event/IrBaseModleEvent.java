/*
 * Carries the selected infrared model as an IrBaseModle in baseModle.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseModle;

/**
 * 选中的红外型号
 */
public class IrBaseModleEvent {

    public IrBaseModle baseModle;

    public IrBaseModleEvent(IrBaseModle baseModle) {
        this.baseModle = baseModle;
    }

    @Override
    public String toString() {
        return "IrBaseModleEvent{" +
                "baseModle=" + baseModle +
                '}';
    }
}
