/*
 * Fills the fragment's presenter field. It first injects the DeviceTimerBaseFragment members, then
 * takes a presenter from the provider and assigns it. In this component the provider is the
 * presenter factory, so every injectMembers call constructs a new presenter and runs its
 * setupListeners().
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SensorPmChartFragmentMembersInjector implements MembersInjector<SensorPmChartFragment> {
  private final MembersInjector<DeviceTimerBaseFragment> deviceMembersInjector;

  private final Provider<SensorPmChartPresenter> presenterProvider;

  private SensorPmChartFragmentMembersInjector(
      MembersInjector<DeviceTimerBaseFragment> deviceMembersInjector,
      Provider<SensorPmChartPresenter> presenterProvider) {
    assert deviceMembersInjector != null;
    this.deviceMembersInjector = deviceMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SensorPmChartFragment instance) {
    // The null check comes first, so neither the base injector nor the provider is touched for a
    // null fragment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    deviceMembersInjector.injectMembers(instance);
    // The presenter is created last. If any provider throws, the base members are already injected
    // but the presenter field keeps its previous value.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<SensorPmChartFragment> create(
      MembersInjector<DeviceTimerBaseFragment> deviceMembersInjector,
      Provider<SensorPmChartPresenter> presenterProvider) {
    return new SensorPmChartFragmentMembersInjector(deviceMembersInjector, presenterProvider);
  }
}
