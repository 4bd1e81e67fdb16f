/*
 * Wraps a login reply in a final field, so the event cannot point at another response after it is
 * built; read the reply through getResponse.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.http.LoginResponse;

/**
 * 登录响应
 */
public class LoginResponseEvent {

    private final LoginResponse response;

    public LoginResponseEvent(LoginResponse response) {
        this.response = response;
    }

    public LoginResponse getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "LoginResponseEvent{" +
                "response=" + response +
                '}';
    }
}
