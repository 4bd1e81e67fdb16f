/*
 * Turns SettingAboutModule into a provider of the view. Each get returns the module's view and
 * throws NullPointerException when the module holds null, so a null view never reaches the
 * presenter through this path.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter.set;

import dagger.internal.Factory;

public final class SettingAboutModule_ProvideViewFactory implements Factory<SettingAboutContract.View> {
  private final SettingAboutModule module;

  private SettingAboutModule_ProvideViewFactory(SettingAboutModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SettingAboutContract.View get() {  
    SettingAboutContract.View view = module.provideView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<SettingAboutContract.View> create(SettingAboutModule module) {  
    return new SettingAboutModule_ProvideViewFactory(module);
  }
}
