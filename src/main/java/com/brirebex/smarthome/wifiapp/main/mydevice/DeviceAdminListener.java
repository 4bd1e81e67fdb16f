package com.brirebex.smarthome.wifiapp.main.mydevice;

/**
 * The result callback is paired with showProgress and hideProgress hooks.
 */
public interface DeviceAdminListener {
    void onAdminResult(DeviceAdmin.AdminActionResult result);

    void showProgress();
    void hideProgress();
}
