/*
 * Completes a freshly built SensorTempPresenter. After a null check it applies the DevicePresenter
 * injector and then calls setupListeners, so the subclass hook runs after any supertype injection.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

public final class PresenterMembersInjector implements dagger.MembersInjector<SensorTempPresenter> {
  private final dagger.MembersInjector<DevicePresenter> supertypeMembersInjector;

  private PresenterMembersInjector (
      dagger.MembersInjector<DevicePresenter> supertypeMembersInjector) {
    assert supertypeMembersInjector != null;
    this.supertypeMembersInjector = supertypeMembersInjector;
  }

  @Override
  public void injectMembers(SensorTempPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype injection goes first so setupListeners sees a fully injected object;
    // SensorTempChartComponent supplies a no-op injector for this step.
    supertypeMembersInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static dagger.MembersInjector<SensorTempPresenter> create(
      dagger.MembersInjector<DevicePresenter> supertypeMembersInjector) {
    return new PresenterMembersInjector(supertypeMembersInjector);
  }
}
