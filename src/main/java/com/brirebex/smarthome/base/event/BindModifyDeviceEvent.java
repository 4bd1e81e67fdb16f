package com.brirebex.smarthome.base.event;

/**
 * 绑定设备信息已修改，刷新设备列表
 */
public class BindModifyDeviceEvent {
}
