/*
 * Supplies the view returned by the module's package-private getView(). A null view makes get()
 * throw NullPointerException, which aborts SensorPmPresenter_Factory.get before the presenter
 * constructor runs.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import dagger.internal.Factory;

public final class ProvideViewFactory implements Factory<SensorPmContract.View> {
  private final SensorPmModule module;

  private ProvideViewFactory(SensorPmModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SensorPmContract.View get() {
    SensorPmContract.View view = module.getView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<SensorPmContract.View> create(SensorPmModule module) {
    return new ProvideViewFactory(module);
  }
}
