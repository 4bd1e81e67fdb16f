/*
 * Dagger members injector for IrKeyPresenter. Each injectMembers call sets irLearnController from
 * the provider after rejecting a null target, and instances are made only through create.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template;

import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class IrStudyPresenterMembersInjector implements MembersInjector<IrKeyPresenter> {
  private final Provider<IrDevicePresenter> repositoryProvider;
  
  private IrStudyPresenterMembersInjector(Provider<IrDevicePresenter> repositoryProvider) {  
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Throws NullPointerException for a null presenter; otherwise takes a fresh value from the
   * provider.
   */
  @Override
  public final void injectMembers(IrKeyPresenter instance) {    
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.irLearnController = repositoryProvider.get();
  }

  public static MembersInjector<IrKeyPresenter> create(Provider<IrDevicePresenter> repositoryProvider) {    
    return new IrStudyPresenterMembersInjector(repositoryProvider);
  }
}
