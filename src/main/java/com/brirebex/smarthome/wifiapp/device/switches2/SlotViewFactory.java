/*
 * Supplies the view stored in SlotViewModule by calling its provideView on each get. It throws
 * NullPointerException instead of returning a null view.
 */
package com.brirebex.smarthome.wifiapp.device.switches2;

import dagger.internal.Factory;

public final class SlotViewFactory implements Factory<Switches2Contract.View> {
  private final SlotViewModule module;

  private SlotViewFactory(SlotViewModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Switches2Contract.View get() {
    Switches2Contract.View provided = module.provideView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Switches2Contract.View> create(SlotViewModule module) {
    return new SlotViewFactory(module);
  }
}
