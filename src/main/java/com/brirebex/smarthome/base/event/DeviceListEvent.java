package com.brirebex.smarthome.base.event;

/**
 * 设备列表已更新
 */
public class DeviceListEvent {
}
