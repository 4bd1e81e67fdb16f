/*
 * Dagger factory that asks BaseAppModule for the user session on every get call.
 */
package com.brirebex.smarthome.wifiapp;

/**
 * Provides the {@link UserSession} supplied by {@link BaseAppModule}.
 */
public final class UserSessionFactory implements dagger.internal.Factory<UserSession> {
    private final BaseAppModule module;

    @Override
    public final UserSession get() {
        UserSession provided = module.getUserSession();
        // Enforces Dagger's non-null rule for this provider; the module's path through
        // UserSessionHolder never yields null.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    private UserSessionFactory(BaseAppModule module) {
        // Checked only when JVM assertions are enabled.
        assert module != null;
        this.module = module;
    }

    public static dagger.internal.Factory<UserSession> create(BaseAppModule module) {
        return new UserSessionFactory(module);
    }
}
