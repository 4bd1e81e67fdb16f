/*
 * Fills a SensorTempChartFragment's dependencies. After a null check it runs the
 * DeviceTimerBaseFragment injector, then assigns the presenter field from presenterProvider. When
 * that provider is PresenterFactory, each call yields a new presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

public final class SensorTempChartFragmentMembersInjector implements dagger.MembersInjector<SensorTempChartFragment> {
  private final dagger.MembersInjector<DeviceTimerBaseFragment> componentMembersInjector;
  private final javax.inject.Provider<SensorTempPresenter> presenterProvider;

  private SensorTempChartFragmentMembersInjector (
      dagger.MembersInjector<DeviceTimerBaseFragment> componentMembersInjector,
      javax.inject.Provider<SensorTempPresenter> presenterProvider) {
    assert componentMembersInjector != null;
    this.componentMembersInjector = componentMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SensorTempChartFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class injection runs before the presenter is set; with SensorTempChartComponent's
    // wiring it is a no-op.
    componentMembersInjector.injectMembers(instance);
    // Written straight into the field, so presenter must stay visible within this package. If the
    // provider throws, the previous value stays in place.
    instance.presenter = presenterProvider.get();
  }

  public static dagger.MembersInjector<SensorTempChartFragment> create(
      dagger.MembersInjector<DeviceTimerBaseFragment> componentMembersInjector,
      javax.inject.Provider<SensorTempPresenter> presenterProvider) {
    return new SensorTempChartFragmentMembersInjector(componentMembersInjector, presenterProvider);
  }
}
