/*
 * Supplies the roller-shutter view by calling the module's getView on each request, so injection
 * receives whatever view the module holds at that moment.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

import dagger.internal.Factory;

public final class RollerShuttersModule_ProvideViewFactory implements Factory<RollerShuttersContract.RollerShuttersViewContract> {
  private final RollerShuttersModule module;

  private RollerShuttersModule_ProvideViewFactory(RollerShuttersModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public RollerShuttersContract.RollerShuttersViewContract get() {  
    RollerShuttersContract.RollerShuttersViewContract provided = module.getView();
    // Null is refused because the binding is not marked nullable, so a module built with a null
    // view fails at the first injection that needs it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RollerShuttersContract.RollerShuttersViewContract> create(RollerShuttersModule module) {  
    return new RollerShuttersModule_ProvideViewFactory(module);
  }
}
