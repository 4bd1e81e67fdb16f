package com.brirebex.smarthome.base.entity.http;


public class SceneGetListResponse extends BaseResponse {
}
