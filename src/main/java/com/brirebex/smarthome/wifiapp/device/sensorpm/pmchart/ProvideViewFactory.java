/*
 * Supplies the chart view for the presenter. It calls the module's @Provides getView() on each
 * get(), and the returned object goes straight to the presenter constructor.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import dagger.internal.Factory;

public final class ProvideViewFactory implements Factory<SensorPmChartContract.View> {
  private final SensorPmChartPresenterModule module;

  private ProvideViewFactory(SensorPmChartPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SensorPmChartContract.View get() {
    SensorPmChartContract.View view = module.getView();
    // A module whose getView() yields null fails here at injection time, not later when the
    // presenter calls back into the view.
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<SensorPmChartContract.View> create(SensorPmChartPresenterModule module) {
    return new ProvideViewFactory(module);
  }
}
