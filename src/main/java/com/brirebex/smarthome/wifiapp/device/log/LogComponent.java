package com.brirebex.smarthome.wifiapp.device.log;

/**
 * Implemented by LogPresenterComponent; injects the screen's members.
 */
public interface LogComponent {
    void injectFragment(LogFragment logFragment);
}
