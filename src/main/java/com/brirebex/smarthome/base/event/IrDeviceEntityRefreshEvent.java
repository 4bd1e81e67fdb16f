/*
 * Carries the updated IrDeviceEntity after its info changes. IrDeviceEntityEvent, by contrast,
 * reports a newly added device along with a study flag.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;

/**
 * 红外设备信息已更新
 */
public class IrDeviceEntityRefreshEvent {

    public IrDeviceEntity irDeviceEntity;

    public IrDeviceEntityRefreshEvent(IrDeviceEntity irDeviceEntity) {
        this.irDeviceEntity = irDeviceEntity;
    }

    @Override
    public String toString() {
        return "IrDeviceEntityRefreshEvent{" +
                "irDeviceEntity=" + irDeviceEntity +
                '}';
    }
}
