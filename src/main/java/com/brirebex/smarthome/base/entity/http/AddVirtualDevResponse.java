package com.brirebex.smarthome.base.entity.http;


public class AddVirtualDevResponse extends BaseResponse {
}
