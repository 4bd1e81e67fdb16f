/*
 * Declares how the thermostat presenter reports control requests back to the screen. Power,
 * temperature, heat and wind each have a Set callback for success, a Failed callback with the
 * server's code and message, and an Error callback for a request that raised an error. The
 * presenter interface adds nothing to the device presenter.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public final class ThermostatContract {
    public interface ThermostatView extends DeviceContract.View {
        public void onTemperatureError();

        public void onTemperatureSet(int temperature);

        public void onHeatSet(String heat);

        public void onTemperatureFailed(String errorcode, String errormsg);

        /**
         * on is the power state asked for: true means on, false off.
         */
        public void onPowerSet(boolean on);

        public void onPowerFailed(boolean on, String errorcode, String errormsg);

        public void onHeatError();

        public void onWindSet(String wind);

        public void onHeatFailed(String errorcode, String errormsg);

        public void onPowerError(boolean on);

        public void onWindError();

        public void onWindFailed(String errorcode, String errormsg);
    }

    public interface ThermostatPresenter extends DeviceContract.Presenter {
    }
}
