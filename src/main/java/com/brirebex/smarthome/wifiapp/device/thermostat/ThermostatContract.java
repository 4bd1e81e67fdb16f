package com.brirebex.smarthome.wifiapp.device.thermostat;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public final class ThermostatContract {
    /**
     * The presenter calls these for every control outcome: Set on success, Failed with the
     * server's code and message, and Error when the request itself fails.
     */
    public interface ThermostatView extends DeviceContract.View2 {
        public void onTemperatureError();

        public void onTemperatureSet(int temperature);

        public void onHeatSet(String heat);

        public void onTemperatureFailed(String errorcode, String errormsg);

        /**
         * param is the requested power state, where true means on.
         */
        public void onPowerSet(boolean param);

        public void onPowerFailed(boolean param, String errorcode, String errormsg);

        public void onHeatError();

        public void onWindSet(String wind);

        public void onHeatFailed(String errorcode, String errormsg);

        public void onPowerError(boolean param);

        public void onWindError();

        public void onWindFailed(String errorcode, String errormsg);
    }

    public interface ThermostatPresenter extends DeviceContract.Presenter {
    }
}
