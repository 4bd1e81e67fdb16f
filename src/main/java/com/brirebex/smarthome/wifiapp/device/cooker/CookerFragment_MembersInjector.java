/*
 * Fills a CookerFragment after it is created. The DeviceTimerBaseFragment injector runs first,
 * then a presenter taken from presenterProvider is assigned to the fragment's presenter field.
 * With DaggerCookerComponent's wiring, that provider is CookerPresenterFactory, so each injection
 * assigns a newly built presenter.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CookerFragment_MembersInjector implements MembersInjector<CookerFragment> {
  private final MembersInjector<DeviceTimerBaseFragment> baseInjector;

  private final Provider<CookerPresenter> presenterProvider;

  private CookerFragment_MembersInjector(
      MembersInjector<DeviceTimerBaseFragment> baseInjector,
      Provider<CookerPresenter> presenterProvider) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(CookerFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    // Assigned after the base injector has run, so nothing in the base injection step can rely on
    // presenter already being set.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<CookerFragment> create(
      MembersInjector<DeviceTimerBaseFragment> baseInjector, Provider<CookerPresenter> presenterProvider) {
    return new CookerFragment_MembersInjector(baseInjector, presenterProvider);
  }
}
