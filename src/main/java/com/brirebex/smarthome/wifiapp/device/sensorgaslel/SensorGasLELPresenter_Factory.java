/*
 * Builds SensorGasLELPresenter instances. get() pulls one value from each of the six providers and
 * passes them to the constructor in this order: feed id, uuid, cached API service, Gson API
 * service, user session, view. It then runs the members injector on the new instance. Nothing is
 * cached, so each get() returns a separate presenter with its own listeners.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SensorGasLELPresenter_Factory implements Factory<SensorGasLELPresenter> {
  private final MembersInjector<SensorGasLELPresenter> membersInjector;

  private final Provider<Long> feedIdProvider;

  private final Provider<String> uuidProvider;

  private final Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider;

  private final Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;

  private final Provider<UserSession> appServiceProviderProvider;

  private final Provider<SensorGasLELContract.View> viewProvider;

  /**
   * Null providers are caught here only when assertions are enabled. Otherwise they are stored and
   * fail on the first get().
   */
  private SensorGasLELPresenter_Factory(
      MembersInjector<SensorGasLELPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider,
      Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider,
      Provider<UserSession> appServiceProviderProvider,
      Provider<SensorGasLELContract.View> viewProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert feedIdProvider != null;
    this.feedIdProvider = feedIdProvider;
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert rxFromCachedApiServiceProvider != null;
    this.rxFromCachedApiServiceProvider = rxFromCachedApiServiceProvider;
    assert rxGsonCachedApiServiceProvider != null;
    this.rxGsonCachedApiServiceProvider = rxGsonCachedApiServiceProvider;
    assert appServiceProviderProvider != null;
    this.appServiceProviderProvider = appServiceProviderProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public SensorGasLELPresenter get() {
    // Arguments are evaluated left to right, so when one provider throws, the earlier ones have
    // already run and no presenter exists yet. For example, a null view makes the view factory
    // throw after the user session has already been fetched.
    SensorGasLELPresenter instance =
        new SensorGasLELPresenter(
            feedIdProvider.get(),
            uuidProvider.get(),
            rxFromCachedApiServiceProvider.get(),
            rxGsonCachedApiServiceProvider.get(),
            appServiceProviderProvider.get(),
            viewProvider.get());
    // Injection runs after the constructor, so setupListeners, which the members injector calls,
    // sees the fields the constructor set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SensorGasLELPresenter> create(
      MembersInjector<SensorGasLELPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider,
      Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider,
      Provider<UserSession> appServiceProviderProvider,
      Provider<SensorGasLELContract.View> viewProvider) {
    return new SensorGasLELPresenter_Factory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        rxFromCachedApiServiceProvider,
        rxGsonCachedApiServiceProvider,
        appServiceProviderProvider,
        viewProvider);
  }
}
