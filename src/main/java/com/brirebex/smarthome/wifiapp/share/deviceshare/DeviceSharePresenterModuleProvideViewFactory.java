/*
 * Supplies the view from the presenter module on each get call, and rejects a null view with an
 * exception so a presenter is never built without one.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import dagger.internal.Factory;

public final class DeviceSharePresenterModuleProvideViewFactory implements Factory<DeviceShareContract.View> {
  private final DeviceSharePresenterModule module;

  @Override
  public DeviceShareContract.View get() {  
    DeviceShareContract.View view = module.provideView();
    // A module built with a null view fails here, at injection time, because its constructor
    // accepts null.
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  private DeviceSharePresenterModuleProvideViewFactory(DeviceSharePresenterModule module) {  
    assert module != null;
    this.module = module;
  }

  public static Factory<DeviceShareContract.View> create(DeviceSharePresenterModule module) {  
    return new DeviceSharePresenterModuleProvideViewFactory(module);
  }
}
