/*
 * Fills the injectable fields of a SensorHumanFragment. It first runs the injector for the
 * DeviceLogsFragment base, then sets the presenter field from the provider, which in this
 * component builds a new presenter on each call. A null fragment is rejected with
 * NullPointerException before anything is set.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SensorHumanFragment_MembersInjector implements MembersInjector<SensorHumanFragment> {
  private final MembersInjector<DeviceLogsFragment> parentMembersInjector;
  private final Provider<SensorHumanPresenter> presenterProvider;

  @Override
  public final void injectMembers(SensorHumanFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentMembersInjector.injectMembers(instance);
    // The field is written directly, so setPresenter and its cast and log do not run during
    // injection.
    instance.presenter = presenterProvider.get();
  }

  private SensorHumanFragment_MembersInjector(MembersInjector<DeviceLogsFragment> parentMembersInjector,
      Provider<SensorHumanPresenter> presenterProvider) {
    assert parentMembersInjector != null;
    this.parentMembersInjector = parentMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SensorHumanFragment> create(MembersInjector<DeviceLogsFragment> parentMembersInjector, Provider<SensorHumanPresenter> presenterProvider) {  
      return new SensorHumanFragment_MembersInjector(parentMembersInjector, presenterProvider);
  }
}
