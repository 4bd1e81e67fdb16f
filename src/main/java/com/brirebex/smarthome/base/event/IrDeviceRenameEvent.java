/*
 * Rename notice for an infrared device. Every field starts null and is set after construction: the
 * virId, device name and IR data name, plus sceneId and sceneTaskId naming a scene task.
 */
package com.brirebex.smarthome.base.event;

/**
 * 红外设备重命名
 */
public class IrDeviceRenameEvent {

    public String virId;
    public String deviceName;
    public String irDataName;
    public String sceneId;
    public String sceneTaskId;

    public IrDeviceRenameEvent() {
    }

    @Override
    public String toString() {
        return "IrDeviceRenameEvent{" +
                "virId=" + virId +
                ", deviceName=" + deviceName +
                ", irDataName=" + irDataName +
                ", sceneId=" + sceneId +
                ", sceneTaskId=" + sceneTaskId +
                '}';
    }
}
