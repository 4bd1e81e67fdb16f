package com.brirebex.smarthome.base.event;

/**
 * 设备分享列表需要刷新
 */
public class DeviceShareRefreshEvent {
}
