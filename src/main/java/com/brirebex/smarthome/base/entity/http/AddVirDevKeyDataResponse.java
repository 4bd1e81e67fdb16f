package com.brirebex.smarthome.base.entity.http;


public class AddVirDevKeyDataResponse extends BaseResponse {
}
