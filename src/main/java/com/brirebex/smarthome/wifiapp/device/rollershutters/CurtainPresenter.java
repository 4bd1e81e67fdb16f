/*
 * Drives a roller-shutter screen by sending commands to the device and reporting the outcome to
 * the view. Each of open, close and stop shows a loading state and then hands the inherited
 * control method a command builder plus two callbacks. A reply with success set reaches the view's
 * success callback. A reply without it passes its code and message to the error callback, and a
 * thrown error reaches the failure callback. Both handlers of each action dismiss the loading
 * state first. stop reports through the view's pause callbacks, and getStreamValue reads this
 * feed's WORK1 record from the shared AppDevicesPresenter instance.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.device.stream.CurtainStream;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

class CurtainPresenter extends DevicePresenter implements RollerShuttersContract.RollerShuttersPresenterContract {
    public static final String TAG = CurtainPresenter.class.getName();

    /**
     * Kept as the narrower roller-shutter view type so the handlers can call its open, close and
     * pause callbacks; the same object is also given to the superclass constructor.
     */
    private RollerShuttersContract.RollerShuttersViewContract view;


    protected CurtainPresenter(long feedId,
                               String uuid,
                               RxFromCachedApiService restService,
                               RxGsonCachedApiService gsonRestService,
                               UserSession session,
                               RollerShuttersContract.RollerShuttersViewContract view) {
        super(feedId, uuid, restService, gsonRestService, session, view);
        this.view = view;

        Log.e(TAG, "CurtainPresenter()");
    }


    @Override
    protected void setupListeners() {
        // The superclass setup must still run; CurtainPresenter_MembersInjector calls this only
        // after the base members are injected.
        super.setupListeners();

        Log.e(TAG, "setupListeners");
    }


    @Override
    public final void open() {
        // Shown before the request; handleOpenResponse and handleOpenError both dismiss it, so
        // each reply path must end in one of them.
        view.showLoading();
        control(CurtainPresenter::openCommand,
                CurtainPresenter.this::handleOpenResponse,
                CurtainPresenter.this::handleOpenError);
    }

    /**
     * Passed to control as a builder rather than a built command; it pairs the WORK1 stream id
     * with "1", and close and stop differ only in that value.
     */
    private static DeviceControlRequest.Command openCommand() {
        return new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "1");
    }

    private void handleOpenResponse(DeviceControlResponse response) {
        view.dismissLoading();
        // A reply that arrived but reports no success goes to onOpenError with the server's code
        // and message; errors with no reply at all go to handleOpenError instead.
        if (response.isSuccess()) {
            view.onOpenSuccess();
        } else {
            view.onOpenError(response.code, response.msg);
        }
    }

    /**
     * The throwable is not inspected; the view only learns that the request failed.
     */
    private void handleOpenError(Throwable throwable) {
        view.dismissLoading();
        view.onOpenFailure();
    }


    @Override
    public final void close() {
        view.showLoading();
        control(CurtainPresenter::closeCommand,
                CurtainPresenter.this::handleCloseResponse,
                CurtainPresenter.this::handleCloseError);
    }

    private static DeviceControlRequest.Command closeCommand() {
        return new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "2");
    }

    private void handleCloseResponse(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onCloseSuccess();
        } else {
            view.onCloseError(response.code, response.msg);
        }
    }

    private void handleCloseError(Throwable throwable) {
        view.dismissLoading();
        view.onCloseFailure();
    }


    @Override
    public final void stop() {
        // Same flow as open and close, but the results reach the view through onPauseSuccess,
        // onPauseError and onPauseFailure.
        view.showLoading();
        control(CurtainPresenter::stopCommand,
                CurtainPresenter.this::handleStopResponse,
                CurtainPresenter.this::handleStopError);
    }

    private static DeviceControlRequest.Command stopCommand() {
        return new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "3");
    }

    private void handleStopResponse(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onPauseSuccess();
        } else {
            view.onPauseError(response.code, response.msg);
        }
    }

    private void handleStopError(Throwable throwable) {
        view.dismissLoading();
        view.onPauseFailure();
    }

    /**
     * @return the current WORK1 value of this device, or null if the device is not known
     */
    public final String getStreamValue() {
        // Looks up the record by this presenter's mFeedId and the WORK1 stream id, and returns
        // that record's address field; when no record matches, the caller gets null.
        DeviceRepository.DeviceRecord deviceItem = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId,
                CurtainStream.WORK1.streamid());
        if (deviceItem == null) return null;
        return deviceItem.address;
    }

}
