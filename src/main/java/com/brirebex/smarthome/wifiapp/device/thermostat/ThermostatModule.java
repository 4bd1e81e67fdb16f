package com.brirebex.smarthome.wifiapp.device.thermostat;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

/**
 * Holds the view, feed id and uuid that the thermostat factories pass on to the presenter.
 */
public final class ThermostatModule extends BaseDevicePresenter<ThermostatContract.ThermostatView> {

    public ThermostatModule(ThermostatContract.ThermostatView mrgbtView, long feedId, String uuid) {
        super(mrgbtView, feedId, uuid);
    }

    final ThermostatContract.ThermostatView provideView() {
        return mView;
    }
}
