/*
 * Plays live video from one camera through the player returned by YsCameraPlayer.getInstance and
 * drives its controls: pan-tilt, snapshot, local recording, two-way talk, sound, presets and the
 * small window. onActivityCreated sets the player's callbacks, moves the player's root layout into
 * videoLayout and asks the cloud for device info. Only when that info arrives does
 * onDeviceInfoLoaded make the player the cameraController and start it. Player callbacks for video
 * size, error codes and talk status then update icons and overlays. The view height taken in
 * onVideoSizeChanged is saved to preferences in onStop and read back on the next start, and
 * onDestroy removes the callbacks it set on the player.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.util.FileUtils;
import com.brirebex.smarthome.base.util.BundleUtils.BundleBuilder;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;
import com.brirebex.smarthome.wifiapp.model.ys.YsDeviceInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.BaseVideoUiFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.CameraController;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraManager;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.StatusListener;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraChecks;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraStorage;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsCameraPlayer;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsDeviceRepository;
import com.brirebex.smarthome.yslibrary.widget.loading.LoadingTextView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * 萤石摄像头播放界面
 **/
public final class CameraPlayFragment extends BaseVideoUiFragment {


    /**
     * 摄像头播放控制器
     */
    YsCameraPlayer playerController;

    /**
     * UUIDA设备
     */
    DeviceUUIDInfo uuidDeviceInfo;

    /**
     * 加载提示view
     */
    LoadingTextView loadingView;

    /**
     * Set to 0.5625 (9 / 16) once the first video size arrives and passed with the current
     * orientation to updateLayout; until then it is 0.
     */
    float aspectRatio;

    /**
     * 发起对讲时的进度提示
     */
    private ProgressDialog talkProgressDialog;

    /**
     * 预置点索引
     */
    int presentIndex;

    /**
     * 输入设备验证码的对话框
     */
    private InputDialogHelper verifyCodeDialog;

    /**
     * 云端设备id
     */
    String deviceUid;
    /**
     * onconfigchange时赋值
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 上次点击拍照的时间
     */
    long lastCaptureTime = 0L;

    /**
     * 说话前是否打开过声音, 说完是否恢复声音
     */
    boolean restoreSoundAfterTalk = false;

    /**
     * 没有悬浮窗权限时的提示对话框
     */
    Dialog permissionDialog;

    /**
     * Sends each player error code to onPlayerError, which picks the UI reaction for each code.
     */
    Action1<Integer> statusListener = integer -> {
        onPlayerError(integer);
    };

    /**
     * Surface height recorded after the video is laid out; updatePlayerLayout uses it in portrait,
     * and onStop saves it to preferences when it is positive.
     */
    int savedViewHeight;

    /**
     * Stored in a field so onDirectionTouch can be attached to every direction button and the
     * field cleared in onDestroy.
     */
    View.OnTouchListener directionTouchListener = (v, event) -> onDirectionTouch(v, event);

    /**
     * Player listener added in onActivityCreated and removed in onDestroy before the field is
     * nulled.
     */
    StatusListener playCallback = new StatusListener() {
        @Override
        public void onStateChanged(String deviceId, int state) {
            // State 1 brings the loading text back over the video; the other states leave the UI
            // unchanged.
            if (state == 1 && loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSnapshotComplete(boolean success) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // The player may report a size after the fragment has left its activity, and then the
            // views must not be touched.
            if (isDetached()) return;

            // Runs 20 ms later on the main thread, so the icons, loaders and layout change after
            // the size callback has returned.
            DelayedTasks.runDelayedOnMain(20L, () -> {
                setAllIconsEnabled(true);
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                // Sound may already be on when playback starts, so the listen icon (index 3) and
                // isListening are made to match the player.
                if (playerController.isSoundOpen()) {
                    isListening = true;
                    setIconSelected(3, isListening);
                }
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                // update size
                aspectRatio = 0.5625F;
                playerController.updateLayout(aspectRatio, orientation);
                // Captured after updateLayout so the height reflects the 9:16 sizing;
                // updatePlayerLayout and onStop depend on this value.
                savedViewHeight = playerController.getSurfaceView().getLayoutParams().height;
                hideHoverDelayed();

                if (ScreenUtils.isLandscape()) {
                    return;
                }
            });
        }
    };


    /**
     * The bundle key "cameraModle" must stay as spelled because onCreate reads the same key.
     */
    public static CameraPlayFragment newInstance(CameraModel cameraModel, int presentIndex) {
        if (null == cameraModel) {
            throw new IllegalArgumentException("CameraModel can't not be null.");
        }

        CameraPlayFragment fragment = new CameraPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cameraModle", cameraModel);
        bundle.putInt("presentIndex", presentIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        cameraModel = args.getParcelable("cameraModle");
        // Defaults to -2 when the argument is absent.
        presentIndex = args.getInt("presentIndex", -2);

        uuidDeviceInfo = this.baseAppDevicesInterface().getDeviceByMac(this.cameraModel.getDevUid());

        // Permissions are loaded only when the bundle held a camera model.
        if (cameraModel != null)
            loadPermissions(cameraModel.getDevUid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Controls stay disabled and the loading text stays up until onVideoSizeChanged confirms
        // that video is playing.
        setAllIconsEnabled(false);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // Each tap on the play button hides it and restarts playback through PlayerStateAction;
        // the subscription ends with the destroy event.
        com.jakewharton.rxbinding.view.RxView.clicks(playButton).compose(bindUntilDestoryEvent()).subscribe(new PlayerStateAction(this));

        VideoAlertManager videoAlertManager = VideoAlertManager.getInstance();
        // When the small window is playing this same device, its playback is stopped and the
        // window hidden, so one device is not played in two places.
        if (videoAlertManager.isCurrentDevice(cameraModel.getDevUid())) {
            CameraController controller = videoAlertManager.getCameraController();
            if (controller != null) {
                controller.stop(); //停止小窗中同一设备的播放
            }

            VideoAlertManager.getInstance().hide(false);

            CameraManager.getInstance().removeHandler(cameraModel);
        }

        // The player is configured in this order: activity, listener, then callbacks. createView
        // runs before getRootLayout is used further down.
        playerController = YsCameraPlayer.getInstance(cameraModel);
        playerController.setActivity(getActivity());
        //设置监听播放信息回调
        playerController.addListener(playCallback);
        playerController.setProgressCallback(integer -> {
            onUnusedStatus(integer);
        });
        playerController.setErrorCallback(statusListener);

        final String loginName = AppApplication.getInstance().getLoginName();
        final YsDeviceRepository ysDeviceRepository = this.appComponent().getYingshiCamera();

        deviceUid = cameraModel.getDevUid();

        if (TextUtils.isEmpty(deviceUid)) {
            // When the camera model has an empty id, the camera serial from the UUIDA record is
            // used as the id for the cloud query.
            deviceUid = uuidDeviceInfo.uuidaInfo.cameraSnid();
        }

        playerController.createView();

        // Kept in a variable so the retry in onOpenServiceResult delivers its result through the
        // same onDeviceInfoLoaded path.
        Action1<DeviceUUIDInfo> onNext = info -> onDeviceInfoLoaded(info);

        // Only the error code checked in onDeviceInfoError leads to a retry; other errors show
        // a toast.
        Action1<Throwable> onError = e -> {
            onDeviceInfoError(ysDeviceRepository, loginName, onNext, e);
        };

        //每次都从云端重新获取设备信息
        ysDeviceRepository.getDeviceInfo(loginName, deviceUid)
                .compose(bindUntilDestoryEvent())
                .subscribe(onNext, onError);


        // A height of -1 means nothing was saved yet; onStop writes this key whenever a positive
        // surface height exists.
        int savedHeight = SharedPreferenceHelper.get().getCameraInfoPreferences()
                .getInteger("YS_VIEW_HEIGHT", -1)
                .get();

        //make sure cached size is valid
        if (savedHeight <= 0) {
            // Fallback of 210 dp, the same portrait height updatePlayerLayout uses.
            savedHeight = DensityUtils.dpToPx(BaseContext.getContext(), 210.0F);
        }

        FrameLayout rootLayout = playerController.getRootLayout();

        // detachFromParent frees the root layout from any earlier parent, such as the small
        // window, so it can be added here at index 0.
        videoLayout.addView(detachFromParent(rootLayout), 0, new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        // Adding the player at index 0 shifted the existing children up by one, so index 2 holds
        // the child that was at index 1; the new loading view takes that slot.
        videoLayout.removeViewAt(2);

        loadingView = new LoadingTextView(getActivity());
        RelativeLayout.LayoutParams rlParams
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0xffffffff is -1, the value RelativeLayout.TRUE, which turns the center-in-parent rule
        // on.
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0xffffffff);
        loadingView.setLayoutParams(rlParams);
        videoLayout.addView(loadingView, 2);

        // Applies the cached or fallback height to the video area before any video arrives.
        if (savedHeight > 0) {
            ViewGroup.LayoutParams videoParam = videoLayout.getLayoutParams();
            videoParam.height = savedHeight;
            videoLayout.setLayoutParams(videoParam);
        }

        if (directionLayout != null) {
            //方向按钮只绑定触摸操作
            for (int i = 0; i < directionLayout.getChildCount(); i++) {
                View childView = directionLayout.getChildAt(i);
                // Only visible buttons are wired. The click listener is cleared so that presses
                // reach only the touch handler, which starts and stops the movement.
                if (childView != null
                        && childView.getVisibility() == View.VISIBLE) {
                    childView.setOnClickListener(null);
                    childView.setOnTouchListener(directionTouchListener);
                }
            }
        }

        playerController.setStatusCallback(integer -> {
            onVoiceTalkStatus(integer);
        });

        // Creates the verification-code dialog here, so it exists before onPlayerError asks to
        // show it.
        togglePresentPoint();
    }

    private void onDeviceInfoLoaded(DeviceUUIDInfo uuidDeviceInfo) {
        if (uuidDeviceInfo != null) {
            YsDeviceInfo deviceInfo = (YsDeviceInfo) uuidDeviceInfo.deviceInfo;
            playerController.setDeviceInfo(deviceInfo);
            // cameraController is assigned only after device info loads; start is called before
            // resume.
            this.cameraController = playerController;

            cameraController.start();
            cameraController.resume();
            return;
        }

        // A null result from the cloud gets the same failure toast as an error.
        showShortToast("获取云端设备信息失败，视频播放失败");
    }

    /**
     * Only a BaseException with code 10011 leads to re-login; any other failure shows a toast.
     */
    private void onDeviceInfoError(YsDeviceRepository ysDeviceRepository, String loginName, Action1<DeviceUUIDInfo> onNext, Throwable e) {
        if (e instanceof BaseException) {
            if (((BaseException) e).getErrorCode() == 10011) { //设备未开通
                // The re-login result goes to onOpenServiceResult, which reuses onNext so a
                // successful retry starts playback as the first load would.
                ysDeviceRepository.handleRelogin(getActivity(), loginName, success -> onOpenServiceResult(ysDeviceRepository, loginName, onNext, success));
                return;
            }
        }
        showShortToast("获取云端设备信息失败，视频播放失败");
    }

    /**
     * The retry subscribes with its own error handler instead of onDeviceInfoError, so a second failure
     * cannot start re-login again.
     */
    private void onOpenServiceResult(YsDeviceRepository ysDeviceRepository, String loginName, Action1<DeviceUUIDInfo> onNext, Boolean success) {
        // A failed re-login does nothing more: no toast and no retry.
        if (success) {
            showShortToast("开通萤石云服务成功");

            //重新进行获取设备信息
            ysDeviceRepository.getDeviceInfo(loginName, deviceUid).compose(bindUntilDestoryEvent()).subscribe(onNext, e -> {
                e.printStackTrace();
                showShortToast("获取云端设备信息失败，视频播放失败");
            });
        }
    }

    private void onVoiceTalkStatus(Integer integer) {
        // Status 113 closes the progress dialog that onRecordAudioPermissionGranted opened and
        // tells the user to speak; other statuses are ignored.
        if (integer == 113) {
            if (talkProgressDialog != null && talkProgressDialog.isShowing()) {
                talkProgressDialog.dismiss();
            }

            showShortToast("你可以开始说话了");
        }
    }

    public void showBusyToast() {
        // Acts only while the small window is showing; it takes the player view back from that
        // window.
        if (!VideoAlertManager.getInstance().isShowing()) return;

        if (CameraChecks.allNull(videoLayout, playerController)) return;

        //从小窗口获取视图
        FrameLayout contentLayout = playerController.getRootLayout();

        // The root layout is detached from the small window and put back at index 0, under the
        // overlay views, as in onActivityCreated.
        if (contentLayout != null) {
            detachFromParent(contentLayout);
            videoLayout.addView(contentLayout, 0);
        }

        smallWindowView.setVisibility(View.VISIBLE);
        // The recording notice comes back only when a recording is still running.
        if (isRecording && noticeLayout != null) {
            noticeLayout.setVisibility(View.VISIBLE);
        }

        playerController.deferPlay();
    }

    private void togglePresentPoint() {
        // Builds and shows the dialog only once; later calls do nothing while the field is set.
        // The entered text goes to submitVerifyCode.
        if (verifyCodeDialog == null) {
            verifyCodeDialog = new InputDialogHelper((BaseActivity) getActivity());
            verifyCodeDialog.showInputDialog(
                    BaseContext.getStringRes(R.string.alert),
                    "输入设备验证码",
                    c -> {
                        submitVerifyCode(c);
                    });
        }
    }

    /**
     * 编码设备的输入验证码
     **/
    private void submitVerifyCode(CharSequence s) {
        if (cameraModel == null) {
            return;
        }

        EZPlayer player = playerController.getPlayer();
        //保存验证码
        CameraSettingsStore settingsStore = CameraSettingsStore.getInstance();
        // The code is saved for this device id and then given to the player before the restart, so
        // the restarted stream uses it.
        settingsStore.saveEncryptKey(cameraModel.getDevUid(), s.toString());

        player.setPlayVerifyCode(s.toString());
        if (playerController != null) {
            playerController.restartPlay();
        }

        // Hides the dialog while keeping the helper, so a later code error can show it again.
        verifyCodeDialog.setShowing(false);
    }

    private void onPlayerError(Integer integer) {
        // Shows the offline text over the video with the icons disabled; no later branch matches
        // this code, so nothing else happens.
        if (integer == 400901) {
            playButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setText("设备不在线");
            setAllIconsEnabled(false);
        }

        // For this code and 390001, the play button reappears so the user can restart through
        // PlayerStateAction.
        if (integer == 400034) {
            playButton.setVisibility(View.VISIBLE);
            setAllIconsEnabled(false);
            return;
        }

        if (integer == 390001) {
            playButton.setVisibility(View.VISIBLE);
            setAllIconsEnabled(false);
            return;
        }

        // These two codes ask for the device verification code; the dialog is created first if
        // onActivityCreated did not create it.
        if (integer == 400036 || integer == 400035) {
            if (verifyCodeDialog == null) {
                togglePresentPoint();
            }

            verifyCodeDialog.setShowing(true);
            return;
        }

        if (integer == 400903) {
            // Without an activity the alert dialog cannot be built, so the UI is left as it is.
            if (getActivity() == null) return;

            playButton.setVisibility(View.VISIBLE);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            setAllIconsEnabled(false);

            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.MSG_ERROR_TRANSF_TERMINAL_BINDING)
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return;
        }

        if (integer == 320001) {
            return;
        }

        // This code rebuilds the player view and starts playback again; codes not listed here are
        // ignored.
        if (integer == 400037) {
            playerController.createView();
            playerController.startPlay();
        }
    }

    private boolean onDirectionTouch(View v, MotionEvent event) {
        // Maps each button to an index: left 6, right 4, bottom 2, top 8. Any other view keeps -1,
        // so only its pressed state changes.
        int iconIndex = -1;
        int id = v.getId();
        if (id == R.id.direction_left_btn) {
            iconIndex = 6;
        } else if (id == R.id.direction_right_btn) {
            iconIndex = 4;
        } else if (id == R.id.direction_bottom_btn) {
            iconIndex = 2;
        } else if (id == R.id.direction_top_btn) {
            iconIndex = 8;
        }

        // Press starts movement in that direction and release stops it. Returning true takes the
        // gesture, so the ACTION_UP for the same press is delivered here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (iconIndex > 0) {
                    setIconEnabled(iconIndex, true);
                }
                v.setPressed(true);
                break;

            case MotionEvent.ACTION_UP:
                if (iconIndex > 0) {
                    setIconEnabled(iconIndex, false);
                }
                v.setPressed(false);
                break;

            default:
                break;
        }
        return true;
    }


    @Override
    public void onSmallWindowClick() {
        //判断播放状态
        if (playerController == null) return;

        // The small window is offered only while video is playing; otherwise a loading toast
        // appears.
        if (!playerController.isPlaying()) {
            showShortToast(getString(R.string.camera_show_loading));
            return;
        }

        VideoAlertManager videoAlertManager = VideoAlertManager.getInstance();
        if (videoAlertManager.isShowing()) return;

        //检测是否允许显示小窗口
        if (!VideoAlertManager.hasOverlayPermission()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // The dialog is built on the first use and shown again on later taps.
            permissionDialog = (permissionDialog == null) ? builder
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.open_system_alert_permission)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> openAlertPermissionSettings(dialog, which))
                    .create() : permissionDialog;

            Window window = permissionDialog.getWindow();
            // The gravity is set whenever the window exists.
            if (window != null) {
                window.setGravity(Gravity.START | Gravity.BOTTOM);
            }
            permissionDialog.show();
            return;
        }

        BundleBuilder bundleBuilder = new BundleBuilder();
        // Places the small window at x 0 and y equal to the action bar height.
        bundleBuilder.putInt("left_x", Integer.valueOf(0));
        bundleBuilder.putInt("left_y", Integer.valueOf(ScreenUtils.getActionBarHeight()));

        FrameLayout rootLayout = playerController.getRootLayout();

        // The same root layout and player move into the small window, which is shown after 20 ms;
        // showBusyToast moves them back.
        videoAlertManager.setActivity(getActivity())
                .bindCamera(rootLayout, playerController)
                .show(cameraModel, 20L, TimeUnit.MILLISECONDS, bundleBuilder.build());

        // Hides the small-window button while the small window holds the video.
        smallWindowView.setVisibility(View.GONE);

        showShortToast("小窗显示");
    }

    private void openAlertPermissionSettings(DialogInterface dialog, int which) {
        Intent intent = VideoAlertManager.getAppSettingsIntent();
        try {
            // The settings screen may fail to open, and then the error is only logged.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUnusedStatus(Integer percent) {
        if (percent >= 0) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Saved before the null check, so updateLayout gets the new orientation even without an
        // activity.
        orientation = newConfig.orientation;
        BaseActivity activity = getCameraActivity();
        if (activity == null) return;

        Toolbar toolbar = activity.getToolbar();
        switch (orientation) {
            // Landscape hides the panels, toolbar and status bar, and the video fills the screen.
            case Configuration.ORIENTATION_LANDSCAPE:

                centerLayout.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
                presentPointLayout.setVisibility(View.GONE);


                if (toolbar != null) {
                    toolbar.setVisibility(View.GONE);
                }

                activity.hideStatusBar();

                updatePlayerLayout(false);

                if (getActivity() instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) getActivity()).adjustContentLayout();
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:

                activity.showStatusBar();
                if (toolbar != null) {
                    toolbar.setVisibility(View.VISIBLE);
                    // Panels and the portrait size return 10 ms after the toolbar becomes visible,
                    // and only when a toolbar exists.
                    toolbar.postDelayed(() -> ptzCenter(), 10L);
                }

                break;
        }
    }

    private void ptzCenter() {
        centerLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.VISIBLE);
        // The preset panel reopens only if it was selected before rotation.
        if (isPresentPointSelected()) {
            setPresentPointPanel(true);
        } else {
            presentPointLayout.setVisibility(View.GONE);
        }


        updatePlayerLayout(true);

        if (getActivity() instanceof VideoPlayActivity) {
            ((VideoPlayActivity) getActivity()).adjustContentLayout();
        }
    }

    @Override
    protected void onControlClick(int id) {
        super.onControlClick(id);

        if (id == R.id.player_full_Iv) {
            BaseActivity activity = getCameraActivity();
            int orientation = getScreenOrientation();

            // When getScreenOrientation returns -1, ScreenUtils decides the orientation; in both
            // paths only portrait is switched to landscape here.
            if (orientation == -1) {
                boolean isPortrait = ScreenUtils.isPortrait();
                if (isPortrait) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                return;
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    private void updatePlayerLayout(boolean portrait) {
        if (videoLayout == null) return;

        ViewGroup.LayoutParams videoParam = videoLayout.getLayoutParams();
        //横屏时铺满
        if (!portrait) {
            videoParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            videoParam = videoLayout.getLayoutParams();
            videoParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoParam.height = DensityUtils.dpToPx(BaseContext.getContext(), 210.0F);

            // In portrait a positive saved surface height replaces the 210 dp default. Example:
            // savedViewHeight 0 keeps 210 dp, while 600 gives 600 px.
            if (savedViewHeight != -1 && savedViewHeight > 0) {
                videoParam.height = savedViewHeight;
            }
        }


        videoLayout.setLayoutParams(videoParam);
        // Re-sizes the video surface for the container that was just set, using the last ratio and
        // orientation.
        playerController.updateLayout(aspectRatio, orientation);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (savedViewHeight > 0) {
            SharedPreferenceHelper.get()
                    .getCameraInfoPreferences()
                    .getInteger("YS_VIEW_HEIGHT")
                    .set(Integer.valueOf(savedViewHeight));
        }
    }

    /**
     * EasyPermissions calls this after request 1005, which takeSnapshot makes, is granted.
     */
    @AfterPermissionGranted(1005)
    final void getWriteExternalStoragPers() {
        if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission
                .WRITE_EXTERNAL_STORAGE)) return;

        // takeSnapshot stamps lastCaptureTime before it asks for permission. A tap at 1000 ms
        // followed by a grant at 1400 ms (400 ≤ 500) takes no capture, while a grant at 1600 ms
        // does.
        if (System.currentTimeMillis() - lastCaptureTime <= 500L) return;

        takeSnapshot();
    }

    @Override
    public void takeSnapshot() {
        FragmentActivity activity = getActivity();
        lastCaptureTime = System.currentTimeMillis();

        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(activity, R.string.remoteplayback_SDCard_disable_use);
            return;
        }

        // Requires at least 10485760 bytes (10 × 1024 × 1024) of free card space before capturing.
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            Utils.showToast(activity, R.string.remoteplayback_capture_fail_for_memory);
            return;
        }

        if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, BaseContext.getStringRes(R.string.show_pers_writeexternal_storage), 1005, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        EZPlayer player = playerController.getPlayer();
        if (player == null) return;
        // The frame is captured 20 ms later through saveCapturedPicture.
        DelayedTasks.runDelayed(20L, () -> saveCapturedPicture(player));
    }

    private void saveCapturedPicture(EZPlayer player) {
        Bitmap bmp = player.capturePicture();
        try {
            if (bmp != null) {
                //播放声音
                playShutterSound();

                File dir = CameraStorage.getYsCaptureDir(cameraModel.getDevUid());

                // The slash puts each day's pictures in their own subfolder. In SimpleDateFormat,
                // SSS is the millisecond field, so the name holds hour, minute and milliseconds.
                File capture = FileUtils.getFileInFolder(dir,
                        new SimpleDateFormat("yyyyMMdd/HHmmSSS", Locale.getDefault()).format(new Date()) + ".jpg");

                if (TextUtils.isEmpty(capture.getPath())) return;

                // statusText keeps the path until onCaptureSuccess clears it.
                statusText = capture.getPath();
                // The bitmap is written only when a file already exists at that path after
                // getFileInFolder.
                if (capture.exists()) {
                    FileUtils.saveBitmap(bmp, Bitmap.CompressFormat.JPEG, statusText);
                }

                //通知相册更新
                Activity localActivity = getActivity();
                if (localActivity != null && !localActivity.isFinishing()) {
                    new MediaScanner(localActivity).scanFile(capture.getParent(), "jpg");
                }

                //离开子线程, 回到主线程
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(integer -> onCaptureSuccess(integer))
                        .doOnError(Throwable::printStackTrace).subscribe();
            }
        } finally {
            //回收相片内存
            if (bmp != null) {
                // The bitmap is recycled in finally, even if saving throws.
                bmp.recycle();
            }
        }
    }

    private void onCaptureSuccess(Integer integer) {
        showShortToast("抓拍成功");
        statusText = "";
    }

    @Override
    public void toggleMonitor() {
        if (playerController != null) {
            if (isListening) { //开启->关闭
                isListening = false;
                setIconSelected(3, false);
            } else {
                isListening = true;
                setIconSelected(3, true);
            }

            // The player's sound follows the new flag, and the icon at index 3 shows it.
            playerController.setSoundOpen(isListening);
        }
    }

    @Override
    public void onContactsPermissionGranted() {
        if (!requestRecordAudio(BaseContext.getStringRes(R.string.show_pers_record))) {
            return;
        }

        // A second tap stops recording: the stop runs on an IO thread and its result is reported
        // on main. The recording UI is cleared at once, before that result arrives.
        if (isRecording) {
            EZPlayer player = playerController.getPlayer();
            if (player != null) {
                Observable.fromCallable(new Func0<Boolean>() {
                    @Override
                    public Boolean call() {
                        return player.stopLocalRecord();
                    }
                }).compose(DelayedTasks.ioToMainTransformer()).subscribe(this::onRecordResult, Throwable::printStackTrace);

                setRecording(false);
            }

            return;
        }

        //开启录像
        if (!SDCardUtil.isSDCardUseable()) {    //检测sd卡是否可用
            showShortToast(R.string.remoteplayback_SDCard_disable_use);
            return;
        }

        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            showShortToast(R.string.remoteplayback_record_fail_for_memory);
            return;
        }

        //开始录像
        //播放声音
        EZPlayer player = playerController.getPlayer();
        if (player != null) {
            playRecordSound();
            // The shutter sound plays at once, and the recording starts on an IO thread.
            // isRecording turns true only if onStartRecordResult receives success.
            Observable.fromCallable(() -> startLocalRecord(player)).compose(DelayedTasks.ioToMainTransformer()).subscribe(this::onStartRecordResult, Throwable::printStackTrace);
        }
    }

    private void onRecordResult(Boolean result) {
        // Success needs both a true result and the path that startLocalRecord left in hintText;
        // the path is then cleared.
        if (result && !TextUtils.isEmpty(hintText)) {
            showShortToast("录像成功");
            hintText = null;
        } else {
            showShortToast("录像失败");
        }
    }

    private Boolean startLocalRecord(EZPlayer player) {
        File dir = CameraStorage.getYsVideoDir(cameraModel.getDevUid());
        File file = FileUtils.getFileInFolder(dir,
                new SimpleDateFormat("yyyyMMdd/HHmmSSS", Locale.getDefault()).format(new Date()) + ".mp4");

        if (player.startLocalRecordWithFile(file.getPath())) {
            // hintText holds the output path until onRecordResult reports the finished recording.
            hintText = file.getPath();
            return true;
        } else {
            hintText = null;
            return false;
        }
    }

    private void onStartRecordResult(Boolean result) {
        isRecording = result;
        setRecording(isRecording);
    }

    @Override
    public void onRecordAudioPermissionGranted() {
        if (!requestRecordAudio(BaseContext.getStringRes(R.string.show_pers_audio))) {
            return;
        }

        // Before talking starts, open sound is switched off through toggleMonitor and remembered,
        // so it can be turned back on when the talk ends.
        if (!isSpeaking && isListening) {
            restoreSoundAfterTalk = true;
            toggleMonitor();
        } else if (!isSpeaking) {
            restoreSoundAfterTalk = false;
        }

        EZPlayer player = playerController.getPlayer();
        if (!isSpeaking) {
            setIconSelected(1, true);
            isListening = false;
            isSpeaking = true;

            // The progress dialog is built once and reused; status 113 in onVoiceTalkStatus
            // dismisses it.
            if (null == talkProgressDialog) {
                talkProgressDialog = new ProgressDialog(getActivity());
                talkProgressDialog.setMessage("正在发起对讲");
            }

            talkProgressDialog.show();
            // The talk starts 20 ms later, after the dialog is on screen. This branch returns, so
            // the stop path below runs only while isSpeaking is true.
            DelayedTasks.runDelayed(20L, new Action0() {
                @Override
                public void call() {
                    player.startVoiceTalk();
                }
            });

            return;
        }

        //关闭
        DelayedTasks.runDelayed(20L, new Action0() {
            @Override
            public void call() {
                player.stopVoiceTalk();
            }
        });

        setIconSelected(1, false);
        showShortToast("关闭对讲!");
        isSpeaking = false;


        // After the talk, sound goes back to its state before the talk, and the player follows
        // isListening.
        if (restoreSoundAfterTalk) {
            isListening = true;
            setIconSelected(3, true);
        } else {
            isListening = false;
            setIconSelected(3, false);
        }
        playerController.setSoundOpen(isListening);
    }

    private void setIconEnabled(int iconIndex, boolean isPressed) {
        // Devices without pan-tilt get a toast on each press and release, and no command is sent.
        if (!playerController.isPtzSupported()) {
            showShortToast("该设备不支持云台控制");
            return;
        }
        EZConstants.EZPTZAction option;
        if (isPressed) {
            option = EZConstants.EZPTZAction.EZPTZActionSTART;
        } else {
            option = EZConstants.EZPTZAction.EZPTZActionSTOP;
        }

        // Indices match onDirectionTouch: 6 left, 2 down, 4 right, 8 up; each command gets the
        // start or stop action chosen above.
        switch (iconIndex) {
            case 6:
                playerController.controlPtz(EZConstants.EZPTZCommand.EZPTZCommandLeft, option);
                break;

            case 2:
                playerController.controlPtz(EZConstants.EZPTZCommand.EZPTZCommandDown, option);
                break;

            case 4:
                playerController.controlPtz(EZConstants.EZPTZCommand.EZPTZCommandRight, option);
                break;

            case 8:
                playerController.controlPtz(EZConstants.EZPTZCommand.EZPTZCommandUp, option);
                break;

            default:
                break;
        }


    }


    /**
     * Releases the player; playerController stays set afterwards.
     */
    public void isCameraReady() {
        if (playerController != null) {
            playerController.release();
        }
    }

    @Override
    public void onPresentPointLongPress(int val) {
        YsDeviceRepository ysDeviceRepository = this.appComponent().getYingshiCamera();
        EZCameraInfo cameraInfo = playerController.getCameraInfo();
        // The panel index starts at 0 and preset numbers start at 1, so a long press on val 0
        // saves preset 1.
        ysDeviceRepository.addPreset(cameraModel.getDevUid(), cameraInfo.getCameraNo(), val + 1);
    }

    @Override
    public void onPresentPointPress(int val) {
        YsDeviceRepository ysDeviceRepository = this.appComponent().getYingshiCamera();
        EZCameraInfo cameraInfo = playerController.getCameraInfo();
        // A tap moves the camera to preset val + 1, the same numbering used when saving.
        ysDeviceRepository.movePreset(cameraModel.getDevUid(), cameraInfo.getCameraNo(), val + 1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (verifyCodeDialog != null) {
            verifyCodeDialog.setShowing(false);
        }

        if (talkProgressDialog != null) {
            talkProgressDialog.dismiss();
        }

        //释放监听
        if (directionLayout != null) {
            for (int i = 0; i < directionLayout.getChildCount(); i++) {
                View childView = directionLayout.getChildAt(i);
                if (childView != null) {
                    childView.setOnClickListener(null);
                    childView.setOnTouchListener(null);
                }
            }

            if (directionTouchListener != null) {
                directionTouchListener = null;
            }
        }

        if (videoLayout != null) {
            // Removes the player root layout and the loading view from the video container before
            // the field is nulled.
            videoLayout.removeAllViews();
            videoLayout = null;
        }

        if (playerController != null) {
            // The player is shared through getInstance, so this fragment's callbacks and activity
            // are removed before its own references are dropped.
            playerController.removeListener(playCallback);
            playerController.setErrorCallback(null);
            playerController.setProgressCallback((Action1<Integer>) null);
            playerController.setActivity(null);
            playerController.setStatusCallback(null);

            playCallback = null;
            statusListener = null;
            playerController = null;
        }
    }


}
