/*
 * Builds a CurtainPresenter on each get call. It takes the feed id, uuid, both API services, the
 * user session and the view from their providers, calls the constructor, and then runs the members
 * injector, which in this component calls setupListeners. Nothing is cached, so each injection of
 * a CurtainFragment gets its own presenter. The constructor is private, so create is the only way
 * to obtain a factory.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CurtainPresenterFactory implements Factory<CurtainPresenter> {
  private final MembersInjector<CurtainPresenter> membersInjector;
  private final Provider<Long> feedIdProvider;
  private final Provider<String> uuidProvider;
  private final Provider<RxFromCachedApiService> fromCachedApiServiceProvider;
  private final Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider;
  private final Provider<UserSession> managerProvider;
  private final Provider<CurtainContract.View> viewProvider;

  @Override
  public final CurtainPresenter get() {
    // Providers are called in argument order; a provider that finds its value null throws before
    // the presenter is built.
    CurtainPresenter instance =
        new CurtainPresenter(
            feedIdProvider.get(),
            uuidProvider.get(),
            fromCachedApiServiceProvider.get(),
            gsonCachedApiServiceProvider.get(),
            managerProvider.get(),
            viewProvider.get());
    // Must come after construction so that setupListeners runs on a fully built presenter whose
    // view is already stored.
    membersInjector.injectMembers(instance);
    return instance;
  }

  private CurtainPresenterFactory(
      final MembersInjector<CurtainPresenter> membersInjector,
      final Provider<Long> feedIdProvider,
      final Provider<String> uuidProvider,
      final Provider<RxFromCachedApiService> fromCachedApiServiceProvider,
      final Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider,
      final Provider<UserSession> managerProvider,
      final Provider<CurtainContract.View> viewProvider) {
    // Checked only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert feedIdProvider != null;
    this.feedIdProvider = feedIdProvider;
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert fromCachedApiServiceProvider != null;
    this.fromCachedApiServiceProvider = fromCachedApiServiceProvider;
    assert gsonCachedApiServiceProvider != null;
    this.gsonCachedApiServiceProvider = gsonCachedApiServiceProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static Factory<CurtainPresenter> create(
      final MembersInjector<CurtainPresenter> membersInjector,
      final Provider<Long> feedIdProvider,
      final Provider<String> uuidProvider,
      final Provider<RxFromCachedApiService> fromCachedApiServiceProvider,
      final Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider,
      final Provider<UserSession> managerProvider,
      final Provider<CurtainContract.View> viewProvider) {
    return new CurtainPresenterFactory(
        membersInjector,
        feedIdProvider,
        uuidProvider,
        fromCachedApiServiceProvider,
        gsonCachedApiServiceProvider,
        managerProvider,
        viewProvider);
  }
}
