/*
 * Builds a new ThermostatPresenterImpl on every get. Six providers supply the constructor
 * arguments, and the members injector runs on the finished object. Nothing is cached, so each call
 * yields a separate presenter with its own listener setup.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ThermostatPresenter_Factory implements Factory {
    private final MembersInjector<ThermostatPresenterImpl> membersInjector;
    private final Provider<Long> feedIdProvider;
    private final Provider<String> uuidProvider;
    private final Provider<RxFromCachedApiService> httpServiceProvider;
    private final Provider<RxGsonCachedApiService> gsonHttpServiceProvider;
    private final Provider<UserSession> userSessionProvider;
    private final Provider<ThermostatContract.ThermostatView> viewProvider;

    /**
     * The asserts only run when assertions are enabled. Otherwise a null provider is stored as
     * given and fails later, at get.
     */
    private ThermostatPresenter_Factory(MembersInjector<ThermostatPresenterImpl> membersInjector, Provider<Long> feedIdProvider, Provider<String> uuidProvider, Provider<RxFromCachedApiService> httpServiceProvider, Provider<RxGsonCachedApiService> gsonHttpServiceProvider, Provider<UserSession> userSessionProvider, Provider<ThermostatContract.ThermostatView> viewProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert feedIdProvider != null;
        this.feedIdProvider = feedIdProvider;
        assert uuidProvider != null;
        this.uuidProvider = uuidProvider;
        assert httpServiceProvider != null;
        this.httpServiceProvider = httpServiceProvider;
        assert gsonHttpServiceProvider != null;
        this.gsonHttpServiceProvider = gsonHttpServiceProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public final Object get() {
        // Arguments are pulled in constructor order. The feed id Long is unboxed here, so a null
        // would throw, although the feed id factory already rejects null.
        ThermostatPresenterImpl presenter = new ThermostatPresenterImpl(feedIdProvider.get().longValue(), uuidProvider.get(), httpServiceProvider.get(), gsonHttpServiceProvider.get(), userSessionProvider.get(), viewProvider.get());
        // Injection runs after the constructor, so setupListeners sees a fully constructed
        // presenter whose view is already set.
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    public static Factory<ThermostatPresenterImpl> create(MembersInjector<ThermostatPresenterImpl> membersInjector, Provider<Long> feedIdProvider, Provider<String> uuidProvider, Provider<RxFromCachedApiService> httpServiceProvider, Provider<RxGsonCachedApiService> gsonHttpServiceProvider, Provider<UserSession> userSessionProvider, Provider<ThermostatContract.ThermostatView> viewProvider) {
        return new ThermostatPresenter_Factory(membersInjector, feedIdProvider, uuidProvider, httpServiceProvider, gsonHttpServiceProvider, userSessionProvider, viewProvider);
    }
}
