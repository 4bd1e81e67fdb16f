/*
 * Drives the slot's commands and answers the fragment's question about the current state. Each
 * command shows loading, then passes the inherited control() a command factory, a response handler
 * and an error handler. Every handler dismisses loading first and then calls exactly one View
 * callback. isOpen() reads the cached device record rather than querying the device.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.device.stream.UsbPlugStrip;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Sends open and close commands for stream PLUGSEAT1 and reports each outcome to the View
 * callbacks.
 */
public class SlotPresenter extends DevicePresenter implements SlotContract.Presenter {
    public static final String TAG = SlotPresenter.class.getName();
    /**
     * Kept as SlotContract.View so the open and close callbacks declared there can be called.
     */
    SlotContract.View view;

    @Inject
    protected SlotPresenter(@Named("feedId") long feedId, @Named("uuid") String uuid,
                            RxFromCachedApiService cachedApiService,
                            RxGsonCachedApiService gsonCachedApiService, UserSession wifiApp,
                            SlotContract.View view) {
        super(feedId, uuid, cachedApiService, gsonCachedApiService, wifiApp, view);
        this.view = view;
        Log.e(TAG, "SlotPresenter()");
    }

    @Inject
    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    //region 开

    public final void openSlot() {
        // Loading is shown before the request is sent. Each of the three outcome handlers below
        // dismisses it.
        view.showLoading();
        control(() -> openCommand(),
                response -> onOpenResponse(response),
                throwable -> onOpenException(throwable));
    }

    private static DeviceControlRequest.Command openCommand() {
        // The value "1" is the same value that onSteamInfoChange() and isOpen() treat as open.
        return new DeviceControlRequest.Command(UsbPlugStrip.PLUGSEAT1.streamid(), "1");
    }

    private void onOpenResponse(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onOpenSuccess();
        } else {
            // A reply that arrived but was not successful passes the server's code and message on.
            // A thrown error goes to onOpenException instead.
            view.onOpenError(response.code, response.msg);
        }
    }

    private void onOpenException(Throwable throwable) {
        view.dismissLoading();
        view.onOpenFailure();
    }

    //endregion 开

    //region 关

    public final void closeSlot() {
        view.showLoading();
        control(() -> closeCommand(),
                response -> onCloseResponse(response),
                throwable -> onCloseException(throwable));
    }

    private static DeviceControlRequest.Command closeCommand() {
        // The value "2" matches what the fragment displays as closed.
        return new DeviceControlRequest.Command(UsbPlugStrip.PLUGSEAT1.streamid(), "2");
    }

    private void onCloseResponse(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onCloseSuccess();
        } else {
            view.onCloseError(response.code, response.msg);
        }
    }

    private void onCloseException(Throwable throwable) {
        view.dismissLoading();
        view.onCloseFailure();
    }

    //endregion 关


    public final boolean isOpen() {
        // Returns true only when a record exists for this feed's PLUGSEAT1 stream and its address
        // holds "1". A missing record, "2" or any other value gives false.
        DeviceRepository devicesPresenter = AppDevicesPresenter.getInstance();
        DeviceRepository.DeviceRecord record = devicesPresenter.findDeviceItem(mFeedId, UsbPlugStrip.PLUGSEAT1.streamid());
        return record != null && "1".equals(record.address);
    }
}
