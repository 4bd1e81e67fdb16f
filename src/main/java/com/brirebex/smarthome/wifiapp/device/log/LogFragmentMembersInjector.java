/*
 * Injects a LogFragment by running the injector for its DeviceLogsFragment base first, then
 * setting its presenter field from the provider. Instances are made only through create.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LogFragmentMembersInjector implements MembersInjector<LogFragment> {
    private final MembersInjector<DeviceLogsFragment> superMembersInjector;

    private final Provider<SensorHumanPresenter> presenterProvider;

    @Override
    public void injectMembers(LogFragment instance) {
        // A null fragment fails with NullPointerException before either step runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        superMembersInjector.injectMembers(instance);
        instance.presenter = presenterProvider.get();
    }

    private LogFragmentMembersInjector(MembersInjector<DeviceLogsFragment> superMembersInjector, Provider<SensorHumanPresenter> presenterProvider) {
        assert superMembersInjector != null;
        this.superMembersInjector = superMembersInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<LogFragment> create(
            MembersInjector<DeviceLogsFragment> superMembersInjector, Provider<SensorHumanPresenter> presenterProvider) {
        return new LogFragmentMembersInjector(superMembersInjector, presenterProvider);
    }
}
