/*
 * Injects a SceneSwitchFragment: the base DeviceLogsFragment injector runs first, then the
 * presenter field is set from the provider. DaggerSceneSwitchComponent builds its instance through
 * create.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SceneSwitchFragment_MembersInjector
    implements MembersInjector<SceneSwitchFragment> {
  private final MembersInjector<DeviceLogsFragment> deviceMembersInjector;

  private final Provider<SceneSwitchPresenter> presenterProvider;

  private SceneSwitchFragment_MembersInjector(
      MembersInjector<DeviceLogsFragment> deviceMembersInjector,
      Provider<SceneSwitchPresenter> presenterProvider) {
    // Java assertions only run when enabled, so without them a null argument fails later, on first
    // use.
    assert deviceMembersInjector != null;
    this.deviceMembersInjector = deviceMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SceneSwitchFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class injection runs before the subclass field is set. Every call asks the provider for
    // a presenter again rather than reusing an earlier one.
    deviceMembersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<SceneSwitchFragment> create(
      MembersInjector<DeviceLogsFragment> deviceMembersInjector,
      Provider<SceneSwitchPresenter> presenterProvider) {
    return new SceneSwitchFragment_MembersInjector(deviceMembersInjector, presenterProvider);
  }
}
