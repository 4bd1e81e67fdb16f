/*
 * Builds SlotPresenter instances for Dagger. Each get pulls one value from each of six providers,
 * calls the constructor, then runs the members injector before returning. The factory holds only
 * providers and calls new on every get, so each call yields a fresh presenter. Order matters:
 * injection follows construction, and with SlotPresenterMembersInjector as the injector, that step
 * is where setupListeners runs.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

public final class SlotPresenterFactory implements dagger.internal.Factory<com.brirebex.smarthome.wifiapp.device.switches3.SlotPresenter> {
    private final dagger.MembersInjector<com.brirebex.smarthome.wifiapp.device.switches3.SlotPresenter> membersInjector;
    /**
     * The value from this provider is unboxed with longValue in get, so a null Long would throw
     * there.
     */
    private final javax.inject.Provider<java.lang.Long> feedIdProvider;
    private final javax.inject.Provider<java.lang.String> uuidProvider;
    private final javax.inject.Provider<com.brirebex.smarthome.api.http.service.RxFromCachedApiService> rxFromCachedApiServiceProvider;
    private final javax.inject.Provider<com.brirebex.smarthome.api.http.service.RxGsonCachedApiService> rxGsonCachedApiServiceProvider;
    private final javax.inject.Provider<com.brirebex.smarthome.wifiapp.UserSession> userSessionProvider;
    private final javax.inject.Provider<com.brirebex.smarthome.wifiapp.device.switches3.Switches3Contract.View> slotViewProvider;
    
    @java.lang.Override()
    public com.brirebex.smarthome.wifiapp.device.switches3.SlotPresenter get() {
        // The providers are queried in argument order: feed id, uuid, both api services, session
        // and view. A provider that throws aborts construction before any injection.
        com.brirebex.smarthome.wifiapp.device.switches3.SlotPresenter presenter = new com.brirebex.smarthome.wifiapp.device.switches3.SlotPresenter(
                feedIdProvider.get().longValue(), uuidProvider.get(), rxFromCachedApiServiceProvider.get(),
                rxGsonCachedApiServiceProvider.get(), userSessionProvider.get(), slotViewProvider.get());
        // Field injection needs an existing instance, so it can only run after the constructor.
        // Any setup done during injection sees a fully constructed presenter.
        membersInjector.injectMembers(presenter);
        return presenter;
    }
    
    private SlotPresenterFactory(dagger.MembersInjector<com.brirebex.smarthome.wifiapp.device.switches3.SlotPresenter> membersInjector, javax.inject.Provider<java.lang.Long> feedIdProvider, javax.inject.Provider<java.lang.String> uuidProvider, javax.inject.Provider<com.brirebex.smarthome.api.http.service.RxFromCachedApiService> rxFromCachedApiServiceProvider, javax.inject.Provider<com.brirebex.smarthome.api.http.service.RxGsonCachedApiService> rxGsonCachedApiServiceProvider, javax.inject.Provider<com.brirebex.smarthome.wifiapp.UserSession> userSessionProvider, javax.inject.Provider<com.brirebex.smarthome.wifiapp.device.switches3.Switches3Contract.View> slotViewProvider) {
        super();
        // The asserts run only when assertions are enabled. Otherwise a null provider is stored
        // and fails with a NullPointerException on the first get.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert feedIdProvider != null;
        this.feedIdProvider = feedIdProvider;
        assert uuidProvider != null;
        this.uuidProvider = uuidProvider;
        assert rxFromCachedApiServiceProvider != null;
        this.rxFromCachedApiServiceProvider = rxFromCachedApiServiceProvider;
        assert rxGsonCachedApiServiceProvider != null;
        this.rxGsonCachedApiServiceProvider = rxGsonCachedApiServiceProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
        assert slotViewProvider != null;
        this.slotViewProvider = slotViewProvider;
    }
    
    /**
     * Static entry point; because the constructor is private, this is the only way to build the
     * factory.
     */
    public static dagger.internal.Factory<com.brirebex.smarthome.wifiapp.device.switches3.SlotPresenter> create(dagger.MembersInjector<com.brirebex.smarthome.wifiapp.device.switches3.SlotPresenter> membersInjector, javax.inject.Provider<java.lang.Long> feedIdProvider, javax.inject.Provider<java.lang.String> uuidProvider, javax.inject.Provider<com.brirebex.smarthome.api.http.service.RxFromCachedApiService> rxFromCachedApiServiceProvider, javax.inject.Provider<com.brirebex.smarthome.api.http.service.RxGsonCachedApiService> rxGsonCachedApiServiceProvider, javax.inject.Provider<com.brirebex.smarthome.wifiapp.UserSession> userSessionProvider, javax.inject.Provider<com.brirebex.smarthome.wifiapp.device.switches3.Switches3Contract.View> slotViewProvider) {
        return new SlotPresenterFactory(membersInjector, feedIdProvider, uuidProvider, rxFromCachedApiServiceProvider, rxGsonCachedApiServiceProvider, userSessionProvider, slotViewProvider);
    }
}
