/*
 * Builds SensorHumanPresenter instances for Dagger. create stores the members injector and six
 * providers once. Each get then asks every provider for a value, constructs a new presenter with
 * them and runs the members injector on it. The providers are queried again on every call, so each
 * call returns a new presenter built from whatever the providers supply at that moment.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class SensorHumanPresenterFactory implements Factory<SensorHumanPresenter> {
  private final MembersInjector<SensorHumanPresenter> membersInjector;
  private final Provider<Long> feedIdProvider;
  private final Provider<String> uuidProvider;
  private final Provider<RxFromCachedApiService> rxApiServiceProvider;
  private final Provider<RxGsonCachedApiService> rxGsonApiServiceProvider;
  /**
   * Despite its name, this provider supplies the UserSession constructor argument.
   */
  private final Provider<UserSession> deviceModuleProvider;
  private final Provider<LogContract.LogViewContract> viewProvider;

  private SensorHumanPresenterFactory(
      MembersInjector<SensorHumanPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxApiServiceProvider,
      Provider<RxGsonCachedApiService> rxGsonApiServiceProvider,
      Provider<UserSession> deviceModuleProvider,
      Provider<LogContract.LogViewContract> viewProvider) {  
    // Each assert runs only when JVM assertions are enabled. Otherwise a null provider is stored
    // as is, and the NullPointerException surfaces later in get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert feedIdProvider != null;
    this.feedIdProvider = feedIdProvider;
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert rxApiServiceProvider != null;
    this.rxApiServiceProvider = rxApiServiceProvider;
    assert rxGsonApiServiceProvider != null;
    this.rxGsonApiServiceProvider = rxGsonApiServiceProvider;
    assert deviceModuleProvider != null;
    this.deviceModuleProvider = deviceModuleProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public SensorHumanPresenter get() {  
    // The argument order follows the SensorHumanPresenter constructor: feed id, uuid, cached API
    // service, Gson cached API service, session, then view.
    SensorHumanPresenter instance = new SensorHumanPresenter(
        feedIdProvider.get(), 
        uuidProvider.get(), 
        rxApiServiceProvider.get(), 
        rxGsonApiServiceProvider.get(), 
        deviceModuleProvider.get(), 
        viewProvider.get());
    // Injection needs an existing instance, so it runs after construction. The injector also calls
    // setupListeners, so the presenter is returned with its listeners already registered.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point; the private constructor makes every instance go through here.
   */
  public static Factory<SensorHumanPresenter> create(
      MembersInjector<SensorHumanPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxApiServiceProvider,
      Provider<RxGsonCachedApiService> rxGsonApiServiceProvider,
      Provider<UserSession> deviceModuleProvider,
      Provider<LogContract.LogViewContract> viewProvider) {  
    return new SensorHumanPresenterFactory(membersInjector, feedIdProvider, uuidProvider, rxApiServiceProvider, rxGsonApiServiceProvider, deviceModuleProvider, viewProvider);
  }
}
