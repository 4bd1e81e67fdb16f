/*
 * Builds a new MusicPadPresenter on each get call from seven providers. Six supply the constructor
 * arguments in declaration order (feed id, uuid, the two API services, user session and view), and
 * the seventh injects members into the finished object. Providers are read at every get, so each
 * presenter gets whatever values they return at that moment. create is the only way to obtain the
 * factory, since the constructor is private.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.musicpad.MusicPadUtil.MusicPadView;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MusicPadPresenterFactory implements Factory<MusicPadPresenter> {
  /**
   * Applied only after construction, so it always receives a fully built presenter.
   */
  private final MembersInjector<MusicPadPresenter> membersInjector;
  private final Provider<Long> feedIdProvider;
  private final Provider<String> uuidProvider;
  private final Provider<RxFromCachedApiService> apiServiceProvider;
  private final Provider<RxGsonCachedApiService> gsonApiServiceProvider;
  private final Provider<UserSession> userInterfaceProvider;
  private final Provider<MusicPadView> viewProvider;

  private MusicPadPresenterFactory(
      MembersInjector<MusicPadPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> apiServiceProvider,
      Provider<RxGsonCachedApiService> gsonApiServiceProvider,
      Provider<UserSession> userInterfaceProvider,
      Provider<MusicPadView> viewProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider fails
    // at the first get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert feedIdProvider != null;
    this.feedIdProvider = feedIdProvider;
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert gsonApiServiceProvider != null;
    this.gsonApiServiceProvider = gsonApiServiceProvider;
    assert userInterfaceProvider != null;
    this.userInterfaceProvider = userInterfaceProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public MusicPadPresenter get() {
    // Arguments are evaluated left to right, so a provider that throws stops construction before
    // any later provider is read.
    MusicPadPresenter instance = new MusicPadPresenter(
        feedIdProvider.get(),
        uuidProvider.get(),
        apiServiceProvider.get(),
        gsonApiServiceProvider.get(),
        userInterfaceProvider.get(),
        viewProvider.get());
    // Injection runs on the fully built presenter. With MusicPadPresenterMembersInjector this also starts
    // setupListeners.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MusicPadPresenter> create(
      MembersInjector<MusicPadPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> apiServiceProvider,
      Provider<RxGsonCachedApiService> gsonApiServiceProvider,
      Provider<UserSession> userInterfaceProvider,
      Provider<MusicPadView> viewProvider) {
    return new MusicPadPresenterFactory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        apiServiceProvider,
        gsonApiServiceProvider,
        userInterfaceProvider,
        viewProvider);
  }
}
