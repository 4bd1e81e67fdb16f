/*
 * Manages the camera cloud account in two stages. First an HTTP login stores its result in
 * LoginHolder (connected, loginResult). Then a P2P connect sets loggedIn and initializes the P2P
 * library once, with the callback dispatcher and the settings listener. Login outcomes go to the
 * registered login and error listeners, and loginByAccount turns them into a single Boolean
 * callback under a lock. The class also exposes the P2P event streams and asks the P2P layer for
 * camera online status, passing replies to the status listeners.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import android.content.Intent;
import android.text.TextUtils;

import com.cydara.entity.LoginResult;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MyUtils;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util.Validators;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.smartcamera.model.YooseeFriendBean;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 亿奇视的presenter，有login,dispatcher,cache,事件流,friend manage的功能
 */
public final class YooseePresenter {
    /*登录锁*/
    private final ReentrantLock loginLock = new ReentrantLock();

    private boolean p2pInitialized = false;
    private boolean p2pInitFailed = false;

    /**
     * 登录回调
     */
    private final com.cydara.subscriber.ProgressListener<LoginResult> loginCallback = new com.cydara.subscriber.ProgressListener<LoginResult>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onNext(LoginResult loginResult) {
            String code = loginResult.getError_code();
            switch (code) {
                // The verify codes are parsed as ints, so a non-numeric value throws here before
                // any P2P attempt.
                case "0":
                    LoginHolder.connected = true;
                    LoginHolder.loginResult = loginResult;

                    final int verifyCode1 = Integer.parseInt(loginResult.getP2PVerifyCode1());
                    final int verifyCode2 = Integer.parseInt(loginResult.getP2PVerifyCode2());


                    // Observable.just(null) only starts the chain. The connect runs in the map
                    // step and the listeners are notified in the subscriber, with threads chosen
                    // by DelayedTasks.ioToMainTransformer.
                    Observable.just(null)
                            .map(o -> connectP2p(loginResult, verifyCode1, verifyCode2, o))
                            .compose(DelayedTasks.ioToMainTransformer())
                            .subscribe(b -> notifyLoginListeners(loginResult, b));


                    break;

                // Two known codes get fixed messages, wrong password and unknown user. Any other
                // code is reported as 登录失败 with the code in brackets.
                case "10902003":
                    if (errorListeners != null) {
                        for (Action1<String> listener : errorListeners) {
                            listener.call("密码错误");
                        }
                    }
                    break;

                case "10902011":
                    if (errorListeners != null) {
                        for (Action1<String> listener : errorListeners) {
                            listener.call("用户不存在");
                        }
                    }
                    break;

                default:
                    String msg = String.format("登录失败(%s)", loginResult.getError_code());

                    if (errorListeners != null) {
                        for (Action1<String> listener : errorListeners) {
                            listener.call(msg);
                        }
                    }
                    break;
            }
        }

        /**
         *
         * @param code 999表示登录请求抛出异常
         * @param msg
         */
        @Override
        public void onError(String code, Throwable msg) {
            String errorMsg = String.format("登录失败(%s)", code);

            if (errorListeners != null) {
                for (Action1<String> listener : errorListeners) {
                    listener.call(errorMsg);
                }
            }
        }

        /**
         * 连接p2p服务器
         *
         * @param loginResult
         * @param verifyCode1
         * @param verifyCode2
         * @param o
         * @return
         */
        private Boolean connectP2p(LoginResult loginResult, int verifyCode1, int verifyCode2, Object o) {
            // On success loggedIn is set before initP2p, so the library init happens only after a
            // working connection.
            if (P2PHandler.getInstance().p2pConnect(loginResult.getUserID(), verifyCode1, verifyCode2)) {
                System.out.println("P2PHandler connect true.");
                LoginHolder.loggedIn = true;

                //连接成功时执行p2p的初始化
                initP2p();

                return true;
            }

            return false;
        }


        private void notifyLoginListeners(LoginResult loginResult, Boolean b) {
            // A failed P2P connect reaches the error listeners as 登录失败(P2P).
            if (!b) {
                System.out.println("P2PHandler connect false.");
                onError("P2P", null);
                return;
            }

            //通知登陆监听器
            if (loginListeners != null) {
                for (Action1<LoginResult> listener : loginListeners) {
                    listener.call(loginResult);
                }
            }
        }

    };

    /**
     * 用于接受亿奇视的回调push
     */
    private P2pCallbackDispatcher p2pCallback = new P2pCallbackDispatcher();

    /**
     * 用于接受亿奇视的对象的变化
     */
    private YooseeSettingListener friendCache = new YooseeSettingListener();

    /**
     * 登录监听
     */
    private List<Action1<LoginResult>> loginListeners = new CopyOnWriteArrayList<>();

    /**
     * 用于接收好友的状态push
     */
    private List<Action1<String[]>> friendStatusListeners = new CopyOnWriteArrayList<>();

    /**
     * 登录错误监听，主要是登陆时候的密码错误,用户不存在用到
     */
    private List<Action1<String>> errorListeners = new CopyOnWriteArrayList<>();

    private YooseePresenter() {
    }

    /**
     * 重置回调分配器的状态
     */
    public void resetCallbackState() {
        if (p2pCallback != null) {
            p2pCallback.rejected = true;
            p2pCallback.connectReady = false;
            p2pCallback.stateChanged = false;
        }
    }

    /**
     * 断开p2p服务器连接
     */
    public static void disconnectP2p() {
        // Acts only after a P2P connect. It clears both flags, so the next login starts again with
        // the HTTP stage.
        if (LoginHolder.loggedIn) {
            LoginHolder.loggedIn = false;
            LoginHolder.connected = false;
            P2PHandler.getInstance().p2pDisconnect();
        }
    }

    //region add remove listener

    /**
     * 添加登陆监听
     *
     * @param listener
     */
    public void addLoginListener(Action1<LoginResult> listener) {
        // Null and duplicates are ignored. The copy-on-write list lets a listener be removed while
        // a notification loop is iterating.
        if (listener != null && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void removeLoginListener(Action1<LoginResult> listener) {
        if (listener != null && loginListeners.contains(listener)) {
            loginListeners.remove(listener);
        }
    }

    public void addErrorListener(Action1<String> listener) {
        if (listener != null && !errorListeners.contains(listener)) {
            errorListeners.add(listener);
        }
    }

    public void removeErrorListener(Action1<String> listener) {
        if (listener != null && errorListeners.contains(listener)) {
            errorListeners.remove(listener);
        }
    }

    /**
     * 添加好友状态变化监听
     *
     * @param listener
     */
    public void addFriendStatusListener(Action1<String[]> listener) {
        if (listener != null && !friendStatusListeners.contains(listener)) {
            friendStatusListeners.add(listener);
        }
    }

    public void removeFriendStatusListener(Action1<String[]> listener) {
        if (listener != null && friendStatusListeners.contains(listener)) {
            friendStatusListeners.remove(listener);
        }
    }
    //endregion add remove listener

    /**
     * @return YooseePresenter是否已经准备就绪
     */
    public static boolean isOnline() {
        // Online needs both stages, whereas isLoggedIn below checks only the HTTP stage.
        return LoginHolder.connected && LoginHolder.loggedIn;
    }

    public static boolean isLoggedIn() {
        return LoginHolder.connected;
    }

    /**
     * The holder creates the instance when LoginHolder is first initialized.
     */
    public static YooseePresenter getInstance() {
        return LoginHolder.instance;
    }

    /**
     * The dispatcher's Intent stream, with up to 100 events buffered for slow subscribers. Beyond
     * that the buffer signals an overflow error.
     */
    public Observable<Intent> getIntentObservable() {
        return P2pCallbackDispatcher
                .getIntentStream()
                .onBackpressureBuffer(100);
    }

    /**
     * 订阅intent
     *
     * @param transformer
     * @param onNext
     * @return
     */
    public Subscription subscribeIntents(Func1<Observable<Intent>, Observable<Intent>> transformer, Action1<Intent> onNext) {
        // Subscribes to the settings listener's event stream, not the dispatcher's. The optional
        // transformer can change threads or filter before the ActionSubscriber passes events to
        // onNext.
        Observable<Intent> observable = YooseeSettingListener.getEvents().onBackpressureBuffer(100);
        if (transformer != null) {
            observable = transformer.call(observable);
        }
        return observable.subscribe(new ActionSubscriber<>(onNext));
    }

    public static String getUserId() {
        // Null until the HTTP stage has succeeded and stored a result.
        if (LoginHolder.connected && LoginHolder.loginResult != null) {
            return LoginHolder.loginResult.getUserID();
        }
        return null;
    }

    public P2pCallbackDispatcher getP2pCallback() {
        return p2pCallback;
    }

    private Action1<LoginResult> loginSuccessAction;
    private Action1<String> loginErrorAction;

    /**
     * Both outcome handlers call the Boolean callback, unregister the pair of one-shot listeners,
     * and release the login lock only when running on the thread that holds it.
     */
    private void onLoginSuccess(Action1<Boolean> callback, LoginResult loginResult) {
        if (callback != null) {
            callback.call(Boolean.TRUE);
        }

        removeLoginListener(loginSuccessAction);
        removeErrorListener(loginErrorAction);

        if (loginLock.isHeldByCurrentThread()) {
            loginLock.unlock();
        }
    }

    private void onLoginFailure(Action1<Boolean> callback, String errorMsg) {
        if (callback != null) {
            callback.call(Boolean.FALSE);
        }

        removeLoginListener(loginSuccessAction);
        removeErrorListener(loginErrorAction);

        if (loginLock.isHeldByCurrentThread()) {
            loginLock.unlock();
        }
    }

    /**
     * 通过unitId登录
     *
     * @param unitId
     * @param callback 登录结果回调
     */
    public void loginByAccount(String unitId, Action1<Boolean> callback) {
        // Because of tryLock, a call from another thread while a login is pending returns without
        // any callback.
        if (loginLock.tryLock()) {
            // The new lambdas replace the previous ones, so only the latest attempt's listeners
            // can be removed by the outcome handlers.
            loginSuccessAction = loginResult -> onLoginSuccess(callback, loginResult);

            loginErrorAction = msg -> onLoginFailure(callback, msg);

            // If both stages are done, the callback gets TRUE at once and no listeners are
            // registered.
            if (loginBySpecialEmail(unitId)) {
                if (callback != null) {
                    callback.call(Boolean.TRUE);
                }
                loginLock.unlock();
            } else {
                // Registered whenever loginBySpecialEmail returns false. The lock stays held until
                // one of the outcome handlers runs.
                addLoginListener(loginSuccessAction);
                addErrorListener(loginErrorAction);
            }
        }
    }

    /**
     * 通过email登陆
     *
     * @param unitId 在email地址前后自动增加字符串
     * @return 是否已经登录
     */
    private boolean loginBySpecialEmail(String unitId) {
        if (TextUtils.isEmpty(unitId)) return false;

        // There are three states. With no HTTP login, an async login starts and its result comes
        // through loginCallback. With HTTP login but no P2P, a synchronous reconnect uses the
        // stored result and returns true if it connects. With both done, it returns true.
        if (!LoginHolder.connected) {
            try {
                // The account name is unitId wrapped in a fixed prefix and domain. If the request
                // throws, the error goes to loginCallback's error path with code 999.
                HttpSend.getInstance().SpecialEmailLogin("user" + unitId + "@account.example", loginCallback);
            } catch (Throwable e) {
                loginCallback.onError("999", e);
                e.printStackTrace();
            }

        } else {
            if (LoginHolder.loggedIn) {
                return true;
            } else {
                // Reuses the stored HTTP result to reconnect P2P synchronously, with no new HTTP
                // login.
                LoginResult result = LoginHolder.loginResult;
                final int verifyCode1 = Integer.parseInt(result.getP2PVerifyCode1());
                final int verifyCode2 = Integer.parseInt(result.getP2PVerifyCode2());

                if (P2PHandler.getInstance().p2pConnect(result.getUserID(), verifyCode1, verifyCode2)) {
                    System.out.println("YooseePresenter.thirdLogin success##");
                    LoginHolder.loggedIn = true;
                    initP2p();
                    return true;
                }
            }
        }

        // Returns true only when both stages are complete.
        return false;
    }

    /**
     * 用户名密码登陆
     *
     * @param loginName
     * @param password
     * @return 是否已经登录
     */
    public boolean login(String loginName, String password) {
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
            return false;
        }

        // Names that are neither emails nor already prefixed get 86- in front; for example, abc
        // becomes 86-abc.
        if (!Validators.isEmail(loginName)
                && !loginName.startsWith("86-")) {
            loginName = "86-" + loginName;
        }

        // Same staging as loginBySpecialEmail: an async HTTP login returns false now and reports
        // through the listeners later.
        if (!LoginHolder.connected) {
            HttpSend.getInstance().login(loginName, password, loginCallback);

        } else {
            if (LoginHolder.loggedIn) {
                return true;
            } else {
                LoginResult result = LoginHolder.loginResult;
                final int verifyCode1 = Integer.parseInt(result.getP2PVerifyCode1());
                final int verifyCode2 = Integer.parseInt(result.getP2PVerifyCode2());
                if (P2PHandler.getInstance().p2pConnect(result.getUserID(), verifyCode1, verifyCode2)) {
                    LoginHolder.loggedIn = true;
                    initP2p();
                    return true;
                }
            }
        }
        return false;
    }


    public void initP2p() {
        //初始化
        if (!p2pInitialized && !p2pInitFailed) {
            try {
                P2PHandler.getInstance().p2pInit(BaseContext.getContext(), p2pCallback, friendCache);

                // 设置硬件信息
                initNativeMessage();

                p2pInitialized = true;
                p2pInitFailed = false;
            } catch (Throwable e) {
                e.printStackTrace();
                p2pInitialized = false;
                p2pInitFailed = true;
            }
        }
    }

    /**
     * Falls back to the WLAN MAC when MyUtils finds none, then passes the MAC and the IMEI to the
     * native player.
     */
    private static void initNativeMessage() {
        String macAddress = MyUtils.getLocalMacAddress(BaseContext.getContext());

        if (TextUtils.isEmpty(macAddress))
            macAddress = DeviceUtils.getWlanMacAddress();

        MediaPlayer.native_init_hardMessage(macAddress, MyUtils.getIMEI(BaseContext.getContext()));
    }

    /**
     * 请求好友状态(是否在线)
     *
     * @param friends
     */
    public void requestFriendStatus(String[] friends) {
        // Returns quietly unless both login stages are done.
        if (!isOnline()) {
            timber.log.Timber.d("checkCameraState but user not login or p2pserver is not connected......");
            return;
        }

        // If any single id fails NumberUtils.isValid, the status subscription is cancelled and no
        // query is sent for any id.
        boolean bFalse = false;
        for (String contactId : friends) {
            if (!NumberUtils.isValid(contactId)) {
                bFalse = true;
                break;
            }
        }

        if (!bFalse) {
            Subscription subscription = this.friendStatusSubscription;
            // The status subscription is created only when it is absent or unsubscribed, so
            // repeated requests share one subscription.
            if (null == subscription || subscription.isUnsubscribed()) {
                this.friendStatusSubscription = LoginHolder.instance.subscribeIntents(YooseePresenter::composeIo, intent -> {
                    onFriendStatusIntent(intent);
                });
            }

            P2PHandler.getInstance().getFriendStatus(friends, 1);
        } else {
            DelayedTasks.unsubscribe(friendStatusSubscription);
        }
    }

    private Subscription friendStatusSubscription;

    private static Observable composeIo(Observable observable) {
        return observable.compose(DelayedTasks.ioToMainTransformer());
    }

    /**
     * 接收到返回的好友状态
     *
     * @param intent
     */
    private void onFriendStatusIntent(Intent intent) {
        // Only vRetGetIndexFriendStatus events are passed on. A missing stateChanged extra counts
        // as changed, and false drops the event.
        String eventCate = intent.getStringExtra("yoosee_type");
        if (TextUtils.equals(eventCate, "vRetGetIndexFriendStatus")) {
            String[] contactIds = intent.getStringArrayExtra("contactIds");
            boolean changed = intent.getBooleanExtra("stateChanged", true);

            if (!changed) return;


            if (friendStatusListeners != null) {
                for (Action1<String[]> listener : friendStatusListeners) {
                    if (listener != null) {
                        listener.call(contactIds);
                    }
                }
            }
        }
    }

    /**
     * 查询该contact是否在线
     *
     * @param contactId
     * @return
     */
    public boolean isFriendOnline(String contactId) {
        YooseeFriendBean friendBean = getFriendBean(contactId);
        // Online means a cached friend entry with status exactly 1. An unknown contactId counts as
        // offline.
        return friendBean != null && (friendBean.getStatus() == 1);
    }

    /**
     * 得到YooseeFriendBean
     *
     * @param contactId
     * @return
     */
    public YooseeFriendBean getFriendBean(String contactId) {
        android.support.v4.util.ArrayMap<String, YooseeFriendBean> friends = this.friendCache.getFriends();
        if (friends != null) {
            return friends.get(contactId);
        }
        return null;
    }

    /**
     * 请求更新所有亿奇视摄像头设备状态
     */
    public void requestCameraStates(DeviceRepository deviceRepository) {
        if (!isOnline()) {
            timber.log.Timber.d("checkCameraState but user not login or p2pserver is not connected......");
            return;
        }

        List<String> contactIdList = new ArrayList<>();
        // Collects the camera serial of each stored device of this uuid kind, skipping null
        // entries and ids that fail validation. For example, three cameras with one invalid id
        // give a two-element request.
        List<DeviceUUIDInfo> infoList = deviceRepository.listDevicesByUuid(UUIDA.ATARW4A4);
        if (CollectionUtils.isNotEmpty(infoList)) {
            for (DeviceUUIDInfo info : infoList) {
                if (info != null && info.uuidaInfo != null) {
                    String contactId = info.uuidaInfo.cameraSnid();
                    if (NumberUtils.isValid(contactId)) {
                        contactIdList.add(contactId);
                    }
                }
            }
        }

        if (contactIdList.size() > 0) {
            String[] contactIds = new String[contactIdList.size()];
            for (int i = 0; i < contactIdList.size(); i++) {
                contactIds[i] = contactIdList.get(i);
            }

            requestFriendStatus(contactIds);
        } else {
            // With no valid camera left, the status subscription is cancelled instead of sending a
            // query.
            DelayedTasks.unsubscribe(this.friendStatusSubscription);
        }
    }

    /**
     * Holds the singleton and the static login state: connected marks the HTTP stage and loggedIn
     * the P2P stage.
     */
    static final class LoginHolder {
        static final YooseePresenter instance = new YooseePresenter();

        static boolean loggedIn = false;
        static boolean connected = false;
        static LoginResult loginResult;
    }

}
