/*
 * Finishes a newly built presenter. It applies the DevicePresenter injector and then calls
 * setupListeners(), so listeners start only after the base members are in place.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class SensorPmChartPresenterMembersInjector implements MembersInjector<SensorPmChartPresenter> {
  private final MembersInjector<DevicePresenter> deviceMembersInjector;

  private SensorPmChartPresenterMembersInjector(
      MembersInjector<DevicePresenter> deviceMembersInjector) {
    assert deviceMembersInjector != null;
    this.deviceMembersInjector = deviceMembersInjector;
  }

  @Override
  public void injectMembers(SensorPmChartPresenter instance) {
    // A null presenter is refused before either step runs. In this component the base injector is
    // a no-op, so setupListeners() is the only effect.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    deviceMembersInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static MembersInjector<SensorPmChartPresenter> create(
      MembersInjector<DevicePresenter> deviceMembersInjector) {
    return new SensorPmChartPresenterMembersInjector(deviceMembersInjector);
  }
}
