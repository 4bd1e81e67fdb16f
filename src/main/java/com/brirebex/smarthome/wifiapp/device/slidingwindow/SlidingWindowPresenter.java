/*
 * Sends open, close and pause commands for a sliding-window device and reports each outcome to the
 * view. Each send method shows loading and then passes the inherited control method three things:
 * a builder for a command on the CurtainStream WORK1 stream, a response handler and an error
 * handler. Both handlers dismiss loading before reporting. A response that is not a success goes
 * to the Failed callback with its code and msg, and a thrown error goes to the Errored callback.
 * getFeedStatus reads the cached device record for this feed and stream.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.device.DeviceConstants;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

class SlidingWindowPresenter extends DevicePresenter implements SlidingWindowContract.PresenterContract {
    public final static String TAG = SlidingWindowPresenter.class.getName();
    /**
     * The same view object is also passed to the superclass. It is kept here as ViewContract so
     * that the sliding-window callbacks can be called on it.
     */
    private SlidingWindowContract.ViewContract view;

    protected SlidingWindowPresenter(long feedId, String uuid, RxFromCachedApiService rxFromCachedApiService, RxGsonCachedApiService apiService, UserSession userSession, SlidingWindowContract.ViewContract view) {
        super(feedId, uuid, rxFromCachedApiService, apiService, userSession, view);
        this.view = view;
        Log.e(TAG,"CurtainPresenter()");
    }

    @Override
    protected void setupListeners() {
        // The superclass listeners are kept. SlidingWindowPresenterMembersInjector calls this
        // method after the constructor has run.
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    /*==========================  open ==========================*/

    public final void sendOpenCommand() {
        // Loading is shown before the request starts. Each handler below dismisses it, so the two
        // calls pair up.
        view.showLoading();
        control(SlidingWindowPresenter::buildOpenCommand
                , this::handleOpenResponse
                , this::handleOpenError);
    }

    private static DeviceControlRequest.Command buildOpenCommand() {
        // Open sends the value "1" on the WORK1 stream. Close and pause use the same stream with
        // "2" and "3", so only this value tells the three commands apart.
        return new DeviceControlRequest.Command(DeviceConstants.CurtainStream.WORK1.streamid(), "1");
    }

    private void handleOpenResponse(DeviceControlResponse response) {
        view.dismissLoading();
        // A response that arrives but is not a success goes to Failed with the server's code and
        // msg. A thrown error goes to handleOpenError instead.
        if (response.isSuccess()) {
            view.onOpenSucceeded();
        } else {
            view.onOpenFailed(response.code, response.msg);
        }
    }

    /**
     * The error itself is dropped, and the view is only told that the open attempt errored.
     */
    private void handleOpenError(Throwable error) {
        view.dismissLoading();
        view.onOpenErrored();
    }
    /*==========================  close ==========================*/

    public final void sendCloseCommand() {
        view.showLoading();
        control(SlidingWindowPresenter::buildCloseCommand
                , this::handleCloseResponse
                , this::handleCloseError);
    }

    private static DeviceControlRequest.Command buildCloseCommand() {
        return new DeviceControlRequest.Command(DeviceConstants.CurtainStream.WORK1.streamid(), "2");
    }

    /**
     * Follows the same split as the open handler: a success goes to onCloseSucceeded, and anything
     * else goes to onCloseFailed with the server's code and msg.
     */
    private void handleCloseResponse(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onCloseSucceeded();
        } else {
            view.onCloseFailed(response.code, response.msg);
        }
    }

    /**
     * The throwable is not passed on, so the view gets no detail about the failure.
     */
    private void handleCloseError(Throwable error) {
        view.dismissLoading();
        view.onCloseErrored();
    }
    /*==========================  pause ==========================*/

    public final void sendPauseCommand() {
        view.showLoading();
        control(SlidingWindowPresenter::buildPauseCommand
                , this::handlePauseResponse
                , this::handlePauseError);
    }

    private static DeviceControlRequest.Command buildPauseCommand() {
        return new DeviceControlRequest.Command(DeviceConstants.CurtainStream.WORK1.streamid(), "3");
    }

    /**
     * Like open and close, loading is dismissed before either pause callback runs.
     */
    private void handlePauseResponse(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onPauseSucceeded();
        } else {
            view.onPauseFailed(response.code, response.msg);
        }
    }

    /**
     * The throwable is discarded, and only onPauseErrored is reported.
     */
    private void handlePauseError(Throwable error) {
        view.dismissLoading();
        view.onPauseErrored();
    }

    public final String getFeedStatus() {
        // Looks up the record for this feed's WORK1 stream in the shared AppDevicesPresenter
        // instance, so the result depends on what that instance currently holds.
        DeviceRepository.DeviceRecord item = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, DeviceConstants.CurtainStream.WORK1.streamid());
        // Returns null when no record exists, and callers must handle that case.
        if (item == null) return null;
        // The value returned is the record's address field.
        return item.address;
    }
}
