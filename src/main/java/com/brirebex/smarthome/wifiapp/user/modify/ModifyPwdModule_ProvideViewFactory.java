/*
 * Supplies the module's view on each get. It turns a null view into a NullPointerException, so a
 * module built with a null view fails when the presenter is created and not later on first use.
 * Instances come only from create, and the constructor asserts the module is non-null.
 */
package com.brirebex.smarthome.wifiapp.user.modify;

import dagger.internal.Factory;

public final class ModifyPwdModule_ProvideViewFactory implements Factory<ModifyPwdContract.View> {
  private final ModifyPwdModule module;

  private ModifyPwdModule_ProvideViewFactory(ModifyPwdModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ModifyPwdContract.View get() {
    ModifyPwdContract.View view = module.getView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<ModifyPwdContract.View> create(ModifyPwdModule module) {
    return new ModifyPwdModule_ProvideViewFactory(module);
  }
}
