/*
 * Constructs a MusicPadPlayPresenterImpl from six providers and then runs its members injector on
 * it. Each get() builds a new presenter, calling the feed id, uuid, two API service, session and
 * view providers in argument order. If any of them throws, construction stops before injection.
 * MusicPadPlayComponentImpl creates one instance of this factory and uses it as the activity's
 * presenterProvider.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;
import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MusicPadPlayPresenterFactory implements Factory<MusicPadPlayPresenterImpl> {
    /**
     * Runs after the constructor. The injector in use registers the presenter's listeners, so that
     * happens only once construction has completed.
     */
    private final MembersInjector<MusicPadPlayPresenterImpl> musicPadPlayPresenterImplMembersInjector;
    private final Provider<Long> feedIdProvider;
    private final Provider<String> uuidProvider;
    private final Provider<RxFromCachedApiService> cachedApiServiceProvider;
    private final Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider;
    private final Provider<UserSession> appStateProvider;
    private final Provider<MusicPadPlayContract.MusicPadPlayView> viewProvider;

    private MusicPadPlayPresenterFactory(
            MembersInjector<MusicPadPlayPresenterImpl> musicPadPlayPresenterImplMembersInjector,
            Provider<Long> feedIdProvider,
            Provider<String> uuidProvider,
            Provider<RxFromCachedApiService> cachedApiServiceProvider,
            Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider,
            Provider<UserSession> appStateProvider,
            Provider<MusicPadPlayContract.MusicPadPlayView> viewProvider) {
        // These asserts check only when the JVM runs with assertions enabled. Otherwise a null
        // provider is first noticed when get() calls it.
        assert musicPadPlayPresenterImplMembersInjector != null;
        this.musicPadPlayPresenterImplMembersInjector = musicPadPlayPresenterImplMembersInjector;
        assert feedIdProvider != null;
        this.feedIdProvider = feedIdProvider;
        assert uuidProvider != null;
        this.uuidProvider = uuidProvider;
        assert cachedApiServiceProvider != null;
        this.cachedApiServiceProvider = cachedApiServiceProvider;
        assert gsonCachedApiServiceProvider != null;
        this.gsonCachedApiServiceProvider = gsonCachedApiServiceProvider;
        assert appStateProvider != null;
        this.appStateProvider = appStateProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public MusicPadPlayPresenterImpl get() {
        // The Long from feedIdProvider is unboxed into the constructor's long parameter.
        MusicPadPlayPresenterImpl instance =
                new MusicPadPlayPresenterImpl(
                feedIdProvider.get(), uuidProvider.get(), cachedApiServiceProvider.get(), gsonCachedApiServiceProvider.get(), appStateProvider.get(),  viewProvider.get());
        // Injection follows construction, so setupListeners, reached through the injector, sees a
        // fully constructed presenter. The same object is then returned.
        musicPadPlayPresenterImplMembersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<MusicPadPlayPresenterImpl> create(
            MembersInjector<MusicPadPlayPresenterImpl> musicPadPlayPresenterImplMembersInjector,
            Provider<Long> feedIdProvider,
            Provider<String> uuidProvider,
            Provider<RxFromCachedApiService> cachedApiServiceProvider,
            Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider,
            Provider<UserSession> appStateProvider,
            Provider<MusicPadPlayContract.MusicPadPlayView> viewProvider)  {
        // This is the only way to obtain a factory, because the constructor is private.
        return new MusicPadPlayPresenterFactory(
                musicPadPlayPresenterImplMembersInjector, feedIdProvider, uuidProvider,
                        cachedApiServiceProvider, gsonCachedApiServiceProvider, appStateProvider,  viewProvider);
    }
}
