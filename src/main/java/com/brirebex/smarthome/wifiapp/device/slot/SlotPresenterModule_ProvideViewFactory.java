/*
 * Supplies the slot view by calling the module's provideView() on each get() and rejects null with
 * NullPointerException, so SlotPresenter never receives a missing view. The view is the fragment
 * that initInject() passes into SlotPresenterModule.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

import dagger.internal.Factory;

public final class SlotPresenterModule_ProvideViewFactory implements Factory<SlotContract.View> {
  private final SlotPresenterModule module;

  @Override
  public final SlotContract.View get() {
    SlotContract.View provided = module.provideView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private SlotPresenterModule_ProvideViewFactory(SlotPresenterModule module) {  
    assert module != null;
    this.module = module;
  }

  public static Factory<SlotContract.View> create(SlotPresenterModule module) {  
      return new SlotPresenterModule_ProvideViewFactory(module);
  }
}
