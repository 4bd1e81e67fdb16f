package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

/**
 * Implemented by DaggerSwitchS1Component; injects the screen's members.
 */
public interface SwitchS1Component {
    void inject(SwitchS1Fragment fragment);
}
