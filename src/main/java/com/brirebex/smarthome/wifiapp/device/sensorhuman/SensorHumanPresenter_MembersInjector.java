/*
 * Completes a newly built SensorHumanPresenter. After rejecting null, it runs the base
 * StreamsLogPresenter injector and then calls setupListeners, so listener setup always comes after
 * base injection. In this component the base injector does nothing.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import dagger.MembersInjector;

public final class SensorHumanPresenter_MembersInjector implements MembersInjector<SensorHumanPresenter> {
  private final MembersInjector<StreamsLogPresenter> baseMembersInjector;

  @Override
  public final void injectMembers(SensorHumanPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    instance.setupListeners();
  }

  private SensorHumanPresenter_MembersInjector(MembersInjector<StreamsLogPresenter> baseMembersInjector) {
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
  }

  public static MembersInjector<SensorHumanPresenter> create(MembersInjector<StreamsLogPresenter> baseMembersInjector) {  
      return new SensorHumanPresenter_MembersInjector(baseMembersInjector);
  }
}
