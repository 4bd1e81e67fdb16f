/*
 * Shows the live stream of one IOTC camera and hosts its controls: pan-tilt buttons, listening,
 * talk, snapshot, recording, preset points and hand-off to a floating small window. onCreate reads
 * the camera model and preset index from the arguments and starts a Wi-Fi monitor.
 * onActivityCreated then gets the shared connection action for that model, puts its monitor view
 * into videoLayout (or takes it back from the floating window), registers monitorListener and
 * starts connecting. Connection states are filtered by device uid and handled on the UI thread by
 * onConnectionStatus. Video-size events resize the layout and push status 2 through statusSubject,
 * so onStatusChanged hides the loading spinner and enables the icons. The listening choice is
 * saved per device in onDestroy and restored on the first video-size event of the next session.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.BundleUtils;
import com.brirebex.smarthome.base.util.FileUtils;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.base.util.compat.DeviceCompat;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.BaseVideoUiFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.BindCameraAndConfigNetActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.CameraPasswordUpdater;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoSetActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraManager;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraStateHelper;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.WifiNetworkMonitor;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IntHolder;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.MonitorFrameLayout;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ActionListener;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.DefaultToggleListener;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.StatusListener;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ToggleListener;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraChecks;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraStorage;
import com.tutk.IOTC.MonitorClickListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 使用IOTC的播放界面
 */
public class CameraLiveFragment extends BaseVideoUiFragment {

    /**
     * Activity toolbar captured in onCreate; onResume shows it for a portrait and hides it for a
     * landscape requested orientation, and every use checks for null.
     */
    private Toolbar toolbar;

    /**
     * 云台移动方向
     */
    private int ptzDirection;

    /**
     * 竖向的布局高度,用于全屏切换还原
     */
    private int savedWidth = -1;
    /**
     * Set only while not in landscape, from applyChannelSize; updateLayoutSize(true) restores it,
     * and -1 or any non-positive value means a 16:9 fallback is used instead.
     */
    private int savedHeight = -1;

    /**
     * The same object as cameraController, cast once in onActivityCreated; it is null before then,
     * which is why lifecycle and click handlers check it.
     */
    private IotcCameraConnAction connAction;

    /**
     * Built once on the first small-window click without overlay permission, reused on later
     * clicks and dismissed in onDestroy.
     */
    AlertDialog permissionDialog;

    /**
     * Built on the first timeout status; its dismiss listener sets connectStartTime to 0, and
     * after that the 12-second check in onConnectionStatus cannot pass again for this fragment.
     */
    AlertDialog timeoutDialog;

    /**
     * Built on the first network-error status (6) and reused; dismissed in onDestroy.
     */
    private AlertDialog networkDialog;

    /**
     * Offline label inside videoLayout, found or created on status 4; while it is visible,
     * onResume does not show the loading spinner over it.
     */
    private TextView timeoutView;

    /**
     * 上一次连接的时间
     */
    long connectStartTime;

    /**
     * Registered in onCreate with onSsidChanged as its connected callback; onDestroy unregisters
     * it, clears its callbacks and sets it to null.
     */
    private WifiNetworkMonitor connectionManager;

    /**
     * Shows the camera password dialog when onConnectionStatus receives state 7.
     */
    private CameraPasswordUpdater presentHelper;

    /**
     * 是否显示Toast提示
     */
    boolean toastEnabled = true;

    /**
     * 监听状态是否已从存储中恢复
     */
    private boolean listenRestored;

    /**
     * Receives state, video-size and snapshot callbacks from connAction. It is added in
     * onActivityCreated and onResume, and removed in onPause, on toolbar back and in onDestroy.
     */
    private final StatusListener monitorListener = new StatusListener.EmptyStatusListener() {

        @Override
        public void onStateChanged(String devUid, int state) {
            // Callbacks can still arrive after the fragment is detached; they are dropped so no
            // view is touched.
            if (isDetached()) {
                return;
            }
            // Only states for the camera shown here are handled; with no model the uid is null and
            // matches only a null devUid.
            String currentUid = cameraModel != null ? cameraModel.getDevUid() : null;
            if (!TextUtils.equals(currentUid, devUid)) {
                return;
            }

            // Callbacks may come off the main thread, and onConnectionStatus changes views and
            // shows dialogs, so the work is posted to the UI thread.
            runOnUi(() -> dispatchConnectionStatus(state));
        }

        private void dispatchConnectionStatus(int state) {
            onConnectionStatus(state);
        }

        @Override
        public void onVideoSizeChanged(int videoW, int videoH) {
            if (isDetached()) {
                return;
            }

            runOnUi(() -> applyChannelSize(videoW, videoH, videoW, videoH));
        }

        // Called with (w, h, w, h) from onVideoSizeChanged. When the layout width differs from the
        // video width, the height is scaled to keep the aspect: a 1280x720 video in a
        // 1080-pixel-wide layout gives 720 * 1080 / 1280 = 607. When the widths match, the video
        // height is used unchanged.
        private void applyChannelSize(int refresh, int oldH, int width, int height) {
            // Status 2 is picked up by onStatusChanged on the main thread, which hides the spinner
            // and timeout views and enables the icons.
            statusSubject.onNext(new IntHolder(2));

            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            int maxW = videoLayout.getMeasuredWidth();
            // Before the first measure pass the width is 0, so the screen width is used instead.
            if (maxW <= 0) {
                maxW = ScreenUtils.getScreenWidth();
            }
            int prevHeight = params.height;
            if (maxW != refresh) {
                params.height = (int) (oldH * maxW / (float) width);
            } else {
                params.height = height;
            }
            videoLayout.setLayoutParams(params);

            // The layout watcher starts only when the height actually changed, not on every
            // frame-size report.
            if (prevHeight != params.height) {
                startLayoutWatcher();
            }

            playButton.setVisibility(View.GONE);

            // In landscape the layout is MATCH_PARENT; saving that size would spoil the portrait
            // height that updateLayoutSize(true) restores.
            if (!ScreenUtils.isLandscape()) {
                savedWidth = maxW;
                savedHeight = params.height;
            }

            hideHoverDelayed();

            // The preset index comes from the arguments and defaults to -2, so only 0..6 trigger a
            // recall. The index is not cleared, so each later video-size event recalls the same
            // preset again.
            if (presentIndex >= 0 && presentIndex <= 6) {
                ((IotcCameraConnAction) cameraController).getPreset(presentIndex);
            }

            // Only the first video-size event restores the saved listening choice; every later one
            // takes this branch and returns.
            if (listenRestored) {
                // A reconnect stops listening and talk on the camera; the current choice is
                // applied again.
                if (isListening) {
                    connAction.setListening(false);
                } else if (isSpeaking) {
                    connAction.setSpeakMode(false);
                }
                return;
            }
            listenRestored = true;
            // Per-device key, the same one onDestroy writes.
            String listenKey = "iotc_video_listen" + cameraModel.getDevUid();
            // The current flag is the default, so a device with no saved value keeps its present
            // listening state.
            isListening = (Boolean) PreferenceUtils.get(BaseContext.getContext(), listenKey, isListening);
            isSpeaking = isRecording = false;

            // toggleMonitor flips the flag, so it is inverted first. Stored true becomes false
            // here, toggleMonitor takes its start branch and leaves isListening true. Stored false
            // ends as false the same way.
            isListening = !isListening;
            // Suppresses the start and stop toasts during this automatic restore, then enables
            // them again for user toggles.
            toastEnabled = false;
            toggleMonitor();
            toastEnabled = true;
        }

        @Override
        public void onSnapshotComplete(boolean success) {
            // statusText is set only by takeSnapshot just before a snapshot is requested; an empty
            // value means no snapshot was requested, and the callback is ignored.
            if (TextUtils.isEmpty(statusText)) {
                return;
            }

            if (isDetached()) {
                return;
            }

            //抓拍成功
            playShutterSound();
            // Moves the toast and the reset of statusText onto the main thread.
            Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(this::onSnapshotSaved)
                    .doOnError(Throwable::printStackTrace)
                    .subscribe();
        }

        private void onSnapshotSaved(Integer integer) {
            showShortToast("抓拍成功");
            // Clearing statusText means completion callbacks after this one are ignored until
            // takeSnapshot sets it again.
            statusText = "";
        }
    };

    /**
     * Carries status values from the video-size callback to onStatusChanged; the subscription is
     * bound to the destroy event, and onDestroy completes the subject.
     */
    private final PublishSubject<IntHolder> statusSubject = PublishSubject.create();

    /**
     * Preset to recall once video appears, read from the arguments; -2 when none was given.
     */
    int presentIndex;

    /**
     * Receives preset save and recall results from connAction; registered in onActivityCreated,
     * then cleared and set to null in onDestroy.
     */
    private ActionListener monitorCallback = new ActionListener() {
        private void showPresentCodeSuccess() {
            // 形成预置点
            showShortToast(BaseContext.getStringRes(R.string.add_present_code_text_success));
        }

        @Override
        public final void onPresetSaved() {
            // The success toast is posted to the main thread after 20 ms instead of being shown
            // from the callback.
            DelayedTasks.runDelayedOnMain(20, this::showPresentCodeSuccess);
        }

        @Override
        public void onPresetRecalled(boolean success) {
            if (!success) {
                showShortToast(R.string.please_set_presentcode);
            } else {
                showShortToast(R.string.commit_present_code_text);
            }
        }
    };

    public static CameraLiveFragment newInstance(CameraModel cameraModel) {
        // -2 is outside 0..6, so applyChannelSize recalls no preset.
        return newInstance(cameraModel, -2);
    }

    /**
     * Rejects a null model. The bundle keys "cameraModle" and "presentIndex" must stay exactly as
     * onCreate reads them.
     */
    public static CameraLiveFragment newInstance(CameraModel cameraModel, int presetIndex) {
        if (cameraModel == null) {
            throw new IllegalArgumentException("CameraModel can't not be null.");
        }

        CameraLiveFragment fragment = new CameraLiveFragment();
        Bundle args = new Bundle();
        args.putParcelable("cameraModle", cameraModel);
        // Gives the bundle this class's loader so the CameraModel parcelable can be resolved when
        // it is read back.
        args.setClassLoader(CameraLiveFragment.class.getClassLoader());
        args.putInt("presentIndex", presetIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        this.cameraModel = args.getParcelable("cameraModle");
        // The default of -2 matches the single-argument newInstance.
        this.presentIndex = args.getInt("presentIndex", -2);

        // Starts the 12-second window that status 5 must exceed before the timeout dialog is
        // shown.
        connectStartTime = System.currentTimeMillis();
        connectionManager = new WifiNetworkMonitor();
        presentHelper = new CameraPasswordUpdater();
        // The SSID is refreshed before the callback is set. onSsidChanged reconnects only while
        // ssid and connectedSsid differ, then calls refreshSsid again.
        connectionManager.register(getActivity());
        connectionManager.refreshSsid();
        connectionManager.setOnConnected(this::onSsidChanged);

        // With no activity the toolbar stays null, and every later use of the field checks for
        // that.
        BaseActivity activity = getCameraActivity();
        if (activity != null) {
            toolbar = activity.getToolbar();
        }
    }

    private void onSsidChanged() {
        // Runs only after onActivityCreated has set connAction; it shows the spinner while the
        // camera reconnects on the new network.
        if (!TextUtils.equals(connectionManager.ssid, connectionManager.connectedSsid)
            && connAction != null) {
            loadingProgress.setVisibility(View.VISIBLE);
            connAction.resume(false).enableAutoConnect(true);
            connAction.reconnect();
            connectionManager.refreshSsid();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this, state callbacks would still post UI work while the fragment is paused;
        // onResume adds the listener back.
        if (connAction != null) {
            connAction.removeFrameListener(monitorListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the requested orientation, not the current configuration; an unspecified value
        // changes neither branch.
        int orientation = getScreenOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        }

        if (connAction != null) {
            connAction.addFrameListener(monitorListener);
        }

        // The spinner is not laid over the offline label, so an offline camera still reads as
        // offline after resume.
        if (timeoutView == null || timeoutView.getVisibility() != View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
            showHoverView();
        }
    }

    @Override
    protected void onControlClick(int viewId) {
        super.onControlClick(viewId);

        // The full-screen button only switches from portrait to landscape. An unspecified request
        // counts as portrait when the screen is portrait. Going back to portrait is handled by
        // onConfigurationChanged.
        if (viewId == R.id.player_full_Iv) {
            // 选择横屏
            BaseActivity activity = getCameraActivity();
            int orientation = getScreenOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && ScreenUtils.isPortrait())) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseActivity activity = (BaseActivity) getActivity();
        Toolbar toolbar = activity.getToolbar();
        if (toolbar != null) {
            // Back navigation first detaches the frame and click listeners from connAction, then
            // lets the activity handle back.
            com.jakewharton.rxbinding.support.v7.widget.RxToolbar.navigationClicks(toolbar)
                .subscribe(v -> onBackClicked(activity, v));
        }

        // The connection action is looked up by model and shared; cameraController and connAction
        // refer to the same instance.
        cameraController = IotcCameraConnAction.getInstance(cameraModel);
        connAction = (IotcCameraConnAction) cameraController;

        CameraManager.getInstance().putModel(cameraModel);

        boolean visible = false;
        setAllIconsEnabled(false);
        loadingProgress.setVisibility(View.VISIBLE);
        // When the floating window is showing this same camera, its display is stopped, and
        // attachSmallWindow below moves the live view back here instead of adding it fresh.
        if (VideoAlertManager.getInstance().isCurrentDevice(cameraModel.getDevUid())) {
            visible = true;
            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
            connAction.stopShowAsync();
        }

        // The frame listener is registered before startConnection, so states raised once
        // connecting begins can reach it.
        connAction.addFrameListener(monitorListener);
        connAction.startConnection();
        connAction.setPresetListener(monitorCallback);

        if (visible) {
            attachSmallWindow();
            VideoAlertManager.getInstance().setShowing(false);
        } else {
            MonitorFrameLayout frameLayout = connAction.getMonitorFrameLayout();//得到LiveView
            // A view may have only one parent, and the monitor view belongs to the shared
            // connection, so it is detached before being inserted at index 0 beneath the other
            // overlays.
            videoLayout.addView(detachFromParent(frameLayout), 0);
        }
        loadSnapshotPreview();
        connAction.connectIfNeeded();

        // A cached state of 7 is replayed through monitorListener, which makes onConnectionStatus
        // show the password dialog. Any other state applies the stored stream quality and resets
        // the retry count to 0.
        int state = CameraStateHelper.getInstance().getState(cameraModel.getDevUid());
        if (state == 7) {
            monitorListener.onStateChanged(cameraModel.getDevUid(), state);
        } else {
            refreshVideoQuality();
            connAction.setRetryCount(0);
        }

        loadPermissions(cameraModel.getDevUid());

        if (!checkPermission("ptz_control_enable", false)) {
            // 无云台权限，让monitorframe不要处理云台滑动事件
            connAction.getMonitorFrameLayout().setPtz(false);
        }

        // 点按钮开启
        com.jakewharton.rxbinding.view.RxView.clicks(playButton)
                .compose(bindUntilDestoryEvent())
                .subscribe(this::restartStream, Throwable::printStackTrace);

        //云台
        if (directionLayout != null) {
            // Only direction buttons visible at this moment get the listener; hidden ones stay
            // without touch handling.
            for (int i = 0; i < directionLayout.getChildCount(); i++) {
                View view = directionLayout.getChildAt(i);
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    view.setOnTouchListener(touchListener);
                }
            }
        }

        // Status values pass through an io-to-main transformer, so onStatusChanged always runs on
        // the main thread and stops at destroy.
        statusSubject.asObservable()
                .compose(bindUntilDestoryEvent())
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(this::onStatusChanged, Throwable::printStackTrace);
    }

    private void onBackClicked(BaseActivity activity, Void v) {
        if (connAction != null) {
            connAction.removeFrameListener(monitorListener);
            connAction.setMonitorClickListener(null);
        }
        activity.onBackPressed();
    }

    private void restartStream(Void v) {
        connAction.reconnect();
    }

    private void onStatusChanged(IntHolder status) {
        // Only status 2 (video size known) is handled. Dismissing timeoutDialog also runs
        // onTimeoutDismissed, which zeroes connectStartTime.
        if (status.value == 2) {
            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.GONE);
            }
            if (timeoutDialog != null) {
                timeoutDialog.dismiss();
            }
            if (timeoutView != null) {
                timeoutView.setVisibility(View.GONE);
            }
            if (timeoutDialog != null) {
                timeoutDialog.dismiss();
            }
            setAllIconsEnabled(true);
        }
    }

    /**
     * 云台
     */
    private View.OnTouchListener touchListener = (view, event) -> {
        // Maps each direction button to its command: left 6, right 4, bottom 2, top 8. Any other
        // view keeps -1, so no command is sent, but its pressed state is still updated.
        int viewId = view.getId();

        ptzDirection = -1;

        if (viewId == R.id.direction_left_btn) {
            ptzDirection = 6;
        } else if (viewId == R.id.direction_right_btn) {
            ptzDirection = 4;
        } else if (viewId == R.id.direction_bottom_btn) {
            ptzDirection = 2;
        } else if (viewId == R.id.direction_top_btn) {
            ptzDirection = 8;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The stop command is gated on the pan-tilt permission here. On press, ptzReset
                // runs directly, while sendPtzCommand applies its own permission check before
                // moving.
                if (ptzDirection > 0 && checkPermission("ptz_control_enable", false)) {
                    connAction.ptzStop();
                }
                view.setPressed(false);
                break;
            case MotionEvent.ACTION_DOWN:
                if (ptzDirection > 0) {
                    connAction.ptzReset();
                    sendPtzCommand(ptzDirection);
                }
                view.setPressed(true);
                break;
        }

        // Consuming every event keeps the gesture on this view, so the UP or CANCEL that ends a
        // press also reaches this listener.
        return true;
    };

    /**
     * 把小窗口中的画面放回当前界面
     */
    public final void attachSmallWindow() {
        // Does nothing unless the floating window is showing; onActivityCreated calls it only when
        // this camera was the one shown there.
        if (!VideoAlertManager.getInstance().isShowing()) {
            return;
        }
        if (CameraChecks.allNull(videoLayout, connAction)) {
            return;
        }
        MonitorFrameLayout frameLayout = connAction.getMonitorFrameLayout();//得到LiveView
        if (frameLayout != null) {
            detachFromParent(frameLayout);
            // Clears the extra touch listener on the monitor view before it goes back into the
            // full layout.
            frameLayout.setExtraTouchListener(null);
            videoLayout.addView(frameLayout, 0);//在videolayout后加一个View，为LIveView
        }
        smallWindowView.setVisibility(View.VISIBLE);
        // A recording that continued while the video was floating shows its notice again.
        if (isRecording && noticeLayout != null) {
            noticeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSmallWindowClick() {
        // A floating window needs a ready channel, no window already showing, and overlay
        // permission; otherwise the user gets a toast or the permission dialog.
        if (connAction == null) {
            return;
        }

        if (!connAction.isChannelReady()) {
            showShortToast(getString(R.string.camera_show_loading));
            return;
        }

        VideoAlertManager manager = VideoAlertManager.getInstance();
        boolean shown = manager.isShowing();

        if (shown) {
            return;
        }

        if (!VideoAlertManager.hasOverlayPermission()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (permissionDialog == null) {
                permissionDialog = builder.setTitle(android.R.string.dialog_alert_title)
                        .setMessage(R.string.open_system_alert_permission)
                        .setPositiveButton(android.R.string.ok, this::onOverlayPermissionConfirm)
                        .create();
            }

            Window window = permissionDialog.getWindow();
            if (window != null) {
                // The dialog is placed at the bottom start of the screen instead of the center.
                window.setGravity(Gravity.START | Gravity.BOTTOM);
            }
            permissionDialog.show();
            return;
        }

        showShortToast("小窗显示");

        float ratio;
        // The window gets the video aspect, e.g. 1280x720 gives 1.78; -1 is passed while the size
        // is still unknown.
        if (connAction.videoWidth <= 0 || connAction.videoHeight <= 0) {
            ratio = -1;
        } else {
            ratio = connAction.videoWidth / (float) connAction.videoHeight;
        }

        smallWindowView.setVisibility(View.GONE);
        BundleUtils.BundleBuilder bundleBuilder = new BundleUtils.BundleBuilder();
        bundleBuilder.putInt("left_x", 0);
        // The window starts at the left edge just below the action bar and is shown after 20 ms.
        bundleBuilder.putInt("left_y", ScreenUtils.getActionBarHeight());
        manager.setActivity(getActivity())
                .bindCamera(connAction.getMonitorFrameLayout(), connAction)
                .setRatio(ratio)
                .show(cameraModel, 20, TimeUnit.MILLISECONDS, bundleBuilder.build());
    }

    private void onOverlayPermissionConfirm(DialogInterface dialog, int which) {
        Intent intent;
        // Marshmallow and above open the overlay-permission screen for this package; older systems
        // go to the app settings intent. Any failure to start an activity is only printed.
        if (DeviceCompat.isMarshmallowOrAbove()) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            String packageName = BaseContext.getContext().getPackageName();
            intent.setData(Uri.parse("package:" + packageName));
        } else {
            intent = VideoAlertManager.getAppSettingsIntent();
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored quality on an io thread and applies it to the stream; the emitted value is
     * ignored.
     */
    public final void refreshVideoQuality() {
        if (connAction == null) {
            return;
        }
        Observable.fromCallable(this::loadVideoQuality)
                .compose(bindUntilDestoryEvent())
                .subscribeOn(Schedulers.io())
                .subscribe(CameraLiveFragment::onQualityLoaded, Throwable::printStackTrace);
    }

    /**
     * Quality comes from a per-device preference file "iotc_set_" + uid, key "video_quality_pref",
     * default "2". A value that does not parse, such as "abc", falls back to 2.
     */
    private Object loadVideoQuality() {
        if (getActivity() == null || isDetached()) {
            return null;
        }

        String devUid = cameraModel.getDevUid();
        String name = "iotc_set_" + devUid;
        SharedPreferences sp = AppApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        String quality = sp.getString("video_quality_pref", "2");

        // A one-shot settings listener that removes itself once the quality-set result arrives.
        connAction.getMonitorHelper().setSettingsListener(new DefaultToggleListener() {
            @Override
            public void onVideoQualitySet(boolean success) {
                // 清除监听
                connAction.getMonitorHelper().setSettingsListener((ToggleListener) null);
            }
        });

        connAction.setStreamQuality(NumberUtils.parseIntOrDefault(quality, 2));
        return null;
    }

    private static void onQualityLoaded(Object o) {
        // donothing
    }

    @Override
    public final void sendPtzCommand(int command) {
        // Moves are ignored without the pan-tilt permission, whichever of the touch listener or a
        // subclass sends them.
        if (!hasPermission("ptz_control_enable")) {
            return;
        }

        if (connAction != null) {
            connAction.ptzMove(command);
        }
    }

    /**
     * A null model is ignored. Must run after onActivityCreated has set connAction; it reconnects
     * with the new model and reapplies its stored quality.
     */
    public final void setCameraModel(CameraModel deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        this.cameraModel = deviceInfo;
        connAction.setCameraModel(this.cameraModel);
        connAction.reconnect();
        // 刷新视频质量
        refreshVideoQuality();
    }

    @Override
    public void takeSnapshot() {
        // Returns without any message when storage is unmounted, no connection exists, or the
        // channel is not ready.
        if (!CameraStorage.isExternalStorageMounted()) {
            return;
        }

        if (connAction == null) {
            return;
        }
        File captureDir = CameraStorage.getBrirebexCaptureDir(cameraModel.getDevUid());


        if (!connAction.isChannelReady()) {
            return;
        }


        File cp = new File(captureDir, CameraStorage.createImageFileName(".jpg"));
        // A snapshot is requested only when a new, empty file was actually created; an existing
        // name or a failed create skips it.
        if (!cp.exists()) {
            try {
                if (cp.createNewFile()) {
                    // Arms onSnapshotComplete, which treats the next call as this snapshot's completion.
                    statusText = cp.getPath();
                    connAction.getCamera().setSnapshot(getContext().getApplicationContext(), cp.getPath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Toggles talk. Listening is stopped first, and setSpeakMode gets the state before the toggle.
     * toggleMonitor calls back here only while isSpeaking is true, and each path clears the other
     * flag, so the two never recurse.
     */
    @Override
    public void onRecordAudioPermissionGranted() {
        if (!requestRecordAudio(BaseContext.getStringRes(R.string.show_pers_audio))) {
            return;
        }

        // Example: listening on, talk off. toggleMonitor turns listening off, then
        // setSpeakMode(false) is sent and talk becomes active.
        if (isListening) {
            toggleMonitor();
        }
        connAction.setSpeakMode(isSpeaking);

        if (!isSpeaking) {
            setIconSelected(1, true);
            showShortToast("开始对讲!");
            isListening = false;
            isSpeaking = true;
        } else {
            setIconSelected(1, false);
            showShortToast("关闭对讲!");
            isSpeaking = false;
            isListening = false;
            isListening = false;
        }
    }

    /**
     * Toggles video recording; both paths need the audio permission and mounted storage first.
     */
    @Override
    public void onContactsPermissionGranted() {
        if (!requestRecordAudio(BaseContext.getStringRes(R.string.show_pers_record))) {
            return;
        }

        if (!CameraStorage.isExternalStorageMounted()) {
            // 错误：sd卡不存在
            showShortToast("SD卡不存在");
            return;
        }

        File captureDir = CameraStorage.getBrirebexVideoDir(cameraModel.getDevUid());

        // Stopping and starting run on an io thread, and the UI update follows on the main thread.
        if (isRecording) {
            Observable.fromCallable(this::stopRecording)
                    .compose(DelayedTasks.ioToMainTransformer())
                    .subscribe(this::onRecordingStopped, Throwable::printStackTrace);
        } else {
            // The file is created once per recording and its path kept in hintText;
            // onRecordingStopped clears the flag so the next recording gets a new file.
            if (!isVideoFileCreated) {
                File cp = new File(captureDir, CameraStorage.createVideoFileName());
                if (!cp.exists()) {
                    try {
                        cp.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                hintText = cp.getAbsolutePath();
                isVideoFileCreated = true;
            }
            Observable.fromCallable(this::startRecording)
                    .compose(DelayedTasks.ioToMainTransformer())
                    .subscribe(this::onRecordingStarted, Throwable::printStackTrace);
        }
    }

    private Object startRecording() throws Exception {
        // 此处要进行录制准备
        connAction.setRecording(true, hintText);
        return null;
    }

    private void onRecordingStarted(Object o) {
        setRecording(true);
    }

    private Object stopRecording() throws Exception {
        connAction.setRecording(false, hintText);
        return null;
    }

    private void onRecordingStopped(Object o) {
        // 停止录像
        isVideoFileCreated = false;
        setRecording(false);
        // Recordings of 5 seconds or less are deleted: 4 s removes the file, 6 s keeps it.
        if (elapsedSeconds <= 5) {
            showShortToast("录制时间太短");
            FileUtils.deleteFile(hintText);
        } else {
            showShortToast("录像成功");
        }
    }

    /**
     * Toggles listening. A running talk is ended first, and setListening gets the state before the
     * toggle, then both flags and the icon are updated.
     */
    @Override
    public void toggleMonitor() {
        if (isSpeaking) {
            onRecordAudioPermissionGranted();
        }

        connAction.setListening(isListening);

        if (!isListening) {
            if (toastEnabled)
                showShortToast("开始监听..");
            setIconSelected(3, true);
            isListening = true;
            isSpeaking = false;
        } else {
            if (toastEnabled)
                showShortToast("关闭监听!");
            setIconSelected(3, false);
            isListening = false;
            isSpeaking = false;
        }
    }

    /**
     * Cases 2 and 3 are ignored; 4 shows the offline label, 5 the timeout dialog, 6 the network
     * dialog and 7 the password dialog.
     */
    final void onConnectionStatus(int result) {
        switch (result) {
            case 2:
                break;
            case 3:
                break;
            case 4:
                //设备已经下线
                com.jakewharton.rxbinding.view.RxView.visibility(playButton).call(true);
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.GONE);
                }
                // An existing label in videoLayout is reused; otherwise one is created, centered
                // under the play button.
                if (timeoutView == null) {
                    timeoutView = (TextView) videoLayout.findViewById(R.id.camera_conn_timeout);
                }

                if (timeoutView == null) {
                    timeoutView = new TextView(getActivity());
                    timeoutView.setId(R.id.camera_conn_timeout);
                    timeoutView.setText("不在线");
                    timeoutView.setTextColor(Color.WHITE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.BELOW, R.id.playBtn);
                    // -1 is the value RelativeLayout uses for a rule with no anchor view.
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    videoLayout.addView(timeoutView, params);
                } else {
                    timeoutView.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                //连接超时
                if (connAction != null && connAction.isChannelReady()) {
                    break;
                }
                if (timeoutDialog == null) {
                    timeoutDialog = new AlertDialog.Builder(getActivity())
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(R.string.camera_connect_timeout)
                            .setPositiveButton(R.string.ok, this::onTimeoutConfirm)
                            .create();
                    timeoutDialog.setOnDismissListener(this::onTimeoutDismissed);
                }
                if (!timeoutDialog.isShowing()) {
                    // 超过12s才弹出对话框
                    if (connectStartTime > 0 && System.currentTimeMillis() - connectStartTime > 12L * 1000) {
                        timeoutDialog.show();
                        connectStartTime = System.currentTimeMillis();
                    }
                }
                break;
            case 6:
                // Raises the retry count to 3 after a network error; it is set to 0 elsewhere.
                connAction.setRetryCount(3);
                if (playButton != null) {
                    com.jakewharton.rxbinding.view.RxView.visibility(playButton).call(true);
                    com.jakewharton.rxbinding.view.RxView.visibility(loadingProgress).call(false);
                    String netErrTip = BaseContext.getStringRes(R.string.check_camera_network);
                    // A finishing activity cannot show a dialog, so the tip appears as a toast
                    // instead.
                    if (getActivity().isFinishing()) {
                        showShortToast(netErrTip);
                    } else {
                        if (networkDialog == null) {
                            networkDialog = new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.dilaog_title_alert)
                                    .setMessage(netErrTip)
                                    .setPositiveButton(R.string.ok, this::onBindConfirmed)
                                    .setNegativeButton(R.string.cancel, null)
                                    .create();
                        }
                        networkDialog.show();
                    }
                }
                break;
            case 7:
                presentHelper.showPasswordDialog((BaseActivity) getActivity(), cameraModel);
                break;
            default:
                break;
        }
    }

    private void onTimeoutConfirm(DialogInterface di, int i) {
        // Confirming the timeout closes the whole activity.
        getActivity().finish();
    }

    private void onTimeoutDismissed(DialogInterface dialog) {
        connectStartTime = 0;
    }

    private void onBindConfirmed(DialogInterface dialog, int which) {
        // The network-config flow opens only while the fragment is attached and its activity is
        // not finishing.
        if (isDetached() || getActivity().isFinishing()) {
            return;
        }
        BindCameraAndConfigNetActivity.startWithConfigNet(getActivity(), UUIDA.ATARW4A1, cameraModel.getDevUid(), true);
    }

    @Override
    public final void setupIcons() {
        super.setupIcons();
        String title = cameraModel.getDevName();
        if (!TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
        }
        // Sets the portrait height right away, from savedHeight or the 16:9 fallback.
        updateLayoutSize(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        BaseActivity activity = getCameraActivity();
        if (activity == null) {
            return;
        }

        Toolbar toolbar = activity.getToolbar();

        switch (newConfig.orientation) {
            // Landscape hides the panels and status bar, fills the screen with the video, and lets
            // taps on the video show the floating landscape toolbar.
            case Configuration.ORIENTATION_LANDSCAPE:
                centerLayout.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
                presentPointLayout.setVisibility(View.GONE);
                if (toolbar != null) {
                    toolbar.postDelayed(() -> hideToolbar(toolbar), 10);
                }
                activity.hideStatusBar();
                updateLayoutSize(false);
                if (connAction != null) {
                    connAction.setMonitorClickListener(monitorClickListener);
                }

                if (getActivity() instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) getActivity()).adjustContentLayout();
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait shows the status bar; the panels, layout size and click listener are
                // restored in showToolbar after the post.
                activity.showStatusBar();
                if (toolbar != null) {
                    toolbar.postDelayed(() -> showToolbar(toolbar), 10);
                }
                break;
        }
    }

    private static void hideToolbar(Toolbar toolbar) {
        toolbar.setVisibility(View.GONE);
    }

    private void showToolbar(Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.VISIBLE);
        // The preset panel comes back only if preset points were selected before the rotation.
        if (isPresentPointSelected()) {
            setPresentPointPanel(true);
        } else {
            presentPointLayout.setVisibility(View.GONE);
        }
        updateLayoutSize(true);
        if (connAction != null) {
            connAction.setMonitorClickListener(null);
        }

        if (getActivity() instanceof VideoPlayActivity) {
            ((VideoPlayActivity) getActivity()).adjustContentLayout();
        }
    }


    /**
     * Pending auto-hide of the landscape toolbar; a new show cancels the old one so only the
     * latest 3-second timer hides it.
     */
    Subscription timeoutTimer;
    MonitorClickListener monitorClickListener = this::showLandscapeToolbar;

    private void showLandscapeToolbar() {
        if (getActivity() == null) {
            return;
        }

        // Taps count only while landscape is the requested orientation; otherwise nothing is
        // shown.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return;
        }

        Toolbar toolbar = ButterKnife.findById(getActivity(), R.id.toolbar_landscape);
        if (toolbar == null) {
            return;
        }

        if (!toolbar.isShown()) {
            // The toolbar starts 56 dp above its place and slides down over 250 ms, then slides
            // back and is hidden after 3 s. A tap while it is shown does nothing.
            int yTranslation = DensityUtils.dpToPx(getActivity(), 56);
            ViewCompat.setTranslationY(toolbar, (float) -yTranslation);
            ViewCompat.animate(toolbar)
                    .translationYBy(yTranslation)
                    .setDuration(250)
                    .withStartAction(() -> onToolbarShown(toolbar))
                    .start();

            if (timeoutTimer != null && !timeoutTimer.isUnsubscribed()) {
                timeoutTimer.unsubscribe();
            }
            timeoutTimer = DelayedTasks.runDelayedOnMain(3000, () -> hideToolbarAfterDelay(toolbar, yTranslation));
        }
    }

    private static void onToolbarShown(Toolbar toolbar) {
        com.jakewharton.rxbinding.view.RxView.visibility(toolbar).call(true);
    }

    private static void hideToolbarAfterDelay(Toolbar toolbar, int yTranslation) {
        ViewCompat.animate(toolbar)
                .translationYBy(-yTranslation)
                .withEndAction(() -> onToolbarHidden(toolbar))
                .start();
    }

    private static void onToolbarHidden(Toolbar toolbar) {
        com.jakewharton.rxbinding.view.RxView.visibility(toolbar).call(false);
    }

    /**
     * Landscape fills the parent. Portrait uses savedHeight when set, else 16:9 of the screen
     * width, e.g. 1080 * 9 / 16 = 607.5, truncated to 607.
     */
    private void updateLayoutSize(boolean portrait) {
        if (videoLayout == null) {
            return;
        }
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        if (!portrait) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(params);
        } else {
            params = videoLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (savedHeight != -1 && savedHeight > 0) {
                params.height = savedHeight;
            } else {
                params.height = ((int) ((float) (ScreenUtils.getScreenWidth() * 9) / 16));
            }
        }
        videoLayout.setLayoutParams(params);
    }

    @Override
    public final void onPresentPointLongPress(int index) {
        // A long press stores the current position as preset index; the result reaches
        // monitorCallback.onPresetSaved.
        connAction.setPreset(index);
    }

    @Override
    public final void onPresentPointPress(int index) {
        // A short press moves to preset index; the result reaches
        // monitorCallback.onPresetRecalled.
        connAction.getPreset(index);
    }

    public final void openSettings() {
        // 4098 is the request code passed to the settings screen.
        VideoSetActivity.launchIfConnected(getActivity(), cameraModel, 4098);
    }

    @Override
    public void onDestroy() {
        if (videoLayout != null) {
            // Removes the shared monitor view from this layout so another screen or the floating
            // window can attach it.
            videoLayout.removeAllViews();
        }

        if (cameraModel != null) {
            String listenKey = "iotc_video_listen" + cameraModel.getDevUid();
            // Saves the listening flag under the same key applyChannelSize reads on the next
            // session.
            PreferenceUtils.put(BaseContext.getContext(), listenKey, isListening);
        }

        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
        }

        if (connectionManager != null) {
            connectionManager.unregister(getActivity());
            connectionManager.setOnConnected(null);
            connectionManager.setOnDisconnected(null);
            connectionManager = null;
        }

        try {
            // Ends the status stream; any error thrown while completing is only printed.
            statusSubject.onCompleted();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (connAction != null) {
            // While the floating window shows this camera it still uses the monitor view and
            // connection, so those are released only otherwise.
            if (cameraModel != null && !VideoAlertManager.getInstance().isCurrentDevice(cameraModel.getDevUid())) {
                connAction.releaseListenersAndViews();
            }
            connAction.setPresetListener(null);
            monitorCallback = null;

            connAction.removeFrameListener(monitorListener);
            connAction.setMonitorClickListener(null);
            monitorClickListener = null;

            if (directionLayout != null) {
                // Detaches the pan-tilt handler from every direction button, visible or not,
                // before the listener is dropped.
                for (int i = 0; i < directionLayout.getChildCount(); i++) {
                    View view = directionLayout.getChildAt(i);
                    if (view != null) {
                        view.setOnTouchListener(null);
                    }
                }
                touchListener = null;
            }
        }

        if (networkDialog != null) {
            networkDialog.dismiss();
        }
        super.onDestroy();
    }

}
