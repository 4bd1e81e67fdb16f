package com.brirebex.smarthome.base.entity.http;


public class UpdateMemberExtResponse extends BaseResponse {
}
