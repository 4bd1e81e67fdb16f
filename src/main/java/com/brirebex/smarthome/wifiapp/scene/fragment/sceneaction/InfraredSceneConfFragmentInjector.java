/*
 * Dagger members injector for InfraredSceneConfFragment. create builds it from the base-class
 * injector and a presenter provider. Each injectMembers call first runs the
 * BaseSceneActionFragment injection, then assigns a presenter taken from the provider. The asserts
 * check the constructor arguments only when JVM assertions are enabled.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InfraredSceneConfFragmentInjector implements MembersInjector<InfraredSceneConfFragment> {
  private final MembersInjector<BaseSceneActionFragment> parentInjector;
  private final Provider<IrDevicePresenter> infraredPresenterProvider;

  private InfraredSceneConfFragmentInjector(MembersInjector<BaseSceneActionFragment> parentInjector,
      Provider<IrDevicePresenter> infraredPresenterProvider) {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert infraredPresenterProvider != null;
    this.infraredPresenterProvider = infraredPresenterProvider;
  }

  @Override
  public void injectMembers(InfraredSceneConfFragment instance) {
    // A null target fails fast with NullPointerException before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.presenter = infraredPresenterProvider.get();
  }

  public static MembersInjector<InfraredSceneConfFragment> create(
      MembersInjector<BaseSceneActionFragment> parentInjector,
      Provider<IrDevicePresenter> infraredPresenterProvider) {
    return new InfraredSceneConfFragmentInjector(parentInjector, infraredPresenterProvider);
  }
}
