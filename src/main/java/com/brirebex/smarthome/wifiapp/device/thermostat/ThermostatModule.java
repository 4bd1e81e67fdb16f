/*
 * Holds the view, feed id and uuid that the thermostat provider factories read, using
 * BaseDevicePresenter's mView, mFeedId and mUUID fields as storage. provideView exposes the view
 * to its factory.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

public final class ThermostatModule extends BaseDevicePresenter<ThermostatContract.ThermostatView> {

    public ThermostatModule(ThermostatContract.ThermostatView view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    final ThermostatContract.ThermostatView provideView() {
        return mView;
    }
}
