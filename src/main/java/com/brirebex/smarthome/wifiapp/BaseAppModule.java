/*
 * Supplies the Application and the user session for dependency injection, keyed by the login type
 * given at construction.
 */
package com.brirebex.smarthome.wifiapp;

import android.app.Application;

public final class BaseAppModule {

    private final Application application;
    private final int loginType;

    public BaseAppModule(Application application, int loginType) {
        this.application = application;
        this.loginType = loginType;
    }

    public final Application getApplication() {
        return application;
    }

    public final UserSession getUserSession() {
        // Reuses the shared holder unless the holder's login type differs from this one.
        return UserSessionHolder.createForType(loginType);
    }

}
