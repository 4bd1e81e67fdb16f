/*
 * Runs the DevicePresenter injector on a ThermostatPresenterImpl and then calls its
 * setupListeners, so listener setup always follows injection of the inherited members.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class ThermostatPresenter_MembersInjector implements MembersInjector {
    private final MembersInjector<DevicePresenter> parentMembersInjector;

    @Override
    public void injectMembers(Object obj) {
        // A null argument passes the cast and is rejected by the check below with
        // NullPointerException.
        ThermostatPresenterImpl presenter = (ThermostatPresenterImpl) obj;
        if (presenter == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            parentMembersInjector.injectMembers(presenter);
            // This call must follow the parent injection. Moving it earlier would run listener
            // setup before the parent's members are filled.
            presenter.setupListeners();
            return;
        }
    }

    private ThermostatPresenter_MembersInjector(MembersInjector<DevicePresenter> devicepresenterMembersInjector) {
        assert devicepresenterMembersInjector != null;
        parentMembersInjector = devicepresenterMembersInjector;
    }

    public static MembersInjector<ThermostatPresenterImpl> create(MembersInjector<DevicePresenter> devicepresenterMembersInjector) {
        return new ThermostatPresenter_MembersInjector(devicepresenterMembersInjector);
    }
}
