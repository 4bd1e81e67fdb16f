/*
 * Process-wide UserSession that passes every call to one inner session chosen by login type: 1
 * selects TabletUserSession and any other value selects LoginSession. The static INSTANCE is
 * shared by createForType and getInstance, so whichever runs first fixes the type until a later
 * createForType asks for a different one.
 */
package com.brirebex.smarthome.wifiapp;

import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.event.LoginResponseEvent;

/**
 *用户信息
 */

public final class UserSessionHolder implements UserSession {

    public static UserSessionHolder INSTANCE;

    static UserSessionHolder createForType(int loginType) {
        // A different type replaces the holder with a fresh one and drops the old session's token
        // and user. The same type keeps them.
        if (INSTANCE == null || INSTANCE.getLoginType() != loginType) {
            INSTANCE = new UserSessionHolder(loginType);
        }
        return INSTANCE;
    }

    public static UserSessionHolder getInstance() {
        // With no earlier holder this defaults to type 0, the LoginSession variant. An existing
        // holder is returned whatever its type.
        if (INSTANCE == null) {
            INSTANCE = new UserSessionHolder();
        }
        return INSTANCE;
    }

    private UserSession session;

    private UserSessionHolder() {
        this(0);
    }

    private UserSessionHolder(int loginType) {
        if (loginType == 1) {
            session = new TabletUserSession();
        } else {
            session = new LoginSession();
        }
    }

    @Override
    public final int getLoginType() {
        return session.getLoginType();
    }

    @Override
    public final void onLoginResponse(LoginResponseEvent event) {
        session.onLoginResponse(event);
    }

    @Override
    public final void clear() {
        session.clear();
    }

    @Override
    public final boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    @Override
    public final String getToken() {
        return session.getToken();
    }

    @Override
    public final User getUser() {
        return session.getUser();
    }

    @Override
    public final void setUser(User user) {
        session.setUser(user);
    }

    @Override
    public final String getLoginName() {
        return session.getLoginName();
    }

    @Override
    public final int getUserId() {
        return session.getUserId();
    }
}
