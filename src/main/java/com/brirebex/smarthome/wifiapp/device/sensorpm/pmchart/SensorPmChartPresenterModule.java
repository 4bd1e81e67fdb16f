/*
 * Dagger module that holds the chart view, feed id and UUID passed to its constructor. The
 * provider factories read from it whenever a presenter is built.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger Presenter module for the {@link SensorPmChartFragment}.
 */
@Module
final class SensorPmChartPresenterModule extends BaseDevicePresenter<SensorPmChartContract.View> {

    SensorPmChartPresenterModule(SensorPmChartContract.View view, long feedId,String UUID) {
        super(view, feedId,UUID);
    }

    @Provides
    final SensorPmChartContract.View getView() {
        return mView;
    }

}
