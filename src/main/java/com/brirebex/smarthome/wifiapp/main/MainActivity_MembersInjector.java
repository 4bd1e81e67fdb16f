/*
 * Fills MainActivity's injected fields: injectMembers first runs the injector for
 * CheckedBaseFragment, then sets presenter from its provider, asking it for an UpdatePresenter on
 * each call.
 */
package com.brirebex.smarthome.wifiapp.main;

import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.wifiapp.user.update.UpdatePresenter;

public final class MainActivity_MembersInjector implements dagger.MembersInjector<MainActivity> {
  private final dagger.MembersInjector<CheckedBaseFragment> baseMembersInjector;

  private final javax.inject.Provider<UpdatePresenter> presenterProvider;

  /**
   * Both collaborators are required; the asserts check them only when assertions are enabled.
   */
  private MainActivity_MembersInjector(
      dagger.MembersInjector<CheckedBaseFragment> baseMembersInjector, javax.inject.Provider<UpdatePresenter> presenterProvider) {
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null activity throws instead of being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static dagger.MembersInjector<MainActivity> create(
      dagger.MembersInjector<CheckedBaseFragment> baseMembersInjector, javax.inject.Provider<UpdatePresenter> presenterProvider) {
    return new MainActivity_MembersInjector(baseMembersInjector, presenterProvider);
  }
}
