/*
 * Announces an added infrared device. The constructor sets the entity and isStudy, and fromClazz
 * stays null until it is assigned afterwards.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;

/**
 * 红外设备已添加
 */
public class IrDeviceEntityEvent {

    public IrDeviceEntity irDeviceEntity;
    public boolean isStudy;
    /**
     * Optional source class; toString prints it as the class description, or as null when it is
     * unset.
     */
    public Class<?> fromClazz;

    public IrDeviceEntityEvent(IrDeviceEntity irDeviceEntity, boolean isStudy) {
        this.irDeviceEntity = irDeviceEntity;
        this.isStudy = isStudy;
    }

    @Override
    public String toString() {
        return "IrDeviceEntityEvent{" +
                "irDeviceEntity=" + irDeviceEntity +
                ", isStudy=" + isStudy +
                ", fromClazz=" + fromClazz +
                '}';
    }
}
