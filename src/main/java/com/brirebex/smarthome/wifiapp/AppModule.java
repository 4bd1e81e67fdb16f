/*
 * Holds one AppApplication and returns that same object from both getters, once typed as the app's
 * own class and once as a plain Android Application, so both application factories supply one
 * instance.
 */
package com.brirebex.smarthome.wifiapp;

import android.app.Application;

/**
 * Module for App
 */
public final class AppModule {

    private final AppApplication appApplication;

    public AppModule(AppApplication appApplication) {
        this.appApplication = appApplication;
    }

    public final AppApplication getAppApplication() {
        return appApplication;
    }

    public final Application getAndroidApplication() {
        return appApplication;
    }
}
