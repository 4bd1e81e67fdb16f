package com.brirebex.smarthome.base.event;

/**
 * 红外虚拟设备保存成功
 */
public class SaveIrVirDeviceSuccessEvent {
}
