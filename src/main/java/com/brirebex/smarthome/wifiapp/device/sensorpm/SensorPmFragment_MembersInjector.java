/*
 * Fills a SensorPmFragment's injected state: first the DeviceTimerBaseFragment part, through the
 * supertype injector, then the presenter field from the provider. Each injectMembers call pulls a
 * new value from the provider. With SensorPmPresenter_Factory behind it, every injection therefore
 * builds a new presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

public final class SensorPmFragment_MembersInjector implements MembersInjector<SensorPmFragment> {
  private final MembersInjector<DeviceTimerBaseFragment> supertypeMembersInjector;

  private final Provider<SensorPmPresenter> presenterProvider;

  private SensorPmFragment_MembersInjector(MembersInjector<DeviceTimerBaseFragment> supertypeMembersInjector, Provider<SensorPmPresenter> presenterProvider) {
    assert supertypeMembersInjector != null;
    this.supertypeMembersInjector = supertypeMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SensorPmFragment instance) {
    // A null fragment is refused before either injection step starts.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeMembersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<SensorPmFragment> create(MembersInjector<DeviceTimerBaseFragment> supertypeMembersInjector, Provider<SensorPmPresenter> presenterProvider) {
    return new SensorPmFragment_MembersInjector(supertypeMembersInjector, presenterProvider);
  }
}
