/*
 * Holds a login token and a push client id to link to it. There is no constructor with arguments,
 * so both fields are set directly.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:绑定推送的 client id
 */
public class BindOpenidRequest {

    public String token;
    public String openid;

    @Override
    public String toString() {
        return "BindOpenidRequest{" +
                "token='" + token + '\'' +
                ", openid='" + openid + '\'' +
                '}';
    }
}
