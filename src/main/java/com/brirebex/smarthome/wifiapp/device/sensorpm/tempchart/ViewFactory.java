/*
 * Provides the view held by a SensorTempChartPresenterModule, fetched through getView on every
 * get(); a null view throws NullPointerException instead of being passed to the presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

public final class ViewFactory implements dagger.internal.Factory<SensorTempChartContract.View> {
  private final SensorTempChartPresenterModule module;

  private ViewFactory(SensorTempChartPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SensorTempChartContract.View get() {
    SensorTempChartContract.View view = module.getView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static dagger.internal.Factory<SensorTempChartContract.View> create(
      SensorTempChartPresenterModule module) {
    return new ViewFactory(module);
  }
}
