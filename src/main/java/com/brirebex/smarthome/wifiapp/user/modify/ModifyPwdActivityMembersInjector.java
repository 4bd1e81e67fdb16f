/*
 * Fills a ModifyPwdActivity's dependencies. It first runs the injector given for the
 * CheckedBaseFragment base type, then stores the presenter from presenterProvider in the
 * activity's package-visible presenter field. Instances come only from create; the constructor
 * asserts both collaborators are non-null, and injectMembers rejects a null target with a
 * NullPointerException before using either.
 */
package com.brirebex.smarthome.wifiapp.user.modify;

import com.brirebex.smarthome.base.CheckedBaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModifyPwdActivityMembersInjector implements MembersInjector<ModifyPwdActivity> {
  private final MembersInjector<CheckedBaseFragment> baseMembersInjector;

  private final Provider<ModifyPwdPresenter> presenterProvider;

  private ModifyPwdActivityMembersInjector(
      MembersInjector<CheckedBaseFragment> baseMembersInjector,
      Provider<ModifyPwdPresenter> presenterProvider) {
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(ModifyPwdActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<ModifyPwdActivity> create(
      MembersInjector<CheckedBaseFragment> baseMembersInjector,
      Provider<ModifyPwdPresenter> presenterProvider) {
    return new ModifyPwdActivityMembersInjector(baseMembersInjector, presenterProvider);
  }
}
