/*
 * Supplies the view returned by the module's getView. It calls getView on every get, and a null
 * view fails with a NullPointerException while the presenter is being built.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import dagger.internal.Factory;

public final class ProvideViewFactory implements Factory<SensorContract.SensorView> {
  private final SensorHumanPresenterModule module;

  @Override
  public final SensorContract.SensorView get() {
    SensorContract.SensorView provided = module.getView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private ProvideViewFactory(SensorHumanPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<SensorContract.SensorView> create(SensorHumanPresenterModule module) {  
      return new ProvideViewFactory(module);
  }
}
