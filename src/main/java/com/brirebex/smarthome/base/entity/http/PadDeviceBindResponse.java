package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:平板绑定设备响应
 */
public class PadDeviceBindResponse extends DeviceBindResponse {
}
