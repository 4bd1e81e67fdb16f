/*
 * Request body with a fixed method string; callers fill params with the phone number and the SMS
 * code.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.model;

/**
 * 开通萤石服务（透传接口的参数）：手机号和短信验证码。
 */
public class OpenYSServiceReq {
    public String method = "msg/sdk/openYSService";
    public Params params = new Params();

    public static class Params {
        public String phone;
        public String smsCode;
    }
}
