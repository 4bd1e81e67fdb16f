/*
 * Sends open and close commands for the POWER1 stream of one feed and reports each outcome to the
 * view. turnOn and turnOff show loading, then hand the inherited control method a command builder,
 * a response handler and an error handler. Each handler dismisses loading before calling the
 * matching success, failure or error callback. isOn reads the current state from the shared
 * AppDevicesPresenter device list.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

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

/**
 * 一个开关：关开
 */
class Switches1Presenter extends DevicePresenter implements Switches1Contract.Presenter {

    public  static final String TAG = Switches1Presenter.class.getName();

    /**
     * The same object goes to super, and is kept here with its View type for the open and close
     * callbacks.
     */
    private Switches1Contract.View view;

    Switches1Presenter(long feedId,
                       String uuid,
                       RxFromCachedApiService rxService,
                       RxGsonCachedApiService gsonService,
                       UserSession userSession,
                       Switches1Contract.View view) {
        super(feedId, uuid, rxService, gsonService, userSession, view);
        this.view = view;
        Log.e(TAG, "SlotPresenter()");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    /**
     * 打开
     */
    public final void turnOn() {
        view.showLoading();
        control(this::buildOpenCommand, this::onOpenResponse, this::onOpenError);
    }

    //命令
    private DeviceControlRequest.Command buildOpenCommand() {
        // Value "1" is the open state; the fragment reads the same value on this stream as open.
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "1");
    }

    private void onOpenResponse(DeviceControlResponse deviceControlResponse) {
        view.dismissLoading();
        // A response that arrives but is not successful passes its code and msg to the view;
        // request errors go to onOpenError instead.
        if (deviceControlResponse.isSuccess()) {
            view.onOpenSuccess();
        } else {
            view.onOpenFailure(deviceControlResponse.code, deviceControlResponse.msg);
        }
    }

    /**
     * The throwable is not passed on; the view only learns that the request failed.
     */
    private void onOpenError(Throwable throwable) {
        view.dismissLoading();
        view.onOpenError();
    }


    /**
     * 关闭
     */
    public final void turnOff() {
        view.showLoading();
        control(this::buildCloseCommand, this::onCloseResponse, this::onCloseError);
    }

    //命令
    private DeviceControlRequest.Command buildCloseCommand() {
        // Value "2" is the closed state, matching how the fragment reads this stream.
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "2");
    }

    private void onCloseResponse(DeviceControlResponse deviceControlResponse) {
        view.dismissLoading();
        if (deviceControlResponse.isSuccess()) {
            view.onCloseSuccess();
        } else {
            view.onCloseFailure(deviceControlResponse.code, deviceControlResponse.msg);
        }
    }

    private void onCloseError(Throwable throwable) {
        view.dismissLoading();
        view.onCloseError();
    }


    public final boolean isOn(){
        DeviceRepository.DeviceRecord deviceRecord =  AppDevicesPresenter.getInstance()
                                    .findDeviceItem(mFeedId, PlugPowerSwitch.POWER1.streamid());
        // Reports off when no record exists for this feed and stream, and on only when the
        // record's address field is exactly "1".
        return deviceRecord != null && "1".equals(deviceRecord.address);
    }

}
