package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

/**
 * Implemented by SwitchS4ComponentImpl; injects the screen's members.
 */
public interface SwitchS4Component {
    void inject(SwitchS4Fragment fragment);
}
