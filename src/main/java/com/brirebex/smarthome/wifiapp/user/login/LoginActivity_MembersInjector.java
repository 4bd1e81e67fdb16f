package com.brirebex.smarthome.wifiapp.user.login;

import com.brirebex.smarthome.base.CheckedBaseFragment;

public final class LoginActivity_MembersInjector implements a.a_2<LoginActivity> {
  private final a.a_2<CheckedBaseFragment> supertypeInjector;

  private final javax.a.a_2<LoginPresenter> presenterProvider;

  private LoginActivity_MembersInjector(
      a.a_2<CheckedBaseFragment> supertypeInjector,
      javax.a.a_2<LoginPresenter> presenterProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(LoginActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static a.a_2<LoginActivity> create(
      a.a_2<CheckedBaseFragment> supertypeInjector,
      javax.a.a_2<LoginPresenter> presenterProvider) {  return 
      new LoginActivity_MembersInjector(supertypeInjector, presenterProvider);
  }
}
