/*
 * Builds a SensorPmPresenter from seven providers: six supply constructor arguments and one
 * finishes the new object. get() asks each provider in argument order, calls the constructor, then
 * runs the members injector. Nothing is cached, so every get() returns a new presenter and reads
 * feed id, uuid, services, session and view again.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

public final class SensorPmPresenter_Factory implements Factory<SensorPmPresenter> {
  private final MembersInjector<SensorPmPresenter> membersInjector;

  private final Provider<Long> feedIdProvider;

  private final Provider<String> uuidProvider;

  private final Provider<RxFromCachedApiService> cachedApiProvider;

  private final Provider<RxGsonCachedApiService> gsonCachedApiProvider;

  private final Provider<UserSession> userProvider;

  private final Provider<SensorPmContract.View> viewProvider;

  private SensorPmPresenter_Factory(
      MembersInjector<SensorPmPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> cachedApiProvider,
      Provider<RxGsonCachedApiService> gsonCachedApiProvider,
      Provider<UserSession> userProvider,
      Provider<SensorPmContract.View> viewProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails on the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert feedIdProvider != null;
    this.feedIdProvider = feedIdProvider;
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert cachedApiProvider != null;
    this.cachedApiProvider = cachedApiProvider;
    assert gsonCachedApiProvider != null;
    this.gsonCachedApiProvider = gsonCachedApiProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public SensorPmPresenter get() {
    // Arguments are evaluated left to right, so a null view, checked last, throws only after the
    // other five providers have been called. The Long from feedIdProvider is unboxed into the long
    // parameter.
    SensorPmPresenter instance =
        new SensorPmPresenter(
            feedIdProvider.get(),
            uuidProvider.get(),
            cachedApiProvider.get(),
            gsonCachedApiProvider.get(),
            userProvider.get(),
            viewProvider.get());
    // Runs after construction because it calls setupListeners on the finished object; if it
    // throws, get() throws and the instance is not returned.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SensorPmPresenter> create(
      MembersInjector<SensorPmPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> cachedApiProvider,
      Provider<RxGsonCachedApiService> gsonCachedApiProvider,
      Provider<UserSession> userProvider,
      Provider<SensorPmContract.View> viewProvider) {
    return new SensorPmPresenter_Factory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        cachedApiProvider,
        gsonCachedApiProvider,
        userProvider,
        viewProvider);
  }
}
