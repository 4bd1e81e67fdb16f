/*
 * Supplies the screen's view by calling the module's provideView() on each get() and rejecting a
 * null result, so this path never gives the presenter a null view.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

import dagger.internal.Factory;

public final class Switches1PresenterModule_ProvideViewFactory
    implements Factory<Switches1Contract.View> {
  private final Switches1PresenterModule module;

  private Switches1PresenterModule_ProvideViewFactory(Switches1PresenterModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Switches1Contract.View get() {
    Switches1Contract.View provided = module.provideView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Switches1Contract.View> create(Switches1PresenterModule module) {
    return new Switches1PresenterModule_ProvideViewFactory(module);
  }
}
