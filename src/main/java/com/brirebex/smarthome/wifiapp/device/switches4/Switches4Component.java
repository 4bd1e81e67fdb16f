package com.brirebex.smarthome.wifiapp.device.switches4;

/**
 * Implemented by DaggerSwitches4Component; injects the screen's members.
 */
public interface Switches4Component {
    void inject(Switches4Fragment fragment);
}
