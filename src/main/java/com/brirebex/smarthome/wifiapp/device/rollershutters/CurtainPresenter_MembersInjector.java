/*
 * Completes a constructed CurtainPresenter. It runs the DevicePresenter members injector first and
 * then calls setupListeners, so listener setup always sees the injected base fields.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class CurtainPresenter_MembersInjector implements MembersInjector<CurtainPresenter> {
  private final MembersInjector<DevicePresenter> baseMembersInjector;

  private CurtainPresenter_MembersInjector(MembersInjector<DevicePresenter> baseMembersInjector) {  
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
  }

  @Override
  public void injectMembers(CurtainPresenter instance) {  
    // A null instance fails fast with an explicit message instead of failing inside the base
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static MembersInjector<CurtainPresenter> create(MembersInjector<DevicePresenter> baseMembersInjector) {  
      return new CurtainPresenter_MembersInjector(baseMembersInjector);
  }
}
