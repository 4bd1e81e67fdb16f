/*
 * Builds SensorTempPresenter instances for the injection graph. It holds one provider per
 * constructor argument plus a members injector. Each get() asks every provider for a value, passes
 * the values to the constructor, then runs member injection on the new object before returning it.
 * Nothing is cached, so each get() yields a distinct presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

public final class PresenterFactory implements dagger.internal.Factory<SensorTempPresenter> {
  private final dagger.MembersInjector<SensorTempPresenter> membersInjector;
  private final javax.inject.Provider<Long> feedIdProvider;
  private final javax.inject.Provider<String> uuidProvider;
  private final javax.inject.Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider;
  private final javax.inject.Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;
  private final javax.inject.Provider<UserSession> userInterfaceProvider;
  private final javax.inject.Provider<SensorTempChartContract.View> viewProvider;

  private PresenterFactory (dagger.MembersInjector<SensorTempPresenter> membersInjector,
      javax.inject.Provider<Long> feedIdProvider,
      javax.inject.Provider<String> uuidProvider,
      javax.inject.Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider,
      javax.inject.Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider,
      javax.inject.Provider<UserSession> userInterfaceProvider,
      javax.inject.Provider<SensorTempChartContract.View> viewProvider) {
    // These asserts only check anything when assertions are enabled; otherwise a null argument
    // passes here and fails only when get() dereferences it.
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
    assert userInterfaceProvider != null;
    this.userInterfaceProvider = userInterfaceProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public SensorTempPresenter get() {
    // Providers are called in constructor-argument order. Any of them may throw, for example
    // FeedIdFactory or ViewFactory when the module holds null, and then no presenter is built.
    SensorTempPresenter instance =
        new SensorTempPresenter(
            feedIdProvider.get(),
            uuidProvider.get(),
            rxFromCachedApiServiceProvider.get(),
            rxGsonCachedApiServiceProvider.get(),
            userInterfaceProvider.get(),
            viewProvider.get());
    // Injection must follow construction: with the injector that SensorTempChartComponent wires
    // in, this calls setupListeners on the finished presenter, so listeners are set up before any
    // caller sees it.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * The constructor is private, so this is the only way to obtain the factory; the arguments are
   * stored as given.
   */
  public static dagger.internal.Factory<SensorTempPresenter> create(
      dagger.MembersInjector<SensorTempPresenter> membersInjector,
      javax.inject.Provider<Long> feedIdProvider,
      javax.inject.Provider<String> uuidProvider,
      javax.inject.Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider,
      javax.inject.Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider,
      javax.inject.Provider<UserSession> userInterfaceProvider,
      javax.inject.Provider<SensorTempChartContract.View> viewProvider) {
    return new PresenterFactory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        rxFromCachedApiServiceProvider,
        rxGsonCachedApiServiceProvider,
        userInterfaceProvider,
        viewProvider);
  }
}
