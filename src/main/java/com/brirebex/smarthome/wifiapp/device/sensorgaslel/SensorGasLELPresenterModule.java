/*
 * Holds the view, feed id and uuid that the three provide factories read. getView returns the held
 * view for ProvideViewFactory.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

final class SensorGasLELPresenterModule extends BaseDevicePresenter<SensorGasLELContract.View> {

    SensorGasLELPresenterModule(SensorGasLELContract.View mView, long mFeedId, String mUUID) {
        super(mView, mFeedId, mUUID);
    }

    final SensorGasLELContract.View getView() {
        return mView;
    }
}
