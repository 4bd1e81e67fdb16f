/*
 * Fills SettingAboutActivity's presenter field from a provider, after the base-class injector has
 * handled the inherited fields. A component creates it through create and calls injectMembers on
 * an activity instance.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter.set;

import com.brirebex.smarthome.base.CheckedBaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingAboutActivity_MembersInjector implements MembersInjector<SettingAboutActivity> {
  private final MembersInjector<CheckedBaseFragment> superInjector;
  private final Provider<SettingAboutPresenter> presenterProvider;

  private SettingAboutActivity_MembersInjector(MembersInjector<CheckedBaseFragment> superInjector, Provider<SettingAboutPresenter> presenterProvider) {  
    assert superInjector != null;
    this.superInjector = superInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SettingAboutActivity instance) {  
    // A null instance is rejected up front with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled first, then this class's own field.
    superInjector.injectMembers(instance);
    // The provider is asked on every injection, so each activity receives whatever instance the
    // provider returns at that moment.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<SettingAboutActivity> create(MembersInjector<CheckedBaseFragment> superInjector, Provider<SettingAboutPresenter> presenterProvider) {  
      return new SettingAboutActivity_MembersInjector(superInjector, presenterProvider);
  }
}
