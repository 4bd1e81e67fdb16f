/*
 * Builds SceneSwitchPresenter instances for dependency injection. Each get() pulls one value from
 * each of six providers, passes them to the presenter's constructor, then runs a members injector
 * on the new object. The providers are stored once and read again on every call, so each get()
 * yields a fresh presenter built from whatever the providers return at that moment. Instances of
 * the factory come only from the static create method.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SceneSwitchPresenter_Factory implements Factory<SceneSwitchPresenter> {
    /**
     * Applied to each new presenter after its constructor returns, so member injection never sees
     * a half-built object.
     */
    private final MembersInjector<SceneSwitchPresenter> membersInjector;

    private final Provider<Long> feedId;

    private final Provider<String> uuid;

    private final Provider<RxFromCachedApiService> cachedApiService;

    private final Provider<RxGsonCachedApiService> gsonCachedApiService;

    private final Provider<UserSession> appUserInterface;

    private final Provider<SceneSwitchContract.View> view;

    private SceneSwitchPresenter_Factory(
            MembersInjector<SceneSwitchPresenter> membersInjector,
            Provider<Long> feedId,
            Provider<String> uuid,
            Provider<RxFromCachedApiService> cachedApiService,
            Provider<RxGsonCachedApiService> gsonCachedApiService,
            Provider<UserSession> appUserInterface,
            Provider<SceneSwitchContract.View> view) {
        // These asserts reject null providers only when the JVM runs with assertions enabled;
        // otherwise a null shows up later as a NullPointerException inside get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert feedId != null;
        this.feedId = feedId;
        assert uuid != null;
        this.uuid = uuid;
        assert cachedApiService != null;
        this.cachedApiService = cachedApiService;
        assert gsonCachedApiService != null;
        this.gsonCachedApiService = gsonCachedApiService;
        assert appUserInterface != null;
        this.appUserInterface = appUserInterface;
        assert view != null;
        this.view = view;
    }

    @Override
    public SceneSwitchPresenter get() {
        // The provider order matches the constructor's parameters: feed id, uuid, the two cached
        // API services, the user session, then the view.
        SceneSwitchPresenter instance =
                new SceneSwitchPresenter(
                        feedId.get(),
                        uuid.get(),
                        cachedApiService.get(),
                        gsonCachedApiService.get(),
                        appUserInterface.get(),
                        view.get());
        // Member injection comes last, so anything it triggers can rely on the constructor's
        // fields already being set.
        membersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * This is the only entry point, since the constructor is private; it stores the providers
     * without calling any of them.
     */
    public static Factory<SceneSwitchPresenter> create(
            MembersInjector<SceneSwitchPresenter> membersInjector,
            Provider<Long> feedId,
            Provider<String> uuid,
            Provider<RxFromCachedApiService> cachedApiService,
            Provider<RxGsonCachedApiService> gsonCachedApiService,
            Provider<UserSession> appUserInterface,
            Provider<SceneSwitchContract.View> view) {
        return new SceneSwitchPresenter_Factory(
                membersInjector,
                feedId,
                uuid,
                cachedApiService,
                gsonCachedApiService,
                appUserInterface,
                view);
    }
}
