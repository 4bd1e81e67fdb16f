/*
 * Fills a SwitchS1Fragment's injected members. It first runs the injector for the
 * DeviceLogsFragment base, then sets the fragment's presenter field from the presenter provider.
 * DaggerSwitchS1Component creates it with a no-op base injector, so there only the presenter is
 * set.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SwitchS1FragmentMembersInjector implements MembersInjector<SwitchS1Fragment> {
    private final MembersInjector<DeviceLogsFragment> deviceFragmentMembersInjector;

    private final Provider<SwitchS1Presenter> presenterProvider;

    private SwitchS1FragmentMembersInjector(
            MembersInjector<DeviceLogsFragment> deviceFragmentMembersInjector,
            Provider<SwitchS1Presenter> presenterProvider) {
        assert deviceFragmentMembersInjector != null;
        this.deviceFragmentMembersInjector = deviceFragmentMembersInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(SwitchS1Fragment instance) {
        // A null fragment fails at once with a message that names the problem.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        deviceFragmentMembersInjector.injectMembers(instance);
        // The provider is asked once per injection, so each injected fragment gets the result of
        // its own get().
        instance.presenter = presenterProvider.get();
    }

    public static MembersInjector<SwitchS1Fragment> create(
            MembersInjector<DeviceLogsFragment> deviceFragmentMembersInjector,
            Provider<SwitchS1Presenter> presenterProvider) {
        return new SwitchS1FragmentMembersInjector(deviceFragmentMembersInjector, presenterProvider);
    }
}
