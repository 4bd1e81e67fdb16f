/*
 * Builds a new S4 presenter on each get(). It takes one value from each of the six providers,
 * passes them to the constructor, and then runs the members injector on the new instance. The
 * providers are read on every call, so two presenters share only the objects that the providers
 * themselves return.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SwitchS4PresenterFactory implements Factory<SwitchS4PresenterImpl> {
  private final MembersInjector<SwitchS4PresenterImpl> membersInjector;
  private final Provider<Long> feedIdProvider;
  private final Provider<String> uuidProvider;
  private final Provider<RxFromCachedApiService> rxApiServiceProvider;
  private final Provider<RxGsonCachedApiService> rxGsonApiServiceProvider;
  private final Provider<UserSession> userProvider;
  private final Provider<SceneSwitchS4Contract.SwitchS4View> viewProvider;

  @Override
  public SwitchS4PresenterImpl get() {
    // feedIdProvider yields a Long that is unboxed into the constructor's long parameter, so a
    // null would throw; the feed id factory rejects null before that.
    SwitchS4PresenterImpl instance =
        new SwitchS4PresenterImpl(
            feedIdProvider.get(),
            uuidProvider.get(),
            rxApiServiceProvider.get(),
            rxGsonApiServiceProvider.get(),
            userProvider.get(),
            viewProvider.get());
    // Member injection runs after construction, so the work the injector does, such as calling
    // setupListeners(), sees a fully built presenter with its view already set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  private SwitchS4PresenterFactory(
      MembersInjector<SwitchS4PresenterImpl> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxApiServiceProvider,
      Provider<RxGsonCachedApiService> rxGsonApiServiceProvider,
      Provider<UserSession> userProvider,
      Provider<SceneSwitchS4Contract.SwitchS4View> viewProvider) {
    // These asserts only check when the JVM runs with assertions enabled; otherwise a null
    // provider is stored and fails later in get().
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
    assert userProvider != null;
    this.userProvider = userProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static Factory<SwitchS4PresenterImpl> create(
      MembersInjector<SwitchS4PresenterImpl> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxApiServiceProvider,
      Provider<RxGsonCachedApiService> rxGsonApiServiceProvider,
      Provider<UserSession> userProvider,
      Provider<SceneSwitchS4Contract.SwitchS4View> viewProvider) {
    return new SwitchS4PresenterFactory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        rxApiServiceProvider,
        rxGsonApiServiceProvider,
        userProvider,
        viewProvider);
  }
}
