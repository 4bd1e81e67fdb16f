/*
 * Provides the view callback stored in an IrDeviceModule, read from the module on every get call.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import dagger.internal.Factory;

public final class IrDeviceModuleCallbackFactory
    implements Factory<IrDeviceHolder.IrDeviceCallback> {

  private final IrDeviceModule module;

  @Override
  public final IrDeviceHolder.IrDeviceCallback get() {
    IrDeviceHolder.IrDeviceCallback provided = module.view;
    if (provided == null) {
      // A module built with a null view fails here, when the callback is requested, not when the
      // module is created.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private IrDeviceModuleCallbackFactory(IrDeviceModule module) {
    // The assert runs only when assertions are enabled. Otherwise a null module fails at get.
    assert module != null;
    this.module = module;
  }

  public static Factory<IrDeviceHolder.IrDeviceCallback> create(IrDeviceModule module) {
    return new IrDeviceModuleCallbackFactory(module);
  }
}
