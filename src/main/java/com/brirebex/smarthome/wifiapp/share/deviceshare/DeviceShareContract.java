/*
 * Callbacks the share presenter drives around a request: the loader is turned on and off, then
 * success or an error text is shown.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import com.brirebex.smarthome.base.util.RxLifecycle;

public final class DeviceShareContract {

    public interface View extends RxLifecycle {
        void onSuccess();

        void showError(String errorMessage);

        void showLoading();

        void hideLoading();
    }
}
