/*
 * Builds SwitchS1Presenter instances on demand from seven providers: six supply constructor
 * arguments and one injector finishes the object. Each get call pulls a value from every provider,
 * constructs the presenter, then runs member injection before returning it, so a caller never
 * receives a presenter whose injection step has not run. Instances come only from the static
 * create method, because the constructor is private.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SwitchS1Presenter_Factory implements Factory<SwitchS1Presenter> {
  private final MembersInjector<SwitchS1Presenter> membersInjector;
  private final Provider<Long> feedIdProvider;
  private final Provider<String> uuidProvider;
  private final Provider<RxFromCachedApiService> rxCachedApiServiceProvider;
  private final Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;
  private final Provider<UserSession> appInfoProvider;
  private final Provider<SwitchS1Contract.SwitchS1ContractView> viewProvider;
  private SwitchS1Presenter_Factory(
      MembersInjector<SwitchS1Presenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxCachedApiServiceProvider,
      Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider,
      Provider<UserSession> appInfoProvider,
      Provider<SwitchS1Contract.SwitchS1ContractView> viewProvider) {
    // The asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored anyway and fails later with a NullPointerException inside get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert feedIdProvider != null;
    this.feedIdProvider = feedIdProvider;
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert rxCachedApiServiceProvider != null;
    this.rxCachedApiServiceProvider = rxCachedApiServiceProvider;
    assert rxGsonCachedApiServiceProvider != null;
    this.rxGsonCachedApiServiceProvider = rxGsonCachedApiServiceProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public SwitchS1Presenter get() {
    // Every provider is asked once per call, so each presenter built gets whatever those providers
    // return at that moment rather than values shared with an earlier presenter.
    SwitchS1Presenter presenter = new SwitchS1Presenter(feedIdProvider.get(), uuidProvider.get(), rxCachedApiServiceProvider.get(), rxGsonCachedApiServiceProvider.get(), appInfoProvider.get(), viewProvider.get());
    // Member injection runs only after the constructor, so the setupListeners call in
    // SwitchS1Presenter_MembersInjector sees a fully constructed presenter.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  /**
   * Stores the providers without calling any of them, so nothing is resolved until get runs.
   */
  public static Factory<SwitchS1Presenter> create(
      MembersInjector<SwitchS1Presenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxCachedApiServiceProvider,
      Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider,
      Provider<UserSession> appInfoProvider,
      Provider<SwitchS1Contract.SwitchS1ContractView> viewProvider) {
    return new SwitchS1Presenter_Factory(membersInjector, feedIdProvider, uuidProvider, rxCachedApiServiceProvider, rxGsonCachedApiServiceProvider, appInfoProvider, viewProvider);
  }
}
