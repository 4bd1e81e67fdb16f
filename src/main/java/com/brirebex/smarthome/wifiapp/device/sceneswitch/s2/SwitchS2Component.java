package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

/**
 * Implemented by DaggerSwitchS2Component; injects the screen's members.
 */
public interface SwitchS2Component {
    void inject(SwitchS2Fragment switchS2Fragment);
}
