/*
 * Builds a SlotPresenter on each get(). It pulls the feed id, uuid, both cached API services, the
 * user session and the view from their providers, calls the constructor, and then runs member
 * injection on the finished object. No instance is cached, so each call returns a new presenter.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SlotPresenter_Factory implements Factory<SlotPresenter> {
  private final MembersInjector<SlotPresenter> membersInjector;
  private final Provider<Long> feedIdProvider;
  private final Provider<String> uuidProvider;
  private final Provider<RxFromCachedApiService> cachedApiServiceProvider;
  private final Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider;
  /**
   * Supplies the UserSession that the presenter's constructor receives as its wifiApp parameter.
   */
  private final Provider<UserSession> appProvider;
  private final Provider<SlotContract.View> viewProvider;

  @Override
  public final SlotPresenter get() {
    // Provider calls run in argument order. Any provider that throws stops construction before a
    // presenter exists.
    SlotPresenter instance =
        new SlotPresenter(
            feedIdProvider.get(),
            uuidProvider.get(),
            cachedApiServiceProvider.get(),
            gsonCachedApiServiceProvider.get(),
            appProvider.get(),
            viewProvider.get());
    // This runs after the constructor, so setupListeners(), which the injector calls, sees a fully
    // built presenter.
    membersInjector.injectMembers(instance);
    return instance;
  }

  private SlotPresenter_Factory(
      MembersInjector<SlotPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> cachedApiServiceProvider,
      Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider,
      Provider<UserSession> appProvider,
      Provider<SlotContract.View> viewProvider) {  
    // These checks apply only when assertions are enabled. With assertions off, a null provider
    // fails on the first get().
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
    assert appProvider != null;
    this.appProvider = appProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  /**
   * This is the only way to obtain this factory, because the constructor is private.
   */
  public static Factory<SlotPresenter> create(
      MembersInjector<SlotPresenter> membersInjector,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider,
      Provider<RxFromCachedApiService> cachedApiServiceProvider,
      Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider,
      Provider<UserSession> appProvider,
      Provider<SlotContract.View> viewProvider) {  
      return new SlotPresenter_Factory(
          membersInjector,
          feedIdProvider,
          uuidProvider,
          cachedApiServiceProvider,
          gsonCachedApiServiceProvider,
          appProvider,
          viewProvider);
  }
}
