package com.brirebex.smarthome.base.entity.http;


public class SecondExistResponse extends BaseResponse {
}
