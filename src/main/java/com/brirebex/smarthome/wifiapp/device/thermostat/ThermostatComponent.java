/*
 * Contract for injecting a ThermostatFragment with its presenter.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

public interface ThermostatComponent {

    void inject(ThermostatFragment fragment);
}
