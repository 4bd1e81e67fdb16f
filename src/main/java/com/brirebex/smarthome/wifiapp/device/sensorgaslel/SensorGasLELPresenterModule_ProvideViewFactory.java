/*
 * Supplies the view through the module's getView() on every get(). In this package that view is
 * the SensorGasLELFragment that built the module, and a null view stops presenter construction
 * with NullPointerException.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import dagger.internal.Factory;

public final class SensorGasLELPresenterModule_ProvideViewFactory implements Factory<SensorGasLELContract.View> {
  private final SensorGasLELPresenterModule module;

  private SensorGasLELPresenterModule_ProvideViewFactory(SensorGasLELPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SensorGasLELContract.View get() {
    SensorGasLELContract.View view = module.getView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<SensorGasLELContract.View> create(SensorGasLELPresenterModule module) {
    return new SensorGasLELPresenterModule_ProvideViewFactory(module);
  }
}
