/*
 * Supplies the view stored in a Switch4Module, read through getView on each get call; a null view
 * throws NullPointerException, so a presenter built from this binding never receives a null view.
 */
package com.brirebex.smarthome.wifiapp.device.switches4;

import dagger.internal.Factory;

public final class ViewFactory implements Factory<Switches4Contract.Switches4View> {
  private final Switch4Module module;

  private ViewFactory(Switch4Module module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Switches4Contract.Switches4View get() {
    Switches4Contract.Switches4View view = module.getView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<Switches4Contract.Switches4View> create(Switch4Module module) {
    return new ViewFactory(module);
  }
}
