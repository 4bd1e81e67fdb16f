package com.brirebex.smarthome.wifiapp.device.curtain;

/**
 * Implemented by DaggerCurtainComponent; injects the screen's members.
 */
public interface CurtainComponent {
    void inject(CurtainFragment fragment);
}
