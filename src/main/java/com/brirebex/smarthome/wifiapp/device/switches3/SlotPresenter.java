/*
 * Drives a device screen with three switchable outlets, identified by the POWER1 to POWER3 stream
 * ids. Each turn call shows loading, then hands the inherited control method a static command
 * builder plus a response callback and an error callback; both callbacks dismiss loading and
 * report the outcome to the view. The isPowerNOn checks read cached state from AppDevicesPresenter
 * rather than the network. Speech key aliases are a second flow: loadSpeechKeys caches the list in
 * keyList, and setSpeechKey uses that cache to choose between renaming an existing key and adding
 * a new one, so renaming only happens after a successful load.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.SpeechDeviceKeyAddRequest;
import com.brirebex.smarthome.base.entity.http.SpeechDeviceKeyListResponse;
import com.brirebex.smarthome.device.stream.PlugPowerSwitch;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SlotPresenter extends DevicePresenter implements Switches3Contract.Presenter {

    public static final String TAG = SlotPresenter.class.getName();
    /**
     * This is the same view passed to super, kept with its View type so the outlet-specific
     * callbacks can be called directly.
     */
    private Switches3Contract.View slotView;
    /**
     * Holds the last successful speech key list, which setSpeechKey searches for an existing key
     * id per stream. It stays null until loadSpeechKeys succeeds, and a failed or unsuccessful
     * load leaves the previous list in place.
     */
    private SpeechDeviceKeyListResponse keyList;

    /**
     * Built by SlotPresenterFactory. setupListeners is not called from here;
     * SlotPresenterMembersInjector calls it after parent injection.
     */
    SlotPresenter(long feedId, String uuid,
                  RxFromCachedApiService rxFromCachedApiService, RxGsonCachedApiService rxGsonCachedApiService,
                  UserSession userSession, Switches3Contract.View view) {
        super(feedId, uuid, rxFromCachedApiService, rxGsonCachedApiService, userSession, view);
        this.slotView = view;

        Log.e(TAG, "SlotPresenter()");
    }

    @Override
    protected void setupListeners() {
        // Adds only a log line to the parent's setup, so any listener wiring lives in
        // DevicePresenter.
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    @Override
    public final void turnPower1On() {
        // The loading shown here is cleared by both onPower1OnResponse and onPower1OnError, so
        // each of the two callbacks must keep its dismissLoading call.
        slotView.showLoading();
        control(SlotPresenter::power1OnCommand, this::onPower1OnResponse, this::onPower1OnError);
    }

    private static DeviceControlRequest.Command power1OnCommand() {
        // The value "1" is sent to turn an outlet on and "2" to turn it off. isPowerNOn treats
        // only "1" in the cached record as on.
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "1");
    }

    private void onPower1OnResponse(DeviceControlResponse response) {
        slotView.dismissLoading();
        // A reply can arrive but still report failure. Its code and msg go to onSwitch1OpenError,
        // while a thrown error with no reply goes to onSwitch1OpenFailure.
        if (response.isSuccess()) {
            slotView.onSwitch1OpenSuccess();
        } else {
            slotView.onSwitch1OpenError(response.code, response.msg);
        }
    }

    /**
     * The throwable is not inspected; the view only learns that the request failed.
     */
    private void onPower1OnError(Throwable error) {
        slotView.dismissLoading();
        slotView.onSwitch1OpenFailure();
    }

    @Override
    public final void turnPower1Off() {
        // Same flow as turnPower1On, with the off value "2" and the close callbacks.
        slotView.showLoading();
        control(SlotPresenter::power1OffCommand, this::onPower1OffResponse, this::onPower1OffError);
    }

    private static DeviceControlRequest.Command power1OffCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "2");
    }

    private void onPower1OffResponse(DeviceControlResponse response) {
        slotView.dismissLoading();
        if (response.isSuccess()) {
            slotView.onSwitch1CloseSuccess();
        } else {
            slotView.onSwitch1CloseError(response.code, response.msg);
        }
    }

    private void onPower1OffError(Throwable error) {
        slotView.dismissLoading();
        slotView.onSwitch1CloseFailure();

    }

    @Override
    public final boolean isPower1On() {
        // This is a local lookup with no request. A missing record counts as off, and only the
        // exact string "1" in address counts as on. For example, an address of "2" or null gives
        // false.
        DeviceRepository.DeviceRecord record = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId,
                PlugPowerSwitch.POWER1.streamid());
        return null != record && "1".equals(record.address);
    }

    @Override
    public final void turnPower2On() {
        // Outlets 2 and 3 repeat the outlet 1 pattern exactly, differing only in stream id and in
        // which view callbacks they call.
        slotView.showLoading();
        control(SlotPresenter::power2OnCommand, this::onPower2OnResponse, this::onPower2OnError);
    }

    private static DeviceControlRequest.Command power2OnCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "1");
    }

    private void onPower2OnResponse(DeviceControlResponse response) {
        slotView.dismissLoading();
        if (response.isSuccess()) {
            slotView.onSwitch2OpenSuccess();
        } else {
            slotView.onSwitch2OpenError(response.code, response.msg);
        }
    }

    private void onPower2OnError(Throwable error) {
        slotView.dismissLoading();
        slotView.onSwitch2OpenFailure();
    }

    @Override
    public final void turnPower2Off() {
        slotView.showLoading();
        control(SlotPresenter::power2OffCommand, this::onPower2OffResponse, this::onPower2OffError);
    }

    private static DeviceControlRequest.Command power2OffCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "2");
    }

    private void onPower2OffResponse(DeviceControlResponse response) {
        slotView.dismissLoading();
        if (response.isSuccess()) {
            slotView.onSwitch2CloseSuccess();
        } else {
            slotView.onSwitch2CloseError(response.code, response.msg);
        }
    }

    private void onPower2OffError(Throwable error) {
        slotView.dismissLoading();
        slotView.onSwitch2CloseFailure();
    }

    @Override
    public final boolean isPower2On() {
        DeviceRepository.DeviceRecord record = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId,
                PlugPowerSwitch.POWER2.streamid());
        return null != record && "1".equals(record.address);
    }

    @Override
    public final void turnPower3On() {
        slotView.showLoading();
        control(SlotPresenter::power3OnCommand, this::onPower3OnResponse, this::onPower3OnError);
    }

    private static DeviceControlRequest.Command power3OnCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER3.streamid(), "1");
    }

    private void onPower3OnResponse(DeviceControlResponse response) {
        slotView.dismissLoading();
        if (response.isSuccess()) {
            slotView.onSwitch3OpenSuccess();
        } else {
            slotView.onSwitch3OpenError(response.code, response.msg);
        }
    }

    private void onPower3OnError(Throwable error) {
        slotView.dismissLoading();
        slotView.onSwitch3OpenFailure();
    }

    @Override
    public final void turnPower3Off() {
        slotView.showLoading();
        control(SlotPresenter::power3OffCommand, this::onPower3OffResponse, this::onPower3OffError);
    }

    private static DeviceControlRequest.Command power3OffCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER3.streamid(), "2");
    }

    private void onPower3OffResponse(DeviceControlResponse response) {
        slotView.dismissLoading();
        if (response.isSuccess()) {
            slotView.onSwitch3CloseSuccess();
        } else {
            slotView.onSwitch3CloseError(response.code, response.msg);
        }
    }

    private void onPower3OffError(Throwable error) {
        slotView.dismissLoading();
        slotView.onSwitch3CloseFailure();
    }

    @Override
    public final boolean isPower3On() {
        DeviceRepository.DeviceRecord record = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId,
                PlugPowerSwitch.POWER3.streamid());
        return null != record && "1".equals(record.address);
    }

    @Override
    public final void loadSpeechKeys(String scenesid) {
        String accessToken = mBaseAppUserInterface.getToken();
        // The fetch runs on the io scheduler and callbacks are delivered on the main thread
        // because they touch the view. The subscription is bound to the view's destroy event
        // through bindUntilDestroyEvent.
        mRxGsonCachedApiService.speechDeviceKeyList(accessToken, scenesid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroyEvent())
                .subscribe(this::onSpeechKeyList, SlotPresenter::onSpeechKeyListError);
    }

    private void onSpeechKeyList(SpeechDeviceKeyListResponse result) {
        // Only a successful reply replaces keyList and updates the names.
        if (result.isSuccess()) {
            this.keyList = result;
            if (null != result.resultlist && !result.resultlist.isEmpty()) {
                // Items whose keyStreamid matches none of the three outlets are skipped. If two
                // items share a stream, each sets the name in turn, so the later alias is the one
                // left on the view.
                for (final SpeechDeviceKeyListResponse.Item item : result.resultlist) {
                    if (null != item) {
                        if (PlugPowerSwitch.POWER1.streamid().equals(item.keyStreamid)) {
                            slotView.setDeviceName1(item.keyAlias);
                        } else if (PlugPowerSwitch.POWER2.streamid().equals(item.keyStreamid)) {
                            slotView.setDeviceName2(item.keyAlias);
                        } else if (PlugPowerSwitch.POWER3.streamid().equals(item.keyStreamid)) {
                            slotView.setDeviceName3(item.keyAlias);
                        }
                    }
                }
            }
        }
    }

    /**
     * Load errors are dropped. The view keeps its current names and keyList is unchanged.
     */
    private static void onSpeechKeyListError(Throwable error) {

    }

    @Override
    public final void setSpeechKey(String scenesid, String alias, final String streamid) {
        // An empty streamid, an empty alias or a missing token ends the call silently, with no
        // view callback. No loading indicator is shown on any path of this method.
        if (TextUtils.isEmpty(streamid)) {
            return;
        }

        if (TextUtils.isEmpty(alias)) {
            return;
        }

        final String accessToken = mBaseAppUserInterface.getToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        // An existing key for this stream is renamed; otherwise a new one is added
        if (null != this.keyList && null != this.keyList.resultlist && !this.keyList.resultlist.isEmpty()) {
            // The first item with a non-empty id and a matching stream is renamed through
            // speechDeviceKeyAlt. The return keeps the add path from also running. For example, if
            // a cached POWER2 item has an id and streamid is POWER2, only the rename request is
            // sent.
            for (SpeechDeviceKeyListResponse.Item item : this.keyList.resultlist) {
                if (null != item && !TextUtils.isEmpty(item.id) && streamid.equals(item.keyStreamid)) {
                    mRxGsonCachedApiService.speechDeviceKeyAlt(accessToken, item.id, alias)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(mView.bindUntilDestroyEvent())
                            .subscribe(response -> onSpeechKeyAltResponse(streamid, alias, response), this::onSpeechKeyAltError);
                    return;
                }
            }
        }

        // Reached when keyList is null or empty, or when no cached item matches the stream.
        SpeechDeviceKeyAddRequest request = new SpeechDeviceKeyAddRequest(scenesid, alias, streamid);
        Log.e("speechDeviceKeySet", "request = " + request);

        // The add endpoint takes a list, so the single request is wrapped in a list of size one.
        List<SpeechDeviceKeyAddRequest> list = new ArrayList<>(1);
        list.add(request);
        mRxGsonCachedApiService.speechDeviceKeyAdd(accessToken, list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroyEvent())
                .subscribe(response -> onSpeechKeyAddResponse(streamid, alias, response), this::onSpeechKeyAddError);
    }

    /**
     * On success the label is set from the captured arguments. A streamid matching none of the
     * outlets gets only onSetNameSuccess. keyList is not updated, so the cache reflects only what
     * the last load returned.
     */
    private void onSpeechKeyAltResponse(String streamid, String alias, BaseResponse response) {
        if (response.isSuccess()) {
            slotView.onSetNameSuccess();

            if (PlugPowerSwitch.POWER1.streamid().equals(streamid)) {
                slotView.setDeviceName1(alias);
            } else if (PlugPowerSwitch.POWER2.streamid().equals(streamid)) {
                slotView.setDeviceName2(alias);
            } else if (PlugPowerSwitch.POWER3.streamid().equals(streamid)) {
                slotView.setDeviceName3(alias);
            }
        } else {
            slotView.onSetNameError(response.code, response.msg);
        }
    }

    /**
     * The throwable is not inspected. There is no dismissLoading call because setSpeechKey never
     * shows loading.
     */
    private void onSpeechKeyAltError(Throwable error) {
        slotView.onSetNameFailure();
    }

    /**
     * Handles the add path exactly like onSpeechKeyAltResponse handles a rename.
     */
    private void onSpeechKeyAddResponse(String streamid, String alias, BaseResponse response) {
        if (response.isSuccess()) {
            slotView.onSetNameSuccess();

            if (PlugPowerSwitch.POWER1.streamid().equals(streamid)) {
                slotView.setDeviceName1(alias);
            } else if (PlugPowerSwitch.POWER2.streamid().equals(streamid)) {
                slotView.setDeviceName2(alias);
            } else if (PlugPowerSwitch.POWER3.streamid().equals(streamid)) {
                slotView.setDeviceName3(alias);
            }
        } else {
            slotView.onSetNameError(response.code, response.msg);
        }
    }

    private void onSpeechKeyAddError(Throwable error) {
        slotView.onSetNameFailure();
    }
}
