/*
 * Builds CurtainPresenter instances for the injection graph. get pulls a value from each of the
 * six providers and passes them to the constructor in this order: feed id, uuid, rest service,
 * Gson rest service, session, view. It then runs the members injector on the new object. Because
 * injection follows construction, setupListeners runs only after the constructor has finished.
 * Each call to get yields a separate presenter.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CurtainPresenter_Factory implements Factory<CurtainPresenter> {
  private final MembersInjector<CurtainPresenter> membersInjector;
  private final Provider<Long> feedIdProvider;
  private final Provider<String> uuidProvider;
  private final Provider<RxFromCachedApiService> restServiceProvider;
  private final Provider<RxGsonCachedApiService> gsonRestServiceProvider;
  private final Provider<UserSession> sessionProvider;
  private final Provider<RollerShuttersContract.RollerShuttersViewContract> viewProvider;

  private CurtainPresenter_Factory(MembersInjector<CurtainPresenter> membersInjector, Provider<Long> feedIdProvider, Provider<String> uuidProvider, Provider<RxFromCachedApiService> restServiceProvider, Provider<RxGsonCachedApiService> gsonRestServiceProvider, Provider<UserSession> sessionProvider, Provider<RollerShuttersContract.RollerShuttersViewContract> viewProvider) {  
    // These checks run only when the JVM has assertions enabled; without them, a null provider
    // surfaces as a NullPointerException on the first get call.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert feedIdProvider != null;
    this.feedIdProvider = feedIdProvider;
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert restServiceProvider != null;
    this.restServiceProvider = restServiceProvider;
    assert gsonRestServiceProvider != null;
    this.gsonRestServiceProvider = gsonRestServiceProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public CurtainPresenter get() {  
    // Every provider is queried on each get, so a provider that is not scoped hands each presenter
    // its own object.
    CurtainPresenter instance = new CurtainPresenter(feedIdProvider.get(), uuidProvider.get(), restServiceProvider.get(), gsonRestServiceProvider.get(), sessionProvider.get(), viewProvider.get());
    // Must come after construction: the injector fills DevicePresenter's members and then calls
    // setupListeners on the finished instance.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that stands in for the private constructor and passes the seven arguments
   * through unchanged.
   */
  public static Factory<CurtainPresenter> create(MembersInjector<CurtainPresenter> membersInjector, Provider<Long> feedIdProvider, Provider<String> uuidProvider, Provider<RxFromCachedApiService> restServiceProvider, Provider<RxGsonCachedApiService> gsonRestServiceProvider, Provider<UserSession> sessionProvider, Provider<RollerShuttersContract.RollerShuttersViewContract> viewProvider) {  
      return new CurtainPresenter_Factory(membersInjector, feedIdProvider, uuidProvider, restServiceProvider, gsonRestServiceProvider, sessionProvider, viewProvider);
  }
}
