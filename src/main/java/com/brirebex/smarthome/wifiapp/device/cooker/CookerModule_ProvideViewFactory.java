/*
 * Supplies the CookerContractView by calling CookerModule.getView() on each get. A null view is
 * rejected with a NullPointerException, so the presenter constructor never receives null from this
 * source.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import com.brirebex.smarthome.wifiapp.device.cooker.CookerContract.CookerContractView;

import dagger.internal.Factory;

public final class CookerModule_ProvideViewFactory implements Factory<CookerContractView> {
  private final CookerModule module;

  private CookerModule_ProvideViewFactory(CookerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CookerContractView get() {
    CookerContractView view = module.getView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<CookerContractView> create(CookerModule module) {
    return new CookerModule_ProvideViewFactory(module);
  }
}
