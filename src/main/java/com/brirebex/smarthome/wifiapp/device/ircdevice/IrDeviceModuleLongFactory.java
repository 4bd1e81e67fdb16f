/*
 * Provides the module's device id as a Long, read on every get call.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import dagger.internal.Factory;

public final class IrDeviceModuleLongFactory implements Factory<Long> {

  private final IrDeviceModule module;

  @Override
  public final Long get() {
    // deviceId is a primitive long, so boxing always yields a non-null value. A module built
    // without an id provides 0.
    Long provided = module.deviceId;
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private IrDeviceModuleLongFactory(IrDeviceModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Long> create(IrDeviceModule module) {
    return new IrDeviceModuleLongFactory(module);
  }
}
