/*
 * Sends thermostat control requests and reports their outcome to the view. Each public setter for
 * power, temperature, heat and wind shows loading and then passes control three lambdas: one
 * builds the stream command, one handles a response and one handles an error. Every handler
 * dismisses loading before calling the matching Set, Failed or Error callback. A response that
 * arrives but is not successful goes to Failed with its code and message, while a thrown error
 * goes to Error. getStoredValue reads the app-wide device list rather than sending anything.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.device.stream.Thermostat;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

class ThermostatPresenterImpl
        extends DevicePresenter
        implements ThermostatContract.ThermostatPresenter {
    public static final String TAG;
    /**
     * The field is typed as ThermostatView so the handlers below can call the thermostat callbacks
     * directly.
     */
    private ThermostatContract.ThermostatView view;

    static {
        TAG = ThermostatPresenterImpl.class.getName();
    }

    ThermostatPresenterImpl(long feedId, String uuid, RxFromCachedApiService rxFromCachedApiService, RxGsonCachedApiService rxGsonCachedApiService, UserSession userSession, ThermostatContract.ThermostatView thermostatView) {
        super(feedId, uuid, rxFromCachedApiService, rxGsonCachedApiService, userSession, thermostatView);
        view = thermostatView;
        Log.e(TAG, "ThermostatPresenter()");
    }

    @Override
    protected void setupListeners() {
        // The parent's setup still runs here. ThermostatPresenter_MembersInjector calls this
        // method right after the presenter is constructed.
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    public final void setPower(final boolean on) {
        // Loading is shown before the request, and both the response handler and the error handler
        // hide it again, so every outcome ends with loading dismissed.
        view.showLoading();
        // on is captured by both handlers so the view learns which state was requested. For
        // example, setPower(false) sends "2" and, on success, calls onPowerSet(false).
        control(() -> powerCommand(on),
                response ->
                        onPowerResponse(on, response), error -> onPowerError(on, error));
    }

    private void onPowerResponse(boolean on, DeviceControlResponse response) {
        view.dismissLoading();
        // isSuccess chooses between onPowerSet and onPowerFailed. A failure passes the response's
        // code and msg through unchanged.
        if (response.isSuccess()) {
            view.onPowerSet(on);
            return;
        } else {
            view.onPowerFailed(on, response.code, response.msg);
            return;
        }
    }

    /**
     * The requested state is passed back to the view even when the request fails.
     */
    private void onPowerError(boolean on, Throwable throwable) {
        view.dismissLoading();
        view.onPowerError(on);
    }

    public final void setTemperature(final int temperature) {
        view.showLoading();
        // The temperature is sent as its decimal string, so 24 becomes "24". Only the success path
        // reports the number back, and the error path reports nothing about the value.
        control(() -> temperatureCommand(temperature),
                response ->
                        onTemperatureResponse(temperature, response), error -> onTemperatureError(error));
    }

    private static DeviceControlRequest.Command powerCommand(boolean on) {
        // true maps to "1" and false maps to "2", so this method never sends any other power
        // value.
        return new DeviceControlRequest.Command(Thermostat.POWER.streamid(), on ? "1" : "2");
    }

    private void onTemperatureResponse(int temperature, DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onTemperatureSet(temperature);
            return;
        } else {
            view.onTemperatureFailed(response.code, response.msg);
            return;
        }
    }

    private void onTemperatureError(Throwable throwable) {
        view.dismissLoading();
        view.onTemperatureError();
    }

    private static DeviceControlRequest.Command temperatureCommand(int temperature) {
        return new DeviceControlRequest.Command(Thermostat.TEMPERATURE.streamid(), String.valueOf(temperature));
    }

    public final void setHeat(final String heat) {
        view.showLoading();
        // The heat value, like the wind value below, is sent as the caller's string unchanged,
        // with no check in this class.
        control(() -> heatCommand(heat),
                response ->
                        onHeatResponse(heat, response), error -> onHeatError(error));
    }

    private static DeviceControlRequest.Command heatCommand(String heat) {
        return new DeviceControlRequest.Command(Thermostat.HEAT.streamid(), heat);
    }

    /**
     * The requested heat string is echoed to onHeatSet on success. On failure only the server's
     * code and msg are passed on.
     */
    private void onHeatResponse(String heat, DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onHeatSet(heat);
            return;
        } else {
            view.onHeatFailed(response.code, response.msg);
            return;
        }
    }

    private void onHeatError(Throwable throwable) {
        view.dismissLoading();
        view.onHeatError();
    }

    public final void setWind(final String wind) {
        view.showLoading();
        control(() -> windCommand(wind),
                response ->
                        onWindResponse(wind, response), error -> onWindError(error));
    }

    private static DeviceControlRequest.Command windCommand(String wind) {
        return new DeviceControlRequest.Command(Thermostat.WIND.streamid(), wind);
    }

    /**
     * This mirrors onHeatResponse: the requested wind string is echoed on success, and the code
     * and msg are passed on failure.
     */
    private void onWindResponse(String wind, DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onWindSet(wind);
            return;
        } else {
            view.onWindFailed(response.code, response.msg);
            return;
        }
    }

    private void onWindError(Throwable throwable) {
        view.dismissLoading();
        view.onWindError();
    }

    /**
     * Returns the address of the stored record matching this feed and key, or null when no
     * record matches.
     */
    public final String getStoredValue(String key) {
        // The lookup uses mFeedId and the given key in the AppDevicesPresenter singleton, not this
        // presenter's uuid.
        DeviceRepository.DeviceRecord deviceRecord = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, key);
        if (deviceRecord == null) {
            return null;
        }
        return deviceRecord.address;
    }
}
