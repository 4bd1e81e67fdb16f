package com.brirebex.smarthome.base.entity.http;


public class TabletActivatResponse extends BaseResponse {
}
