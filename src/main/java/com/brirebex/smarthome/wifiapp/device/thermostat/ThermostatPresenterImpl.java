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

/**
 * Sends power, temperature, heat and wind commands for one device feed and reports each outcome to
 * the view.
 */
class ThermostatPresenterImpl
        extends DevicePresenter
        implements com.brirebex.smarthome.wifiapp.device.thermostat.ThermostatContract.ThermostatPresenter {
    public static final String TAG;
    private com.brirebex.smarthome.wifiapp.device.thermostat.ThermostatContract.ThermostatView view;

    static {
        TAG = ThermostatPresenterImpl.class.getName();
    }

    ThermostatPresenterImpl(long l, String s, RxFromCachedApiService rxfromcachedapiservice, RxGsonCachedApiService rxgsoncachedapiservice, UserSession usersession, com.brirebex.smarthome.wifiapp.device.thermostat.ThermostatContract.ThermostatView thermostatview) {
        super(l, s, rxfromcachedapiservice, rxgsoncachedapiservice, usersession, thermostatview);
        view = thermostatview;
        Log.e(TAG, "ThermostatPresenter()");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    /**
     * Every setter shows loading first. Each response and error path dismisses it before notifying
     * the view, so the two calls stay paired.
     */
    public final void setPower(final boolean p) {
        view.showLoading();
        control(() -> powerCommand(p),
                response ->
                        onPowerResponse(p, response), error -> onPowerError(p, error));
    }

    private void onPowerResponse(boolean p, DeviceControlResponse devicecontrolresponse) {
        view.dismissLoading();
        if (devicecontrolresponse.isSuccess()) {
            view.onPowerSet(p);
            return;
        } else {
            view.onPowerFailed(p, devicecontrolresponse.code, devicecontrolresponse.msg);
            return;
        }
    }

    /**
     * The requested state p is passed back to the view even when the request fails.
     */
    private void onPowerError(boolean p, Throwable throwable) {
        view.dismissLoading();
        view.onPowerError(p);
    }

    public final void setTemperature(final int temperature) {
        view.showLoading();
        control(() -> temperatureCommand(temperature),
                response ->
                        onTemperatureResponse(temperature, response), error -> onTemperatureError(error));
    }

    private static DeviceControlRequest.Command powerCommand(boolean p) {
        // Power is sent as a string: true sends "1" and false sends "2", not "0".
        return new DeviceControlRequest.Command(Thermostat.POWER.streamid(), p ? "1" : "2");
    }

    private void onTemperatureResponse(int i, DeviceControlResponse devicecontrolresponse) {
        view.dismissLoading();
        if (devicecontrolresponse.isSuccess()) {
            view.onTemperatureSet(i);
            return;
        } else {
            view.onTemperatureFailed(devicecontrolresponse.code, devicecontrolresponse.msg);
            return;
        }
    }

    private void onTemperatureError(Throwable throwable) {
        view.dismissLoading();
        view.onTemperatureError();
    }

    private static DeviceControlRequest.Command temperatureCommand(int i) {
        // The temperature is sent as decimal text, for example 26 becomes "26". No range check is
        // made here.
        return new DeviceControlRequest.Command(Thermostat.TEMPERATURE.streamid(), String.valueOf(i));
    }

    /**
     * The heat and wind values are sent exactly as given, without validation.
     */
    public final void setHeat(final String heat) {
        view.showLoading();
        control(() -> heatCommand(heat),
                response ->
                        onHeatResponse(heat, response), error -> onHeatError(error));
    }

    private static DeviceControlRequest.Command heatCommand(String s) {
        return new DeviceControlRequest.Command(Thermostat.HEAT.streamid(), s);
    }

    private void onHeatResponse(String s, DeviceControlResponse devicecontrolresponse) {
        view.dismissLoading();
        if (devicecontrolresponse.isSuccess()) {
            view.onHeatSet(s);
            return;
        } else {
            view.onHeatFailed(devicecontrolresponse.code, devicecontrolresponse.msg);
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

    private static DeviceControlRequest.Command windCommand(String s) {
        return new DeviceControlRequest.Command(Thermostat.WIND.streamid(), s);
    }

    private void onWindResponse(String s, DeviceControlResponse devicecontrolresponse) {
        view.dismissLoading();
        if (devicecontrolresponse.isSuccess()) {
            view.onWindSet(s);
            return;
        } else {
            view.onWindFailed(devicecontrolresponse.code, devicecontrolresponse.msg);
            return;
        }
    }

    private void onWindError(Throwable throwable) {
        view.dismissLoading();
        view.onWindError();
    }

    /**
     * Returns the address of the stored record matching this feed and key s, or null when no
     * record matches.
     */
    public final String getStoredValue(String s) {
        DeviceRepository.DeviceRecord devicerecord = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, s);
        if (devicerecord == null) {
            return null;
        }
        return devicerecord.address;
    }
}
