/*
 * Builds a SlotPresenter on each get() call. It pulls one value from each of six providers, passes
 * them to the constructor in a fixed order, then runs the members injector on the new object
 * before returning it. The constructor is private, so create is the only way to obtain a factory.
 * create only stores the providers and calls none of them, so nothing is resolved until get()
 * runs.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<SlotPresenter> {
  private final MembersInjector<SlotPresenter> membersInjector;

  private final Provider<Long> feedIdProvider;

  private final Provider<String> uuidProvider;

  private final Provider<RxFromCachedApiService> cachedApiServiceProvider;

  private final Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider;

  /**
   * Supplies the UserSession argument, despite the field's name.
   */
  private final Provider<UserSession> componentProvider;

  private final Provider<SwitchS2Contract.View> viewProvider;

  @Override
  public SlotPresenter get() {
    // Nothing is cached here, so every call makes a new presenter and calls get() once on every
    // provider. Whether those values are shared between presenters depends on what the providers
    // themselves return.
    SlotPresenter presenter =
        new SlotPresenter(
            feedIdProvider.get(),
            uuidProvider.get(),
            cachedApiServiceProvider.get(),
            gsonCachedApiServiceProvider.get(),
            componentProvider.get(),
            viewProvider.get());
    // Member injection runs after construction, so whatever it sets or calls can rely on the
    // constructor arguments already being in place.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  private PresenterFactory(
      MembersInjector<SlotPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> cachedApiServiceProvider,
      Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider,
      Provider<UserSession> componentProvider,
      Provider<SwitchS2Contract.View> viewProvider) {
    // These asserts only fire when the JVM runs with assertions enabled. Otherwise a null provider
    // is stored and fails later with a NullPointerException inside get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert feedIdProvider != null;
    this.feedIdProvider = feedIdProvider;
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert cachedApiServiceProvider != null;
    this.cachedApiServiceProvider = cachedApiServiceProvider;
    assert gsonCachedApiServiceProvider != null;
    this.gsonCachedApiServiceProvider = gsonCachedApiServiceProvider;
    assert componentProvider != null;
    this.componentProvider = componentProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static Factory<SlotPresenter> create(
      MembersInjector<SlotPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> cachedApiServiceProvider,
      Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider,
      Provider<UserSession> componentProvider,
      Provider<SwitchS2Contract.View> viewProvider) {
    return new PresenterFactory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        cachedApiServiceProvider,
        gsonCachedApiServiceProvider,
        componentProvider,
        viewProvider);
  }
}
