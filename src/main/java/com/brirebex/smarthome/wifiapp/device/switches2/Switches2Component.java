package com.brirebex.smarthome.wifiapp.device.switches2;

/**
 * Implemented by DaggerSwitches2Component; injects the screen's members.
 */
public interface Switches2Component {
    void injectMembers(Switches2Fragment fragment);
}
