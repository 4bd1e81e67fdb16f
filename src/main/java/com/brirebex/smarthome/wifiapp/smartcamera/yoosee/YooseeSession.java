/*
 * Runs one viewing session for a camera by joining a YooseeCameraAction to the presenter's intent
 * stream. connect requires a lifecycle and a controller; it builds the view, forwards every intent
 * to the listener and watches for surface destruction. It then connects at once when already
 * logged in, or logs in first and connects in onReconnect. start routes intents to handleIntent,
 * where friend-status replies drive a 5 s poll and the connect, and all other intents go to the
 * command dispatcher. disconnect drops the controller, listener and guard, so they must be set
 * again before the next connect.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import android.content.Intent;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PView;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraManager;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.model.YooseeFriendBean;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.CameraCommandDispatcher;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 这个类的职责是管理指定一台摄像头的播放与好友设备会话管理等；
 * 比如播放，停止，接收会话指令等。
 * <br/>
 * 使用方法：<br/>
 * 1.{@code session = new YooseeSession(model);} 指定摄像头model<br/>
 * 2.{@link #bindLifecycle(LifecycleTransformer)}调用的生命周期；<br/>
 * 3.{@link #setCameraAction(YooseeCameraAction)} 管理者对应的播放视图对象。
 * 比如 {@code cameraAction = YooseeCameraAction.getInstance(model);}<br/>
 * 4.{@link #setSessionListener(SessionListener)} 监听好友会话消息。<br/>
 * 5.{@link #connect()} 连接，比如在onResume中<br/>
 * 6.{@link #disconnect()} 断开连接，比如在onPause中<br>
 */

public final class YooseeSession {

    private CameraModel model;

    private YooseeCameraAction cameraAction;

    private LifecycleTransformer lifecycle;

    private CameraCommandDispatcher commandDispatcher;

    private String devUid;

    /**
     * Passed with every non-status intent to the dispatcher; cleared by disconnect.
     */
    private CameraCommandDispatcher.CommandGuard commandGuard;

    /**
     * The friend-status poll; it is cancelled once a connect is triggered, and by disconnect.
     */
    private Subscription statusSubscription;

    /**
     * Forwards every presenter intent to the listener; connect replaces it and disconnect cancels
     * it.
     */
    private Subscription connectSubscription;

    private YooseePresenter presenter;

    private SessionListener sessionListener;

    public interface SessionListener {

        void onScreenshot(File screenshotFile);

        void onMessage(Intent intent);

        void onConnected();

        void onDisconnected();
    }
    public YooseeSession(CameraModel model) {
        this.model = model;
        this.devUid = model.getDevUid();
        this.commandDispatcher = CameraCommandDispatcher.getInstance(model);
        this.presenter = YooseePresenter.LoginHolder.instance;
    }

    public YooseeSession setCameraAction(YooseeCameraAction cameraAction) {
        this.cameraAction = cameraAction;
        return this;
    }

    public YooseeSession bindLifecycle(LifecycleTransformer lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public YooseeSession setCommandGuard(CameraCommandDispatcher.CommandGuard commandGuard) {
        this.commandGuard = commandGuard;
        return this;
    }

    public YooseeSession setSessionListener(SessionListener sessionListener) {
        this.sessionListener = sessionListener;
        return this;
    }

    /**
     * 启动会话：订阅好友会话消息
     */
    public void start() {
        presenter.subscribeIntents(this::bindLifecycle, this::handleIntent);
    }

    private void handleIntent(Intent intent) {
        //处理好友在线通知
        if (TextUtils.equals(intent.getStringExtra("yoosee_type"), "vRetGetIndexFriendStatus")) {
            // friendOnline is tested here before it is set below. The first reply with status 0
            // therefore only starts polling, and a later reply that still shows the device online
            // connects and stops the poll.
            if (presenter.isFriendOnline(devUid)) {//好友登陆服务器，开始连接监控视频
                if (friendOnline && cameraAction != null) {
                    captureScreenshot();
                    cameraAction.connectCamera();
                    DelayedTasks.unsubscribe(statusSubscription);
                }
            }
            YooseeFriendBean friendBean = presenter.getFriendBean(devUid);
            // A missing friend bean counts as status -1, so the device is not treated as online.
            int status = friendBean != null ? friendBean.getStatus() : -1;
            if (status == 0) {//设备在线
                LifecycleTransformer transformer = lifecycle;
                friendOnline = true;
                if (statusSubscription == null || statusSubscription.isUnsubscribed()) {
                    // The first poll fires after 10 ms and then every 5000 ms, and each tick asks
                    // for the status again; the lifecycle transformer ends it with the bound
                    // lifecycle.
                    statusSubscription = Observable
                            .interval(10, 5000, TimeUnit.MILLISECONDS)
                            .compose(DelayedTasks.ioToMainTransformer())
                            .compose((LifecycleTransformer<Long>) transformer)
                            .subscribe(this::onPoll);
                }
                // Fires on every status-0 reply, including each reply to the poll, not only the
                // first.
                if (sessionListener != null) {
                    sessionListener.onConnected();
                }
            }
        } else {
            commandDispatcher.dispatchIntent(intent, commandGuard);
        }
    }

    /**
     * Given to subscribeIntents, so intent delivery stops with the bound lifecycle and arrives on
     * the main thread.
     */
    private Observable bindLifecycle(Observable observable) {
        return observable
                .compose(lifecycle)
                .compose(DelayedTasks.ioToMainTransformer());
    }

    private boolean friendOnline = false;

    public void connect() {
        if (lifecycle == null) {
            // A lifecycle and a controller must be set before connect; each missing one raises
            // IllegalArgumentException.
            throw new IllegalArgumentException("lifecycleTransformer was null");
        }
        if (cameraAction == null) {
            throw new IllegalArgumentException("yooseeCameraAction was null");
        }
        CameraManager.getInstance().putModel(model);
        cameraAction.setupView();
        DelayedTasks.unsubscribe(connectSubscription);
        connectSubscription = presenter
                .getIntentObservable()
                .compose(DelayedTasks.ioToMainTransformer())
                .compose((LifecycleTransformer<Intent>) lifecycle)
                .subscribe(this::notifyIntent, Throwable::printStackTrace);
        // getP2PView is not null here, because setupView has just created the view if it was
        // missing.
        cameraAction.getP2PView().getHolder().addCallback(surfaceCallback);

        if (sessionListener != null) {
            // The listener first hears onDisconnected; onConnected comes later from a
            // friend-status reply.
            sessionListener.onDisconnected();
        }

        if (YooseePresenter.LoginHolder.connected) {
            captureScreenshot();
            cameraAction.connectCamera();
            presenter.requestFriendStatus(new String[]{devUid});
        } else {
            String loginName = AppApplication.getInstance().getLoginName();
            // When not logged in, the connect waits for login; onReconnect then connects and
            // requests status.
            presenter.loginByAccount(loginName, this::onReconnect);
        }
    }

    private void notifyIntent(Intent intent) {
        if (sessionListener != null) {
            sessionListener.onMessage(intent);
        }
    }

    private void onReconnect(Boolean success) {
        // A failed login does nothing, so the session stays unconnected until connect is called
        // again.
        if (success) {
            captureScreenshot();
            if (cameraAction != null) {
                cameraAction.connectCamera();
                presenter.requestFriendStatus(new String[]{devUid});
            }
        }
    }

    private void captureScreenshot() {
        if (cameraAction == null) {
            return;
        }
        // Produces only the target file path, on a background thread, and hands it to the listener
        // on the main thread.
        cameraAction.getScreenshotObservable()
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(this::onScreenshot, Throwable::printStackTrace);
    }

    private void onScreenshot(File screenshotFile) {
        if (sessionListener != null) {
            sessionListener.onScreenshot(screenshotFile);
        }
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops the player and marks the shared state on an io thread instead of in the
            // surface callback.
            Observable.just(null)
                    .map(YooseeSession.this::stopAndDisconnect)
                    .subscribeOn(Schedulers.io())
                    .subscribe(YooseeSession::ignoreResult, Throwable::printStackTrace);
        }
    };

    private Integer stopAndDisconnect(Object ct) {
        try {
            MediaPlayer.getInstance().stop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (cameraAction == null) {
            // Returns -1 without a controller or state and 1 once marked; the caller ignores the
            // value.
            return -1;
        }
        P2pCallbackDispatcher cameraState = cameraAction.getCameraState();
        if (cameraState == null) {
            return -1;
        }
        // Marking the state rejected and not ready makes the next connectCamera place a fresh
        // call instead of only restarting playback.
        cameraState.connectReady = false;
        cameraState.rejected = true;
        return 1;
    }

    private static void ignoreResult(Integer result) {

    }

    private void onPoll(Long tick) {
        presenter.requestFriendStatus(new String[]{devUid});
    }

    /**
     * 断开连接（比如在onPause方法中，同{@link #connect()}）。
     */
    public void disconnect() {
        // Leaves the controller itself unreleased; only this session's subscriptions, surface
        // callback and references are dropped.
        DelayedTasks.unsubscribe(statusSubscription);
        DelayedTasks.unsubscribe(connectSubscription);
        friendOnline = false;
        if (cameraAction != null) {
            P2PView playerView = cameraAction.getP2PView();
            if (playerView != null) {
                // The callback is removed before the controller reference is cleared, because the
                // view is reached through that controller.
                playerView.getHolder().removeCallback(surfaceCallback);
            }
            cameraAction = null;
        }
        sessionListener = null;
        commandGuard = null;
    }
}
