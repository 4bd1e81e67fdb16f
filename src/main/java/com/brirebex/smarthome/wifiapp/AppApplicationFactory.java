/*
 * Works like the Android application factory but is typed as AppApplication: get reads
 * module.getAppApplication on every call and turns a null result into a NullPointerException.
 */
package com.brirebex.smarthome.wifiapp;

public final class AppApplicationFactory implements dagger.internal.Factory<AppApplication> {
  private final AppModule module;

  private AppApplicationFactory(AppModule module) {
    // Enforced only with assertions on; without them a null module surfaces as a
    // NullPointerException in get.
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

  public static dagger.internal.Factory<AppApplication> create(AppModule module) {
    return new AppApplicationFactory(module);
  }
}
