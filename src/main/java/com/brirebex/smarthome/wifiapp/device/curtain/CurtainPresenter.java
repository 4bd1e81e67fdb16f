/*
 * Sends the curtain's open, close and pause commands and reports each outcome to the view. Each
 * command shows the loading indicator, then passes the inherited control method a builder for a
 * WORK1 stream command whose value is "1", "2" or "3". Its response and error handlers dismiss the
 * loading indicator before calling the view's success, failure or error callback. getCurrentState
 * reads the last known value from the shared device list held by AppDevicesPresenter.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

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

/**
 * 电动窗帘
 */
public class CurtainPresenter extends DevicePresenter implements CurtainContract.Presenter {

    public static final String TAG = CurtainPresenter.class.getName();

    /**
     * Kept as the curtain-specific view type so the handlers can call the curtain callbacks
     * without casting.
     */
    CurtainContract.View view;

    protected CurtainPresenter(long feedId, String uuid,
                               RxFromCachedApiService fromCachedApiService, RxGsonCachedApiService gsonCachedApiService, UserSession manager,
                               CurtainContract.View view) {
        super(feedId, uuid, fromCachedApiService, gsonCachedApiService, manager, view);
        this.view = view;
        Log.e(TAG, "CurtainPresenter()");
    }

    /**
     * Called by CurtainPresenterMembersInjector after the constructor has finished, not by the
     * constructor itself.
     */
    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    public void open() {
        view.showLoading();
        control(CurtainPresenter::buildOpenCommand
                , this::handleOpenResponse
                , this::handleOpenError);
    }

    private static DeviceControlRequest.Command buildOpenCommand() {
        // The value "1" is the same one the fragment shows as open.
        return new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "1");
    }

    private void handleOpenResponse(DeviceControlResponse response) {
        view.dismissLoading();

        // A reply that reports failure goes to onOpenFailure with its code and message; a
        // Throwable that control passes goes to handleOpenError instead.
        if (response.isSuccess()) {
            view.onOpenSuccess();
        } else {
            view.onOpenFailure(response.code, response.msg);
        }
    }

    /**
     * The Throwable is not passed on; the view only learns that sending failed.
     */
    private void handleOpenError(Throwable e) {
        view.dismissLoading();
        view.onOpenError();
    }

    public void close() {
        view.showLoading();
        control(CurtainPresenter::buildCloseCommand
                , this::handleCloseResponse
                , this::handleCloseError);
    }

    private static DeviceControlRequest.Command buildCloseCommand() {
        // The value "2" matches the closed state the fragment shows.
        return new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "2");
    }

    private void handleCloseResponse(DeviceControlResponse response) {
        view.dismissLoading();

        if (response.isSuccess()) {
            view.onCloseSuccess();
        } else {
            view.onCloseFailure(response.code, response.msg);
        }
    }

    private void handleCloseError(Throwable e) {
        view.dismissLoading();
        view.onCloseError();
    }

    /**
     * 窗帘停止
     */
    public void pause() {
        view.showLoading();
        control(CurtainPresenter::buildPauseCommand
                , this::handlePauseResponse
                , this::handlePauseError);
    }

    private static DeviceControlRequest.Command buildPauseCommand() {
        // The value "3" matches the paused state the fragment shows.
        return new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "3");
    }

    private void handlePauseResponse(DeviceControlResponse response) {
        view.dismissLoading();

        if (response.isSuccess()) {
            view.onPauseSuccess();
        } else {
            view.onPauseFailure(response.code, response.msg);
        }
    }

    private void handlePauseError(Throwable e) {
        view.dismissLoading();
        view.onPauseError();
    }

    /**
     * Returns null when the shared device list has no record for this feed and the WORK1 stream,
     * and the fragment then leaves its display unset. Otherwise the state comes from the record's
     * address field.
     */
    public String getCurrentState() {
        DeviceRepository.DeviceRecord deviceItem = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, CurtainStream.WORK1.streamid());
        if (deviceItem == null) return null;

        return deviceItem.address;
    }
}
