/*
 * Supplies the view through the module's getView() on every get(). It fails fast with
 * NullPointerException when the module holds no view, so the presenter is never constructed with a
 * null view.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

import dagger.internal.Factory;

public final class SlidingWindowModuleProvideViewFactory implements Factory<SlidingWindowContract.ViewContract> {
  private final SlidingWindowModule module;

  @Override
  public SlidingWindowContract.ViewContract get() {
    // Going through getView() rather than a field keeps the module's view access package-private.
    SlidingWindowContract.ViewContract result = module.getView();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private SlidingWindowModuleProvideViewFactory(SlidingWindowModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<SlidingWindowContract.ViewContract> create(SlidingWindowModule module) {
    return new SlidingWindowModuleProvideViewFactory(module);
  }
}
