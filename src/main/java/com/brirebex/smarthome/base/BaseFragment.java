/*
 * Fragment base that adds app-wide accessors, sends toasts through the application instance,
 * forwards permission results to EasyPermissions, and tracks pause and resume in two public flags.
 * Toast calls made by subclasses end in tShow, which hands the application singleton to the
 * parent's shared toast. The fragment's own context is therefore not used, and that context is
 * null once the fragment is detached.
 */
package com.brirebex.smarthome.base;

import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppComponent;
import com.brirebex.smarthome.wifiapp.DeviceStateManager;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseFragment extends RxBaseFragment {

    /**
     * Set in onPause and cleared in onResume. The two flags are opposite once either callback has
     * run, and both are false before that.
     */
    public boolean isOnPause = false;
    public boolean isOnResume = false;

    public AppApplication appApplication() {
        return AppApplication.getInstance();
    }

    public AppComponent appComponent() {
        return AppApplication.getInstance().getApiComponent();
    }

    public DeviceStateManager appDevicesInterface() {
        return AppApplication.getInstance().getCache();
    }

    @Override
    public void showShortToast(String sc) {
        tShow(sc,false);
    }

    @Override
    public void showShortToast(int resId) {
        showShortToast(getString(resId));
    }

    @Override
    public void showLongToast(String sc) {
        tShow(sc, true);
    }

    @Override
    public void showLongToast(int resId) {
        showLongToast(getString(resId));
    }

    /**
     * Passes the application instance as the context, so the toast does not depend on the fragment
     * being attached.
     */
    final void tShow(String text, boolean isLong) {
        tShow(AppApplication.getInstance(), text, isLong);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions dispatch the result to this fragment's permission callbacks and
        // annotated methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Uses the uuid as the MAC lookup key. A result of 0 covers both a missing device and a device
     * with no device info.
     */
    protected long getDeviceFeedIdByUUid(String uuid) {
        DeviceUUIDInfo bean = baseAppDevicesInterface().getDeviceByMac(uuid);
        if (bean != null && bean.deviceInfo != null) {
            return bean.deviceInfo.feedId();
        }
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
        isOnResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
        isOnPause = false;
    }
}
