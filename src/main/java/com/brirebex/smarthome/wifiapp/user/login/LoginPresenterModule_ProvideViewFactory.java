/*
 * Supplies the module's view on every get. A null view becomes a NullPointerException at injection
 * time instead of a presenter holding null.
 */
package com.brirebex.smarthome.wifiapp.user.login;

public final class LoginPresenterModule_ProvideViewFactory implements dagger.internal.Factory<LoginContract.LoginView> {
  private final LoginPresenterModule module;

  /**
   * The assert runs only when assertions are enabled, so otherwise a null module is stored and
   * fails at the first get.
   */
  private LoginPresenterModule_ProvideViewFactory(LoginPresenterModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public LoginContract.LoginView get() {  
    LoginContract.LoginView provided = module.provideView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<LoginContract.LoginView> create(LoginPresenterModule module) {  
    return new LoginPresenterModule_ProvideViewFactory(module);
  }
}
