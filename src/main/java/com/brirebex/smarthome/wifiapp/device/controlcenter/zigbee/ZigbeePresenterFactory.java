/*
 * Creates a ZigbeeControlCenterPresenter on demand from providers held since creation. get pulls
 * one value from each of six providers and passes them to the constructor in a fixed order, then
 * hands the new object to the members injector. Every get returns a new presenter, and all six
 * providers are asked again each time. Instances are made only through create, because the
 * constructor is private.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee.ZigbeeContract.ZigbeeViewContract;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ZigbeePresenterFactory implements Factory<ZigbeeControlCenterPresenter> {
  private final MembersInjector<ZigbeeControlCenterPresenter> membersInjector;

  private final Provider<Long> feedIdProvider;

  private final Provider<String> uuidProvider;

  private final Provider<RxFromCachedApiService> cachedApiServiceProvider;

  private final Provider<RxGsonCachedApiService> gsonApiServiceProvider;

  private final Provider<UserSession> utilProvider;

  private final Provider<ZigbeeViewContract> viewProvider;

  private ZigbeePresenterFactory(
      MembersInjector<ZigbeeControlCenterPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> cachedApiServiceProvider,
      Provider<RxGsonCachedApiService> gsonApiServiceProvider,
      Provider<UserSession> utilProvider,
      Provider<ZigbeeViewContract> viewProvider) {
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
  public ZigbeeControlCenterPresenter get() {
    // The argument order must match the presenter constructor: feed id, uuid, cached service, gson
    // service, session, view.
    ZigbeeControlCenterPresenter instance =
        new ZigbeeControlCenterPresenter(
            feedIdProvider.get(),
            uuidProvider.get(),
            cachedApiServiceProvider.get(),
            gsonApiServiceProvider.get(),
            utilProvider.get(),
            viewProvider.get());
    // Members are injected only after the constructor returns. With
    // ZigbeePresenter_MembersInjector, this is where setupListeners is called, so listener setup
    // never happens during construction.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ZigbeeControlCenterPresenter> create(
      MembersInjector<ZigbeeControlCenterPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> cachedApiServiceProvider,
      Provider<RxGsonCachedApiService> gsonApiServiceProvider,
      Provider<UserSession> utilProvider,
      Provider<ZigbeeViewContract> viewProvider) {
    return new ZigbeePresenterFactory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        cachedApiServiceProvider,
        gsonApiServiceProvider,
        utilProvider,
        viewProvider);
  }
}
