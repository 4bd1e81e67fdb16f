/*
 * Adapts UpdatePresenterModule.provideView into a Factory, which DaggerUpdateComponent uses as its
 * view provider.
 */
package com.brirebex.smarthome.wifiapp.user.update;

import dagger.internal.Factory;

public final class UpdatePresenterModule_ProvideViewFactory implements Factory<UpdateContract.UpdateView> {
  private final UpdatePresenterModule module;

  private UpdatePresenterModule_ProvideViewFactory(UpdatePresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public UpdateContract.UpdateView get() {
    UpdateContract.UpdateView view = module.provideView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<UpdateContract.UpdateView> create(UpdatePresenterModule module) {
    return new UpdatePresenterModule_ProvideViewFactory(module);
  }
}
