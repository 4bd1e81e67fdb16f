package com.brirebex.smarthome.wifiapp.device.rollershutters;

/**
 * Implemented by DaggerRollerShuttersComponent; injects the screen's members.
 */
public interface RollerShuttersComponent {
    void inject(RollerShuttersFragment fragment);
}
