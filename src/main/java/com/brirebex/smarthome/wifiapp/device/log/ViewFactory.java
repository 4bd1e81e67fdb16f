/*
 * Supplies the log view held by a ViewModule as a Dagger Factory. Each get calls the module's
 * getView and throws NullPointerException if no view is set, so a null view fails at injection
 * time.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class ViewFactory implements Factory<LogContract.LogViewContract> {
  private final ViewModule module;

  private ViewFactory(ViewModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public LogContract.LogViewContract get() {  
    // Read on every call, not cached at creation, so the view is whatever the module holds when
    // injection happens.
    LogContract.LogViewContract provided = module.getView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LogContract.LogViewContract> create(ViewModule module) {  
    return new ViewFactory(module);
  }
}
