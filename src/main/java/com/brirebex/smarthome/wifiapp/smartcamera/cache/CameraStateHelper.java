/*
 * Keeps a process-wide cache of online-state codes for the user's cameras and reports changes to
 * one StateChangeListener. startLoading reads the device list and keeps the valid cameras of one
 * device kind. When a check is pending and refreshLock is free, it starts a one-second io-thread
 * timer that runs checkCameras until each uid has been handled. Each check starts a connection,
 * attaches a per-uid status callback and probes channel readiness with a short timeout; a ready
 * camera is marked online, otherwise a background reconnect runs. Every state change passes
 * through notifyStateChange, which writes stateCodes at once and posts to the listener on the main
 * thread after a short delay, subject to the resume, pause and release flags.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import android.text.TextUtils;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.SafeRunner;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.smartcamera.CameraController;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.StatusListener;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraChecks;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraModelFactory;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCamera;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * <p>Description: 摄像机设备状态Helper.
 */
public class CameraStateHelper {

    //防止多线程刷新等待
    private static final ReentrantLock refreshLock = new ReentrantLock();
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile CameraStateHelper instance;

    /**
     * Maps state codes to display labels; device callbacks forward only codes present here, and
     * code 3 is the online state that markOnline uses.
     */
    private static android.support.v4.util.ArrayMap<Integer, String> stateMessages = new android.support.v4.util.ArrayMap<>();

    //设备连接等待状态
    private volatile boolean checkPending = true;

    /**
     * loadCameraList replaces its contents under listLock, and findCameraModel reads it under the
     * same lock; it stays null until the first non-empty load.
     */
    private List<CameraModel> cameraModels;
    /**
     * suspended and released both make notifyStateChange drop events, while listenerActive only
     * gates delivery to stateListener.
     */
    private boolean suspended;
    private boolean listenerActive;
    private boolean released;
    private StateChangeListener stateListener;//设备状态监听
    private ReentrantLock listLock = new ReentrantLock();
    /**
     * Holds one callback per uid, reused across check rounds so that release can remove the same
     * object.
     */
    private android.support.v4.util.ArrayMap<String, UidFilteredCallback> deviceListeners = new android.support.v4.util.ArrayMap<>();

    /**
     * Maps each uid to its last reported state code; a missing uid reads as 0 to callers.
     */
    private ConcurrentHashMap<String, Integer> stateCodes = new ConcurrentHashMap<>();//用户设备状态
    /**
     * Created once and reused as the output buffer for every IOTC session check.
     */
    private St_SInfo sessionInfo;
    /**
     * Holds background reconnect subscriptions so that reset and each new load can cancel them.
     */
    private SubscriptionHolder subscriptions = new SubscriptionHolder();

    static {
        stateMessages.put(1, "正在连接");
        stateMessages.put(2, "连接断开");
        stateMessages.put(4, "连接失败");
        stateMessages.put(5, "连接超时");
        stateMessages.put(3, "在线");
        stateMessages.put(7, "密码错误");
        stateMessages.put(6, "未知设备");
    }

    private CameraStateHelper() {
    }

    public static CameraStateHelper getInstance() {
        if (instance == null) {
            synchronized (CameraStateHelper.class) {
                if (instance == null) {
                    instance = new CameraStateHelper();
                }
            }
        }
        return instance;
    }

    public final void setStateListener(StateChangeListener stateChangeListener) {
        stateListener = stateChangeListener;
    }

    /**
     * 根据设备UID获取摄像机在线状态
     * 开始加载或刷新状态才会缓存
     *
     * @param uid 设备的UID
     */
    final public int getState(String uid) {
        // Returns 0 when the uid was never reported or when reset has cleared the cache.
        if (!CollectionUtils.isEmpty(stateCodes)) {
            if (stateCodes.containsKey(uid)) {
                return stateCodes.get(uid);
            }
        }
        return 0;
    }

    /**
     * 根据设备UID获取缓存的摄像机状态，UID为空或未缓存时返回0
     *
     * @param uid 设备的UID
     */
    public final int getStateChecked(String uid) {
        // Same lookup as getState, except that a null or empty uid returns 0 before the map is
        // touched.
        if (TextUtils.isEmpty(uid)) {
            return 0;
        }
        if (!CollectionUtils.isEmpty(stateCodes)) {
            if (stateCodes.containsKey(uid)) {
                return stateCodes.get(uid);
            }
        }
        return 0;
    }

    /**
     * Clears cached codes and cancels pending reconnects; the unlock only happens when this thread
     * holds refreshLock.
     */
    public final void reset() {
        if (stateCodes != null && stateCodes.size() > 0) {
            stateCodes.clear();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribeAll();
        }
        if (refreshLock.isHeldByCurrentThread()) {
            refreshLock.unlock();
        }
    }

    /**
     * 删除保存的设备状态
     */
    public final void removeState(String uid) {
        if (!TextUtils.isEmpty(uid) && stateCodes != null) {
            stateCodes.remove(uid);
        }
    }

    /**
     * Runs when the check timer is unsubscribed, so the next startLoading can start a new round.
     */
    private void markCheckPending() {
        checkPending = true;
    }

    /**
     * Called on every timer tick with the same snapshot. reports records each uid already handled,
     * so later ticks skip it; once every uid is marked, the takeUntil predicate stops the timer.
     */
    private void checkCameras(List list, android.support.v4.util.ArrayMap reports, Long tick) {
        for (Object camObj : list) {
            CameraModel model = (CameraModel) camObj;
            String uid = model.getDevUid();
            if (reports.containsKey(uid) && (Boolean) reports.get(uid)) {
                continue;
            }
            timber.log.Timber.tag("CheckIotcCameraStateHelper").d("checkCamera and uid is " + uid);

            String finalUid = model.getDevUid();
            IotcCameraConnAction action = IotcCameraConnAction.getInstance(model);
            action.startConnection();

            if (sessionInfo == null) {
                sessionInfo = new St_SInfo();
            }

            String key = model.getDevUid();
            UidFilteredCallback callback = deviceListeners.get(key);
            // Created only the first time a uid is seen; later rounds reuse the stored instance.
            if (callback == null) {
                callback = new UidFilteredCallback(key);
                // The callback is stored under the lock, so release can detach it later.
                listLock.lock();
                try {
                    deviceListeners.put(key, callback);
                } finally {
                    listLock.unlock();
                }
            }
            /** 添加监听 */
            final IotcCameraConnAction actionToListen = IotcCameraConnAction.getInstance(model);
            if (actionToListen != null) {
                actionToListen.addFrameListener(callback);
            }
            // Registers the model with CameraManager, whose handler lookup release later uses to
            // decide whether to detach the callback.
            CameraManager.getInstance().putModel(model);

            CameraStateHelper self = this;
            // A ready channel marks the uid online; a channel that is not ready, a timeout or an
            // error starts the background reconnect.
            checkCameraConnectable(action, () -> self.markOnline(finalUid),
                    () -> self.connectInBackground(finalUid, action));
            // Marks the uid as handled whatever the probe result, because the probe finishes
            // asynchronously.
            reports.put(uid, true);
        }
    }

    private void markOnline(String uid) {
        notifyStateChange(uid, 3, stateMessages.get(3));
    }

    /**
     * The subscription is kept so that reset or the next load can cancel a reconnect still in
     * progress.
     */
    private void connectInBackground(String uid, IotcCameraConnAction action) {
        CameraStateHelper self = this;
        Subscription connectSub = Observable.fromCallable(() -> self.doConnectCamera(action, uid))
                .subscribeOn(Schedulers.io())
                .subscribe(o -> ignoreResult(o),
                        throwable -> throwable.printStackTrace());
        subscriptions.add(connectSub);
    }

    /**
     * Evaluates isChannelReady with a 120 ms timeout, and firstOrDefault(false) covers an empty
     * result. A timeout arrives as an error that handleCheckError maps to the unconnectable
     * branch, so one of the two actions runs.
     */
    public static void checkCameraConnectable(CameraController controller,
                                               Action0 onConnectable,
                                               Action0 onUnconnectable) {
        Observable.fromCallable(controller::isChannelReady)
                .timeout(120, TimeUnit.MILLISECONDS)
                .firstOrDefault(false)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(connectable ->
                                dispatchCheckResult(onConnectable, onUnconnectable, connectable),
                        error -> handleCheckError(onUnconnectable, error));
    }

    private static void dispatchCheckResult(Action0 onConnectable,
                                             Action0 onUnconnectable,
                                             Boolean connectable) {
        if (connectable) {
            onConnectable.call();
        } else {
            onUnconnectable.call();
        }
    }

    /**
     * Any failure, including the timeout, is treated as not connectable.
     */
    private static void handleCheckError(Action0 onUnconnectable, Throwable throwable) {
        onUnconnectable.call();
    }

    /**
     * Runs on an io thread. It checks the session, restarts the channel with the model's viewing
     * credentials, then reports a state derived from the session state.
     */
    private Object doConnectCamera(IotcCameraConnAction action, String uid) throws Exception {
        IotcCamera camera = action.getCamera();
        if (camera != null) {
            int nResend = IOTCAPIs.IOTC_Session_Check(camera.getMSID(), sessionInfo);
            // A -12 result triggers IotcCamera.init() before the channel is stopped and
            // reconnected.
            if (nResend == -12) {// 会话检查返回-12时重新初始化
                IotcCamera.init();
            }
            camera.stop(action.channelId);

            CameraModel cameraModel = action.getCameraModel();
            if (cameraModel != null) {
                String username = cameraModel.getViewAccountWithDef();
                String password = cameraModel.getViewPwdWithDef();
                // Connects by uid with the password only; the account name is passed only to
                // start.
                camera.connect(uid, password);
                camera.start(action.channelId, username, password);
                timber.log.Timber.tag("CheckIotcCameraStateHelper").d("CheckIotcCameraStateHelper.doConnCameraAction##" + uid);
            }
        }
        // Unknown device, failure and timeout are all reported as failure code 4, and connecting
        // is reported as 1; any other session state reports nothing here.
        switch (action.getSessionState()) {
            case 6://未知设备
            case 4://连接失败
            case 5://连接超时
                notifyStateChange(uid, 4, stateMessages.get(4));
                break;
            case 1://正在连接
                notifyStateChange(uid, 1, stateMessages.get(1));
                break;
        }
        return null;
    }

    private static void ignoreResult(Object ignored) {
    }

    /**
     * 设备状态回调（刷新和状态变更共用）
     */
    private void notifyStateChange(String uid, int newState, String message) {
        // Once released or paused, the event is dropped entirely and not even cached.
        if (released) {//释放后就不在处理
            return;
        }
        if (suspended) {//暂停后就不在处理
            return;
        }
        timber.log.Timber.tag("CheckIotcCameraStateHelper").d("onStateChange\t devUid=" + uid + "##" + newState + "##" + message);
        /**未知设备或密码错误时关闭连接**/
        if (newState == 6) {//未知设备
            // Codes 6 and 7 stop the camera's connection but are still reported and cached.
            quitCamera(uid);
        } else if (newState == 7) {//密码错误
            quitCamera(uid);
        }
        /**可连接时直接替换为在线状态**/
        final IotcCameraConnAction iotcCameraConnAction = IotcCameraConnAction.getInstance(findCameraModel(uid));
        // A ready channel overrides the incoming code: a failure code 4 for a camera whose channel
        // is ready is reported and cached as 3.
        if (iotcCameraConnAction != null) {
            if (iotcCameraConnAction.isChannelReady()) {
                newState = 3;
                message = stateMessages.get(3);
            }
        }

        CameraStateHelper self = this;
        int finalNewState = newState;
        String finalMessage = message;
        // Delivery is posted to the main thread after 20 ms, while the cache below is written at
        // once, so getState can return the new code before the listener hears of it.
        DelayedTasks.runDelayedOnMain(20, () ->
                self.dispatchStateChange(uid, finalNewState, finalMessage));
        stateCodes.put(uid, newState);
    }

    private void dispatchStateChange(String uid, int newState, String message) {
        // listenerActive is read when the posted task runs, so a pause between posting and running
        // suppresses the callback.
        if (stateListener != null && listenerActive) {
            stateListener.onStateChange(uid, newState, message);
        }
    }

    /**
     * 根据设备uid查找设备model
     */
    private CameraModel findCameraModel(String uid) {
        // Locked because loadCameraList clears and refills the same list.
        listLock.lock();
        try {
            for (CameraModel cameraModel : cameraModels) {
                if (TextUtils.equals(cameraModel.getDevUid(), uid)) {
                    return cameraModel;
                }
            }
        } finally {
            listLock.unlock();
        }
        return null;
    }

    private void quitCamera(String uid) {
        // Looks up the model by uid and stops its controller through SafeRunner; nothing happens
        // for an unknown uid.
        CameraModel model = findCameraModel(uid);
        if (model != null) {
            CameraController controller = IotcCameraConnAction.getInstance(model);
            if (controller != null) {
                timber.log.Timber.tag("CheckIotcCameraStateHelper").d("camera quit: " + uid);
                SafeRunner.runSafely(controller::stop);
            }
        }
    }

    /**
     * 开始刷新
     */
    public final void startLoading() {
        CameraStateHelper self = this;
        // No scheduler is set, so loadCameraList runs on the caller's thread before subscribe
        // returns; the checks themselves run later on io threads.
        Observable.fromCallable(() ->
                self.loadCameraList())
                .subscribe(o -> discardResult(o),
                        throwable -> throwable.printStackTrace());
    }

    /**
     * 加载摄像机列表
     */
    private Object loadCameraList() throws Exception {
        List<DeviceUUIDInfo> deviceInfoList = AppApplication.getInstance().getDeviceManager().listAllDevices();
        List<CameraModel> tmpCameraModels = new ArrayList<>();
        for (DeviceUUIDInfo deviceUUIDInfo : deviceInfoList) {
            // Only devices of this one UUIDA kind are treated as cameras.
            if (deviceUUIDInfo.getUUIDA() == UUIDA.ATARW4A1) {
                /*校验设备，不合法则跳过*/
                CameraModel model = CameraModelFactory.fromDeviceInfo(deviceUUIDInfo);
                try {
                    // Models rejected with IllegalArgumentException are skipped and not reported.
                    CameraChecks.requireValid(model);
                } catch (IllegalArgumentException ignored) {
                    continue;
                }
                tmpCameraModels.add(model);
            }
        }

        // When no valid camera is found, the previous list and cached codes stay as they are.
        if (!CollectionUtils.isEmpty(tmpCameraModels)) {
            if (cameraModels == null) {
                cameraModels = new ArrayList<>();
            }
            if (CollectionUtils.isEmpty(tmpCameraModels)) {
                if (cameraModels != null) {
                    cameraModels.clear();
                }
            } else {
                listLock.lock();
                try {
                    cameraModels.clear();
                    cameraModels.addAll(tmpCameraModels);
                } finally {
                    listLock.unlock();
                }

                // tryLock makes a concurrent load skip the check setup instead of waiting. The
                // lock is released right after the timer is subscribed, so it covers only the
                // setup and not the checks.
                if (refreshLock.tryLock()) {
                    // The timer works on this copy, so a later load that refills cameraModels does
                    // not change the round in progress.
                    List<CameraModel> availableList = new ArrayList<>(cameraModels);
                    //清除状态回调
                    subscriptions.unsubscribeAll();

                    if (checkPending) {
                        // Number of uids the reports map must reach before the timer stops.
                        final int N = availableList.size();
                        android.support.v4.util.ArrayMap<String, Boolean> reports = new android.support.v4.util.ArrayMap<>();

                        CameraStateHelper self = this;
                        // Ticks at once and then every second; takeUntil ends the stream after the
                        // tick on which reports holds N entries, and unsubscribing sets
                        // checkPending again.
                        Observable.interval(0, 1, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .takeUntil(tick -> isSizeReached(reports, N, tick))
                                .doOnUnsubscribe(self::markCheckPending)
                                .subscribe(
                                        tick -> checkCameras(availableList, reports, tick),
                                        throwable -> throwable.printStackTrace());
                    }

                    if (refreshLock.isHeldByCurrentThread()) {
                        refreshLock.unlock();
                    }
                }
            }
        }
        return null;
    }

    private static void discardResult(Object ignored) {
    }

    /**
     * The tick is ignored; completion depends only on the map size.
     */
    private static Boolean isSizeReached(android.support.v4.util.ArrayMap map, int size, Long tick) {
        return map.size() == size;
    }

    /**
     * Re-enables processing and listener delivery, and also clears the released flag.
     */
    public final void resume() {
        listenerActive = true;
        suspended = false;
        released = false;
    }

    /**
     * Cached codes stay as they are while paused; events that arrive now are dropped, not queued.
     */
    public final void pause() {
        suspended = true;
        listenerActive = false;
        released = false;
    }

    public final void release() {
        // released is set before reset, so events that arrive during teardown are ignored. Per-uid
        // callbacks are then detached only for models that CameraManager still has a handler for;
        // deviceListeners itself is not cleared, so a later load reuses those callbacks.
        released = true;
        checkPending = true;
        reset();
        //移除所有设备的状态监听
        if (deviceListeners != null && CollectionUtils.isNotEmpty(cameraModels)) {
            for (CameraModel model : cameraModels) {
                String devUid = model.getDevUid();
                UidFilteredCallback callback = deviceListeners.get(devUid);
                if (callback != null && CameraManager.getInstance().getHandler(model) != null) {
                    final IotcCameraConnAction action = IotcCameraConnAction.getInstance(model);
                    action.removeFrameListener(callback);
                }
            }
        }
    }

    /**
     * 状态变更回调
     */
    public interface StateChangeListener {
        /**
         * 状态变更
         */
        void onStateChange(String uid, int newState, String message);
    }

    /**
     * Collects subscriptions from connectInBackground; unsubscribeAll cancels each one and empties
     * the list.
     */
    private final class SubscriptionHolder {
        private List<Subscription> subscriptions = new ArrayList<>();

        SubscriptionHolder() {
        }

        final void add(Subscription subscription) {
            subscriptions.add(subscription);
        }

        final void unsubscribeAll() {
            for (Iterator<Subscription> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
                Subscription subscription = iterator.next();
                DelayedTasks.unsubscribe(subscription);
                // Removing through the iterator empties the list while walking it, without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * Status listener bound to one uid: events for other uids, and codes without a label in
     * stateMessages, are ignored.
     */
    private final class UidFilteredCallback extends StatusListener.EmptyStatusListener {
        String uid;

        UidFilteredCallback(String deviceUid) {
            uid = deviceUid;
        }

        @Override
        public final void onStateChanged(String uuid, int code) {
            if (!TextUtils.equals(uid, uuid)) return;
            if (stateMessages != null && stateMessages.containsKey(code)) {
                //更新状态
                notifyStateChange(uuid, code, stateMessages.get(code));
            }
        }
    }

}
