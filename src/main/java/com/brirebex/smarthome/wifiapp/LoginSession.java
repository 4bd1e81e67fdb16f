/*
 * Session for login type 0. It keeps the last LoginResponse and derives the token, user, login
 * name and user id from it, so all of them reset together when the response is cleared or
 * replaced.
 */
package com.brirebex.smarthome.wifiapp;

import android.text.TextUtils;

import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.LoginResponse;
import com.brirebex.smarthome.base.event.LoginResponseEvent;

/**
 *用户信息
 */

public final class LoginSession implements UserSession {

    private LoginResponse loginResponse;

    LoginSession() {
    }

    @Override
    public int getLoginType() {
        return 0;
    }

    @Override
    public void onLoginResponse(LoginResponseEvent event){
        // A null event leaves the current response untouched; otherwise whatever the event returns
        // replaces the earlier response.
        if (event == null) return;
        this.loginResponse = event.getResponse();
    }

    @Override
    public void clear() {
        this.loginResponse = null;
    }

    @Override
    public boolean isLoggedIn() {
        // Needs both a non-empty token and a user, so a response with a token but no user counts
        // as logged out.
        return !TextUtils.isEmpty(getToken()) && getUser() != null;
    }

    @Override
    public String getToken() {
        if (loginResponse == null) return null;
        return loginResponse.token;
    }

    @Override
    public User getUser() {
        if (loginResponse == null) return null;
        return loginResponse.user;
    }

    @Override
    public void setUser(User user) {
        // With no stored response there is nowhere to put the user, so the call is silently
        // dropped.
        if (loginResponse != null) {
            loginResponse.user = user;
        }
    }

    @Override
    public String getLoginName() {
        final User user = getUser();
        return user == null ? null : user.getLoginname();
    }

    @Override
    public int getUserId() {
        final User user = getUser();
        return user == null ? -1 : user.getId();
    }

}
