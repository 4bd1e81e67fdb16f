/*
 * Fills a ThermostatFragment's presenter field. The DeviceTimerBaseFragment injector runs first,
 * then a presenter is taken from the provider.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ThermostatFragment_MembersInjector implements MembersInjector {
    private final MembersInjector<DeviceTimerBaseFragment> parentMembersInjector;
    private final Provider<ThermostatPresenterImpl> presenterProvider;

    @Override
    public void injectMembers(Object obj) {
        // The cast comes before the null check. A null argument passes the cast and is then
        // rejected with NullPointerException below.
        ThermostatFragment thermostatFragment = (ThermostatFragment) obj;
        if (thermostatFragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The parent injector runs first so inherited members are in place before the
            // presenter is assigned. Each call takes a fresh presenter from the provider.
            parentMembersInjector.injectMembers(thermostatFragment);
            thermostatFragment.presenter = presenterProvider.get();
        }
    }

    private ThermostatFragment_MembersInjector(MembersInjector<DeviceTimerBaseFragment> parent, Provider<ThermostatPresenterImpl> presenterProvider) {
        assert parent != null;
        parentMembersInjector = parent;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ThermostatFragment> create(MembersInjector<DeviceTimerBaseFragment> parent, Provider<ThermostatPresenterImpl> presenterProvider) {
        return new ThermostatFragment_MembersInjector(parent, presenterProvider);
    }
}
