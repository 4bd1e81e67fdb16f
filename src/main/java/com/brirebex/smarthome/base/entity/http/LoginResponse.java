/*
 * Returns the session token and the logged-in User, beside the inherited code and msg. toString
 * prints all four values.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.entity.User;

/**
 * 描述:登录响应
 */
public class LoginResponse extends BaseResponse {

    public String token;
    public User user;

    @Override
    public String toString() {
        return "LoginResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", token='" + token + '\'' +
                ", user=" + user +
                '}';
    }
}
