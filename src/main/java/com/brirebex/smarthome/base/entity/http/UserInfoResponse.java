/*
 * User info reply whose result holds a User object; toString prints it through User's own
 * toString.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.entity.User;

/**
 * 描述:用户信息响应
 */
public class UserInfoResponse extends BaseResponse {

    public User result;

    @Override
    public String toString() {
        return "UserInfoResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }
}
