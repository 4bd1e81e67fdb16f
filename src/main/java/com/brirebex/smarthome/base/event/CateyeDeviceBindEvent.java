package com.brirebex.smarthome.base.event;

/**
 * 猫眼设备绑定成功
 */
public class CateyeDeviceBindEvent {
}
