/*
 * Holds the presenter inputs for the component: the constructor passes view, feed id and uuid to
 * BaseDevicePresenter. The provider factories read mFeedId, mUUID and getView from it.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

public final class SensorPmModule extends BaseDevicePresenter<SensorPmContract.View> {


    final SensorPmContract.View getView() {
        return mView;
    }

    public SensorPmModule(SensorPmContract.View view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }
}
