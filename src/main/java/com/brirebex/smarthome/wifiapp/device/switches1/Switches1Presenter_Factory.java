/*
 * Constructs a Switches1Presenter from seven providers. get() pulls one value from each provider
 * in constructor order and builds a new presenter. Only then does it run the members injector, so
 * setupListeners(), which that injector calls, acts on a fully constructed object. Nothing is
 * cached: every get() yields a separate presenter and calls each provider again.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class Switches1Presenter_Factory implements Factory<Switches1Presenter> {
  private final MembersInjector<Switches1Presenter> membersInjector;

  private final Provider<Long> feedIdProvider;

  private final Provider<String> uuidProvider;

  private final Provider<RxFromCachedApiService> rxServiceProvider;

  private final Provider<RxGsonCachedApiService> gsonServiceProvider;

  /**
   * Supplies the UserSession that becomes the presenter's userSession argument.
   */
  private final Provider<UserSession> deviceManagerProvider;

  private final Provider<Switches1Contract.View> viewProvider;

  private Switches1Presenter_Factory(
      MembersInjector<Switches1Presenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxServiceProvider,
      Provider<RxGsonCachedApiService> gsonServiceProvider,
      Provider<UserSession> deviceManagerProvider,
      Provider<Switches1Contract.View> viewProvider) {
    // The asserts run only when assertions are enabled; without them a null provider surfaces as a
    // NullPointerException at the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert feedIdProvider != null;
    this.feedIdProvider = feedIdProvider;
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert rxServiceProvider != null;
    this.rxServiceProvider = rxServiceProvider;
    assert gsonServiceProvider != null;
    this.gsonServiceProvider = gsonServiceProvider;
    assert deviceManagerProvider != null;
    this.deviceManagerProvider = deviceManagerProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public Switches1Presenter get() {
    Switches1Presenter instance =
        new Switches1Presenter(
            feedIdProvider.get(),
            uuidProvider.get(),
            rxServiceProvider.get(),
            gsonServiceProvider.get(),
            deviceManagerProvider.get(),
            viewProvider.get());
    // Runs after the constructor, so the injected setup sees a presenter whose fields are all set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<Switches1Presenter> create(
      MembersInjector<Switches1Presenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxServiceProvider,
      Provider<RxGsonCachedApiService> gsonServiceProvider,
      Provider<UserSession> deviceManagerProvider,
        Provider<Switches1Contract.View> viewProvider) {
    return new Switches1Presenter_Factory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        rxServiceProvider,
        gsonServiceProvider,
        deviceManagerProvider,
        viewProvider);
  }
}
