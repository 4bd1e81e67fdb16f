/*
 * Builds a new SlotPresenter on every get call. Each of the six providers is asked for its current
 * value, and the values go to the constructor in its parameter order. The result then passes
 * through the members injector before it is returned, so anything that injector sets up, such as
 * setupListeners in SlotPresenterMembersInjector, runs only on a fully constructed presenter. The
 * constructor is private, so create is the only way to get an instance.
 */
package com.brirebex.smarthome.wifiapp.device.switches2;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SlotPresenterFactory implements Factory<SlotPresenter> {
  private final MembersInjector<SlotPresenter> membersInjector;

  private final Provider<Long> feedIdProvider;

  private final Provider<String> uuidProvider;

  private final Provider<RxFromCachedApiService> apiServiceProvider;

  private final Provider<RxGsonCachedApiService> gsonApiServiceProvider;

  private final Provider<UserSession> userProvider;

  private final Provider<Switches2Contract.View> viewProvider;

  private SlotPresenterFactory(
      MembersInjector<SlotPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> apiServiceProvider,
      Provider<RxGsonCachedApiService> gsonApiServiceProvider,
      Provider<UserSession> userProvider,
      Provider<Switches2Contract.View> viewProvider) {
    // These asserts are checked only when the JVM runs with assertions enabled; otherwise a null
    // provider is accepted here and fails later, in get.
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
    assert userProvider != null;
    this.userProvider = userProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public SlotPresenter get() {
    SlotPresenter instance =
        new SlotPresenter(
            feedIdProvider.get(),
            uuidProvider.get(),
            apiServiceProvider.get(),
            gsonApiServiceProvider.get(),
            userProvider.get(),
            viewProvider.get());
    // Member injection must follow construction because it needs the instance; skipping it would
    // leave the parent's members and listeners unset.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SlotPresenter> create(
      MembersInjector<SlotPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> apiServiceProvider,
      Provider<RxGsonCachedApiService> gsonApiServiceProvider,
      Provider<UserSession> userProvider,
      Provider<Switches2Contract.View> viewProvider) {
    return new SlotPresenterFactory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        apiServiceProvider,
        gsonApiServiceProvider,
        userProvider,
        viewProvider);
  }
}
