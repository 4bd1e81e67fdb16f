/*
 * Finishes a newly built SensorPmPresenter by running the injector for the DevicePresenter part
 * and then calling setupListeners. SensorPmPresenter_Factory calls it right after the constructor,
 * so each presenter built there runs setupListeners once.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import dagger.MembersInjector;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

public final class SensorPmPresenter_MembersInjector
    implements MembersInjector<SensorPmPresenter> {
  private final MembersInjector<DevicePresenter> supertypeMembersInjector;

  private SensorPmPresenter_MembersInjector(
      MembersInjector<DevicePresenter> supertypeMembersInjector) {
    assert supertypeMembersInjector != null;
    this.supertypeMembersInjector = supertypeMembersInjector;
  }

  @Override
  public void injectMembers(SensorPmPresenter instance) {
    // A null instance is refused before either call runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeMembersInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static MembersInjector<SensorPmPresenter> create(
      MembersInjector<DevicePresenter> supertypeMembersInjector) {
    return new SensorPmPresenter_MembersInjector(supertypeMembersInjector);
  }
}
