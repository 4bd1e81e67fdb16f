/*
 * Dagger members injector for IrDevMatchBaseFragment. injectMembers rejects null, lets the parent
 * injector fill IrMatchAnimFragment's members first, and then sets controller from the presenter
 * provider. Instances come only from create, which passes both dependencies to the private
 * constructor; its asserts check them only when Java assertions are enabled.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch;

import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the members of IrDevMatchBaseFragment
 */
public final class IrDevMatchBaseFragmentInjector implements MembersInjector<IrDevMatchBaseFragment> {
  private final MembersInjector<IrMatchAnimFragment> parentInjector;
  private final Provider<IrDevicePresenter> presenterProvider;

  @Override
  public final void injectMembers(IrDevMatchBaseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // Calls get() once per injection; whether that returns a new or a shared presenter depends on
    // the provider.
    instance.controller = presenterProvider.get();
  }

  private IrDevMatchBaseFragmentInjector(
      MembersInjector<IrMatchAnimFragment> parentInjector, Provider<IrDevicePresenter> presenterProvider) {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<IrDevMatchBaseFragment> create(
      MembersInjector<IrMatchAnimFragment> parentInjector, Provider<IrDevicePresenter> presenterProvider) {
    return new IrDevMatchBaseFragmentInjector(parentInjector, presenterProvider);
  }
}
