/*
 * Passes the view, feed id and uuid to BaseDevicePresenter's constructor; getView returns the
 * stored view, which the view provider hands on to the presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

final class SensorHumanPresenterModule  extends BaseDevicePresenter<SensorContract.SensorView> {


    SensorHumanPresenterModule(SensorContract.SensorView view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    final SensorContract.SensorView getView() {
        return mView;
    }
}
