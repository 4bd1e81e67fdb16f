package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

/**
 * This is a Dagger module. We use this to pass in the View dependency to
 * the {@link SensorTempPresenter}.
 */
final class SensorTempChartPresenterModule extends BaseDevicePresenter<SensorTempChartContract.View>{

    /**
     * Holds the view, feedId and UUID for the factories. FeedIdFactory and UuidFactory read
     * mFeedId and mUUID directly.
     */
    SensorTempChartPresenterModule(SensorTempChartContract.View view, long feedId, String UUID) {
        super(view, feedId, UUID);
    }

    /**
     * Source for ViewFactory. A null view is rejected there, not here.
     */
    final SensorTempChartContract.View getView() {
        return mView;
    }
}
