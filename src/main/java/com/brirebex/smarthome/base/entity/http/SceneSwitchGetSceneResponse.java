package com.brirebex.smarthome.base.entity.http;


public class SceneSwitchGetSceneResponse extends BaseResponse {
}
