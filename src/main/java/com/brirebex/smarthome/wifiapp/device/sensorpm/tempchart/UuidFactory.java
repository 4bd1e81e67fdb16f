/*
 * Provides the UUID stored in a SensorTempChartPresenterModule: each get() reads module.mUUID
 * again and throws NullPointerException when it is null, so a null UUID never reaches the
 * presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

public final class UuidFactory implements dagger.internal.Factory<String> {
  private final SensorTempChartPresenterModule module;

  private UuidFactory(SensorTempChartPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    String uuid = module.mUUID;
    if (uuid == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return uuid;
  }

  public static dagger.internal.Factory<String> create(SensorTempChartPresenterModule module) {
    return new UuidFactory(module);
  }
}
