package com.brirebex.smarthome.wifiapp.smartcamera.model;

/**
 * 萤石开放接口的结果：code 为 200 表示成功，msg 为说明。
 */
public class ApiResult {
    public int code;
    public String msg;
}
