/*
 * Base presenter for a single device. It keeps the feed id, the UUID and the UUIDA parsed from
 * that UUID, and builds requests through two cached API services using the session token. Every
 * request runs on the io scheduler and delivers on the main thread. All requests except the NB
 * status query are also bound to the view's destroy event. Several requests push successful
 * results into the AppDevicesPresenter singleton so shared device state stays current. The getters
 * return Observables for the caller to subscribe to, whereas control and controls subscribe
 * themselves; setupListeners registers this presenter with its view.
 */
package com.brirebex.smarthome.wifiapp.device;

import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeCountResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeGetRequest;
import com.brirebex.smarthome.base.entity.http.DeviceTimeGetResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.http.TelecomNBDeviceinfoResponse;
import com.brirebex.smarthome.base.event.NeedGetSteamInfoEvent;
import com.brirebex.smarthome.device.uuida.DeviceUUIDAConstant;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.UserSession;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class DevicePresenter implements DeviceContract.Presenter {

    public static final String TAG = "DevicePresenter";

    protected long mFeedId;
    protected String mUUID;
    /**
     * Parsed from the UUID once in the constructor; getNBDeviceStatus treats a null value as a
     * device it cannot query.
     */
    public UUIDA mUUIDA;

    protected RxFromCachedApiService mRxFromCachedApiService;
    protected RxGsonCachedApiService mRxGsonCachedApiService;
    protected UserSession mBaseAppUserInterface;

    protected DeviceContract.View mView;

    /**
     * The constructor does not attach to the view; the view only learns of this presenter when
     * setupListeners is called.
     */
    protected DevicePresenter(long feedId,
                              String UUID,
                           RxFromCachedApiService rxFromCachedApiService,
                           RxGsonCachedApiService rxGsonCachedApiService,
                           UserSession baseAppUserInterface,
                           DeviceContract.View view){

        mView = view;
        mFeedId = feedId;
        mUUID = UUID;
        mUUIDA = UUIDA.getUUIDA(UUID);

        mRxFromCachedApiService = rxFromCachedApiService;
        mRxGsonCachedApiService = rxGsonCachedApiService;

        mBaseAppUserInterface = baseAppUserInterface;

        Log.e(TAG, "DevicePresenter()");
    }

    @Override
    public String getUUID() {
        return mUUID;
    }

    public long getFeedId() {
        return mFeedId;
    }

    protected void setupListeners(){
        mView.setPresenter(this);

        Log.e(TAG, "setupListeners");
    }

    @Override
    public Observable<GetDeviceStreamResponse> getDeviceStream() {
        // The feed id is sent as a string. A successful response is passed to AppDevicesPresenter
        // in doOnNext, which runs before the subscriber's onNext sees it.
        return mRxFromCachedApiService.getDeviceStream(String.valueOf(mFeedId), mBaseAppUserInterface.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<GetDeviceStreamResponse>bindUntilDestroyEvent())
                .doOnNext(response -> {
                    if(response.isSuccess()){
                        AppDevicesPresenter.getInstance().onDeviceStream(response);
                    }
                });
    }

    @Override
    public Observable<TelecomNBDeviceinfoResponse> getNBDeviceStatus() {
        // Returns null rather than an empty Observable when the UUIDA is missing, when the link
        // type is not NB, or when AppDevicesPresenter has no device or device info for this feed
        // id. Callers must null-check before subscribing.
        if (mUUIDA == null) {
            return null;
        }
        if (mUUIDA.sourceLinkType != DeviceUUIDAConstant.SOURCE_LINKTYPE_NB) {
            return null;
        }
        DeviceUUIDInfo info = AppDevicesPresenter.getInstance().getDeviceByHandle(mFeedId);
        if (info == null ||  info.deviceInfo == null) {
            return null;
        }
        String deviceId = info.deviceInfo.deviceId();
        // This request is not composed with bindUntilDestroyEvent. On success with device info,
        // the online flag is written into the shared device state and a NeedGetSteamInfoEvent
        // carrying the response is posted on RxBus.
        return mRxGsonCachedApiService.telecomNBDeviceinfo(mBaseAppUserInterface.getToken(), deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    if (response.isSuccess() && response.deviceInfo != null) {
                        AppDevicesPresenter.getInstance().setDeviceOnline(mFeedId, response.deviceInfo.isOnline());
                        NeedGetSteamInfoEvent event = new NeedGetSteamInfoEvent(response);
                        RxBus.get().post(event);
                    }
                });
    }

    @Override
    public Observable<DeviceTimeCountResponse> deviceTimeCount() {
        return mRxGsonCachedApiService.deviceTimeCount(String.valueOf(mFeedId), mBaseAppUserInterface.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<DeviceTimeCountResponse>bindUntilDestroyEvent());
    }

    @Override
    public Observable<BaseResponse> deviceTimeRefresh() {
        return mRxGsonCachedApiService.deviceTimeRefresh(String.valueOf(mFeedId), mBaseAppUserInterface.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<BaseResponse>bindUntilDestroyEvent());
    }

    @Override
    public Observable<DeviceTimeGetResponse> deviceTimeGet() {
        // The request body carries the feed id, unlike the count and refresh calls, which pass it
        // as a string parameter.
        return mRxGsonCachedApiService.deviceTimeGet(mBaseAppUserInterface.getToken(),
                new DeviceTimeGetRequest(mFeedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<DeviceTimeGetResponse>bindUntilDestroyEvent())
                .map(response -> {
                    if (response.isSuccess()) {
                        response.secondParse();
                    }
                    return response;
                })
                .doOnNext(response -> {
                    if (response.isSuccess()) {
                        AppDevicesPresenter.getInstance().onDeviceTimeGet(mFeedId, response);
                    }
                });
    }

    /**
     * Builds a one-command request and calls commandProvider synchronously on the calling thread.
     * It then subscribes at once with the given callbacks. On success, the command's stream id and
     * value are recorded in AppDevicesPresenter before onNext runs.
     */
    public void control(Func0<DeviceControlRequest.Command> commandProvider, Action1<? super DeviceControlResponse> onNext, Action1<Throwable> onError) {
        String token = mBaseAppUserInterface.getToken();
        DeviceControlRequest.Command command = commandProvider.call();
        // The command is kept in a local so the success handler reports exactly the value that was
        // sent.
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(command);
        DeviceControlRequest request = new DeviceControlRequest(mFeedId, commands);
        Log.e(TAG, "request:" + request);
        mRxGsonCachedApiService.deviceControl(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<DeviceControlResponse>bindUntilDestroyEvent())
                .doOnNext(response -> {
                    if(response.isSuccess()){
                        AppDevicesPresenter.getInstance().onDeviceControlled(mFeedId, command.stream_id, command.current_value, response);
                    }
                }).subscribe(onNext, onError);
    }

    /**
     * Works like control, but sends the provider's whole list in one request. On success it
     * reports each command to AppDevicesPresenter with the same shared response. An empty list
     * still sends a request but reports nothing.
     */
    public void controls(Func0<List<DeviceControlRequest.Command>> commandProvider, Action1<? super DeviceControlResponse> onNext, Action1<Throwable> onError) {
        String token = mBaseAppUserInterface.getToken();
        List<DeviceControlRequest.Command> commands = commandProvider.call();
        DeviceControlRequest request = new DeviceControlRequest(mFeedId, commands);
        Log.e(TAG, "request:" + request);
        mRxGsonCachedApiService.deviceControl(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<DeviceControlResponse>bindUntilDestroyEvent())
                .doOnNext(response -> {
                    if(response.isSuccess()){
                        for(DeviceControlRequest.Command command : commands) {
                            AppDevicesPresenter.getInstance().onDeviceControlled(mFeedId, command.stream_id, command.current_value, response);
                        }
                    }
                }).subscribe(onNext, onError);
    }

}
