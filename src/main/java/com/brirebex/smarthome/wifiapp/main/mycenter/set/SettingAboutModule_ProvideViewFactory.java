package com.brirebex.smarthome.wifiapp.main.mycenter.set;

import dagger.internal.Factory;

public final class SettingAboutModule_ProvideViewFactory implements Factory<SettingAboutContract.View2> {
  private final SettingAboutModule module;

  private SettingAboutModule_ProvideViewFactory(SettingAboutModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SettingAboutContract.View2 get() {  
    // Returns the same view instance on every call. A null view fails here with a
    // NullPointerException during injection.
    SettingAboutContract.View2 view = module.provideView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<SettingAboutContract.View2> create(SettingAboutModule module) {  
    return new SettingAboutModule_ProvideViewFactory(module);
  }
}
