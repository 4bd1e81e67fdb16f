package com.brirebex.smarthome.base.entity.http;


public class IsbindDeviceResponse extends BaseResponse {
}
