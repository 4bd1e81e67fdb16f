package com.brirebex.smarthome.wifiapp.device.switches1;

/**
 * Implemented by DaggerSwitches1Component; injects the screen's members.
 */
public interface Switches1Component {
    void inject(Switches1Fragment fragment);
}
