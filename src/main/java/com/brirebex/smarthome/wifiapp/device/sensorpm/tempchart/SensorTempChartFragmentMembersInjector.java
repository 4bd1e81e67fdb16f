package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

/**
 * Fills a SensorTempChartFragment with the base fragment's members first, then a presenter from
 * presenterProvider.
 */
public final class SensorTempChartFragmentMembersInjector implements a.a_2<SensorTempChartFragment> {
  private final a.a_2<DeviceTimerBaseFragment> componentMembersInjector;
  private final javax.a.a_2<SensorTempPresenter> presenterProvider;

  private SensorTempChartFragmentMembersInjector (
      a.a_2<DeviceTimerBaseFragment> componentMembersInjector,
      javax.a.a_2<SensorTempPresenter> presenterProvider) {
    assert componentMembersInjector != null;
    this.componentMembersInjector = componentMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SensorTempChartFragment instance) {
    // A null fragment fails here before any injection, so nothing is half-filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    componentMembersInjector.injectMembers(instance);
    // With PresenterFactory behind the provider, every injection assigns a newly built presenter.
    instance.presenter = presenterProvider.get();
  }

  public static a.a_2<SensorTempChartFragment> create(
      a.a_2<DeviceTimerBaseFragment> componentMembersInjector,
      javax.a.a_2<SensorTempPresenter> presenterProvider) {
    return new SensorTempChartFragmentMembersInjector(componentMembersInjector, presenterProvider);
  }
}
