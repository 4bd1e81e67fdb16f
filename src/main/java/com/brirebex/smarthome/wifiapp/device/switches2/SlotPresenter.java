/*
 * Drives a two-outlet plug screen. It sends on and off commands for the POWER1 and POWER2 streams,
 * reports each outcome to the view, and answers whether an outlet is on by looking up the record
 * held by the shared AppDevicesPresenter. It also loads and saves speech key aliases, which the
 * view shows as the two outlet names. loadSpeechKeys keeps the last successful key list in
 * speechKeyList, and saveSpeechKey checks that list to choose between renaming an existing entry
 * and adding a new one, so an entry can only be renamed after a list containing it has loaded.
 * Network calls run on the io scheduler and deliver results on the Android main thread.
 */
package com.brirebex.smarthome.wifiapp.device.switches2;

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
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.DeviceRepository.DeviceRecord;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SlotPresenter extends DevicePresenter implements Switches2Contract.Presenter {

    public final static String TAG = SlotPresenter.class.getName();

    private Switches2Contract.View view;

    /**
     * Null until a successful load and replaced only by one. Failed or errored loads and all saves
     * leave it unchanged, so saveSpeechKey may see stale entries.
     */
    private SpeechDeviceKeyListResponse speechKeyList;

    /**
     * SlotPresenterFactory passes the dependencies in this order; setupListeners is not called
     * here but later, by the members injector.
     */
    @Inject
    SlotPresenter(long feedId,
                  String uuid,
                  RxFromCachedApiService apiService,
                  RxGsonCachedApiService rxGsonCachedApiService,
                  UserSession userSession,
                  Switches2Contract.View view) {
        super(feedId, uuid, apiService, rxGsonCachedApiService, userSession, view);
        // The view is passed up to the parent and also kept here as View, so the View-only
        // callbacks below can be called without a cast.
        this.view = view;
        Log.e(TAG, "SlotPresenter()");
    }

    /**
     * SlotPresenterMembersInjector calls this after the parent injector has run; calling super
     * first keeps the parent's listener setup.
     */
    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    //region 控制路1

    @Override
    public final void turnOnPower1() {
        // showLoading is matched by dismissLoading in both the response handler and the error
        // handler, so the indicator is cleared whichever way the request ends.
        view.showLoading();
        // Command value "1" turns the outlet on. A successful response is reported to the view as
        // onSwitch1OpenSuccess.
        control(SlotPresenter::power1OnCommand, this::onPower1Response, this::onPower1Error);
    }

    private static DeviceControlRequest.Command power1OnCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "1");
    }

    private void onPower1Response(DeviceControlResponse response) {
        view.dismissLoading();
        // A response that arrives but is not successful goes to onSwitch1OpenFailure with the
        // server's code and message; a thrown error goes to onPower1Error instead.
        if (response.isSuccess()){
            view.onSwitch1OpenSuccess();
        }else {
            view.onSwitch1OpenFailure(response.code, response.msg);
        }
    }

    private void onPower1Error(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch1OpenError();
    }

    @Override
    public final void turnOffPower1() {
        // Same flow as turnOnPower1, but it sends value "2" on the POWER1 stream and reports
        // through the onSwitch1Close callbacks.
        view.showLoading();
        control(SlotPresenter::power1OffCommand, this::onPower1OffResponse, this::onPower1OffError);
    }

    private static DeviceControlRequest.Command power1OffCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "2");
    }

    private void onPower1OffResponse(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()){
            view.onSwitch1CloseSuccess();
        }else {
            view.onSwitch1CloseFailure(response.code, response.msg);
        }
    }

    private void onPower1OffError(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch1CloseError();
    }

    @Override
    public final boolean isPower1On() {
        // On only if a record for this feed id and the POWER1 stream exists and its address is
        // exactly "1"; a missing record, "2" or any other value gives false.
        DeviceRecord deviceItem = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, PlugPowerSwitch.POWER1.streamid());
        return (deviceItem != null && "1".equals(deviceItem.address));
    }

    //endregion

    //region 控制路2

    @Override
    public final void turnOnPower2() {
        // Mirrors the POWER1 pair: value "1" on the POWER2 stream, with outcomes sent to the
        // onSwitch2Open callbacks.
        view.showLoading();
        control(SlotPresenter::power2OnCommand, this::onPower2Response, this::onPower2Error);
    }

    private static DeviceControlRequest.Command power2OnCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "1");
    }

    private void onPower2Response(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()){
            view.onSwitch2OpenSuccess();
        }else {
            view.onSwitch2OpenFailure(response.code, response.msg);
        }
    }

    private void onPower2Error(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch2OpenError();
    }

    @Override
    public final void turnOffPower2() {
        // Value "2" on the POWER2 stream, with outcomes sent to the onSwitch2Close callbacks.
        view.showLoading();
        control(SlotPresenter::power2OffCommand, this::onPower2OffResponse, this::onPower2OffError);
    }

    private static DeviceControlRequest.Command power2OffCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "2");
    }

    private void onPower2OffResponse(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()){
            view.onSwitch2CloseSuccess();
        }else {
            view.onSwitch2CloseFailure(response.code, response.msg);
        }
    }

    private void onPower2OffError(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch2CloseError();
    }

    @Override
    public final boolean isPower2On() {
        // Same rule as isPower1On, applied to the POWER2 stream.
        DeviceRecord deviceItem = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, PlugPowerSwitch.POWER2.streamid());
        return (deviceItem != null && "1".equals(deviceItem.address));
    }
    //endregion

    //region 语音回调
    @Override
    public void loadSpeechKeys(String mac) {
        String uid = mBaseAppUserInterface.getToken();
        // With no token no request is made, and the names already shown stay as they are.
        if (TextUtils.isEmpty(uid)) return;

        // Errors go to ignoreError, so a failed load changes neither speechKeyList nor the names
        // shown.
        mRxGsonCachedApiService.speechDeviceKeyList(uid, mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroyEvent())
                .subscribe(this::handleSpeechKeyList, SlotPresenter::ignoreError);
    }

    private void handleSpeechKeyList(SpeechDeviceKeyListResponse response) {
        // Only a successful response is stored, even one whose list is null or empty, and such a
        // list sends later saves down the add path. Null items and items for other streams are
        // skipped; if two items share a stream, showName is called for each, the later one last.
        if (response.isSuccess()) {
            speechKeyList = response;
            List<SpeechDeviceKeyListResponse.Item> resultlist = response.resultlist;
            if (resultlist != null && !resultlist.isEmpty()) {
                for (SpeechDeviceKeyListResponse.Item item : resultlist) {
                    if (item == null) continue;

                    if (PlugPowerSwitch.POWER1.streamid().equals(item.keyStreamid)) {
                        view.showName1(item.keyAlias);
                    } else if (PlugPowerSwitch.POWER2.streamid().equals(item.keyStreamid)) {
                        view.showName2(item.keyAlias);
                    }
                }
            }
        }
    }

    /**
     * Error handler for loadSpeechKeys; nothing reaches the view, so a failed load is not
     * reported.
     */
    private static void ignoreError(Throwable throwable) {
        //do nothing
    }

    @Override
    public void saveSpeechKey(String keyStreamid, String keyAlias, String keyValue) {
        // A missing alias or value returns without any view callback, and so does a missing token
        // below.
        if (TextUtils.isEmpty(keyValue)
                || TextUtils.isEmpty(keyAlias)) return;

        String uid = mBaseAppUserInterface.getToken();
        if (TextUtils.isEmpty(uid)) return;

        // The first cached entry with a non-empty id whose keyStreamid equals keyValue is renamed
        // through speechDeviceKeyAlt using its id, and the return skips the add. Both response
        // handlers receive keyValue as their stream id, so the label they update is the one whose
        // stream equals keyValue.
        if (speechKeyList != null && speechKeyList.resultlist != null && !speechKeyList.resultlist.isEmpty()) {
            for (SpeechDeviceKeyListResponse.Item item : speechKeyList.resultlist) {
                if (item != null && !TextUtils.isEmpty(item.id) && keyValue.equals(item.keyStreamid)) {
                    mRxGsonCachedApiService.speechDeviceKeyAlt(uid, item.id, keyAlias)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(mView.bindUntilDestroyEvent())
                            .subscribe(response -> onSpeechKeyAltResponse(keyValue, keyAlias, response),
                                    throwable -> onSpeechKeyAltError(throwable));
                    return;
                }
            }
        }

        // With no match, or no list loaded, a one-entry add request is built from all three
        // arguments. speechKeyList is not updated after an add, so a second save before the next
        // load adds again instead of renaming.
        SpeechDeviceKeyAddRequest request = new SpeechDeviceKeyAddRequest(keyStreamid, keyAlias, keyValue);
        Log.e("speechDeviceKeySet", "request = " + request);
        List<SpeechDeviceKeyAddRequest> requests = new ArrayList<>(1);
        requests.add(request);

        mRxGsonCachedApiService.speechDeviceKeyAdd(uid, requests)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroyEvent())
                .subscribe(response -> onSpeechKeyAddResponse(keyValue, keyAlias, response),
                        throwable -> onSpeechKeyAddError(throwable));
    }

    /**
     * On success, onRenameSuccess is reported first and then the label matching the stream id is
     * updated; a stream id matching neither outlet still reports success but changes no label.
     */
    private void onSpeechKeyAltResponse(String keyStreamid, String keyAlias, BaseResponse response) {
        if (response.isSuccess()) {
            view.onRenameSuccess();
            if (PlugPowerSwitch.POWER1.streamid().equals(keyStreamid)) {
                view.showName1(keyAlias);
            } else if (PlugPowerSwitch.POWER2.streamid().equals(keyStreamid)) {
                view.showName2(keyAlias);
            }
        } else {
            view.onRenameFailure(response.code, response.msg);
        }
    }

    /**
     * Thrown errors from either save request end in onRenameError; saveSpeechKey never shows a
     * loading indicator, so there is none to dismiss here.
     */
    private void onSpeechKeyAltError(Throwable throwable) {
        view.onRenameError();
    }

    /**
     * Same handling as onSpeechKeyAltResponse, for the add request.
     */
    private void onSpeechKeyAddResponse(String keyStreamid, String keyAlias, BaseResponse response) {
        if (response.isSuccess()) {
            view.onRenameSuccess();
            if (PlugPowerSwitch.POWER1.streamid().equals(keyStreamid)) {
                view.showName1(keyAlias);
            } else if (PlugPowerSwitch.POWER2.streamid().equals(keyStreamid)) {
                view.showName2(keyAlias);
            }
        } else {
            view.onRenameFailure(response.code, response.msg);
        }
    }

    private void onSpeechKeyAddError(Throwable throwable) {
        view.onRenameError();
    }

    //endregion

}
