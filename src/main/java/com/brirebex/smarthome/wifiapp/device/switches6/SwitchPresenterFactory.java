/*
 * Builds a new SwitchPresenter on each get() call from seven providers. Six supply the constructor
 * arguments, and a members injector then completes the new instance. Provider values are fetched
 * in constructor parameter order on every call, so no presenter is cached here. Instances of the
 * factory are only obtainable through the static create method.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SwitchPresenterFactory implements Factory<SwitchPresenter> {
    /**
     * Runs after construction, so whatever it injects is set only once the constructor has
     * finished.
     */
    private final MembersInjector<SwitchPresenter> membersInjector;

    private final Provider<Long> feedIdProvider;

    private final Provider<String> uuidProvider;

    private final Provider<RxFromCachedApiService> apiProvider;

    private final Provider<RxGsonCachedApiService> gsonApiProvider;

    private final Provider<UserSession> repositoryProvider;

    private final Provider<Switches6Contract.View> viewProvider;

    @Override
    public final SwitchPresenter get() {
        // Each provider is queried again on every call. A null Long from feedIdProvider would
        // throw NullPointerException when unboxed to the constructor's long parameter.
        SwitchPresenter instance = new SwitchPresenter(
                feedIdProvider.get(),
                uuidProvider.get(),
                apiProvider.get(),
                gsonApiProvider.get(),
                repositoryProvider.get(),
                viewProvider.get());
        // Injection works on the built instance and so must follow construction; skipping it would
        // leave the members-injected fields unset.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<SwitchPresenter> create(
            MembersInjector<SwitchPresenter> membersInjector,
            Provider<Long> feedIdProvider,
            Provider<String> uuidProvider,
            Provider<RxFromCachedApiService> apiProvider,
            Provider<RxGsonCachedApiService> gsonApiProvider,
            Provider<UserSession> repositoryProvider,
            Provider<Switches6Contract.View> viewProvider) {
        return new SwitchPresenterFactory(membersInjector, feedIdProvider, uuidProvider, apiProvider, gsonApiProvider, repositoryProvider, viewProvider);
    }

    private SwitchPresenterFactory(
            MembersInjector<SwitchPresenter> membersInjector,
            Provider<Long> feedIdProvider,
            Provider<String> uuidProvider,
            Provider<RxFromCachedApiService> apiProvider,
            Provider<RxGsonCachedApiService> gsonApiProvider,
            Provider<UserSession> repositoryProvider,
            Provider<Switches6Contract.View> viewProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider surfaces
        // later as a NullPointerException in get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert feedIdProvider != null;
        this.feedIdProvider = feedIdProvider;
        assert uuidProvider != null;
        this.uuidProvider = uuidProvider;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert gsonApiProvider != null;
        this.gsonApiProvider = gsonApiProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }
}
