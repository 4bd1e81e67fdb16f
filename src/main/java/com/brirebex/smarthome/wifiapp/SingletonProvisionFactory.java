/*
 * Factory for the UserSession. get returns the object from UserSessionHolder.getInstance on each
 * call and throws NullPointerException if that is null.
 */
package com.brirebex.smarthome.wifiapp;

public final class SingletonProvisionFactory implements dagger.internal.Factory<UserSession> {
  private final AppModule module;

  private SingletonProvisionFactory(AppModule module) {
    // Enforced only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public UserSession get() {
    UserSessionHolder holder = UserSessionHolder.getInstance();
    if (holder == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return holder;
  }

  public static dagger.internal.Factory<UserSession> create(AppModule module) {
    return new SingletonProvisionFactory(module);
  }
}
