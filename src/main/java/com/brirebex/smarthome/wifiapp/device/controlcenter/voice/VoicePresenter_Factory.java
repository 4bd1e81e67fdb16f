/*
 * Creates a new VoicePresenter on each get() from six providers that feed the constructor, after
 * which the members injector finishes the instance. Each provider is read once per get(), in the
 * constructor's argument order, so providers that build fresh objects give every presenter its
 * own. The feed id is unboxed with longValue(), so a null from feedIdProvider throws
 * NullPointerException. The static create method only wraps the same arguments in a new factory.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

public final class VoicePresenter_Factory implements Factory<VoicePresenter> {
  private final MembersInjector<VoicePresenter> membersInjector;

  private final Provider<Long> feedIdProvider;

  private final Provider<String> uuidProvider;

  private final Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider;

  private final Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;

  /**
   * Supplies the UserSession passed as the presenter's appUserInterface argument.
   */
  private final Provider<UserSession> baseAppUserInterfaceProvider;

  private final Provider<VoiceConract.View> viewProvider;

  public VoicePresenter_Factory(
      MembersInjector<VoicePresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider,
      Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider,
      Provider<UserSession> baseAppUserInterfaceProvider,
      Provider<VoiceConract.View> viewProvider) {
    this.membersInjector = membersInjector;
    this.feedIdProvider = feedIdProvider;
    this.uuidProvider = uuidProvider;
    this.rxFromCachedApiServiceProvider = rxFromCachedApiServiceProvider;
    this.rxGsonCachedApiServiceProvider = rxGsonCachedApiServiceProvider;
    this.baseAppUserInterfaceProvider = baseAppUserInterfaceProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public final VoicePresenter get() {
    VoicePresenter instance =
        new VoicePresenter(
            feedIdProvider.get().longValue(),
            uuidProvider.get(),
            rxFromCachedApiServiceProvider.get(),
            rxGsonCachedApiServiceProvider.get(),
            baseAppUserInterfaceProvider.get(),
            viewProvider.get());
    // The injector runs after the constructor; when it is a VoicePresenter_MembersInjector, this
    // is where setupListeners gets called.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<VoicePresenter> create(
      MembersInjector<VoicePresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider,
      Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider,
      Provider<UserSession> baseAppUserInterfaceProvider,
      Provider<VoiceConract.View> viewProvider) {
    return new VoicePresenter_Factory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        rxFromCachedApiServiceProvider,
        rxGsonCachedApiServiceProvider,
        baseAppUserInterfaceProvider,
        viewProvider);
  }
}
