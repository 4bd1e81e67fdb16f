/*
 * Builds a SlotPresenter by taking one value from each of six providers for the constructor, then
 * running the members injector on the new instance before returning it. Each get call creates a
 * fresh presenter and reads every provider again. A provider that throws, such as FeedIdProvider
 * on a null feed id, stops construction.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SlotPresenterFactory implements Factory<SlotPresenter> {
    /**
     * Runs after construction; when this is SlotMembersInjector, this is where setupListeners gets
     * called.
     */
    private final MembersInjector<SlotPresenter> membersInjector;
    private final Provider<Long> feedIdProvider;
    private final Provider<String> uuidProvider;
    private final Provider<RxFromCachedApiService> apiServiceProvider;
    private final Provider<RxGsonCachedApiService> gsonApiServiceProvider;
    private final Provider<UserSession> userSessionProvider;
    private final Provider<SwitchS3Contract.View> viewProvider;

    private SlotPresenterFactory(MembersInjector<SlotPresenter> membersInjector, Provider<Long> feedIdProvider, Provider<String> uuidProvider,Provider<RxFromCachedApiService> apiServiceProvider, Provider<RxGsonCachedApiService> gsonApiServiceProvider, Provider<UserSession> userSessionProvider, Provider<SwitchS3Contract.View> viewProvider) {
        // These asserts take effect only when Java assertions are enabled. Otherwise a null
        // provider shows up later as a NullPointerException inside get.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert feedIdProvider != null;
        this.feedIdProvider = feedIdProvider;
        assert uuidProvider != null;
        this.uuidProvider = uuidProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert gsonApiServiceProvider != null;
        this.gsonApiServiceProvider = gsonApiServiceProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public SlotPresenter get() {
        // Java evaluates arguments left to right, so the providers are read in this order: feed
        // id, UUID, API service, Gson service, session, view.
        SlotPresenter instance =
                new SlotPresenter(
                        feedIdProvider.get(),uuidProvider.get(),apiServiceProvider.get(),gsonApiServiceProvider.get(),userSessionProvider.get(),viewProvider.get());
        // The instance is handed back only after injection has finished.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<SlotPresenter> create(MembersInjector<SlotPresenter> membersInjector, Provider<Long> feedIdProvider, Provider<String> uuidProvider, Provider<RxFromCachedApiService> apiServiceProvider, Provider<RxGsonCachedApiService> gsonApiServiceProvider, Provider<UserSession> userSessionProvider, Provider<SwitchS3Contract.View> viewProvider) {
        return new SlotPresenterFactory(
                membersInjector, feedIdProvider, uuidProvider, apiServiceProvider, gsonApiServiceProvider, userSessionProvider, viewProvider);
    }
}
