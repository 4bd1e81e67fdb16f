/*
 * Creates a CookerPresenter on demand from providers held since creation. get pulls one value from
 * each of six providers and passes them to the constructor in a fixed order, then hands the new
 * object to the members injector. Every get returns a new presenter, and all six providers are
 * asked again each time. Instances are made only through create, because the constructor is
 * private.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.cooker.CookerContract.CookerContractView;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CookerPresenterFactory implements Factory<CookerPresenter> {
  private final MembersInjector<CookerPresenter> membersInjector;

  private final Provider<Long> feedIdProvider;

  private final Provider<String> uuidProvider;

  private final Provider<RxFromCachedApiService> cachedApiServiceProvider;

  private final Provider<RxGsonCachedApiService> gsonApiServiceProvider;

  private final Provider<UserSession> utilProvider;

  private final Provider<CookerContractView> viewProvider;

  private CookerPresenterFactory(
      MembersInjector<CookerPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> cachedApiServiceProvider,
      Provider<RxGsonCachedApiService> gsonApiServiceProvider,
      Provider<UserSession> utilProvider,
      Provider<CookerContractView> viewProvider) {
    // These checks run only when the JVM enables assertions. With assertions off, a null provider
    // is stored and fails later with a NullPointerException inside get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert feedIdProvider != null;
    this.feedIdProvider = feedIdProvider;
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert cachedApiServiceProvider != null;
    this.cachedApiServiceProvider = cachedApiServiceProvider;
    assert gsonApiServiceProvider != null;
    this.gsonApiServiceProvider = gsonApiServiceProvider;
    assert utilProvider != null;
    this.utilProvider = utilProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public CookerPresenter get() {
    // The order must match the CookerPresenter constructor. The Long from feedIdProvider is
    // unboxed into the constructor's long parameter, so a null there would throw, although
    // CookerModule_ProvideFeedIdFactory already rejects null.
    CookerPresenter instance =
        new CookerPresenter(
            feedIdProvider.get(),
            uuidProvider.get(),
            cachedApiServiceProvider.get(),
            gsonApiServiceProvider.get(),
            utilProvider.get(),
            viewProvider.get());
    // Members are injected only after the constructor returns. With
    // CookerPresenter_MembersInjector, this is where setupListeners is called.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<CookerPresenter> create(
      MembersInjector<CookerPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> cachedApiServiceProvider,
      Provider<RxGsonCachedApiService> gsonApiServiceProvider,
      Provider<UserSession> utilProvider,
      Provider<CookerContractView> viewProvider) {
    return new CookerPresenterFactory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        cachedApiServiceProvider,
        gsonApiServiceProvider,
        utilProvider,
        viewProvider);
  }
}
