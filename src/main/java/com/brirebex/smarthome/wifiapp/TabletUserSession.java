/*
 * Session for login type 1. The token comes from a TabletLoginResponse and the user from a
 * separate UserInfoResponse, so either one can be present without the other.
 */
package com.brirebex.smarthome.wifiapp;

import android.text.TextUtils;

import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.TabletLoginResponse;
import com.brirebex.smarthome.base.entity.http.UserInfoResponse;
import com.brirebex.smarthome.base.event.LoginResponseEvent;

/**
 * 平板登录以token为准
 */

public final class TabletUserSession implements UserSession {

    private TabletLoginResponse tabletLogin;
    private UserInfoResponse userInfo;

    TabletUserSession() {
    }

    @Override
    public int getLoginType() {
        return 1;
    }

    /**
     * Ignores login events, so this session's state is never set from them.
     */
    @Override
    public void onLoginResponse(LoginResponseEvent response) {
    }

    @Override
    public void clear() {
        this.tabletLogin = null;
        this.userInfo = null;
    }

    /**
     * Unlike LoginSession, this can report logged in while getUser still returns null.
     */
    @Override
    public boolean isLoggedIn() {
        // 仅验证token
        return !TextUtils.isEmpty(getToken());
    }

    @Override
    public String getToken() {
        if (tabletLogin == null) return null;
        return tabletLogin.getToken();
    }

    @Override
    public User getUser() {
        if (userInfo == null) return null;
        return userInfo.result;
    }

    @Override
    public void setUser(User user) {
        if (userInfo != null) {
            userInfo.result = user;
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
        // Returns -1 when no user info is held, the same sentinel LoginSession uses.
        return user == null ? -1 : user.getId();
    }

}
