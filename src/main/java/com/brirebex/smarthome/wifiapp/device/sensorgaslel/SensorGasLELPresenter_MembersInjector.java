/*
 * Completes a SensorGasLELPresenter after construction. The StreamsLogPresenter injector runs
 * first, then setupListeners, so each injectMembers call sets up listeners once. Injecting the
 * same instance twice runs setupListeners twice.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import dagger.MembersInjector;

public final class SensorGasLELPresenter_MembersInjector
    implements MembersInjector<SensorGasLELPresenter> {
  private final MembersInjector<StreamsLogPresenter> baseMembersInjector;

  private SensorGasLELPresenter_MembersInjector(
      MembersInjector<StreamsLogPresenter> baseMembersInjector) {
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
  }

  @Override
  public void injectMembers(SensorGasLELPresenter instance) {
    // A null instance fails here with an explicit message, before setupListeners would be called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static MembersInjector<SensorGasLELPresenter> create(
      MembersInjector<StreamsLogPresenter> baseMembersInjector) {
    return new SensorGasLELPresenter_MembersInjector(baseMembersInjector);
  }
}
