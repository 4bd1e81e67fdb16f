package com.brirebex.smarthome.base.entity.http;


public class DeviceTimeExecuteResultResponse extends BaseResponse {
}
