/*
 * Declares the one entry point that injects a SettingAboutActivity.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter.set;

public interface SettingAboutComponent {
    void injectMembers(SettingAboutActivity instance);
}
