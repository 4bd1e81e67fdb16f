package com.brirebex.smarthome.wifiapp;

public final class AppApplicationFactory implements a.a.a_2<AppApplication> {
  private final AppModule module;

  private AppApplicationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppApplication get() {
    AppApplication application = module.getAppApplication();
    if (application == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return application;
  }

  public static a.a.a_2<AppApplication> create(AppModule module) {
    return new AppApplicationFactory(module);
  }
}
