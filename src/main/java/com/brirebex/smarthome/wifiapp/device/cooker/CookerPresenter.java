/*
 * Turns cooker UI actions into device control commands and reports the outcomes to the view.
 * operate and setMode each pass the inherited control method three things: a command supplier, a
 * response handler and an error handler. setMode's handlers capture the requested values, so the
 * view can be updated with them on success. The view is passed to the base class and is also kept
 * in a field of type CookerContractView for the cooker-specific callbacks. setupListeners is
 * called after construction by CookerPresenter_MembersInjector, not by the constructor.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.device.labels.DeviceLabels;
import com.brirebex.smarthome.device.stream.OperationStream;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;
import com.brirebex.smarthome.wifiapp.device.cooker.CookerContract.CookerContractPresenter;
import com.brirebex.smarthome.wifiapp.device.cooker.CookerContract.CookerContractView;

public class CookerPresenter extends DevicePresenter implements CookerContractPresenter {

    public static final String TAG = CookerPresenter.class.getName();

    private CookerContractView view;

    protected CookerPresenter(long mFeedId, String mUuid, RxFromCachedApiService cacheApiService, RxGsonCachedApiService gsonApiService, UserSession userEntity, CookerContractView view) {
        super(mFeedId, mUuid, cacheApiService, gsonApiService, userEntity, view);
        this.view = view;
        Log.e(TAG, "CookerPresenter()");
    }

    @Override
    protected void setupListeners() {
        // Runs the base setup first. This override adds only a log line.
        super.setupListeners();
        Log.e(TAG, "setupListeners");

    }

    ////////////////////////////////////////////operate//////////////////////////////////////////////

    private static DeviceControlRequest.Command operateCommand() {
        return new DeviceControlRequest.Command(OperationStream.OPERATE1.streamid(), "1");
    }

    public final void operate() {
        // The command is built lazily through a method reference and targets the OPERATE1 stream
        // with the value "1".
        control(CookerPresenter::operateCommand, this::onOperateResponse, this::onOperateError);
    }

    private void onOperateResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {

        } else {

        }
    }

    /**
     * Logs the throwable with its stack trace, then tells the view the request failed.
     */
    private void onOperateError(Throwable throwable) {
        Log.e(TAG, "operate failed", throwable);
        view.showRequestFailed();

    }

    ////////////////////////////////////////////mode//////////////////////////////////////////////

    private static DeviceControlRequest.Command setModeCommand(int powerSwitch, int mode, int level) {
        // Power switch, mode and level are packed into one value by DeviceLabels.formatTriple and
        // sent on the CONTROL1 stream.
        return new DeviceControlRequest.Command(OperationStream.CONTROL1.streamid(), DeviceLabels.formatTriple(powerSwitch, mode, level));
    }

    public final void setMode(int powerSwitch, int mode, int level) {
        // The lambdas capture the arguments so the handlers know what was requested. For example,
        // setMode(1, 2, 3) sends formatTriple(1, 2, 3) and, on success, calls showState(1, 2, 3).
        control(() -> setModeCommand(powerSwitch, mode, level), r -> onSetModeResponse(powerSwitch, mode, level, r), err -> onSetModeError(powerSwitch, mode, level, err));
    }

    private void onSetModeResponse(int powerSwitch, int mode, int level, DeviceControlResponse response) {
        if (response.isSuccess()) {
            // The view is updated with the requested values, not with values read from the
            // response.
            view.showState(powerSwitch, mode, level);
        } else {
            // When the server rejects the request, its code and message are passed to the view
            // unchanged.
            view.showError(response.code, response.msg);
        }
    }

    private void onSetModeError(int powerSwitch, int mode, int level, Throwable err) {
        // Any throwable from the request ends in showRequestFailed.
        view.showRequestFailed();
    }
}
