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

/**
 * Sends the fixed values "1", "2" and "3" to the CurtainStream WORK1 stream. Each outcome goes to
 * that command's own view callbacks.
 */
class SlidingWindowPresenter extends DevicePresenter implements SlidingWindowContract.PresenterContract {
    public final static String TAG = SlidingWindowPresenter.class.getName();
    private SlidingWindowContract.ViewContract view;

    protected SlidingWindowPresenter(long feedId, String uuid, RxFromCachedApiService rxFromCachedApiService, RxGsonCachedApiService apiService, UserSession userSession, SlidingWindowContract.ViewContract view) {
        super(feedId, uuid, rxFromCachedApiService, apiService, userSession, view);
        this.view = view;
        Log.e(TAG,"CurtainPresenter()");
    }

    @Override
    protected void setupListeners() {
        // The base listeners are set up first. This runs from
        // SlidingWindowPresenterMembersInjector right after construction.
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    /*==========================  1 ==========================*/

    public final void sendCommand1() {
        // Every handler below calls dismissLoading on both the response and the error path, so
        // each showLoading is paired with a dismiss.
        view.showLoading();
        control(SlidingWindowPresenter::buildCommand1
                , this::handleCommand1Response
                , this::handleCommand1Error);
    }

    /**
     * All three commands target the same WORK1 stream and differ only in the value sent.
     */
    private static DeviceControlRequest.Command buildCommand1() {
        return new DeviceControlRequest.Command(DeviceConstants.CurtainStream.WORK1.streamid(), "1");
    }

    private void handleCommand1Response(DeviceControlResponse response) {
        view.dismissLoading();
        // A response that arrives but is not a success goes to Failed with the server's code and
        // msg. A thrown error goes to handleCommand1Error instead.
        if (response.isSuccess()) {
            view.onCommand1Succeeded();
        } else {
            view.onCommand1Failed(response.code, response.msg);
        }
    }

    /**
     * The Throwable is dropped, so the view only learns that the request errored.
     */
    private void handleCommand1Error(Throwable error) {
        view.dismissLoading();
        view.onCommand1Errored();
    }
    /*==========================  2 ==========================*/

    public final void sendCommand2() {
        view.showLoading();
        control(SlidingWindowPresenter::buildCommand2
                , this::handleCommand2Response
                , this::handleCommand2Error);
    }

    private static DeviceControlRequest.Command buildCommand2() {
        return new DeviceControlRequest.Command(DeviceConstants.CurtainStream.WORK1.streamid(), "2");
    }

    private void handleCommand2Response(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onCommand2Succeeded();
        } else {
            view.onCommand2Failed(response.code, response.msg);
        }
    }

    private void handleCommand2Error(Throwable error) {
        view.dismissLoading();
        view.onCommand2Errored();
    }
    /*==========================  3 ==========================*/

    public final void sendCommand3() {
        view.showLoading();
        control(SlidingWindowPresenter::buildCommand3
                , this::handleCommand3Response
                , this::handleCommand3Error);
    }

    private static DeviceControlRequest.Command buildCommand3() {
        return new DeviceControlRequest.Command(DeviceConstants.CurtainStream.WORK1.streamid(), "3");
    }

    private void handleCommand3Response(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onCommand3Succeeded();
        } else {
            view.onCommand3Failed(response.code, response.msg);
        }
    }

    private void handleCommand3Error(Throwable error) {
        view.dismissLoading();
        view.onCommand3Errored();
    }

    /**
     * Returns the address of this feed's WORK1 device record, or null when AppDevicesPresenter has
     * no such record.
     */
    public final String getFeedStatus() {
        DeviceRepository.DeviceRecord item = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, DeviceConstants.CurtainStream.WORK1.streamid());
        if (item == null) return null;
        return item.address;
    }
}
