/*
 * Dagger factory that builds a Switch4Presenter from six constructor providers plus a members
 * injector. On each get call it reads each provider once, constructs the presenter, and then
 * passes it to the members injector before returning it. This order matters because injection ends
 * with setupListeners, so listeners are set up only after the constructor has stored the view and
 * services.
 */
package com.brirebex.smarthome.wifiapp.device.switches4;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class Switch4Presenter_Factory implements Factory<Switch4Presenter> {
  private final MembersInjector<Switch4Presenter> membersInjector;

  private final Provider<Long> feedIdProvider;

  private final Provider<String> uuidProvider;

  private final Provider<RxFromCachedApiService> apiServiceProvider;

  private final Provider<RxGsonCachedApiService> gsonApiServiceProvider;

  private final Provider<UserSession> userInterfaceProvider;

  private final Provider<Switches4Contract.Switches4View> viewProvider;

  private Switch4Presenter_Factory(
      MembersInjector<Switch4Presenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> apiServiceProvider,
      Provider<RxGsonCachedApiService> gsonApiServiceProvider,
      Provider<UserSession> userInterfaceProvider,
      Provider<Switches4Contract.Switches4View> viewProvider) {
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
    assert userInterfaceProvider != null;
    this.userInterfaceProvider = userInterfaceProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public Switch4Presenter get() {
    // Every get call creates a new presenter and calls each provider again; this factory caches no
    // instance.
    Switch4Presenter presenter =
        new Switch4Presenter(
            feedIdProvider.get(),
            uuidProvider.get(),
            apiServiceProvider.get(),
            gsonApiServiceProvider.get(),
            userInterfaceProvider.get(),
            viewProvider.get());
    // Must run before the presenter is returned: it performs base-class injection and then calls
    // setupListeners.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  /**
   * The only way to obtain the factory, because the constructor is private; after the leading
   * members injector, the arguments follow the order of Switch4Presenter's constructor.
   */
  public static Factory<Switch4Presenter> create(
      MembersInjector<Switch4Presenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> apiServiceProvider,
      Provider<RxGsonCachedApiService> gsonApiServiceProvider,
      Provider<UserSession> userInterfaceProvider,
      Provider<Switches4Contract.Switches4View> viewProvider) {
    return new Switch4Presenter_Factory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        apiServiceProvider,
        gsonApiServiceProvider,
        userInterfaceProvider,
        viewProvider);
  }
}
