/*
 * Factory that hands out the Application held by an AppModule. get asks the module on every call
 * and throws NullPointerException rather than return null; create is the only way to build one.
 */
package com.brirebex.smarthome.wifiapp;

import android.app.Application;

public final class AndroidApplicationFactory implements dagger.internal.Factory<Application> {
  private final AppModule module;

  private AndroidApplicationFactory(AppModule module) {
    // Checked only when Java assertions are enabled; otherwise a null module fails later, in get.
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    Application application = module.getAndroidApplication();
    if (application == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return application;
  }

  public static dagger.internal.Factory<Application> create(AppModule module) {
    return new AndroidApplicationFactory(module);
  }
}
