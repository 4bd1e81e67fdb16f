package com.brirebex.smarthome.base.entity.http;


public class DeviceMyShareResponse extends BaseResponse {
}
