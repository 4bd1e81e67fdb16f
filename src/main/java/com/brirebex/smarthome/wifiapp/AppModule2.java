package com.brirebex.smarthome.wifiapp;

import android.app.Application;

public final class AppModule2 {

    private final Application application;
    private final int environment;

    public AppModule2(Application application, int environment) {
        this.application = application;
        this.environment = environment;
    }

    public final Application getApplication() {
        return application;
    }

    /**
     * Each call goes through createForType, which reuses the current holder only while its login
     * type matches.
     */
    public final UserSession getUserSession() {
        return UserSessionHolder.createForType(environment);
    }

}
