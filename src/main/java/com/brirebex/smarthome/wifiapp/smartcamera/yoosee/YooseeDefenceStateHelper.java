/*
 * Tracks the guard ("defence") state of cameras of one device type and reports it to a single
 * callback. A device-list event rebuilds the list of camera serial ids and, if already online,
 * queries each camera's state through the io-to-main transformer; a login result starts the same
 * query. Replies come back as intents through the login holder's stream, are handled on the main
 * thread within the owner's lifecycle, and are stored on each camera's info object. Two static
 * maps, shared by every instance, hold states waiting for confirmation and states other code
 * expects. release() clears both maps and detaches the bus registration, login listener and
 * subscriptions.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.cydara.entity.LoginResult;
import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.event.DeviceListEvent;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraModelFactory;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * desc : 1 获取设备防护状态
 *
 */
public class YooseeDefenceStateHelper {
    /** 存储 apply 时待确认的状态：contactId -> state */
    private static final ArrayMap<String, Integer> pendingSetStates = new ArrayMap<>();
    /** 存储期望的状态 */
    private static final ArrayMap<String, Integer> expectedStates = new ArrayMap<>();

    /**
     * Composed onto the intent stream so that the subscription ends together with its owner's
     * lifecycle.
     */
    private LifecycleTransformer<Intent> intentSource;

    private Subscription listSubscription;
    private Subscription defenceSubscription;

    /**
     * Serial ids of the current camera list, rebuilt on each non-empty list event; devices without
     * uuidaInfo are skipped.
     */
    private List<String> snIds;


    /**
     * Registers on the bus and adds a login listener at once, so each constructed helper stays
     * reachable through both until release() is called.
     */
    public YooseeDefenceStateHelper(LifecycleTransformer<Intent> intentSource) {
        this.intentSource = intentSource;
        RxBusHelper.register(this);
        // Kept in a field so release() can remove this exact listener instance.
        loginListener = loginResult -> onLoginResult(loginResult);
        YooseePresenter.LoginHolder.instance.addLoginListener(loginListener);
    }

    private Action1<LoginResult> loginListener;

    /**
     * 登录成功后，获取设备的防护状态
     */
    private void onLoginResult(LoginResult loginResult) {
        List<DeviceUUIDInfo> yooseeList = AppApplication.getInstance().getDeviceManager().listDevicesByUuid(
                UUIDA.ATARW4A4);
        // A null or empty list means there is nothing to query.
        if (CollectionUtils.isNotEmpty(yooseeList)) {
            scheduleDefenceQuery(yooseeList);
        }
    }

    /**
     * 防护状态回调
     */
    private Action2<String, Integer> stateCallback;

    public final YooseeDefenceStateHelper setStateCallback(Action2<String, Integer> callback) {
        this.stateCallback = callback;
        return this;
    }


    //====================== 1 获取设备防护状态 ===============================

    @Subscribe
    public void onEvent(DeviceListEvent listEvent) {
        if (listEvent == null) return;

        // 只处理优视设备
        List<DeviceUUIDInfo> yooseeList = AppApplication.getInstance().getDeviceManager().listDevicesByUuid(
                UUIDA.ATARW4A4);
        if (CollectionUtils.isNotEmpty(yooseeList)) {
            // The list is reused, and clearing it before refilling drops the ids of removed
            // cameras.
            if (snIds == null) {
                snIds = new ArrayList<>();
            } else if (!snIds.isEmpty()) {
                snIds.clear();
            }
            for (DeviceUUIDInfo uuidInfo : yooseeList) {
                if (uuidInfo.uuidaInfo != null) {
                    String snid = uuidInfo.uuidaInfo.cameraSnid();
                    snIds.add(snid);
                }
            }

            // When not online, the query waits for onLoginResult instead.
            if (YooseePresenter.isOnline()) {
                // 已登录，直接查询防护状态
                scheduleDefenceQuery(yooseeList);
            }
            // Subscribes only while no live stream exists, so repeated list events do not add
            // duplicate intent handlers.
            if (listSubscription == null || listSubscription.isUnsubscribed()) {
                listSubscription = YooseePresenter.LoginHolder.instance.subscribeIntents(
                        observable -> YooseeDefenceStateHelper.this.applySchedulers(observable),
                        intent -> handleIntent(intent));
            }
        } else {
            // With no matching cameras left, intent handling stops; defenceSubscription is not
            // touched here.
            DelayedTasks.unsubscribe(listSubscription);
            listSubscription = null;
        }
    }

    /**
     * Moves replies to the main thread first, then binds them to the owner's lifecycle.
     */
    private Observable applySchedulers(Observable observable) {
        return observable.compose(DelayedTasks.ioToMainTransformer())
                .compose(intentSource);
    }

    private void handleIntent(Intent intent) {
        String type = intent.getStringExtra("yoosee_type");
        if (TextUtils.equals(type, "vRetGetRemoteDefenceResult")) {
            // 获取防护状态
            String contactId = intent.getStringExtra("contactId");
            // A missing state extra reads as 0, the same fallback getDefenceState uses.
            int state = intent.getIntExtra("state", 0);
            YooseeCameraInfo.getInstance(contactId).defenceState = state;

            if (stateCallback != null) {
                // 只在有设备的状态与期望状态不一致时通知
                boolean notify = false;
                // Notifies if any listed camera, not only the one replying, differs from its
                // expected state; no entry counts as expecting 0. Example: expected {A:1}, A
                // reports 1, B stores 2; B differs from 0, so the callback gets A and 1.
                if (!CollectionUtils.isEmpty(snIds)) {
                    for (String snid : snIds) {
                        int expect = expectedStates.containsKey(snid) ? expectedStates.get(snid) : 0;
                        if (expect != getDefenceState(snid)) {
                            notify = true;
                            break;
                        }
                    }
                }
                if (notify) {
                    // Posted with zero delay instead of called inline, so the callback runs after
                    // this handler returns.
                    DelayedTasks.runDelayedOnMain(0L, () -> notifyState(contactId, state));
                }
            }
        } else if (TextUtils.equals(type, "vRetSetRemoteDefenceResult")) {
            // 此处只记录状态，不向监听者反馈
            String contactId = intent.getStringExtra("contactId");
            int result = intent.getIntExtra("result", -1);
            // Only result 0 for a contact with a pending entry applies it; otherwise the pending
            // entry stays for a later reply. A null stored value becomes 0.
            if (result == 0 && pendingSetStates.containsKey(contactId)) {
                Integer setState = pendingSetStates.get(contactId);
                int value = setState != null ? setState : 0;
                // 本地更新状态
                YooseeCameraInfo.getInstance(contactId).defenceState = value;
                pendingSetStates.remove(contactId);
            }

        } else if (TextUtils.equals(type, "ACK_vRetGetDefenceStates")) {
            // A missing result takes the same value that triggers the retry below.
            int result = intent.getIntExtra("result", 9998);
            String contactId = intent.getStringExtra("contactId");
            if (result == 9998) {
                // Retries only when a stored password exists for the contact; otherwise the reply
                // is dropped.
                String viewPwd = DeviceUtils.getEncryptedPassword(contactId);
                if (!TextUtils.isEmpty(viewPwd)) {
                    // 重新获取防护状态
                    P2PHandler.getInstance().getDefenceStates(contactId, viewPwd);
                }
            }
        }
    }

    private void requestDefenceStates(List<DeviceUUIDInfo> uuidInfos) {
        for (DeviceUUIDInfo uuidInfo : uuidInfos) {
            // Checked per device, so going offline mid-loop stops the remaining requests.
            if (YooseePresenter.isOnline()) {
                CameraModel c = CameraModelFactory.fromDeviceInfo(uuidInfo);
                P2PHandler instance = P2PHandler.getInstance();
                instance.getDefenceStates(c.getDevUid(), instance.EntryPassword(c.getViewPwdWithDef()));
            }
        }
    }

    private void scheduleDefenceQuery(List<DeviceUUIDInfo> yooseeList) {
        // Errors from the request loop are printed, not passed on.
        defenceSubscription = Observable.just(yooseeList).compose(DelayedTasks.ioToMainTransformer())
                .subscribe(deviceUUIDInfos -> requestDefenceStates(deviceUUIDInfos), Throwable::printStackTrace);
    }

    /**
     * 从yoosee内存获取防护状态
     */
    public static int getDefenceState(String snid) {
        YooseeCameraInfo cameraInfo = YooseeCameraInfo.getInstance(snid);
        // A null info object reads as 0.
        return cameraInfo != null ? cameraInfo.defenceState : 0;
    }

    private void notifyState(String contactId, int state) {
        // Reading the field once means the check and the call use the same reference.
        Action2<String, Integer> callback = stateCallback;
        if (callback != null) {
            callback.call(contactId, state);
        }
    }

    //====================== 2 apply 间隙记录状态 ===============================

    /**
     * 记录 apply 时待确认的状态，等设置结果回调确认后再更新到 YooseeCameraInfo
     *
     * @param contactId snid
     * @param state     防护状态
     */
    public static void putPendingSetState(String contactId, int state) {
        // Static, so the entry outlives this instance until a confirming reply or release(); a
        // second put for a contact replaces the first.
        pendingSetStates.put(contactId, state);
    }

    /**
     * 存储期望的状态
     */
    public static void putExpectedState(String contactId, int state) {
        // Replaces any earlier expectation; entries are removed only by release().
        expectedStates.put(contactId, state);
    }

    //====================== 3 释放资源 ===============================

    public final void release() {
        // These maps are static, so clearing them affects every helper instance.
        pendingSetStates.clear();
        expectedStates.clear();

        DelayedTasks.unsubscribe(listSubscription);
        DelayedTasks.unsubscribe(defenceSubscription);
        YooseePresenter.LoginHolder.instance.removeLoginListener(loginListener);
        RxBusHelper.unregister(YooseeDefenceStateHelper.this);

        // A notification already posted to the main thread then finds no callback and does
        // nothing.
        stateCallback = null;
    }
}
