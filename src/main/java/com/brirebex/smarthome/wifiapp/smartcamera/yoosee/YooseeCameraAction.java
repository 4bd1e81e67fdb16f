/*
 * Manages live video for one camera over the P2P library. getInstance reuses or replaces the
 * controller cached in CameraManager. setupView builds the P2PView, registers a window-ready
 * broadcast receiver, and wires the shared MediaPlayer's capture, timestamp and gesture callbacks
 * to the registered panel listeners. connectCamera either restarts playback when the shared
 * presenter's callback state is ready, or places a P2P call with two timed attempts under a static
 * lock; the ready broadcast then starts playback. onPause, onResume and release drive the running,
 * startRequested, paused and inBackground flags, and the expected order is getInstance, setupView,
 * getP2PView, connectCamera.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.p2p.core.GestureDetector;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.utils.MyUtils;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.FileUtils;
import com.brirebex.smarthome.base.util.SafeRunner;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.CameraController;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraManager;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.DragTouchListener;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.CameraStateListener;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.PlayerGestureListener;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.observers.Observers;

/**
 * 这个对象用于管理指定的摄像头，封装关于监控展示功能：
 * 视频连接，视频开始播放，暂停，停止等，都包含在这个类。
 * 一个应用中应该为每个连接的摄像头单独维护一个 {@link YooseeCameraAction }
 * <br/>
 * 使用方法：<br/>
 * 1.在OnCreate等生命周期中 {@link #getInstance(CameraModel)}，然后{@link #setupView()}<br/>
 * 2.在自定义的View中获取 {@link #getP2PView()}<br/>
 * 3.然后{@link #connectCamera()}<br/>
 */

public final class YooseeCameraAction implements CameraController {

    private Context context;

    private YooseePresenter cameraState;

    CameraModel model;

    private String callId;

    private String devPassword;

    private int captureState = -1;

    P2PView p2pView;

    /**
     * running and startRequested become true only in startPlaying and false only in release, so
     * onPause and onResume act only after playback was started once; paused is set by onPause and
     * cleared by onResume and release.
     */
    private boolean receiverRegistered = false;
    private boolean running = false;
    private boolean startRequested = false;
    private boolean paused = false;

    /**
     * Set by onPause and cleared by onResume; while it is set, the ready broadcast does not start
     * playback automatically.
     */
    private boolean inBackground = false;

    /**
     * onPause stops playback only when this is true; it is set through markResumed.
     */
    private boolean needsResume = false;

    /**
     * onResume reconnects or resumes only while this holds.
     */
    private boolean autoPlay = true;

    private PlayerGestureListener uiListener;

    List<CameraStateListener> panelListeners = new ArrayList<>();

    DragTouchListener touchListener;

    /**
     * Chooses what the ready broadcast does: true starts playback, false runs onReadyAction
     * instead.
     */
    private boolean autoStart = true;

    private Action0 onReadyAction;

    /**
     * Static, so only one connection attempt runs at a time across every instance. connectCamera
     * only tries the lock and drops its request while another attempt holds it.
     */
    private static final ReentrantLock connectLock = new ReentrantLock();
    /**
     * The pending two-attempt call pipeline; connectCamera starts a new one only when this is null
     * or finished, and release cancels it.
     */
    private Subscription connectSubscription;
    /**
     * Set to one second after a call pipeline starts; scheduleConnect waits until this time before
     * retrying.
     */
    private long connectDeadline;

    /**
     * The application context keeps the receiver registration valid beyond any single screen, and
     * the presenter instance holds connection state for every controller.
     */
    private YooseeCameraAction(CameraModel model) {
        this.model = model;
        this.context = AppApplication.getInstance();
        this.cameraState = YooseePresenter.LoginHolder.instance;
    }

    /**
     * Handles the library's window-ready broadcast: with autoStart on, playback starts only when
     * not in background; with autoStart off, onReadyAction runs whether or not the app is in
     * background.
     */
    private BroadcastReceiver readyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.p2p.core.P2P_WINDOW_READY_TO_START")) {
                if (!inBackground) {
                    if (autoStart) {
                        startPlaying();
                    }
                }
                if (!autoStart && onReadyAction != null) {
                    onReadyAction.call();
                }
            }
        }
    };

    /**
     * 此方法会返回一个{@link YooseeCameraAction}对象，若是之前有对这个设备连接过，则可能复用上一次的对象；
     * 请注意使用完后调用{@link #release()}释放掉。
     */
    public static YooseeCameraAction getInstance(CameraModel model) {
        // A null model yields null, and nothing is cached.
        if (model == null) {
            return null;
        }
        YooseeCameraAction cameraAction = (YooseeCameraAction) CameraManager.getInstance().getHandler(model);
        if (cameraAction == null) {
            synchronized (IotcCameraConnAction.class) {
                if (cameraAction == null) {
                    cameraAction = new YooseeCameraAction(model);
                } else if (cameraAction.model != null && !cameraAction.model.equals(model)) {
                    if (cameraAction != null) {
                        cameraAction.release();
                    }
                    cameraAction = new YooseeCameraAction(model);
                }
            }
        } else {
            // A cached controller whose model is not equal to the requested one is released before
            // a new controller is built for the requested model.
            if (cameraAction.model != null && !cameraAction.model.equals(model)) {
                cameraAction.release();
                cameraAction = new YooseeCameraAction(model);
            }
        }
        // Every non-null result is stored back under the model, so the next lookup returns this
        // same controller until release or replacement.
        CameraManager.getInstance().putHandler(model, cameraAction);
        return cameraAction;
    }

    /**
     * 此方法会在{@link #setupView()}创建，所以如果未调用它会返回null；
     */
    public P2PView getP2PView() {
        if (p2pView != null) {
            Timber.tag("YooseeCameraAction").d("YooseeCameraAction getP2PView## mP2PView hash code " + p2pView.hashCode());
        }
        return p2pView;
    }

    @Override
    public void setupView() {
        if (model != null) {
            // The device UID doubles as the call id, and connectCamera later requires it to be all
            // digits.
            this.callId = model.getDevUid();
            devPassword = P2PHandler.getInstance().EntryPassword(model.getViewPwdWithDef());
        }
        //播放视图：
        if (p2pView == null) {
            p2pView = new P2PView(context);
            p2pView.setZOrderMediaOverlay(true);
            SurfaceHolder sh = p2pView.getHolder();
            sh.setFormat(PixelFormat.TRANSPARENT);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            p2pView.setLayoutParams(rl);
        }
        // The flag prevents double registration; release unregisters and clears it.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.p2p.core.P2P_WINDOW_READY_TO_START");
            context.registerReceiver(readyReceiver, filter);
            receiverRegistered = true;
        }
        MediaPlayer mediaPlayer = MediaPlayer.getInstance();
        mediaPlayer.setScreenOnWhilePlaying(true);

        mediaPlayer.setCaptureListener(this::onCapture);
        // Timestamps and render sizes are forwarded only when the view is in panorama mode.
        mediaPlayer.setVideoPTSListener(new MediaPlayer.IVideoPTS() {

            @Override
            public void vVideoPTS(long currentTime) {
                if (p2pView != null && p2pView.isPanorama()) {
                    for (CameraStateListener panelListener : panelListeners) {
                        panelListener.onVideoTimestamp(currentTime);
                    }
                }
            }

            @Override
            public void vSendRendNotify(int width, int height) {
                if (p2pView != null && p2pView.isPanorama()) {
                    p2pView.FilpAction(width, height);
                }
            }
        });
        if (p2pView != null) {
            p2pView.setLayoutType(1);
            p2pView.setCallBack();
            uiListener = new PlayerGestureListener(context, p2pView) {

                @Override
                public void onSingleTap() {
                    for (CameraStateListener panelListener : panelListeners) {
                    }
                }

                @Override
                public void onFlingCompleted() {
                    for (CameraStateListener panelListener : panelListeners) {
                    }
                }
            };
            // Touches go to touchListener only when VideoAlertManager reports this device as
            // current; normal gesture handling then proceeds either way.
            p2pView.setGestureDetector(new GestureDetector(context, uiListener, null, true) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    if (touchListener != null && VideoAlertManager.getInstance().isCurrentDevice(model.getDevUid())) {
                        touchListener.onTouch(p2pView, event);
                    }
                    return super.onTouchEvent(event);
                }
            });
            p2pView.setDeviceType(7);
        }
    }

    private void onCapture(int state) {
        // Re-posts with no delay to the main thread so panel listeners are notified there.
        DelayedTasks.runDelayedOnMain(0, () -> notifyPanels(state));
    }

    private void notifyPanels(int state) {
        for (CameraStateListener panelListener : panelListeners) {
            // A state of 1 is reported as success; any other value is reported as failure.
            panelListener.onCaptureResult(state == 1);
        }
    }

    public void toggleRecording(String path, boolean record) {
        // Does nothing without a model; the start and stop results are only logged.
        if (model != null) {
            if (record) {
                boolean starRecoding = P2PHandler.getInstance().starRecoding(path);
                Timber.tag("YooseeCameraAction").d("starRecoding " + starRecoding);
            } else {
                int stopRecoding = P2PHandler.getInstance().stopRecoding();
                Timber.tag("YooseeCameraAction").d("stopRecoding " + stopRecoding);
            }
        }
    }

    @Override
    public void onResume() {
        // Acts only after playback was started and while autoPlay holds; otherwise it just clears
        // the pause and background flags below.
        if (running && startRequested && autoPlay) {
            // A null view means release ran, so the view is rebuilt and a new connection is made.
            if (p2pView == null) {//回收了，重新创建并连接：
                setupView();
                connectCamera();
            } else {//没有回收则判断下是否正在播放视频，没有就自动播放即可
                P2pCallbackDispatcher cameraState = getCameraState();
                // Ready means the shared state is not rejected and reports connectReady;
                // stopAndDisconnect in YooseeSession clears this when the surface is destroyed.
                boolean connectReady = !cameraState.rejected && cameraState.connectReady;
                if (connectReady && !paused) {//目前还在播放中，则尝试重新打开音频
                    P2PHandler.getInstance().openAudioAndStartPlaying(1);
                } else {
                    p2pView.setVisibility(View.VISIBLE);
                    connectCamera();
                }
            }
        }
        // Cleared on every path so that the next ready broadcast may start playback again.
        paused = false;
        inBackground = false;
    }

    /**
     * 从某种层面前后台切换，而不影响是否正在播放；
     */
    public void markResumed(boolean resumed) {
        // When false, onPause only marks the background state and leaves playback running.
        needsResume = resumed;
    }

    /**
     * 设置视图准备好后的动作，仅在设置 {@link #setAutoStart(boolean)} 为 false时生效；
     */
    public YooseeCameraAction setOnReadyAction(Action0 readyAction) {
        this.onReadyAction = readyAction;
        return this;
    }

    @Override
    public void onPause() {
        // Marked first, even on the early return, so the ready receiver stops auto-starting while
        // in background.
        inBackground = true;
        if (!needsResume) {
            return;
        }
        if (running && startRequested) {
            // The paused guard makes repeated onPause calls stop the player only once.
            if (paused) {
                return;
            }
            MediaPlayer.getInstance().stop();
            p2pView.setVisibility(View.GONE);
            paused = true;
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public void setTouchListener(DragTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void release() {
        uiListener = null;
        try {
            // Removing through the iterator empties the list, so no listener receives callbacks
            // after release.
            if (CollectionUtils.isNotEmpty(panelListeners)) {
                for (Iterator<CameraStateListener> iterator = panelListeners.iterator(); iterator.hasNext(); ) {
                    iterator.next();
                    iterator.remove();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (p2pView != null) {
            // Detaching the gesture detector and dropping the view means the next setupView builds
            // a fresh view.
            p2pView.setGestureDetector(null);
            p2pView = null;
        }
        if (receiverRegistered) {
            context.unregisterReceiver(readyReceiver);
            receiverRegistered = false;
        }
        running = false;
        startRequested = false;
        paused = false;
        // Resets the presenter's shared callback state, so the next connectCamera cannot take the
        // already-ready shortcut.
        cameraState.resetCallbackState();
        SafeRunner.runSafely(YooseeCameraAction::stopPlayer);
        SafeRunner.runSafely(YooseeCameraAction::rejectCall);
        // A ReentrantLock can only be unlocked by its owner thread, and unlocking from any other
        // thread throws IllegalMonitorStateException, hence the owner check.
        if (connectLock.isHeldByCurrentThread()) {
            connectLock.unlock();
        }
        // Cancels a pending call pipeline so no further call attempts run after release.
        DelayedTasks.unsubscribe(connectSubscription);
    }

    private static void stopPlayer() {
        MediaPlayer.getInstance().stop();
    }

    private static void rejectCall() {
        P2PHandler.getInstance().reject();
    }

    /**
     * 静音/取消静音
     */
    public static void setMute(boolean mute) {
        try {
            MediaPlayer.getInstance()._SetMute(mute);
        } catch (IOException e) {
            // A failure to change mute is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isOnline() {
        return YooseePresenter.isOnline();
    }

    /** The play screen asks its controller under this name. */
    @Override
    public boolean isConnected() {
        return isOnline();
    }

    /**
     * p2p控制指令控制：
     *
     * @param cmd 操作指令
     */
    public static boolean controlP2p(int cmd) {
        // Returns true unconditionally, because the native result is not inspected.
        MediaPlayer.getInstance().native_p2p_control(cmd);
        return true;
    }

    public void addPanelListener(CameraStateListener listener) {
        // Duplicates, judged by equals, are ignored, so each listener is notified once per event.
        if (!panelListeners.contains(listener)) {
            panelListeners.add(listener);
        }
    }

    public void removePanelListener(CameraStateListener listener) {
        if (listener == null) {
            return;
        }
        if (panelListeners.contains(listener)) {
            panelListeners.remove(listener);
        }
    }

    /**
     * These three setters change the gesture listener built in setupView, so they have no effect
     * before setupView or after release.
     */
    public void setOverlayEnabled(boolean enabled) {
        if (uiListener != null) {
            uiListener.isFullScreen = enabled;
        }
    }

    public void setOverlayMuted(boolean muted) {
        if (uiListener != null) {
            uiListener.doubleTapEnabled = muted;
        }
    }

    public void setOverlayFullscreen(boolean fullscreen) {
        if (uiListener != null) {
            uiListener.fullScreenLocked = fullscreen;
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public void connectCamera() {
        // tryLock returns at once; while another attempt holds the lock, this request is only
        // logged and dropped, and scheduleConnect is the way to retry later.
        if (connectLock.tryLock()) {
            Timber.tag("YooseeCameraAction").d("connectCamera starting");
            P2pCallbackDispatcher p2pListener = cameraState.getP2pCallback();
            boolean needReject = false;
            if (p2pListener != null) {
                needReject = p2pListener.rejected;
                Timber.tag("YooseeCameraAction").d("p2pListener.isConnectReady is " + p2pListener.connectReady);
                // Shortcut: when the shared state is ready and not rejected, only playback is
                // restarted, and the lock is released immediately.
                if (!needReject && p2pListener.connectReady) {
                    Timber.tag("YooseeCameraAction").d("connectCamera(YooseeCameraAction.java:525)-->>startToPlaying");
                    startPlaying();
                    connectLock.unlock();
                    return;
                }
            }
            P2PHandler p2PHandler = P2PHandler.getInstance();
            String loginName = YooseePresenter.getUserId();
            devPassword = p2PHandler.EntryPassword(devPassword);
            // A non-numeric call id is refused, and the lock is released so later attempts can
            // run.
            if (MyUtils.isNumeric(callId)) {

                Func0<Boolean> func0 = () -> p2pCallAction(loginName, p2PHandler);

                if (connectSubscription == null || connectSubscription.isUnsubscribed()) {
                    connectDeadline = System.currentTimeMillis() + 1000L;
                    // range(0, 2) emits attempts 0 and 1, which retryCall delays by 200 ms and
                    // 1000 ms, both timed from subscription. takeFirst keeps the first true result
                    // and cancels the rest, and defaultIfEmpty gives false when both fail. The
                    // result then reaches releaseLock on the main thread.
                    connectSubscription = Observable.range(0, 2)
                            .flatMap(integer -> retryCall(1000, func0, integer))
                            .takeFirst(YooseeCameraAction::isSuccess)
                            .defaultIfEmpty(false)
                            .compose(DelayedTasks.ioToMainTransformer())
                            .subscribe(YooseeCameraAction::releaseLock, Throwable::printStackTrace);
                }
            } else {
                Timber.tag("YooseeCameraAction").d(" callId 不是纯数字，不符合规范哦!");
                connectLock.unlock();
            }
        } else {
            Timber.tag("YooseeCameraAction").d("connectCamera failed, unable to obtain lock..");
        }
    }

    private static Boolean isSuccess(Boolean success) {
        return success;
    }

    private static void releaseLock(Boolean success) {
        // Unlocks only when the thread delivering the result owns the lock.
        if (connectLock.isHeldByCurrentThread()) {
            connectLock.unlock();
            Timber.tag("YooseeCameraAction").d("unlock .....");
        }
    }

    private static Observable<Boolean> retryCall(long time, Func0<Boolean> func0, Integer attempt) {
        // With time 1000, attempt 0 waits 200 ms and attempt 1 waits 1000 × 1 = 1000 ms.
        long delay = attempt == 0 ? 200L : time * attempt;
        return Observable.just(attempt)
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(index -> invokeCall(func0, index));
    }

    private Boolean p2pCallAction(String loginName, P2PHandler p2PHandler) {
        // The push message is the login name, a colon, then the localized call message; callId is
        // passed as both the target and the final argument.
        String mesg = loginName + ":" + BaseContext.getStringRes(R.string.p2p_call_push_mesg);
        Timber.tag("YooseeCameraAction").d("YooseeCameraAction.p2pCallAction ## p2PHandler.call");
        return p2PHandler.call(loginName, devPassword, true, 1, callId, "", mesg, 5, callId);
    }

    private static Boolean invokeCall(Func0<Boolean> call, Integer index) {
        return call.call();
    }

    public Observable<File> getScreenshotObservable() {
        return Observable.fromCallable(this::buildScreenshotFile);
    }

    private File buildScreenshotFile() throws Exception {
        // Only the File object is built, for example cacheRoot/screenshot/tempHead/u1/a.jpg for
        // user u1 and account a; nothing is written or created here.
        File cacheDir = FileUtils.getCacheRoot(context);
        String userId = YooseePresenter.getUserId();
        String head = model.getViewAccountWithDef();
        String dirName = String.format(Locale.getDefault(), "screenshot/tempHead/%1$s/%2$s.jpg", userId, head);
        Timber.tag("YooseeCameraAction").d(dirName);
        return new File(cacheDir, dirName);
    }

    /**
     * 截图
     */
    public void captureScreen(int count) {
        // Returns without capturing when no listener could receive the result, and drops null
        // entries first; the result arrives later through onCapture.
        captureState = -1;
        if (CollectionUtils.isEmpty(panelListeners)) {
            return;
        }
        for (ListIterator<CameraStateListener> iterator = panelListeners.listIterator(); iterator.hasNext(); ) {
            CameraStateListener stateListener = iterator.next();
            if (stateListener == null) {
                iterator.remove();
                continue;
            }
        }
        try {
            MediaPlayer.getInstance()._CaptureScreen();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startPlaying() {
        // The flags are set before the surface check in startVideo, so onPause and onResume treat
        // playback as started even if the surface turns out invalid.
        startRequested = true;
        running = true;
        Observable.just(null)
                .map(this::startVideo)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(Observers.empty());
    }

    private Object startVideo(Object o) {
        try {
            //判断是不是surface显示有效：
            if (p2pView == null || !p2pView.getHolder().getSurface().isValid()) {
                Timber.tag("YooseeCameraAction").d("yooseeCameraAction has un valid surface ....");
                return null;
            }
            MediaPlayer mediaPlayer = MediaPlayer.getInstance();
            MediaPlayer.nativeInit(mediaPlayer);
            mediaPlayer.setDisplay(p2pView);
            mediaPlayer.start(15);
            // Playback always starts muted; setMute(false) must be called separately to hear
            // audio.
            setMute(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void queryStorageCapacity(String userId, String loginName) {
        String time = "80" + "0" + "00";
        P2PHandler.getInstance().getSdCardCapacity(userId, loginName, time);
    }

    public P2pCallbackDispatcher getCameraState() {
        YooseePresenter cameraState = this.cameraState;
        // Returns null when no presenter is set.
        if (cameraState != null) {
            return cameraState.getP2pCallback();
        }
        return null;
    }

    public void scheduleConnect() {
        if (connectLock.isLocked()) {
            long now = System.currentTimeMillis();
            // While an attempt holds the lock, the retry is scheduled for when the deadline
            // passes; for example, a call at 400 ms after the pipeline started waits 600 ms. Once
            // the deadline has passed, nothing is scheduled.
            if (now < connectDeadline) {
                long delay = connectDeadline - System.currentTimeMillis();
                DelayedTasks.runDelayedOnMain(delay, this::connectCamera);
            }
        } else {
            // With the lock free, connectCamera runs on the next main-thread turn.
            DelayedTasks.runDelayedOnMain(0, this::connectCamera);
        }
    }
}
