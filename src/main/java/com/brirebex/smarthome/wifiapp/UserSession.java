/*
 * Contract for a login session: login type, token and user access, a login check and a reset.
 * LoginSession and TabletUserSession implement it.
 */
package com.brirebex.smarthome.wifiapp;

import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.event.LoginResponseEvent;

public interface UserSession {

    int getLoginType();

    void onLoginResponse(LoginResponseEvent event);

    boolean isLoggedIn();

    void clear();

    String getLoginName();

    int getUserId();

    User getUser();

    void setUser(User user);

    String getToken();
}
