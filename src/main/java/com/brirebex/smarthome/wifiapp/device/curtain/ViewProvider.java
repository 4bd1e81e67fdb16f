/*
 * Supplies the view stored in a CurtainModule through its getView method, reading it on each get.
 * A null view throws NullPointerException before it can reach CurtainPresenter.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

import dagger.internal.Factory;

public final class ViewProvider implements Factory<CurtainContract.View> {
  private final CurtainModule module;

  @Override
  public final CurtainContract.View get() {
    CurtainContract.View result = module.getView();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private ViewProvider(final CurtainModule module) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public static Factory<CurtainContract.View> create(final CurtainModule module) {
    return new ViewProvider(module);
  }
}
