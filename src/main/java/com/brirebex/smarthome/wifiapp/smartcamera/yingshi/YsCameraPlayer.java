/*
 * Wraps one camera on the cloud video SDK: it builds a FrameLayout holding a SurfaceView, drives
 * an EZPlayer through connect, play, stop and release, and reports progress, status and errors to
 * callbacks and StatusListeners. getInstance keeps one player per CameraModel through
 * CameraManager, and callers must run init (or createView) before resume, updateLayout or
 * setStateListener, since those use the view and the touch handler. The player posts its events to
 * the Handler built in init, and handleMessage turns each one into a progress percentage, a
 * playStatus change or a restart. playStatus moves 0 to 1 when playback starts, to 3 when
 * buffering ends, to 2 on stop and to 4 on pause. SurfaceHolder events are handed to the player
 * and then passed on to any extra callbacks kept in surfaceCallbacks.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.Logger;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.model.ys.YsDeviceInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.CameraController;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraManager;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.DragTouchListener;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.StatusListener;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraChecks;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.CameraSettingsStore;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.EzUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * 萤石云SDK 的播放器。
 * 此播放器 负责连接  播放 断开。
 */
public class YsCameraPlayer implements CameraController {

    /**
     * Returns null for a null model. Otherwise it looks up the handler CameraManager holds for
     * this model, creating one under a class lock if there is none, and replacing one whose own
     * model is not equal after releasing it. The mapping is stored again on every call, so
     * CameraManager always points at the player returned here.
     */
    public static YsCameraPlayer getInstance(CameraModel cameraModel) {
        if (cameraModel == null)
            return null;
        // The static field is overwritten from CameraManager on each call, so it holds whichever
        // player was fetched last, not a single global player.
        instance = (YsCameraPlayer) CameraManager.getInstance().getHandler(cameraModel);
        if (instance == null) {
            synchronized (YsCameraPlayer.class) {
                if (instance == null) {
                    instance = new YsCameraPlayer(cameraModel);
                } else if (instance.cameraModel != null && !instance.cameraModel.equals(cameraModel)) {
                    instance.release();
                    instance = new YsCameraPlayer(cameraModel);
                }
            }
        }
        else if (instance.cameraModel != null && !instance.cameraModel.equals(cameraModel)) {
            instance.release();
            instance = new YsCameraPlayer(cameraModel);
        }

        //重新设置modelMap 的映射
        CameraManager.getInstance().putHandler(cameraModel, instance);

        return instance;
    }

    /**
     * Registering the model here lets CameraManager know about it before getInstance stores the
     * player against it.
     */
    private YsCameraPlayer(CameraModel cameraModel) {
        this.cameraModel = cameraModel;
        CameraManager.getInstance().putModel(this.cameraModel);
    }

    public final void setStatusCallback(Action1<Integer> statusCallback) {
        this.statusCallback = statusCallback;
    }

    public final void setProgressCallback(Action1<Integer> progressCallback) {
        this.progressCallback = progressCallback;
    }

    public final void setErrorCallback(Action1<Integer> errorCallback) {
        this.errorCallback = errorCallback;
    }

    /**
     * Holds the last player fetched by getInstance. It is read twice around the class lock so
     * another thread's write is seen.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile YsCameraPlayer instance;

    public static final String TAG = Logger.getTag(YsCameraPlayer.class);

    private DragTouchListener stateListener;//播放手势监听器

    /**
     * Returns false while the list has never been created or is empty. deferPlay's one-shot
     * callbacks call this on themselves.
     */
    public final boolean removeSurfaceCallback(SurfaceHolder.Callback callback) {
        if (!CameraChecks.isListEmpty(surfaceCallbacks)) {
            return surfaceCallbacks.remove(callback);
        }
        return false;
    }

    public EZPlayer getPlayer() {
        return player;
    }

    public EZDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public final EZCameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public final void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }


    /**
     * 设备对象
     */
    private YsDeviceInfo ysDeviceInfo;

    private WeakReference<Activity> activityRef;

    /**
     * The SDK device object is taken only when getData is non-null. In that case cameraInfo
     * becomes its single camera, and startPlayback and isPlaying need both values.
     */
    public final void setDeviceInfo(YsDeviceInfo ysDeviceInfo) {
        this.ysDeviceInfo = ysDeviceInfo;
        EZDeviceInfo info = this.ysDeviceInfo.getData();
        if (info != null) {
            deviceInfo = info;
            cameraInfo = EzUtils.getSingleCamera(info);
        }
    }

    public final SurfaceView getSurfaceView() {
        return surfaceView;
    }

    private SurfaceView surfaceView = null;

    private CameraModel cameraModel;
    private YsPlayerTouchListener touchHandler;//播放视图的手势控制

    /**
     * 初始化播放视图、手势控制和消息处理
     */
    @Override
    public final void init() {

        //萤石云 调用本地化参数
        localInfo = LocalInfo.getInstance();
        // If the SDK's LocalInfo singleton does not exist yet, it is created from the application
        // context and fetched again, so the field is never left null here.
        LocalInfo localInfo = LocalInfo.getInstance();
        if (localInfo == null) {
            LocalInfo.init(AppApplication.getInstance());
            localInfo = LocalInfo.getInstance();
        }
        this.localInfo = localInfo;

        DisplayMetrics metrics = BaseContext.getDisplayMetrics();
        localInfo.setScreenWidthHeight(metrics.widthPixels, metrics.heightPixels);
        // Stores a navigation bar height of 25 density-independent pixels rounded up. For example,
        // density 2.75 gives ceil(68.75) = 69 pixels, which updateLayout subtracts in portrait.
        localInfo.setNavigationBarHeight((int) Math.ceil(metrics.density * 25));

        rootLayout = new FrameLayout(BaseContext.getContext());

        surfaceView = new SurfaceView(BaseContext.getContext());

        surfaceHolder = surfaceView.getHolder();

        // This callback stays registered until release, so every surface event reaches the player.
        surfaceHolder.addCallback(surfaceCallback);

        //设置播放控制
        YsPlayerTouchListener.TouchListenerBuilder listenerBuilder = new YsPlayerTouchListener.TouchListenerBuilder();
        // The touch handler gets suppliers rather than values, so each gesture reads the current
        // device info, player and playStatus, even after startPlayback creates the player.
        listenerBuilder.infoSupplier = this::getDeviceInfo;
        listenerBuilder.playerSupplier = this::getPlayer;
        listenerBuilder.statusSupplier = this::getPlayStatus;
        touchHandler = listenerBuilder.build();
        surfaceView.setOnTouchListener(touchHandler);//视图触发控制

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        rootLayout.addView(surfaceView, layoutParams);//添加SurfaceView


        // The handler is created only once per instance. The player's events and the SDK messages
        // in handleMessage arrive through it.
        if (handler == null) {
            handler = new Handler(this::handleMessage);
        }


    }


    /**
     * surface创建回调
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        /**
         * 创建surface方法
         */
        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            // 如果播放器已经建立则进行赋值包给播放器
            if (player != null) {
                // A player that already exists draws on the new surface. A player created later
                // gets the holder from the surfaceHolder field in startPlayback.
                player.setSurfaceHold(holder);
            }
            surfaceHolder = holder;
            // Unlike the other two events, creation iterates the live list rather than a copy.
            if (!CameraChecks.isListEmpty(surfaceCallbacks)) {
                for (SurfaceHolder.Callback cb : surfaceCallbacks) {
                    cb.surfaceCreated(holder);
                }
            }
        }

        /**
         * surface 变化回调
         */
        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (!CameraChecks.isListEmpty(surfaceCallbacks)) {
                // 回调中可能移除自身，遍历副本
                for (SurfaceHolder.Callback cb : new ArrayList<>(surfaceCallbacks)) {
                    cb.surfaceChanged(holder, format, width, height);
                }
            }
        }

        /**
         * surface销毁回调
         */
        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            // The player is detached before the field is cleared, so it does not keep drawing to a
            // destroyed surface. surfaceCreated attaches it again.
            if (player != null) {
                player.setSurfaceHold(null);
            }
            surfaceHolder = null;

            if (!CameraChecks.isListEmpty(surfaceCallbacks)) {
                // 回调中可能移除自身，遍历副本
                for (SurfaceHolder.Callback cb : new ArrayList<>(surfaceCallbacks)) {
                    cb.surfaceDestroyed(holder);
                }
            }
        }

    };

    private EZDeviceInfo deviceInfo;
    private EZCameraInfo cameraInfo;
    private EZPlayer player;

    private String cameraSerial;

    /**
     * Created lazily by addListener, so every notification loop checks for null or empty first.
     */
    private List<StatusListener> listeners;

    /**
     * These are message codes read in handleMessage. Progress messages map to 20, 40, 60 and 80
     * percent, buffering end to 100, and failure to listener state 4.
     */
    private static final int MSG_PLAY_UI_INIT = 100;
    private static final int MSG_PLAY_UI_BUFFERING_END = 102;
    private static final int MSG_PLAY_UI_FAILED = 103;
    private static final int MSG_PLAY_UI_UPDATE2 = 125;
    private static final int MSG_PLAY_UI_UPDATE3 = 126;
    private static final int MSG_PLAY_UI_UPDATE4 = 127;
    private static final int MSG_QUALITY_ALARM = 133;
    private static final int ACTIVITY_CHANGE = 114;
    private static final int NUMBER_ZOOM = 115;
    private static final int ORIENTAION_DESTROY = 113;
    private static final int TRANSIT_REPORT = 202;
    private static final int REALSTOP_REPORT = 207;
    /**
     * 播放UI控制回调
     */
    private Handler handler;

    private Action1<Integer> statusCallback;

    private Action1<Integer> progressCallback;

    private Action1<Integer> errorCallback;


    /**
     * 自己维护的 surfaceHolder
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * Extra surface callbacks that receive each event after the player does. Created lazily by
     * deferPlay.
     */
    private List<SurfaceHolder.Callback> surfaceCallbacks;

    private LocalInfo localInfo;
    private FrameLayout rootLayout;

    private float scale = 1.0F;
    private float offset = 0.0F;

    /**
     * 回调消息的处理
     */
    private boolean handleMessage(Message msg) {
        // While the attached activity is finishing, every message is ignored. The method returns
        // false in all cases.
        if (activityRef != null && activityRef.get() != null && activityRef.get().isFinishing()) {
            return false;
        }

        switch (msg.what) {
            case ORIENTAION_DESTROY:
            case ACTIVITY_CHANGE:
            case NUMBER_ZOOM:
                if (statusCallback != null) {
                    statusCallback.call(msg.what);
                }
                break;
            case TRANSIT_REPORT:
                // On this report playback is restarted, but startPlayback does nothing while
                // playStatus is 1 or 3.
                startPlayback();
                break;
            case REALSTOP_REPORT:
                // playStatus is reset to 0 first, so the guard in startPlayback cannot reject the
                // restart even if a play was marked as running.
                playStatus = 0;
                startPlayback();
                break;
            case MSG_PLAY_UI_INIT:
                notifyProgress(20);
                break;
            case MSG_PLAY_UI_BUFFERING_END:
                // After stopPlayback and before a new start, a late buffering-end message is
                // dropped, so playStatus is not set to 3 for a stopped stream.
                if (stopped && !started) {
                    return false;
                }
                notifyProgress(100);
                playStatus = 3;
                // Sound is applied once frames are flowing, because the player exists by then and
                // the saved sound setting can take effect.
                applySound();

                if (!CameraChecks.isListEmpty(listeners)) {
                    for (StatusListener listener : listeners) {
                        // Sizes of -1 tell listeners the video is ready without giving real
                        // dimensions.
                        listener.onVideoSizeChanged(-1, -1);
                    }
                }
                break;
            case MSG_QUALITY_ALARM:
                // This message marks the stream as stopped (2). It restarts at once for the
                // current alert device unless paused, and otherwise only when deferPlay asked for
                // a pending start.
                playStatus = 2;
                if (VideoAlertManager.getInstance().isCurrentDevice(cameraModel.getDevUid()) && !paused) {
                    startPlayback();
                    break;
                }
                if (pendingPlay) {
                    startPlayback();
                    pendingPlay = false;
                }

                break;
            case MSG_PLAY_UI_FAILED:
                Object obj = msg.obj;
                if (obj != null) {
                    // The failure payload is an SDK ErrorInfo. Its code is logged, the stream is
                    // stopped, and the code goes to errorCallback.
                    ErrorInfo errorInfo = (ErrorInfo) obj;
                    int errorCode = errorInfo.errorCode;
                    Log.e(TAG, "YsCameraConnAction.mHandler:" + errorCode);

                    stopPlayback();

                    if (errorCallback != null) {
                        errorCallback.call(errorCode);
                    }
                }

                // Listeners get state 4 even when no ErrorInfo came with the message.
                if (!CameraChecks.isListEmpty(listeners)) {
                    for (StatusListener listener : listeners) {
                        listener.onStateChanged(cameraModel.getDevUid(), 4);
                    }
                }

                break;
            case MSG_PLAY_UI_UPDATE2:
                notifyProgress(40);
                break;
            case MSG_PLAY_UI_UPDATE3:
                notifyProgress(60);
                break;
            case MSG_PLAY_UI_UPDATE4:
                notifyProgress(80);
                break;
            default:
        }

        return false;
    }

    private void notifyProgress(int progress) {
        if (progressCallback != null) {
            progressCallback.call(progress);
        }
    }

    /**
     * 更新播放资源
     *
     * @param zoom      放大参数
     * @param orientation //播放窗的方向
     */
    public final void updateLayout(float zoom, int orientation) {
        LocalInfo localInfo = LocalInfo.getInstance();
        // Example: on a 1080x2340 screen with a 69-pixel bar, portrait uses height 2271, and the
        // base view is 1080 wide by (int)(1080*0.5625) = 607 high, a 16:9 frame.
        int height = localInfo.getScreenHeight();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            height = height - localInfo.getNavigationBarHeight();
        }
        RelativeLayout.LayoutParams mLayoutParams = Utils.getPlayViewLp(zoom, orientation, localInfo.getScreenWidth(), (int) (localInfo.getScreenWidth() * 0.5625f), localInfo.getScreenWidth(), height);
        // The current alert device fills its parent. Other cameras use the computed size.
        if (VideoAlertManager.getInstance().isCurrentDevice(cameraModel.getDevUid())) {
            // The alert device fills its parent. Other cameras take the size that
            // Utils.getPlayViewLp computed.
            FrameLayout.LayoutParams surfaceLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (surfaceView != null) {
                surfaceView.setLayoutParams(surfaceLayoutParams);
            }
        } else {
            FrameLayout.LayoutParams surfaceLayoutParams = new FrameLayout.LayoutParams(mLayoutParams.width, mLayoutParams.height);
            if (surfaceView != null) {
                surfaceView.setLayoutParams(surfaceLayoutParams);
            }
        }
        if (touchHandler != null) {
            // Zoom gestures are limited to four times over the computed rectangle, even when the
            // surface itself fills its parent.
            touchHandler.setSacaleRect(4f, 0, 0, mLayoutParams.width, mLayoutParams.height);
        }


    }

    /**
     * 播放器播放
     */
    @Override
    public void startPlay() {
        startPlayback();
    }

    @Override
    public final void restartPlay() {
        startPlayback();
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {

        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }

        // Removing the callback from the live holder stops further surface events. Otherwise the
        // callback is only dropped, which also ends fan-out to surfaceCallbacks.
        if (surfaceHolder != null && surfaceCallback != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceCallback = null;
            surfaceHolder = null;
        }
        else if (surfaceCallback != null) {
            surfaceCallback = null;
        }

        if (player != null) {
            // The handler is unhooked before stopping, so the stop and release produce no messages
            // for a player that is being torn down.
            player.setHandler(null);
            player.setSurfaceHold(null);
            player.stopRealPlay();
            player.release();
            player = null;
        }

        if (touchHandler != null) {

            // The player source and the gesture listener are cleared so the touch handler holds no
            // references back into this player.
            touchHandler.setPlayerSource((Func0) null);
            touchHandler.setListener(null);
            touchHandler = null;
        }

        if (surfaceView != null) {
            surfaceView.setOnTouchListener(null);
            surfaceView = null;
        }

        if (handler != null) {
            // Queued messages are dropped so they cannot restart playback after release.
            handler.removeCallbacksAndMessages(null);
            // These later removals run after everything was already cleared, so they find nothing
            // left to remove.
            handler.removeMessages(TRANSIT_REPORT);
            handler.removeMessages(204);
            handler.removeMessages(203);
            handler.removeMessages(205);
            handler = null;
        }
    }

    /**
     * 暂停
     */
    private boolean paused = false;

    @Override
    public final void pause() {
        // A queued restart report is removed first so it cannot start the stream right after
        // pausing.
        if (handler != null) {
            handler.removeMessages(TRANSIT_REPORT);
        }

        // A stream already stopped (2) is left alone and not marked paused. Otherwise the stop
        // sets 2, which is then overwritten with 4 so that resume sees a paused state.
        if (playStatus != 2) {
            paused = true;
            stopPlayback();
            playStatus = 4;
        }

        if (surfaceView != null) {
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 开始播放
     */
    @Override
    public final void resume() {
        LogUtil.infoLog(TAG, "onResume real play status:" + playStatus);

        // This fails with a NullPointerException if init has not run, because surfaceView is only
        // created there.
        surfaceView.setVisibility(View.VISIBLE);
        if (cameraInfo != null && deviceInfo != null) {
            // Nothing is restarted while a start is already in progress (1). In every other case
            // the stream ends up at 2 before the check below, so startPlayback is always called.
            // Example: status 3 becomes 2 through stopPlayback and then restarts.
            if (playStatus != 1) {
                if (playStatus != 2) {
                    stopPlayback();
                }

                if (!CameraChecks.isListEmpty(listeners)) {
                    for (StatusListener listener : listeners) {
                        listener.onStateChanged(cameraModel.getDevUid(), 2);
                    }
                }

                if (playStatus == 0 || playStatus == 4 || playStatus == 5 || playStatus == 2) {
                    // 当前状态为正常或者暂停，开始播放
                    startPlayback();
                }
            }
        }

        paused = false;
    }

    boolean stopped = false;
    boolean started = false;

    /**
     * 开始播放
     */
    private void startPlayback() {
        // Repeated calls while starting or playing are ignored, so a second startRealPlay is never
        // issued on the same stream.
        if (playStatus == 1 || playStatus == 3)//正在播放
            return;

        // Without a network the call returns with playStatus and the flags unchanged, and no
        // listener is told anything.
        if (!ConnectionDetector.isNetworkAvailable(BaseContext.getContext())) {
            return;
        }

        stopped = false;
        started = true;
        playStatus = 1;


        if (!CameraChecks.isListEmpty(listeners)) {
            for (StatusListener listener : listeners) {
                listener.onStateChanged(cameraModel.getDevUid(), 1);
            }
        }

        // The camera path reuses an existing player and returns to status 0 if the player or the
        // device info is missing. The serial-only path creates a new player on every call.
        if (cameraInfo != null) {
            if (player == null) {
                player = EzUtils.createPlayer(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo());
            }

            if (player == null) {
                playStatus = 0;
                return;
            }

            if (deviceInfo == null) {
                playStatus = 0;
                return;
            }

            if (deviceInfo.getIsEncrypt() == 1) {
                // Encrypted devices need their stored verify code set before startRealPlay, or the
                // stream cannot be decoded.
                player.setPlayVerifyCode(CameraSettingsStore.getInstance().getEncryptKey(cameraInfo.getDeviceSerial()));
            }

            // The handler and surface are attached before startRealPlay so the first SDK events
            // and frames have somewhere to go.
            player.setHandler(handler);
            player.setSurfaceHold(surfaceHolder);
            player.startRealPlay();
        } else if (cameraSerial != null) {
            player = EzUtils.createPlayer(cameraSerial);
            if (player == null) {
                playStatus = 0;
                return;
            }
            player.setHandler(handler);
            player.setSurfaceHold(surfaceHolder);
            player.startRealPlay();
        }

        // Progress 0 is reported even when neither the camera info nor the serial is set, and then
        // playStatus stays at 1.
        notifyProgress(0);
    }

    /**
     * 停止播放
     */
    private void stopPlayback() {
        // The flags let handleMessage drop a buffering-end message that arrives after this stop.
        stopped = true;
        started = false;
        playStatus = 2;

        if (player != null) {
            // The player is stopped but kept, so the next startPlayback reuses it through the
            // camera path.
            player.stopRealPlay();
        }
    }

    @Override
    public final void detach() {
        // Only the CameraManager mapping is removed. The player is not released, so release must
        // be called separately.
        if (cameraModel != null) {
            CameraManager.getInstance().removeHandler(cameraModel);
        }
    }

    /**
     * 是否已经显示为播放中
     *
     * @return
     */
    @Override
    public boolean isPlaying() {
        // Playing means the device reports status 1 and buffering has finished (3). A stream that
        // is only starting does not count.
        return cameraInfo != null && deviceInfo != null && deviceInfo.getStatus() == 1 && playStatus == 3;
    }

    @Override
    public void createView() {
        init();
    }

    @Override
    public boolean isConnected() {
        return isPlaying();
    }

    public final void setStateListener(DragTouchListener listener) {
        // Does nothing before init, because touchHandler is created there.
        if (touchHandler != null && listener != null) {
            stateListener = listener;
            touchHandler.setListener(this.stateListener);
        }
    }

    public final FrameLayout getRootLayout() {
        return rootLayout;
    }

    private int playStatus = 0;

    private Integer getPlayStatus() {
        return playStatus;
    }

    private boolean pendingPlay = false;

    /**
     * Marks a start as pending and tells listeners state 1. The real start happens on the next
     * surface change or on a quality-alarm message.
     */
    public final void deferPlay() {
        pendingPlay = true;
        if (!CameraChecks.isListEmpty(listeners)) {
            for (StatusListener listener : listeners) {
                listener.onStateChanged(cameraModel.getDevUid(), 1);
            }
        }
        SurfaceHolder.Callback c = new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // On the first surface change a running stream is stopped and any other stream is
                // started. The callback then removes itself, which is allowed because the fan-out
                // iterates a copy.
                if (playStatus == 3) {
                    stopPlayback();
                } else {
                    restartPlay();
                }
                removeSurfaceCallback(this);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                removeSurfaceCallback(this);
            }
        };

        if (surfaceCallbacks == null) {
            surfaceCallbacks = new ArrayList<>();
        }

        // Each call builds a new anonymous callback, so this check never matches an earlier one
        // and each call adds its own one-shot callback.
        if (!surfaceCallbacks.contains(c)) {
            surfaceCallbacks.add(c);
        }
    }


    //----------------voice音量状态
    private void applySound() {
        if (null == player)
            return;

        // Without a serial-only device, the saved LocalInfo setting decides sound. Serial-only
        // players always have sound opened.
        if (cameraSerial == null) {
            if (localInfo.isSoundOpen()) {
                player.openSound();
            } else {
                player.closeSound();
            }
        } else {
            player.openSound();
        }
    }


    /**
     * 设置音频
     *
     * @param isOpen
     */
    public final void setSoundOpen(boolean isOpen) {
        // Fails with a NullPointerException if init has not set localInfo. The setting is saved
        // first, so later buffering-end messages apply it again.
        localInfo.setSoundOpen(isOpen);
        applySound();
    }

    public final boolean isSoundOpen() {
        return localInfo != null && localInfo.isSoundOpen();
    }

    /**
     * 判断云台是否能被操作
     *
     * @return
     */
    public final boolean isPtzSupported() {
        return deviceInfo != null && deviceInfo.isSupportPTZ();
    }


    public final void controlPtz(EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action) {
        // The PTZ request is deferred through DelayedTasks with no delay, so the caller does not
        // run the SDK call itself.
        DelayedTasks.runDelayed(0L, () -> doControlPtz(command, action));
    }

    /**
     * 控制云台
     *
     * @param command
     * @param action  START, STOP
     */
    private void doControlPtz(EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action) {
        try {
            if (cameraInfo == null) {
                return;
            }
            // Passes the camera serial and number, the command and the START or STOP action, and 1
            // as the final argument. The boolean result is only logged, and an SDK exception is
            // printed instead of being thrown.
            boolean result =
                    EZOpenSDK.getInstance().controlPTZ(cameraInfo.getDeviceSerial(),
                            cameraInfo.getCameraNo(), command, action, 1);
            LogUtil.debugLog(TAG, "controlPTZ ptzCtrl result: " + result);
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    public final void addListener(StatusListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are skipped, so each listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(StatusListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
