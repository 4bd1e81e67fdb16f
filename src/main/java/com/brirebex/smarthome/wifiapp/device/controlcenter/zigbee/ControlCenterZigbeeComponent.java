package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

/**
 * Implemented by DaggerControlCenterZigbeeComponent; injects the screen's members.
 */
public interface ControlCenterZigbeeComponent {
    void inject(ControlCenterZigbeeFragment fragment);
}
