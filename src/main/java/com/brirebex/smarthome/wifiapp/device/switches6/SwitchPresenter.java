/*
 * Sends on and off commands to four relays of a switch device and reports each outcome to the
 * view. Every turnOn or turnOff method shows loading, then passes the inherited control method a
 * static command builder, a response callback and an error callback. The response callback
 * branches on isSuccess to the matching success or error view method and forwards the server code
 * and message; the error callback reports a plain failure. The isPowerNOn queries answer from the
 * record cached by the AppDevicesPresenter singleton, not from the device. All callbacks share the
 * view field set once in the constructor.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.device.stream.PlugPowerSwitch;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

class SwitchPresenter extends DevicePresenter implements Switches6Contract.Presenter {

    /**
     * The class name is used as the log tag.
     */
    public static final String TAG = SwitchPresenter.class.getName();

    /**
     * Kept as View so the relay-specific callbacks can be called. The same object is also passed
     * to the base class.
     */
    private Switches6Contract.View view;


    SwitchPresenter(long feedId,
                    String uuid,
                    RxFromCachedApiService api,
                    RxGsonCachedApiService gsonApi,
                    UserSession repository,
                    Switches6Contract.View view) {
        super(feedId, uuid, api, gsonApi, repository, view);
        this.view = view;

        Log.e(TAG, "SlotPresenter()");
    }

    @Override
    protected void setupListeners() {
        // Base listeners are registered first; this override only adds a log line.
        // SwitchPresenterMembersInjector calls it after the base members are injected, not the
        // constructor.
        super.setupListeners();
        Log.e(TAG, "setupListeners");


    }

    //========================================设备控制===============================================


    /**
     * 继电器1 开
     */
    public final void turnOnPower1() {
        // Loading is shown before the request, and each of the two callbacks dismisses it, so
        // whichever one runs clears the indicator.
        view.showLoading();
        control(SwitchPresenter::power1OnCommand, this::onPower1OnResponse, this::onPower1OnError);
    }

    private static DeviceControlRequest.Command power1OnCommand() {
        // Value "1" asks the relay stream to switch on; the off builders send "2" on the same
        // stream id.
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "1");
    }

    private void onPower1OnResponse(DeviceControlResponse deviceControlResponse) {
        view.dismissLoading();
        // A response that arrives but is not successful goes to the Error view method with its
        // code and msg. This is kept apart from the Failure method, which is used when the call
        // itself reports a throwable.
        if (deviceControlResponse.isSuccess()) {
            view.openSwitch1Success();
        } else {
            view.openSwitch1Error(deviceControlResponse.code, deviceControlResponse.msg);
        }
    }

    private void onPower1OnError(Throwable throwable) {
        // The throwable is not inspected; every error gives the same failure callback.
        view.dismissLoading();
        view.openSwitch1Failure();
    }

    /**
     * 继电器1 关
     */
    public final void turnOffPower1() {
        // Same sequence as turnOnPower1, with the off command and the closeSwitch1 callbacks.
        view.showLoading();
        control(SwitchPresenter::power1OffCommand, this::onPower1OffResponse, this::onPower1OffError);
    }

    private static DeviceControlRequest.Command power1OffCommand() {
        // Off is sent as "2" on the POWER1 stream.
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "2");
    }

    private void onPower1OffResponse(DeviceControlResponse deviceControlResponse) {
        view.dismissLoading();
        if (deviceControlResponse.isSuccess()) {
            view.closeSwitch1Success();
        } else {
            view.closeSwitch1Error(deviceControlResponse.code, deviceControlResponse.msg);
        }
    }

    private void onPower1OffError(Throwable throwable) {
        view.dismissLoading();
        view.closeSwitch1Failure();
    }

    public final boolean isPower1On() {
        // Looks up the cached record for this feed and the POWER1 stream in the
        // AppDevicesPresenter singleton; no request is sent.
        DeviceRepository.DeviceRecord deviceRecord = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, PlugPowerSwitch.POWER1.streamid());
        // Only an existing record whose address equals "1" counts as on; a missing record, a null
        // address or "2" all read as off.
        return deviceRecord != null && "1".equals(deviceRecord.address);
    }

    /**
     * 继电器2 开
     */
    public final void turnOnPower2() {
        // Relay 2 repeats the relay 1 flow with POWER2 and the Switch2 view callbacks; only the
        // stream id and callback names differ.
        view.showLoading();
        control(SwitchPresenter::power2OnCommand, this::onPower2OnResponse, this::onPower2OnError);
    }

    private static DeviceControlRequest.Command power2OnCommand() {
        // Value "1" on POWER2 requests on.
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "1");
    }

    private void onPower2OnResponse(DeviceControlResponse deviceControlResponse) {
        view.dismissLoading();
        if (deviceControlResponse.isSuccess()) {
            view.openSwitch2Success();
        } else {
            view.openSwitch2Error(deviceControlResponse.code, deviceControlResponse.msg);
        }
    }

    private void onPower2OnError(Throwable throwable) {
        // Transport errors discard the throwable and report openSwitch2Failure.
        view.dismissLoading();
        view.openSwitch2Failure();
    }

    /**
     * 继电器2 关
     */
    public final void turnOffPower2() {
        view.showLoading();
        control(SwitchPresenter::power2OffCommand, this::onPower2OffResponse, this::onPower2OffError);
    }

    private static DeviceControlRequest.Command power2OffCommand() {
        // Off is sent as "2" on the POWER2 stream.
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "2");
    }

    private void onPower2OffResponse(DeviceControlResponse deviceControlResponse) {
        view.dismissLoading();
        if (deviceControlResponse.isSuccess()) {
            view.closeSwitch2Success();
        } else {
            // The server code and msg are passed on unchanged for the view to display.
            view.closeSwitch2Error(deviceControlResponse.code, deviceControlResponse.msg);
        }
    }

    private void onPower2OffError(Throwable throwable) {
        view.dismissLoading();
        view.closeSwitch2Failure();
    }

    public final boolean isPower2On() {
        // Same cached lookup as isPower1On, keyed by the POWER2 stream.
        DeviceRepository.DeviceRecord deviceRecord = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, PlugPowerSwitch.POWER2.streamid());
        return deviceRecord != null && "1".equals(deviceRecord.address);
    }

    /**
     * 继电器3 开
     */
    public final void turnOnPower3() {
        // Relay 3 follows the same sequence with POWER3 and the Switch3 callbacks.
        view.showLoading();
        control(SwitchPresenter::power3OnCommand, this::onPower3OnResponse, this::onPower3OnError);
    }

    private static DeviceControlRequest.Command power3OnCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER3.streamid(), "1");
    }

    private void onPower3OnResponse(DeviceControlResponse deviceControlResponse) {
        view.dismissLoading();
        if (deviceControlResponse.isSuccess()) {
            view.openSwitch3Success();
        } else {
            view.openSwitch3Error(deviceControlResponse.code, deviceControlResponse.msg);
        }
    }

    private void onPower3OnError(Throwable throwable) {
        view.dismissLoading();
        view.openSwitch3Failure();
    }

    /**
     * 继电器3 关
     */
    public final void turnOffPower3() {
        view.showLoading();
        control(SwitchPresenter::power3OffCommand, this::onPower3OffResponse, this::onPower3OffError);
    }

    private static DeviceControlRequest.Command power3OffCommand() {
        // Off is sent as "2" on the POWER3 stream.
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER3.streamid(), "2");
    }

    private void onPower3OffResponse(DeviceControlResponse deviceControlResponse) {
        view.dismissLoading();
        if (deviceControlResponse.isSuccess()) {
            view.closeSwitch3Success();
        } else {
            view.closeSwitch3Error(deviceControlResponse.code, deviceControlResponse.msg);
        }
    }

    private void onPower3OffError(Throwable throwable) {
        view.dismissLoading();
        view.closeSwitch3Failure();
    }

    public final boolean isPower3On() {
        // Same cached lookup as isPower1On, keyed by the POWER3 stream.
        DeviceRepository.DeviceRecord deviceRecord = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, PlugPowerSwitch.POWER3.streamid());
        return deviceRecord != null && "1".equals(deviceRecord.address);
    }

    /**
     * 继电器4 开
     */
    public final void turnOnPower4() {
        // Relay 4 follows the same sequence with POWER4 and the Switch4 callbacks.
        view.showLoading();
        control(SwitchPresenter::power4OnCommand, this::onPower4OnResponse, this::onPower4OnError);
    }

    private static DeviceControlRequest.Command power4OnCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER4.streamid(), "1");
    }

    private void onPower4OnResponse(DeviceControlResponse deviceControlResponse) {
        view.dismissLoading();
        if (deviceControlResponse.isSuccess()) {
            view.openSwitch4Success();
        } else {
            view.openSwitch4Error(deviceControlResponse.code, deviceControlResponse.msg);
        }
    }

    private void onPower4OnError(Throwable throwable) {
        view.dismissLoading();
        view.openSwitch4Failure();
    }

    /**
     * 继电器4 关
     */
    public final void turnOffPower4() {
        view.showLoading();
        control(SwitchPresenter::power4OffCommand, this::onPower4OffResponse, this::onPower4OffError);
    }

    private static DeviceControlRequest.Command power4OffCommand() {
        // Off is sent as "2" on the POWER4 stream.
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER4.streamid(), "2");
    }

    private void onPower4OffResponse(DeviceControlResponse deviceControlResponse) {
        view.dismissLoading();
        if (deviceControlResponse.isSuccess()) {
            view.closeSwitch4Success();
        } else {
            view.closeSwitch4Error(deviceControlResponse.code, deviceControlResponse.msg);
        }
    }

    private void onPower4OffError(Throwable throwable) {
        view.dismissLoading();
        view.closeSwitch4Failure();
    }

    public final boolean isPower4On() {
        // Same cached lookup as isPower1On, keyed by the POWER4 stream.
        DeviceRepository.DeviceRecord deviceRecord = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, PlugPowerSwitch.POWER4.streamid());
        return deviceRecord != null && "1".equals(deviceRecord.address);
    }


}
