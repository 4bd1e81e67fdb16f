/*
 * Fills a SensorGasLELFragment's dependencies. The DeviceLogsFragment injector runs first, and
 * then the presenter field is set from the provider, which yields a new presenter on each call.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SensorGasLELFragment_MembersInjector implements MembersInjector<SensorGasLELFragment> {
  private final MembersInjector<DeviceLogsFragment> baseMembersInjector;

  private final Provider<SensorGasLELPresenter> presenterProvider;

  private SensorGasLELFragment_MembersInjector(
      MembersInjector<DeviceLogsFragment> baseMembersInjector,
      Provider<SensorGasLELPresenter> presenterProvider) {
    // These asserts check only when assertions are enabled. Otherwise a null provider shows up as
    // a NullPointerException inside injectMembers.
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SensorGasLELFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<SensorGasLELFragment> create(
      MembersInjector<DeviceLogsFragment> baseMembersInjector,
      Provider<SensorGasLELPresenter> presenterProvider) {
    return new SensorGasLELFragment_MembersInjector(baseMembersInjector, presenterProvider);
  }
}
