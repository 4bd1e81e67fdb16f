/*
 * Fills CurtainFragment's presenter field. It first runs the injector for DeviceTimerBaseFragment,
 * then asks the presenter provider for an instance; with CurtainPresenterFactory behind it, every
 * call builds a new presenter.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CurtainFragment_MembersInjector implements MembersInjector<CurtainFragment> {
  private final MembersInjector<DeviceTimerBaseFragment> deviceMembersInjector;
  private final Provider<CurtainPresenter> presenterProvider;

  @Override
  public final void injectMembers(final CurtainFragment instance) {
    // A null fragment fails at once with NullPointerException, before either injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    deviceMembersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();

  }

  private CurtainFragment_MembersInjector(
      final MembersInjector<DeviceTimerBaseFragment> deviceMembersInjector,
      final Provider<CurtainPresenter> presenterProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null argument fails
    // later, in injectMembers.
    assert deviceMembersInjector != null;
    this.deviceMembersInjector = deviceMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CurtainFragment> create(
      final MembersInjector<DeviceTimerBaseFragment> deviceMembersInjector,
      final Provider<CurtainPresenter> presenterProvider) {
    return new CurtainFragment_MembersInjector(deviceMembersInjector, presenterProvider);
  }
}
