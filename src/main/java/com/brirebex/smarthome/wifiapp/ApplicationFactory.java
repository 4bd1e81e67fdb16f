/*
 * Dagger factory that returns the Application held by a BaseAppModule.
 */
package com.brirebex.smarthome.wifiapp;

import android.app.Application;

/**
 * Provides the {@link Application} supplied by {@link BaseAppModule}.
 */
public final class ApplicationFactory implements dagger.internal.Factory<Application> {
    private final BaseAppModule module;

    private ApplicationFactory(BaseAppModule module) {
        this.module = module;
    }

    @Override
    public final Application get() {
        Application provided = module.getApplication();
        // A null from the module throws here instead of injecting null, because the provider is
        // not marked nullable.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static dagger.internal.Factory<Application> create(BaseAppModule module) {
        return new ApplicationFactory(module);
    }
}
