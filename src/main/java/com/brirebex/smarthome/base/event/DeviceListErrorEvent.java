package com.brirebex.smarthome.base.event;

/**
 * 获取设备列表失败
 */
public class DeviceListErrorEvent {
}
