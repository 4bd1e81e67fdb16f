/*
 * Injection entry point for the add-share screen, implemented by DaggerDeviceShareComponent.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

public interface DeviceShareComponent {
    void inject(AddShareActivity userFormActivity);
}
