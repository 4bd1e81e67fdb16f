package com.brirebex.smarthome.base.entity.http;


public class GetVirtualDevListResponse extends BaseResponse {
}
