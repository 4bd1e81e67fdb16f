package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

/**
 * Injects the DevicePresenter members, then starts the presenter's listeners.
 */
public final class PresenterMembersInjector implements a.a_2<SensorTempPresenter> {
  private final a.a_2<DevicePresenter> supertypeMembersInjector;

  private PresenterMembersInjector (
      a.a_2<DevicePresenter> supertypeMembersInjector) {
    assert supertypeMembersInjector != null;
    this.supertypeMembersInjector = supertypeMembersInjector;
  }

  @Override
  public void injectMembers(SensorTempPresenter instance) {
    // A null instance fails here before the supertype injector or setupListeners is reached.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeMembersInjector.injectMembers(instance);
    // setupListeners runs after the supertype injection, so it sees the injected members already
    // set.
    instance.setupListeners();
  }

  public static a.a_2<SensorTempPresenter> create(
      a.a_2<DevicePresenter> supertypeMembersInjector) {
    return new PresenterMembersInjector(supertypeMembersInjector);
  }
}
