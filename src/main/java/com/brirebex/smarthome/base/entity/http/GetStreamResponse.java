package com.brirebex.smarthome.base.entity.http;


public class GetStreamResponse extends BaseResponse {
}
