package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:绑定第三方账号
 */
public class BindOpenidRequest {

    @Override
    public String toString() {
        return "BindOpenidRequest{" +
                '}';
    }
}
