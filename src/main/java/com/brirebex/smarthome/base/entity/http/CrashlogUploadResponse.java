package com.brirebex.smarthome.base.entity.http;


public class CrashlogUploadResponse extends BaseResponse {
}
