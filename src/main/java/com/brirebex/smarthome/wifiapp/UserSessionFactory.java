package com.brirebex.smarthome.wifiapp;

/**
 * Provides the {@link UserSession} supplied by {@link AppModule2}.
 */
public final class UserSessionFactory implements dagger.internal.Factory<UserSession> {
    private final AppModule2 module;

    @Override
    public final UserSession get() {
        UserSession provided = module.getUserSession();
        // A provider must never hand out null, so a null session fails here at get() time rather
        // than later.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    private UserSessionFactory(AppModule2 module) {
        // The assert only runs when assertions are enabled; otherwise a null module fails on the
        // first get().
        assert module != null;
        this.module = module;
    }

    public static dagger.internal.Factory<UserSession> create(AppModule2 module) {
        return new UserSessionFactory(module);
    }
}
