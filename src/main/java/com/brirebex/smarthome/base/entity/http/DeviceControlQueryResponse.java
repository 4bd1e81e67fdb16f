package com.brirebex.smarthome.base.entity.http;


public class DeviceControlQueryResponse extends BaseResponse {
}
