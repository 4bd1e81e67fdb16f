/*
 * Dagger factory that builds a new DoorLockPresenter on each get call. It reads the feed id, uuid,
 * both API services, the session and the view from their providers, passes them to the
 * constructor, then runs the members injector on the result. Instances come only from create,
 * which takes the providers in constructor order.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DoorLockPresenterFactory
    implements Factory<DoorLockPresenter> {
  private final MembersInjector<DoorLockPresenter>
      membersInjector;

  /**
   * Supplies the value passed as the presenter's feedId argument.
   */
  private final Provider<Long> deviceId;

  private final Provider<String> uuid;

  private final Provider<RxFromCachedApiService> service;

  private final Provider<RxGsonCachedApiService> gsonService;

  private final Provider<UserSession> appSession;

  private final Provider<DoorLockContract.DoorLockView> view;

  /**
   * Each assert rejects a null provider, but only when the JVM runs with assertions enabled.
   */
  private DoorLockPresenterFactory(
      MembersInjector<DoorLockPresenter> membersInjector,
      Provider<Long> deviceId,
      Provider<String> uuid,
      Provider<RxFromCachedApiService> service,
      Provider<RxGsonCachedApiService> gsonService,
      Provider<UserSession> appSession,
      Provider<DoorLockContract.DoorLockView> view) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert deviceId != null;
    this.deviceId = deviceId;
    assert uuid != null;
    this.uuid = uuid;
    assert service != null;
    this.service = service;
    assert gsonService != null;
    this.gsonService = gsonService;
    assert appSession != null;
    this.appSession = appSession;
    assert view != null;
    this.view = view;
  }

  @Override
  public DoorLockPresenter get() {
    // Providers are read again on every call, and each call constructs a separate presenter.
    DoorLockPresenter instance =
        new DoorLockPresenter(
            deviceId.get(),
            uuid.get(),
            service.get(),
            gsonService.get(),
            appSession.get(),
            view.get());
    // Field injection runs after construction, so injected members are not yet set while the
    // constructor runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DoorLockPresenter> create(
      MembersInjector<DoorLockPresenter> membersInjector,
      Provider<Long> deviceId,
      Provider<String> uuid,
      Provider<RxFromCachedApiService> service,
      Provider<RxGsonCachedApiService> gsonService,
      Provider<UserSession> appSession,
      Provider<DoorLockContract.DoorLockView> view) {
    return new DoorLockPresenterFactory(membersInjector, deviceId, uuid, service, gsonService, appSession, view);
  }
}
