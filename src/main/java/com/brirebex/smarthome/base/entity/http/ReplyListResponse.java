package com.brirebex.smarthome.base.entity.http;


public class ReplyListResponse extends BaseResponse {
}
