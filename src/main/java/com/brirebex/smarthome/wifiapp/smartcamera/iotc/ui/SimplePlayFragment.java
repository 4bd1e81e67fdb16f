/*
 * Plays one camera, read from the fragment arguments, and picks a player by device type in
 * onActivityCreated. Type 1001 uses IotcCameraConnAction, whose monitor layout goes into the video
 * layout. Type 1003 uses YsCameraPlayer, which starts only after device details arrive. Type 1002
 * uses a YooseeSession reporting to PlayerCallback. For types 1001 and 1003, one StatusListener
 * hides the loading views and resizes the layout once the stream size is known. The four direction
 * buttons share one touch handler that starts movement on press and stops it on release. onDestroy
 * removes the listener from each player that was created and disconnects the session.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.model.ys.YsDeviceInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.BaseCameraFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraManager;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.MonitorFrameLayout;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ActionListener;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.StatusListener;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsCameraPlayer;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsDeviceRepository;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraAction;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeSession;
import com.brirebex.smarthome.yslibrary.widget.loading.LoadingTextView;
import com.videogo.openapi.EZConstants;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Plays a camera's live video and offers PTZ direction buttons.
 * Device types: 1001 IOTC camera, 1002 Yoosee camera, 1003 YingShi (Ezviz) camera.
 */
public final class SimplePlayFragment extends BaseCameraFragment {

    /**
     * These views are package-visible because PlayerCallback hides or refills them for type 1002.
     */
    ProgressBar progressBar;

    RelativeLayout videoLayout;

    ImageView hoverImage;

    CameraModel cameraModel;
    /**
     * Set only on the 1001 path and null for the other types. controlHardPtz, onToolbarBack and
     * onDestroy check it before use.
     */
    IotcCameraConnAction hardMonitor;

    /**
     * Set only on the 1003 path. sendPtzCommand is reached only when devType is 1003.
     */
    YsCameraPlayer ysPlayer;
    /**
     * Holds 1000 until onViewCreated copies the model's type. handleDirectionTouch branches on
     * this field, while onActivityCreated and adjustVideoHeight read the model directly.
     */
    int devType = 1000;
    /**
     * Replaced on every configuration change and passed to the 1003 player when its layout is
     * updated.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Written after sizing: by PlayerCallback with the P2P view height for type 1002, and by
     * adjustVideoHeight with the surface height for type 1003.
     */
    int videoHeight;
    float videoRatio;

    LoadingTextView loadingText;

    private YooseeSession yooseePlayer;
    /**
     * Called after a preset is saved, if one was set through setOnSuccessCallback.
     */
    private Action0 onSuccessCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The key must match the one the caller used when building the arguments. Permissions are
        // loaded only when a model was passed.
        cameraModel = arguments.getParcelable("cameraModle");
        if (cameraModel != null) {
            loadPermissions(cameraModel.getDevUid());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_simple_play, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view == null) {
            return;
        }
        progressBar = ButterKnife.findById(view, R.id.videoPlayPb);
        videoLayout = ButterKnife.findById(view, R.id.videoRL);
        hoverImage = ButterKnife.findById(view, R.id.hoverIv);

        ImageView d_left, d_right, d_bottom, d_top;
        d_left = ButterKnife.findById(view, R.id.direction_left_btn);
        d_right = ButterKnife.findById(view, R.id.direction_right_btn);
        d_top = ButterKnife.findById(view, R.id.direction_top_btn);
        d_bottom = ButterKnife.findById(view, R.id.direction_bottom_btn);

        View[] buttons = {d_left, d_right, d_top, d_bottom};
        View.OnTouchListener listener = touchListener;
        // Copied here, before the buttons can deliver touches, because handleDirectionTouch reads
        // the field rather than the model.
        devType = cameraModel.getDevType();
        for (View v : buttons) {
            v.setOnTouchListener(listener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseActivity activity = (BaseActivity) getActivity();
        Toolbar toolbar = activity.getToolbar();
        if (toolbar != null) {
            // Back clicks run onToolbarBack before the activity handles back.
            RxToolbar.navigationClicks(toolbar)
                    .subscribe(aVoid -> onToolbarBack(activity, aVoid));
        }
        // Stays visible until the player reports a video size or the 1003 device request fails.
        progressBar.setVisibility(View.VISIBLE);

        int devType = cameraModel.getDevType();
        if (devType == 1001) {
            cameraController = IotcCameraConnAction.getInstance(cameraModel);
            // The same controller is kept as hardMonitor, which the PTZ, preset and cleanup code
            // use.
            hardMonitor = (IotcCameraConnAction) cameraController;
            CameraManager.getInstance().putModel(cameraModel);
            hardMonitor.addFrameListener(playerListener);
            hardMonitor.createView();
            cameraController = hardMonitor;

            MonitorFrameLayout monitorFrameLayout = hardMonitor.getMonitorFrameLayout();
            // A view can have only one parent, so the monitor layout is removed from any earlier
            // parent before being added at index 0, beneath the other children.
            videoLayout.addView(detachFromParent(monitorFrameLayout), 0);
            hardMonitor.setPresetListener(presentCodeListener);
            hardMonitor.startPlay();
            hardMonitor.setRetryCount(0);

        } else if (devType == 1003) {
            cameraController = YsCameraPlayer.getInstance(cameraModel);
            YsCameraPlayer currentYsCamera = (YsCameraPlayer) cameraController;

            String devUid = cameraModel.getDevUid();
            // Looked up up front so its camera serial can be used when the uid is empty.
            DeviceUUIDInfo currentDeviceInfo = baseAppDevicesInterface().getDeviceByToken(devUid);

            ysPlayer = currentYsCamera;
            currentYsCamera.setActivity(getActivity());
            currentYsCamera.addListener(playerListener);
            cameraController.createView();

            Action1<DeviceUUIDInfo> callback = deviceInfo -> onDeviceInfoLoaded(currentYsCamera, deviceInfo);
            String username = AppApplication.getInstance().getLoginName();
            YsDeviceRepository deviceRepository = appComponent().getYingshiCamera();
            String _snid = devUid;
            if (TextUtils.isEmpty(_snid)) {
                _snid = currentDeviceInfo.uuidaInfo.cameraSnid();
            }
            // The request ends with the fragment's destroy event. On error the loading overlay is
            // hidden and a toast shown, and playback never starts, because startPlay runs only in
            // onDeviceInfoLoaded.
            deviceRepository.getDeviceInfo(username, _snid)
                    .compose(bindUntilDestoryEvent())
                    .subscribe(callback, this::onDeviceInfoFailed);

            // A stored value of 0 or less means no saved height, and 210dp is used instead, so
            // viewHeight is positive from here on. Example: on a density-3 screen 210dp is about
            // 630px.
            int viewHeight = SharedPreferenceHelper.get()
                    .getCameraInfoPreferences().getInteger("YS_VIEW_HEIGHT").get();
            if (viewHeight <= 0) {
                viewHeight = DensityUtils.dpToPx(BaseContext.getContext(), 210.0F);
            }
            FrameLayout videoLayout = currentYsCamera.getRootLayout();
            // The player's root layout fills the video layout and becomes child 0.
            this.videoLayout.addView(detachFromParent(videoLayout), 0, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // After the insert at 0, index 2 holds the child that was at index 1. That child is
            // replaced at the same position by a loading text.
            this.videoLayout.removeViewAt(2);
            loadingText = new LoadingTextView(getActivity());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // -1 is RelativeLayout.TRUE, which turns centring on.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            loadingText.setLayoutParams(lp);
            this.videoLayout.addView(loadingText, 2);
            if (viewHeight > 0) {
                ViewGroup.LayoutParams videoLp = this.videoLayout.getLayoutParams();
                videoLp.height = viewHeight;
                this.videoLayout.setLayoutParams(videoLp);
            }

        } else if (devType == 1002) {
            cameraController = YooseeCameraAction.getInstance(cameraModel);
            YooseeCameraAction action = (YooseeCameraAction) cameraController;
            // The session stops with the fragment's destroy event, checks ResumedCommandGuard
            // before commands, and shares the action with PlayerCallback. The listener is attached
            // before start and connect are called.
            yooseePlayer = new YooseeSession(cameraModel)
                    .bindLifecycle(bindUntilDestoryEvent())
                    .setCommandGuard(new ResumedCommandGuard(this))
                    .setCameraAction(action);
            yooseePlayer.setSessionListener(new PlayerCallback(this, action));
            yooseePlayer.start();
            yooseePlayer.connect();
        }

    }

    /**
     * Lets the player callback reach the inherited helper that detaches a view from its parent.
     */
    static View detachView(View view) {
        return detachFromParent(view);
    }

    private void onToolbarBack(BaseActivity activity, Void aVoid) {
        // Only type 1001 is unhooked here. The other players are detached in onDestroy.
        if (hardMonitor != null) {
            if (playerListener != null) {
                hardMonitor.removeFrameListener(playerListener);
            }
            hardMonitor.setMonitorClickListener(null);
        }
        activity.onBackPressed();
    }

    private void onDeviceInfoFailed(Throwable throwable) {
        throwable.printStackTrace();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        showShortToast("获取设备信息失败");
    }

    private void onDeviceInfoLoaded(YsCameraPlayer currentYsCamera, DeviceUUIDInfo deviceInfo) {
        // A null result shows a toast, and playback is not started.
        if (deviceInfo != null) {
            YsDeviceInfo ysDeviceInfo = (YsDeviceInfo) deviceInfo.deviceInfo;
            currentYsCamera.setDeviceInfo(ysDeviceInfo);
            // startPlay and then resume run only after the player has its device info, so video
            // never starts without it.
            cameraController = currentYsCamera;
            cameraController.startPlay();
            cameraController.resume();

        } else {
            showShortToast("当前设备已被终端删除,请解除绑定");
        }
    }

    /**
     * All four direction buttons share this listener, and it tells them apart by view id.
     */
    View.OnTouchListener touchListener = (v, event) -> handleDirectionTouch(v, event);

    private ActionListener presentCodeListener = new ActionListener() {
        @Override
        public void onPresetSaved() {
            // The toast is posted 20 ms later on the main thread, while the extra callback runs at
            // once on the thread that reported the save.
            DelayedTasks.runDelayedOnMain(20L, this::showPresentCodeSuccess);
            if (onSuccessCallback != null) {
                onSuccessCallback.call();
            }
        }

        @Override
        public void onPresetRecalled(boolean success) {

        }

        private void showPresentCodeSuccess() {
            showShortToast(BaseContext.getStringRes(R.string.add_present_code_text_success));
        }
    };

    /**
     * Registered with the 1001 and 1003 players. The 1002 path reports through PlayerCallback
     * instead.
     */
    StatusListener playerListener = new StatusListener.EmptyStatusListener() {

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // Detachment is checked when the callback arrives. The resize itself is deferred 20 ms
            // onto the main thread, where views may be changed.
            if (isDetached()) {
                return;
            }
            // The same width and height serve as both the stream size and the maximum size.
            DelayedTasks.runDelayedOnMain(20L, () -> adjustVideoHeight(width, height, width, height));
        }

        private void adjustVideoHeight(int streamVideoWidth, int streamVideoHeight, int maxVideoWidth, int maxVideoHeight) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (hoverImage != null) {
                hoverImage.setVisibility(View.GONE);
            }

            int devType = cameraModel.getDevType();
            if (devType == 1001) {
                ViewGroup.LayoutParams videoLP = videoLayout.getLayoutParams();
                int maxWidth = videoLayout.getMeasuredWidth();
                // Not measured yet, fall back to the screen width
                if (maxWidth <= 0) {
                    maxWidth = ScreenUtils.getScreenWidth();
                }

                if (maxWidth != streamVideoWidth) {
                    // The stream height is scaled to the layout width. Example: a 1080-wide layout
                    // with a 1280x720 stream gives 777600 / 1280 = 607.5, which truncates to 607.
                    // When the widths already match, the stream height is used unchanged.
                    videoLP.height = (int) ((float) (streamVideoHeight * maxWidth) / maxVideoWidth);
                } else {
                    videoLP.height = maxVideoHeight;
                }
                videoLayout.setLayoutParams(videoLP);

            } else if (devType == 1003) {
                if (ysPlayer.isSoundOpen()) {
                    // The inherited flag is set when the player reports sound on. This branch does
                    // not clear it.
                    isListening = true;
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (loadingText != null) {
                    loadingText.setVisibility(View.GONE);
                }
                // A fixed 27/48 = 0.5625 ratio (the same as 9/16), used whatever width and height
                // were reported.
                videoRatio = 27 / 48f;
                ysPlayer.updateLayout(videoRatio, orientation);
                videoHeight = ysPlayer.getSurfaceView().getLayoutParams().height;
            }
        }

        @Override
        public void onSnapshotComplete(boolean success) {

        }

        @Override
        public void onStateChanged(String devUid, int errorType) {
            if (isDetached()) {
                return;
            }
            // Only errorType 1 for this fragment's camera shows the loading text again. Other
            // types and other devices are ignored.
            if(errorType == 1) {
                if(!TextUtils.equals(cameraModel.getDevUid(), devUid)) {
                    return;
                }
                if (loadingText != null) {
                    loadingText.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void sendPtzCommand(int command, boolean start) {
        // Checked on both press and release, so one tap on an unsupported device shows the toast
        // twice.
        if(!ysPlayer.isPtzSupported()) {
            showShortToast("该设备不支持云台控制");
            return;
        }
        EZConstants.EZPTZAction action;
        // Press maps to START and release to STOP, so the camera moves while a button is held.
        if (start) {
            action = EZConstants.EZPTZAction.EZPTZActionSTART;
        } else {
            action = EZConstants.EZPTZAction.EZPTZActionSTOP;
        }
        // Direction codes map to the library's PTZ commands, and any other code sends nothing.
        switch (command) {
            case 8:
                ysPlayer.controlPtz(EZConstants.EZPTZCommand.EZPTZCommandUp, action);
                break;
            case 2:
                ysPlayer.controlPtz(EZConstants.EZPTZCommand.EZPTZCommandDown, action);
                break;
            case 6:
                ysPlayer.controlPtz(EZConstants.EZPTZCommand.EZPTZCommandLeft, action);
                break;
            case 4:
                ysPlayer.controlPtz(EZConstants.EZPTZCommand.EZPTZCommandRight, action);
                break;
        }
    }

    private boolean handleDirectionTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Direction codes: 6 left, 4 right, 2 down, 8 up
        int command = -1;
        if (id == R.id.direction_left_btn) {
            command = 6;
        } else if (id == R.id.direction_right_btn) {
            command = 4;
        } else if (id == R.id.direction_bottom_btn) {
            command = 2;
        } else if (id == R.id.direction_top_btn) {
            command = 8;
        }
        // Type 1002 gets only the pressed state, with no movement command. A touch on a view
        // without a known id sets command to -1 and changes only the pressed state.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (command > 0) {
                    if (devType == 1001) {
                        controlHardPtz(command, true);
                    } else if (devType == 1003) {
                        sendPtzCommand(command, true);
                    }
                }
                v.setPressed(true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (command > 0) {
                    if (devType == 1001) {
                        controlHardPtz(command, false);
                    } else if (devType == 1003) {
                        sendPtzCommand(command, false);
                    }
                }
                v.setPressed(false);
                break;
        }
        // Returning true consumes the down event, so the button keeps receiving the later up or
        // cancel that stops movement.
        return true;
    }

    private void controlHardPtz(int command, boolean start) {
        if (hardMonitor == null) {
            return;
        }

        // The permission is checked for both press and release, and the start flag is passed along
        // so the check can tell them apart.
        if (!checkPermission("ptz_control_enable", start)) {
            return;
        }

        if (start) {
            hardMonitor.ptzMove(command);

        } else {
            hardMonitor.ptzStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only recorded here, and applied at the next 1003 size update.
        orientation = newConfig.orientation;
    }

    public void setOnSuccessCallback(Action0 cb) {
        onSuccessCallback = cb;
    }

    @Override
    public void onContactsPermissionGranted() {

    }

    @Override
    public void onRecordAudioPermissionGranted() {

    }

    public void startPtzPreset() {
        // Only meaningful for type 1001, the only path that sets hardMonitor. It sets the preset
        // numbered 6.
        hardMonitor.setPreset(6);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each player created in onActivityCreated drops the shared listener. The session, if any,
        // is disconnected last.
        if (hardMonitor != null && playerListener != null) {
            hardMonitor.removeFrameListener(playerListener);
        }
        if (ysPlayer != null && playerListener != null) {
            ysPlayer.removeListener(playerListener);
        }
        if (yooseePlayer != null) {
            yooseePlayer.disconnect();
        }
    }
}
