/*
 * Drives a four-switch device screen: each of four channels can be turned on or off, its on state
 * is read from a shared device cache, and its display name is fetched or set through a speech key
 * service. Each turn method passes a command builder and two callbacks to the inherited control
 * method, and every one of those callbacks dismisses the loading indicator the turn method showed.
 * Name handling keeps the last successful key list in a field. setSpeechKey uses that list to
 * choose between renaming an existing key and adding a new one, so fetchSpeechKeys must have
 * succeeded first for a rename to be chosen.
 */
package com.brirebex.smarthome.wifiapp.device.switches4;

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

class Switch4Presenter extends DevicePresenter implements Switches4Contract.Switches4Presenter {

    public final static String TAG = Switch4Presenter.class.getName();

    /**
     * The same view is passed to the superclass; it is kept here with the switch-specific type so
     * callbacks can reach the per-channel methods, while the inherited mView is still used for
     * lifecycle binding.
     */
    private Switches4Contract.Switches4View view;

    Switch4Presenter(long feedId, String uuid, RxFromCachedApiService rxApiService, RxGsonCachedApiService rxGsonCachedApiService, UserSession baseAppUserInterface, Switches4Contract.Switches4View view) {
        super(feedId, uuid, rxApiService, rxGsonCachedApiService, baseAppUserInterface, view);
        this.view = view;
        Log.e(TAG, "SlotPresenter()");
    }


    /**
     * Adds only a log line to the inherited listener setup; Switch4Presenter_MembersInjector calls
     * this after base injection has finished.
     */
    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }



    @Override
    public final void turnOn1() {
        // Loading is shown before sending, and onTurnOn1Response or onTurnOn1Error dismisses it,
        // so any new callback path must also call dismissLoading or the indicator stays up.
        view.showLoading();
        control(Switch4Presenter::buildPower1OnCommand, this::onTurnOn1Response, this::onTurnOn1Error);
    }

    private static DeviceControlRequest.Command buildPower1OnCommand() {
        // Command value "1" on the POWER1 stream means on, which matches isOn1 treating an address
        // of "1" as on; the off builders send "2" on the same stream.
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "1");
    }

    /**
     * A response that arrives but reports failure goes to onSwitch1OpenError with the server code
     * and message, while a transport failure goes to onTurnOn1Error and the SendFailure callback
     * instead.
     */
    private void onTurnOn1Response(DeviceControlResponse res) {
        view.dismissLoading();
        if (res.isSuccess()) {
            view.onSwitch1OpenSuccess();
        } else {
            view.onSwitch1OpenError(res.code, res.msg);
        }
    }

    /**
     * Runs when the request itself fails; the throwable is not passed on to the view.
     */
    private void onTurnOn1Error(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch1OpenSendFailure();
    }

    @Override
    public final void turnOff1() {
        view.showLoading();
        control(Switch4Presenter::buildPower1OffCommand, this::onTurnOff1Response, this::onTurnOff1Error);
    }

    private static DeviceControlRequest.Command buildPower1OffCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "2");
    }

    private void onTurnOff1Response(DeviceControlResponse res) {
        view.dismissLoading();
        if (res.isSuccess()) {
            view.onSwitch1CloseSuccess();
        } else {
            view.onSwitch1CloseError(res.code, res.msg);
        }
    }

    private void onTurnOff1Error(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch1CloseSendFailure();
    }

    @Override
    public final boolean isOn1() {
        // Reads the cached record for this feed and the POWER1 stream rather than querying the
        // device, so the result reflects the last cached address; a missing record, or any address
        // other than "1" such as "2", reads as off.
        DeviceRepository.DeviceRecord item = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, PlugPowerSwitch.POWER1.streamid());
        if (item != null){
            return "1".equals(item.address);
        }
        return false;
    }



    @Override
    public final void turnOn2() {
        view.showLoading();
        control(Switch4Presenter::buildPower2OnCommand, this::onTurnOn2Response, this::onTurnOn2Error);
    }

    private static DeviceControlRequest.Command buildPower2OnCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "1");
    }

    private void onTurnOn2Response(DeviceControlResponse res) {
        view.dismissLoading();
        if (res.isSuccess()) {
            view.onSwitch2OpenSuccess();
        } else {
            view.onSwitch2OpenError(res.code, res.msg);
        }
    }

    private void onTurnOn2Error(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch2OpenSendFailure();
    }

    @Override
    public final void turnOff2() {
        view.showLoading();
        control(Switch4Presenter::buildPower2OffCommand, this::onTurnOff2Response, this::onTurnOff2Error);
    }

    private static DeviceControlRequest.Command buildPower2OffCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "2");
    }

    private void onTurnOff2Response(DeviceControlResponse res) {
        view.dismissLoading();
        if (res.isSuccess()) {
            view.onSwitch2CloseSuccess();
        } else {
            view.onSwitch2CloseError(res.code, res.msg);
        }
    }

    private void onTurnOff2Error(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch2CloseSendFailure();
    }

    @Override
    public final boolean isOn2() {
        // Same cache lookup as isOn1, keyed by the POWER2 stream.
        DeviceRepository.DeviceRecord item = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, PlugPowerSwitch.POWER2.streamid());
        if (item != null){
            return "1".equals(item.address);
        }
        return false;
    }



    @Override
    public final void turnOn3() {
        view.showLoading();
        control(Switch4Presenter::buildPower3OnCommand, this::onTurnOn3Response, this::onTurnOn3Error);
    }

    private static DeviceControlRequest.Command buildPower3OnCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER3.streamid(), "1");
    }

    private void onTurnOn3Response(DeviceControlResponse res) {
        view.dismissLoading();
        if (res.isSuccess()) {
            view.onSwitch3OpenSuccess();
        } else {
            view.onSwitch3OpenError(res.code, res.msg);
        }
    }

    private void onTurnOn3Error(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch3OpenSendFailure();
    }

    @Override
    public final void turnOff3() {
        view.showLoading();
        control(Switch4Presenter::buildPower3OffCommand, this::onTurnOff3Response, this::onTurnOff3Error);
    }

    private static DeviceControlRequest.Command buildPower3OffCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER3.streamid(), "2");
    }

    private void onTurnOff3Response(DeviceControlResponse res) {
        view.dismissLoading();
        if (res.isSuccess()) {
            view.onSwitch3CloseSuccess();
        } else {
            view.onSwitch3CloseError(res.code, res.msg);
        }
    }

    private void onTurnOff3Error(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch3CloseSendFailure();
    }

    @Override
    public final boolean isOn3() {
        // Same cache lookup as isOn1, keyed by the POWER3 stream.
        DeviceRepository.DeviceRecord item = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, PlugPowerSwitch.POWER3.streamid());
        if (item != null){
            return "1".equals(item.address);
        }
        return false;
    }



    @Override
    public final void turnOn4() {
        view.showLoading();
        control(Switch4Presenter::buildPower4OnCommand, this::onTurnOn4Response, this::onTurnOn4Error);
    }

    private static DeviceControlRequest.Command buildPower4OnCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER4.streamid(), "1");
    }

    private void onTurnOn4Response(DeviceControlResponse res) {
        view.dismissLoading();
        if (res.isSuccess()) {
            view.onSwitch4OpenSuccess();
        } else {
            view.onSwitch4OpenError(res.code, res.msg);
        }
    }

    private void onTurnOn4Error(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch4OpenSendFailure();
    }

    @Override
    public final void turnOff4() {
        view.showLoading();
        control(Switch4Presenter::buildPower4OffCommand, this::onTurnOff4Response, this::onTurnOff4Error);
    }

    private static DeviceControlRequest.Command buildPower4OffCommand() {
        return new DeviceControlRequest.Command(PlugPowerSwitch.POWER4.streamid(), "2");
    }

    private void onTurnOff4Response(DeviceControlResponse res) {
        view.dismissLoading();
        if (res.isSuccess()) {
            view.onSwitch4CloseSuccess();
        } else {
            view.onSwitch4CloseError(res.code, res.msg);
        }
    }

    private void onTurnOff4Error(Throwable throwable) {
        view.dismissLoading();
        view.onSwitch4CloseSendFailure();
    }

    @Override
    public final boolean isOn4() {
        // Same cache lookup as isOn1, keyed by the POWER4 stream.
        DeviceRepository.DeviceRecord item = AppDevicesPresenter.getInstance().findDeviceItem(mFeedId, PlugPowerSwitch.POWER4.streamid());
        if (item != null){
            return "1".equals(item.address);
        }
        return false;
    }




    /**
     * 设备骚操作语音大全
     */


    private SpeechDeviceKeyListResponse speechKeyList;

    /**
     * 遥控按钮名称信息
     * @param deviceId
     */
    @Override
    public final void fetchSpeechKeys(String deviceId) {
        // The token is read once, when the call is made. The request runs on the io scheduler and
        // its result is delivered on the main thread, and the chain is bound to the view's destroy
        // event.
        String token = mBaseAppUserInterface.getToken();
        mRxGsonCachedApiService.speechDeviceKeyList(token, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroyEvent())
                .subscribe(this::applySpeechKeys, Switch4Presenter::logSpeechKeyError);
    }

    private void applySpeechKeys(SpeechDeviceKeyListResponse res) {
        // Only a successful response replaces the cached list that setSpeechKey relies on; a
        // failed response keeps the previous list and leaves the names unchanged.
        if (res.isSuccess()) {
            this.speechKeyList = res;
            // Null items, and items whose stream id matches none of the four channels, are
            // skipped; if two items share a stream id, the alias that stays on screen is the one
            // from the later item.
            if (res.resultlist != null && !res.resultlist.isEmpty()) {
                for (SpeechDeviceKeyListResponse.Item item : res.resultlist) {
                    if (item == null){
                        continue;
                    }
                    if (PlugPowerSwitch.POWER1.streamid().equals(item.keyStreamid)){
                        view.setSwitch1Name(item.keyAlias);
                    } else if (PlugPowerSwitch.POWER2.streamid().equals(item.keyStreamid)){
                        view.setSwitch2Name(item.keyAlias);
                    } else if (PlugPowerSwitch.POWER3.streamid().equals(item.keyStreamid)){
                        view.setSwitch3Name(item.keyAlias);
                    } else if (PlugPowerSwitch.POWER4.streamid().equals(item.keyStreamid)){
                        view.setSwitch4Name(item.keyAlias);
                    }
                }
            }
        }
    }

    private static void logSpeechKeyError(Throwable ignore) {
    }

    @Override
    public final void setSpeechKey(String deviceId, String keyAlias, String keyStreamId) {

        // An empty stream id or alias returns before any request, so the view gets neither a
        // success nor an error callback.
        if (TextUtils.isEmpty(keyStreamId) || TextUtils.isEmpty(keyAlias)) {
            return;
        }

        String token = mBaseAppUserInterface.getToken();
        // A missing token likewise returns without notifying the view.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // A key counts as existing only if the cached list has an item with the same stream id and
        // a non-empty id, because the rename call addresses the item by that id; the first such
        // item is renamed.
        if (speechKeyList != null && speechKeyList.resultlist != null && !speechKeyList.resultlist.isEmpty()) {
            for (SpeechDeviceKeyListResponse.Item item : speechKeyList.resultlist) {
                if (item == null || TextUtils.isEmpty(item.id)) {
                    continue;
                }
                if (keyStreamId.equals(item.keyStreamid)) {
                    // 别名存在，请求替换别名 speechDeviceKeyAlt
                    mRxGsonCachedApiService.speechDeviceKeyAlt(token, item.id, keyAlias)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(mView.bindUntilDestroyEvent())
                            .subscribe(res -> onSpeechKeyAltResponse(keyStreamId, keyAlias, res), this::onSpeechKeyAltError);
                    // Without this return, an add request would also be sent for a stream that was
                    // just renamed.
                    return;
                }
            }
        }

        // Reached when no cached item matches, which includes the case where fetchSpeechKeys has
        // not yet succeeded; the add call takes a list, which here holds a single request.
        SpeechDeviceKeyAddRequest itemRequest = new SpeechDeviceKeyAddRequest(deviceId, keyAlias, keyStreamId);
        Log.e("speechDeviceKeySet", "request = " + itemRequest);
        List<SpeechDeviceKeyAddRequest> requestList = new ArrayList<>(1);
        requestList.add(itemRequest);

        mRxGsonCachedApiService.speechDeviceKeyAdd(token, requestList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroyEvent())
                .subscribe(res -> onSpeechKeyAddResponse(keyStreamId, keyAlias, res), this::onSpeechKeyAddError);
    }


    /**
     * On success the view is notified first and then the matching channel label is set; a stream
     * id that matches none of the four channels gets only the success callback.
     */
    private void onSpeechKeyAltResponse(String keyStreamId, String keyAlias, BaseResponse res) {
        if (res.isSuccess()) {
            view.onSetNameSuccess();
            if (PlugPowerSwitch.POWER1.streamid().equals(keyStreamId)){
                view.setSwitch1Name(keyAlias);
            } else if (PlugPowerSwitch.POWER2.streamid().equals(keyStreamId)){
                view.setSwitch2Name(keyAlias);
            } else if (PlugPowerSwitch.POWER3.streamid().equals(keyStreamId)){
                view.setSwitch3Name(keyAlias);
            } else if (PlugPowerSwitch.POWER4.streamid().equals(keyStreamId)){
                view.setSwitch4Name(keyAlias);
            }
        } else {
            view.onSetNameError(res.code, res.msg);
        }
    }

    /**
     * Transport failure, kept separate from onSetNameError, which carries the server's code and
     * message.
     */
    private void onSpeechKeyAltError(Throwable e) {
        view.onSetNameFailure();
    }


    /**
     * Mirrors onSpeechKeyAltResponse. The cached speechKeyList is not updated here, so until
     * fetchSpeechKeys runs again, setSpeechKey sends another add for the same stream instead of a
     * rename.
     */
    private void onSpeechKeyAddResponse(String keyStreamId, String keyAlias, BaseResponse res) {
        if (res.isSuccess()) {
            view.onSetNameSuccess();
            if (PlugPowerSwitch.POWER1.streamid().equals(keyStreamId)){
                view.setSwitch1Name(keyAlias);
            } else if (PlugPowerSwitch.POWER2.streamid().equals(keyStreamId)){
                view.setSwitch2Name(keyAlias);
            } else if (PlugPowerSwitch.POWER3.streamid().equals(keyStreamId)){
                view.setSwitch3Name(keyAlias);
            } else if (PlugPowerSwitch.POWER4.streamid().equals(keyStreamId)){
                view.setSwitch4Name(keyAlias);
            }
        } else {
            view.onSetNameError(res.code, res.msg);
        }
    }

    private void onSpeechKeyAddError(Throwable e) {
        view.onSetNameFailure();
    }

}
