/*
 * Builds a new SensorHumanPresenter on every get. It pulls each of the six constructor arguments
 * from its provider in parameter order, constructs the presenter, and only then runs the members
 * injector, which calls setupListeners. Nothing is cached, so two gets give two presenters, each
 * with its own listener setup.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SensorHumanPresenter_Factory implements Factory<SensorHumanPresenter> {
  private final MembersInjector<SensorHumanPresenter> presenterMembersInjector;
  private final Provider<Long> feedIdProvider;
  private final Provider<String> uuidProvider;
  private final Provider<RxFromCachedApiService> apiServiceProvider;
  private final Provider<RxGsonCachedApiService> gsonApiServiceProvider;
  private final Provider<UserSession> appProvider;
  private final Provider<SensorContract.SensorView> viewProvider;

  @Override
  public final SensorHumanPresenter get() {
    // The providers run in argument order, so if one throws, the later ones are not asked and no
    // presenter is made. A null Long from the feed id provider would also throw when unboxed to
    // long.
    SensorHumanPresenter instance = new SensorHumanPresenter(feedIdProvider.get(), uuidProvider.get(), apiServiceProvider.get(), gsonApiServiceProvider.get(), appProvider.get(), viewProvider.get());
    // Injection follows construction, so setupListeners runs on a presenter whose constructor
    // fields are all set.
    presenterMembersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * These asserts fire only when the JVM has assertions enabled. In normal runs a null provider is
   * caught only when get uses it.
   */
  private SensorHumanPresenter_Factory(MembersInjector<SensorHumanPresenter> presenterMembersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> apiServiceProvider,
      Provider<RxGsonCachedApiService> gsonApiServiceProvider,
      Provider<UserSession> appProvider,
      Provider<SensorContract.SensorView> viewProvider) {
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert feedIdProvider != null;
    this.feedIdProvider = feedIdProvider;
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert gsonApiServiceProvider != null;
    this.gsonApiServiceProvider = gsonApiServiceProvider;
    assert appProvider != null;
    this.appProvider = appProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  /**
   * The constructor is private, so this static method is the only way to create the factory; its
   * argument order must match the constructor's.
   */
  public static Factory<SensorHumanPresenter> create(MembersInjector<SensorHumanPresenter> presenterMembersInjector, Provider<Long> feedIdProvider, Provider<String> uuidProvider, Provider<RxFromCachedApiService> apiServiceProvider, Provider<RxGsonCachedApiService> gsonApiServiceProvider, Provider<UserSession> appProvider, Provider<SensorContract.SensorView> viewProvider) {  
      return new SensorHumanPresenter_Factory(presenterMembersInjector, feedIdProvider, uuidProvider, apiServiceProvider, gsonApiServiceProvider, appProvider, viewProvider);
  }
}
