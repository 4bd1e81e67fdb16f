/*
 * Drives the door-lock screen's remote unlock flow. checkExist asks the server whether a second
 * password exists, checkSecondCode verifies one the user typed, and openDoorLock sends the unlock
 * commands. Each server call runs on the io scheduler and hands its result to a private handler on
 * the main thread, and that handler first dismisses the view's loading state. A successful open
 * posts a remote-open event on the "app" bus, and 30 seconds later a timeout event that wraps it.
 * All view calls go through the view field set in the constructor.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.SecondCheckRequest;
import com.brirebex.smarthome.base.entity.http.SecondExistResponse;
import com.brirebex.smarthome.base.event.DoorLockRemoteOpenEvent;
import com.brirebex.smarthome.base.event.DoorLockRemoteOpenTimeoutEvent;
import com.brirebex.smarthome.device.dictionary.DeviceLabels;
import com.brirebex.smarthome.device.stream.DoorLockStreams;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.UserSessionHolder;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoorLockPresenter extends DevicePresenter implements DoorLockContract.Presenter {
    /**
     * Same object passed to the superclass, held here with its door-lock view type for the
     * handlers below.
     */
    DoorLockContract.DoorLockView view;

    protected DoorLockPresenter(long feedId, String uuid, RxFromCachedApiService service, RxGsonCachedApiService gsonService, UserSession appSession, DoorLockContract.DoorLockView view) {
        super(feedId, uuid, service, gsonService, appSession, view);
        this.view = view;
        Log.e(TAG, "SlotPresenter()");
    }

    public static final String TAG = DoorLockPresenter.class.getName();

    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }


    @Override
    public final void checkExist() {
        // With no logged-in session the call returns without showing loading or any message.
        if (!UserSessionHolder.getInstance().isLoggedIn()) {
            return;
        }
        String token = UserSessionHolder.getInstance().getToken();
        mRxFromCachedApiService
                .secondExist(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .compose(view.bindUntilDestroyEvent())
                .subscribe(r -> handleExistResponse(r), e -> handleExistError(e));
    }

    private void handleExistResponse(SecondExistResponse response) {
        view.dismissLoading();
        // Three outcomes: no second password yet leads to the set-up prompt, an existing one leads
        // to the entry dialog, and any other response shows an HTTP error with the server's code
        // and message.
        if (response.unExist()) {
            view.showSecondPwdRequired();
        } else if (response.isExist()) {
            view.showSecondCheckDialog();
        } else {
            view.showHttpError(response.code, response.msg);
        }
    }

    /**
     * A failed request reaches here instead of a response and is reported as a poor network, not
     * parsed.
     */
    private void handleExistError(Throwable error) {
        view.dismissLoading();
        view.showNetworkPoor();
    }


    @Override
    public final void checkSecondCode(String secondCode) {
        if (!UserSessionHolder.getInstance().isLoggedIn()) {
            return;
        }
        String token = UserSessionHolder.getInstance().getToken();
        // The typed code goes into the request body unchanged and is sent together with the
        // session token.
        SecondCheckRequest requestData = new SecondCheckRequest(secondCode);
        mRxFromCachedApiService
                .secondCheck(token, requestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .compose(view.bindUntilDestroyEvent())
                .subscribe(response -> handleCheckResponse(response), e -> handleCheckError(e));
    }

    private void handleCheckResponse(BaseResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            view.onSecondCheckSuccess();
        } else {
            view.onSecondCheckFailure(response.code, response.msg);
        }
    }

    private void handleCheckError(Throwable error) {
        view.dismissLoading();
        // Uses the command-specific poor-network message, unlike the existence check.
        view.showNetworkPoorForCommand();
    }


    @Override
    public final void openDoorLock() {
        // Delegates to the inherited controls, passing a command-list builder and the success and
        // error handlers below.
        controls(() -> buildCommands(), (DeviceControlResponse response) -> handleOpenResponse(response), e -> handleOpenError(e));
    }

    private List buildCommands() {
        List<DeviceControlRequest.Command> cmds = new ArrayList<>();
        // The first command always writes the value DeviceLabels gives as the default for mUUIDA
        // to the OPERATE1 stream.
        cmds.add(new DeviceControlRequest.Command(DoorLockStreams.OPERATE1.streamid(), DeviceLabels.defaultCodeOf(mUUIDA)));
        String loginName = AppApplication.getInstance().getLoginName();
        // The login name goes on APPNUM1 only when present. A null or empty name gives a
        // one-command list, and a non-empty name gives two commands.
        if (!TextUtils.isEmpty(loginName)) {
            cmds.add(new DeviceControlRequest.Command(DoorLockStreams.APPNUM1.streamid(), loginName));
        }
        return cmds;
    }

    private void handleOpenResponse(DeviceControlResponse response) {
        view.dismissLoading();
        if (response.isSuccess()) {
            // The event carries the serial and feed id returned by the server, so the later
            // timeout event refers to the same open.
            DoorLockRemoteOpenEvent event = new DoorLockRemoteOpenEvent(response.serial, response.feedid);
            // After this post, take(1) cuts the 30-second interval to a single tick. That gives at
            // most one timeout event wrapping this same event, and errors on that tick are
            // ignored.
            RxBusHelper.post("app", event);
            //设置远程开门事件超时reset
            Observable.interval(30L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.bindUntilDestroyEvent())
                    .take(1)
                    .subscribe(tick -> onOpenTimeout(event, tick), error -> ignoreError(error));
            view.showCommandSent();
        } else {
            // The server replied but without success; a send that failed outright goes to
            // handleOpenError instead.
            view.showCommandFailure();
        }
    }

    /**
     * The tick value is unused; only the wrapped open event is posted.
     */
    private static void onOpenTimeout(DoorLockRemoteOpenEvent event, Long tick) {
        DoorLockRemoteOpenTimeoutEvent timeoutEvent = new DoorLockRemoteOpenTimeoutEvent(event);
        RxBusHelper.post("app", timeoutEvent);
    }

    private static void ignoreError(Throwable error) {/* ignored */}

    /**
     * Reached when sending failed outright, as opposed to a non-success reply handled in
     * handleOpenResponse.
     */
    private void handleOpenError(Throwable error) {
        view.dismissLoading();
        view.showCommandSendFailure();
    }

}
