package com.brirebex.smarthome.base.entity.http;


public class DeviceGetRseponse extends BaseResponse {
}
