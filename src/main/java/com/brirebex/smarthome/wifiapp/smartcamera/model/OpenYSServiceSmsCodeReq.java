/*
 * Request body with a fixed method string; callers set params.phone to ask for an SMS code.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.model;

/**
 * 开通萤石服务：请求短信验证码（透传接口的参数）。
 */
public class OpenYSServiceSmsCodeReq {
    public String method = "msg/sdk/openYSService/smsCode";
    public Params params = new Params();

    public static class Params {
        public String phone;
    }
}
