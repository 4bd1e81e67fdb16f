/*
 * Runs a full-screen call screen for a device reached through an ICVSSUserClient: it shows an
 * incoming-ring panel or live video, relays push-to-talk audio, mutes the music stream, takes
 * snapshots and can remotely unlock a door lock. Launch extras give a username plus either a
 * device uid or a device name. A name must first be resolved to a uid through the login and
 * device-list events that arrive on the "cateye" RxBus tag. Once a uid is known a SurfaceHolder
 * callback is registered, and the call is opened only when a surface holder exists, the activity
 * is resumed and the video panel is being shown. The fields callId, deviceUid, callShowing,
 * resumed and surfaceHolder carry that state between the lifecycle callbacks, the bus handlers and
 * the click listeners, and onPause hangs up while onResume reopens.
 */
package com.brirebex.smarthome.wifiapp.cateye.call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util2.ViewUtils;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.SecondCheckRequest;
import com.brirebex.smarthome.base.entity.http.SecondExistResponse;
import com.brirebex.smarthome.base.event.DoorLockRemoteOpenEvent;
import com.brirebex.smarthome.base.event.DoorLockRemoteOpenTimeoutEvent;
import com.brirebex.smarthome.base.model.DeviceVaildAccessInfo;
import com.brirebex.smarthome.cateyeplugin.ICVSSUserClient;
import com.brirebex.smarthome.cateyeplugin.event.CallEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceListEvent;
import com.brirebex.smarthome.cateyeplugin.event.LoginEvent;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;
import com.brirebex.smarthome.device.dictionary.DeviceLabels;
import com.brirebex.smarthome.device.stream.DoorLockStreams;
import com.brirebex.smarthome.device.uuida.DeviceSeries;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.user.editpwd.CommonAddModifyPwdActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CatEyeCallActivity extends BaseActivity {

    private String userName;
    /**
     * Comes from the "uid" extra, or, for a name launch, from the online uid of the matching
     * device in the device-list event; openCall and the CallEvent filter both need it non-empty.
     */
    private String deviceUid;
    /**
     * Read from the "bdyname" extra only when no uid extra is present, so for uid launches it
     * stays null and updateTitle and needCheckVaildAccessUUID do nothing.
     */
    private String deviceName;
    /**
     * Copied into callId in onCreate so that a call started elsewhere can already be matched by
     * CallEvent and closed by hangUpCall before openCall replaces the id.
     */
    private String sid;
    /**
     * Id of the current call: set from the sid extra or from openCall's return value, and cleared
     * when a "close" event arrives. hangUpCall, takeSnapshot and the talk-button audio switching
     * all do nothing without it.
     */
    private String callId;

    FrameLayout frameLayout;
    SurfaceView surfaceView;
    ImageView surfaceBgView;
    SurfaceHolder.Callback surfaceCallback;
    SurfaceHolder surfaceHolder;

    /**
     * Combined with callShowing, this decides in surfaceCreated and in the show*Call methods
     * whether a call may be opened now or must wait for onResume.
     */
    private boolean resumed = false; // onResume后为true，onPause后变false
    /**
     * Becomes true once the video panel is shown, so a later onResume reopens the call that
     * onPause hung up; the voice button sets it back to false.
     */
    boolean callShowing; //是否正在通话

    ImageView ringHeadView;
    TextView ringTextView;
    View ringCallView;
    View ringVoiceView;
    View ringVideoView;
    View ringHangUpView;

    View portCallView;
    View landCallView;

    Button portSayButton;
    Button landSayButton;

    View portCaptureView;
    View landCaptureView;

    View portMuteView;
    ImageView portMuteIcon;
    ImageView landMuteIcon;

    View portHangUpView;
    View landHangUpView;

    ImageView doorLockIcon;

    /**
     * When true, the activity starts full-screen in portrait with only the ring panel visible, and
     * no call is opened until the user taps the video button.
     */
    private boolean ringOpen; //响铃时的第一界面

    private AudioManager audioManager;
    /**
     * Captured in onCreate and written back in onDestroy, so volume and mute changes made during
     * the call do not persist.
     */
    private int originalVolume;
    /**
     * Last music-stream volume read by refreshVolume or the speakerphone methods; setMuted
     * restores it on unmute.
     */
    private int currentVolume;
    boolean muted;

    private ICVSSUserClient cateyeManager;

    OrientationDetector orientationDetector;

    private ProgressDialog loadingDialog;
    ProgressDialog waitDialog;

    public CatEyeCallActivity() {
    }

    /**
     * Passes a uid, so onCreate skips the device-list lookup, and passes no ringOpen, so the
     * screen goes straight to the call panel for the current orientation.
     */
    public static void startCall(Context context, String username, String uid) {
        Intent intent = new Intent(context, CatEyeCallActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * 构建跳转到拨号Activity的Intent
     * @param context 上下文
     * @param username 主账号名
     * @param deviceName 设备名
     * @param notifyId 通知id
     */
    public static Intent buildCallIntent(Context context, String username, String
            deviceName, int notifyId) {
        // Builds the same extras as startFromNotification but sets no flags and does not start
        // anything; the caller receives the intent.
        Intent intent = new Intent(context, CatEyeCallActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("bdyname", deviceName);
        intent.putExtra("notifyId", notifyId);
        intent.putExtra("ringOpen", true);
        return intent;
    }

    public static void startFromNotification(Context context, String username, String deviceName,
                                             int notifyId) {
        // ringOpen makes the activity show the ring panel first. The notifyId extra lets onCreate
        // cancel that notification.
        Intent intent = new Intent(context, CatEyeCallActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("bdyname", deviceName);
        intent.putExtra("notifyId", notifyId);
        intent.putExtra("ringOpen", true);
        // NEW_TASK lets a non-activity context start this screen. SINGLE_TOP with CLEAR_TOP routes
        // the intent to an existing instance on top through onNewIntent instead of creating a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startWithSid(Context context, String username, String uid, String
            sid, int notifyId) {
        // Carries both the uid and the call's sid, so the ring screen can be answered without a
        // name lookup, and callId is known from the start.
        Intent intent = new Intent(context, CatEyeCallActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("uid", uid);
        intent.putExtra("sid", sid);
        intent.putExtra("notifyId", notifyId);
        intent.putExtra("ringOpen", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    protected boolean isPortraitScreen() {
        return false;
    }

    @Override
    public String needCheckVaildAccessUUID() {
        // Only name launches yield an id to check, built as the ATARW3A1 prefix followed by the
        // device name; a uid-only launch returns null.
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }
        return UUIDA.ATARW3A1.prefix + deviceName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮、解锁、唤醒
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        boolean hasArgument = false;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A default of 0 means no notification; a positive id is cancelled so the alert
                // goes away once the screen is open.
                int notifyId = extras.getInt("notifyId", 0);
                if (notifyId > 0) {
                    NotificationManager mNotificationManager =
                            (NotificationManager) getApplicationContext().getSystemService(Context
                                    .NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(notifyId);
                }
                ringOpen = extras.getBoolean("ringOpen", false);
                if (extras.containsKey("sid")) {
                    sid = extras.getString("sid");
                    callId = sid;
                }
                userName = extras.getString("username");
                deviceUid = extras.getString("uid");
                // A non-empty uid wins, and bdyname is then never read. For example, uid "" with
                // bdyname "door1" gives deviceName "door1", while uid "abc" gives deviceName null.
                if (TextUtils.isEmpty(deviceUid)) {
                    deviceName = extras.getString("bdyname");
                    hasArgument = !TextUtils.isEmpty(deviceName);
                } else {
                    hasArgument = true;
                }

            }
        }
        // Without a uid or a device name there is nothing to call, so the activity finishes before
        // setContentView and no view is ever touched.
        if (!hasArgument) {
            finish();
            return;
        }

        // The ring screen is locked to portrait; after the video button is tapped, rotation is
        // driven by OrientationDetector through setRequestedOrientation.
        if (ringOpen) {
            fullScreen(); // 全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
        }

        // 打电话时
        int orientation = getResources().getConfiguration().orientation;
        // Any value other than landscape, including an undefined orientation, is treated as
        // portrait when choosing the first call panel.
        boolean isPortrait = true;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            Log.e("CatEyeCallActivity", "orientation:" + orientation + ":landscape");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            Log.e("CatEyeCallActivity", "orientation:" + orientation + ":portrait");
        } else {
            isPortrait = true;
            Log.e("CatEyeCallActivity", "orientation:" + orientation);
        }

        setContentView(R.layout.cateye_activity_device_call);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The starting music volume is kept so that onDestroy can write it back.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        currentVolume = originalVolume;

        frameLayout = (FrameLayout) findViewById(R.id.frameView);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // Places the video surface above the activity window so the decoded picture is not hidden
        // by the layout behind it.
        surfaceView.setZOrderOnTop(true);
        surfaceBgView = (ImageView) findViewById(R.id.surfaceBgIv);
        ringHeadView = (ImageView) findViewById(R.id.ringHeadIv);
        ringTextView = (TextView) findViewById(R.id.ringTv);
        ringCallView = findViewById(R.id.ringCallView);
        ringVoiceView = findViewById(R.id.ringVoiceView);
        ringVideoView = findViewById(R.id.ringVideoView);
        ringHangUpView = findViewById(R.id.ringHangUpView);

        // Voice answer: hides the video and the ring buttons, shows the portrait controls, and
        // sets callShowing to false so onResume will not open a video call.
        // updateTalkButtons(false) turns on audio playback only if a callId already exists.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callShowing = false;
                frameLayout.setVisibility(View.GONE);
                surfaceView.setVisibility(View.GONE);
                surfaceBgView.setVisibility(View.GONE);
                portCallView.setVisibility(View.VISIBLE);
                landCallView.setVisibility(View.GONE);

                ringHeadView.setVisibility(View.VISIBLE);
                ringTextView.setVisibility(View.VISIBLE);
                ringCallView.setVisibility(View.GONE);

                updateTalkButtons(false);
            }
        };

        ringVoiceView.setOnClickListener(listener);

        // Video answer opens the call through showPortraitCall and creates the orientation
        // detector once. It starts as portrait to match the orientation that ring mode forced, and
        // 3 is passed as its sensor rate.
        ringVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPortraitCall();
                if (orientationDetector == null) {
                    orientationDetector = new OrientationDetector(CatEyeCallActivity.this, 3,
                            true);
                    if (orientationDetector.canDetectOrientation())
                        orientationDetector.enable();
                    else
                        Toast.makeText(CatEyeCallActivity.this, "Can't Detect Orientation!",
                                Toast.LENGTH_LONG).show();
                }
            }
        });

        portCallView = findViewById(R.id.portCallView);
        portSayButton = (Button) findViewById(R.id.portSayBtn);
        portCaptureView = findViewById(R.id.portCaptrueView);
        portMuteView = findViewById(R.id.portMuteView);
        portMuteIcon = (ImageView) findViewById(R.id.portMuteIv);
        doorLockIcon = (ImageView) findViewById(R.id.doorLockIv);
        portHangUpView = findViewById(R.id.portHangUpView);
        landCallView = findViewById(R.id.landCallView);
        landSayButton = (Button) findViewById(R.id.landSayBtn);
        landCaptureView = findViewById(R.id.landCaptrueIv);
        landMuteIcon = (ImageView) findViewById(R.id.landMuteIv);
        landHangUpView = findViewById(R.id.landHangUpIv);

        // Push-to-talk: ACTION_DOWN switches to talking and ACTION_UP back to listening. Returning
        // true consumes the gesture, so the button keeps receiving events until the finger lifts.
        portSayButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        updateTalkButtons(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        updateTalkButtons(false);
                        break;
                }
                return true;
            }
        });

        // The landscape button mirrors the portrait one, so both panels drive the same audio
        // state.
        landSayButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        updateTalkButtons(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        updateTalkButtons(false);
                        break;
                }
                return true;
            }
        });


        View.OnClickListener snapshotListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeSnapshot();
            }
        };

        portCaptureView.setOnClickListener(snapshotListener);
        landCaptureView.setOnClickListener(snapshotListener);

        // 静音
        View.OnClickListener muteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMuted(!muted);
            }
        };
        portMuteIcon.setOnClickListener(muteListener);
        landMuteIcon.setOnClickListener(muteListener);

        // 挂断
        View.OnClickListener hangUpListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUpCall();
                finish();
            }
        };

        portHangUpView.setOnClickListener(hangUpListener);
        landHangUpView.setOnClickListener(hangUpListener);
        ringHangUpView.setOnClickListener(hangUpListener);

        // 开锁
        doorLockIcon.setOnClickListener(v -> {
            List<DeviceUUIDInfo> myDoorLocks = baseAppDevicesInterface().listDevicesBySeries(DeviceSeries.Door_System);
            if (myDoorLocks == null || myDoorLocks.size() == 0) {
                showLongToast("\u60a8\u7684\u8d26\u6237\u4e0b\u6682\u65e0\u95e8\u9501\u8bbe\u5907\uff01");
            } else if (myDoorLocks.size() == 1) {
                checkAndUnlock(myDoorLocks.get(0));
            } else if (myDoorLocks.size() > 0) {
                String[] lockNames = new String[myDoorLocks.size()];
                for (int i = 0; i < lockNames.length; i++) {
                    lockNames[i] = myDoorLocks.get(i).deviceInfo.deviceName();
                }
                // A one-element array lets the lambdas below change the selection, since a
                // captured local must be effectively final.
                final DeviceUUIDInfo[] choiceInfo = {myDoorLocks.get(0)};
                new AlertDialog.Builder(this)
                        .setTitle("\u9009\u62e9\u8981\u5f00\u7684\u95e8\u9501")
                        .setSingleChoiceItems(lockNames, 0, (dialog, which) -> {
                            choiceInfo[0] = myDoorLocks.get(which);
                        })
                        .setPositiveButton("\u5f00\u9501", (dialog, which) -> {
                            onDeviceChosen(choiceInfo, dialog, which);
                        })
                        .setNegativeButton("\u53d6\u6d88", (dialog, which) -> {
                            onCancelUnlock(dialog, which);
                        })
                        .show();
            }
        });

        // In ring mode only the ring header, the ring text and the answer buttons are visible;
        // both call panels and the video stay hidden.
        if (ringOpen) {
            callShowing = false;
            frameLayout.setVisibility(View.GONE);
            surfaceView.setVisibility(View.GONE);
            surfaceBgView.setVisibility(View.GONE);

            portCallView.setVisibility(View.GONE);
            landCallView.setVisibility(View.GONE);

            ringHeadView.setVisibility(View.VISIBLE);
            ringTextView.setVisibility(View.VISIBLE);
            ringCallView.setVisibility(View.VISIBLE);

        } else {
            // 打电话时
            if (isPortrait) {
                showPortraitCall(); // 竖屏视频通话操作界面
            } else {
                showLandscapeCall(); // 横屏视频通话操作界面
            }
        }

        // Registering before login matters, because the LoginEvent and GetDeviceListEvent handlers
        // below continue the setup.
        RxBusHelper.register(this);

        // 登录
        if ((!TextUtils.isEmpty(deviceName) || !TextUtils.isEmpty(deviceUid)) &&
                !TextUtils.isEmpty(userName)) {
            cateyeManager = appComponent().getDeviceComponent().getOrCreateCateye(userName);

            if (!cateyeManager.isLogin()) {
                showLoading();
                cateyeManager.login(this);
            } else {
                if (TextUtils.isEmpty(deviceUid)) {
                    // 找到设备的UID之后才建立通话动作。
                    Log.e("CatEyeCallActivity", "icvssCreate:brivaroGetDeviceList");
                    cateyeManager.getDeviceList();
                    showLoading();
                } else {
                    Log.e("CatEyeCallActivity", "icvssCreate:setSurfaceCallback");
                    setupSurfaceCallback();
                }
            }
        }

        // Sets the ring text from the device's display name; this does nothing for uid launches.
        updateTitle();

        Log.e("CatEyeCallActivity", "onCreate:" + (surfaceHolder == null));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("CatEyeCallActivity", "onNewIntent:" + (surfaceHolder == null));

        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String userName = extras.getString("username");
        String bdyname = extras.getString("bdyname");
        String uid = extras.getString("uid");
        String sid = extras.getString("sid");
        int notifyId = extras.getInt("notifyId");
    }

    @Override
    protected void onDestroy() {

        // Unregisters from the bus first so no late events reach a dying activity. It then turns
        // the speaker off, unmutes the music stream and restores the volume captured in onCreate.
        RxBusHelper.unregister(this);
        dismissLoading();
        dismissWaitDialog();

        this.disableSpeakerphone();

        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        }

        // Stops the sensor callbacks so setRequestedOrientation is not called after destruction.
        if (orientationDetector != null) {
            orientationDetector.disable();
            orientationDetector = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the call is then closed explicitly.
        super.onBackPressed();
        hangUpCall();
    }

    @Override
    protected void onResume() {

        super.onResume();
        resumed = true;

        Log.e("CatEyeCallActivity", "onResume:" + (surfaceHolder == null));

        // Reopens a call that onPause ended, but only if the video panel was showing. If the
        // surface is not ready yet, openCall returns false and surfaceCreated opens the call
        // later.
        if (callShowing) {
            openCall(surfaceHolder);
        }

        // Re-reads the system volume, which may have changed while the screen was away, and syncs
        // the mute icons with it.
        refreshVolume();
    }

    @Override
    protected void onPause() {
        // Leaving the screen always ends the call, while callShowing is kept so onResume can start
        // it again.
        resumed = false;
        super.onPause();
        hangUpCall();
    }

    private void showLoading() {
        // Dismissing first keeps only one loading dialog alive, even when login and the
        // device-list fetch both call showLoading.
        dismissLoading();
        loadingDialog = new ProgressDialog(this, R.style.Ui_Progress_Theme);
        loadingDialog.setMessage("\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u7b49...");
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Handles the login result. A failure shows a toast. If the logged-in account differs from the
     * one this screen was launched for, the screen closes. A uid launch goes straight to surface
     * setup, and a name launch requests the device list, leaving the loading dialog up until a
     * match arrives.
     */
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(LoginEvent event) {
        if (!event.isSuccess()) {
            dismissLoading();
            showLongToast("\u732b\u773c\u8d26\u6237\u767b\u5f55\u5931\u8d25");
            return;
        }

        if (cateyeManager == null) {
            return;
        }

        String un = cateyeManager.getUserName();
        if (TextUtils.isEmpty(un) || !un.equals(userName)) {
            dismissLoading();
            dismissWaitDialog();
            finish();
            return;
        }

        // A uid launch needs no device-list lookup and sets up the surface callback directly.
        if (TextUtils.isEmpty(deviceName)) {
            dismissLoading();
            // Prevents a second SurfaceHolder callback from being added if a login event is
            // delivered more than once.
            if (surfaceCallback == null) {
                setupSurfaceCallback();
            }
            return;
        }

        cateyeManager.getDeviceList();
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(GetDeviceListEvent event) {
        if (cateyeManager == null) {
            return;
        }

        if (TextUtils.isEmpty(this.userName) || TextUtils.isEmpty(deviceName)) {
            return;
        }

        String un = cateyeManager.getUserName();
        if (!this.userName.equals(un)) {
            return;
        }

        List<BrivaroDevice> devices = event.devices;
        if (devices == null || devices.isEmpty()) {
            return;
        }

        for (BrivaroDevice device : devices) {
            if (deviceName.equals(device.name)) {
                dismissLoading();
                if (device.online != null) {
                    this.deviceUid = device.online.uid;
                    updateTitle();
                    // The uid is still updated, but an already registered callback must not be
                    // added twice.
                    if (surfaceCallback != null) {
                        return;
                    }
                    setupSurfaceCallback();
                } else {
                    showToast("\u8bbe\u5907\u4e0d\u5728\u7ebf");
                    finish();
                }
                break;
            }
        }
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(CallEvent event) {
        if (TextUtils.isEmpty(deviceUid) || cateyeManager == null) {
            return;
        }
        if (event.sid == null) {
            return;
        }

        if (!deviceUid.equals(event.from) && !deviceUid.equals(event.to)) {
            return;
        }

        if (!event.sid.equals(callId)) {
            return;
        }

        if ("close".equalsIgnoreCase(event.state)) {
            // Clearing callId before finish makes the following onPause hangUpCall return early
            // instead of closing a call that has already ended.
            callId = null;
            showToast("\u6302\u65ad\u6210\u529f");
            finish();
        } else if ("ok".equalsIgnoreCase(event.state)) {
            showToast("\u8fde\u63a5\u6210\u529f");
        } else if ("try".equalsIgnoreCase(event.state)) {
            showToast("\u6b63\u5728\u5c1d\u8bd5\u8fde\u63a5");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 打开扬声器
     */
    private void enableSpeakerphone() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扬声器
     */
    private void disableSpeakerphone() {
        // Mirrors enableSpeakerphone, keeping the current volume when the speaker is turned off; a
        // null audioManager is skipped.
        try {
            if (audioManager != null && audioManager.isSpeakerphoneOn()) {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeviceChosen(DeviceUUIDInfo[] choiceInfo, DialogInterface dialog, int which) {
        // choiceInfo[0] holds the last item tapped in the single-choice list, or the first lock if
        // none was tapped.
        DeviceUUIDInfo info = choiceInfo[0];
        checkAndUnlock(info);
    }

    private void onCancelUnlock(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void checkAndUnlock(DeviceUUIDInfo doorLockdevice) {
        // The chain is: access check, then a check that a security password exists, then password
        // entry, and finally secondCheckThenUnlock with the entered code. Each step stops quietly
        // on failure after showing its own toast.
        long doorLockfeedid = doorLockdevice.deviceInfo.feedId();
        String uuid = doorLockdevice.deviceInfo.uuid();
        if (!isAccessValid(uuid)) {
            return;
        }
        //判断是否设置安全密码
        this.checkSecondPassword((codeStr) -> {
                    secondCheckThenUnlock(doorLockdevice, uuid, doorLockfeedid, codeStr);
                }
        );
    }

    //校验安全码，若成功则远程开锁
    private void secondCheckThenUnlock(DeviceUUIDInfo doorLockdevice, String uuid, long
            doorLockfeedid, String codeStr) {
        // Posts the entered code for verification. The wait dialog appears on subscription and is
        // dismissed in both result handlers, and remoteUnlock runs only when the check succeeds.
        if (!appApplication().isLoggedIn()) {
            return;
        }
        String userToken = appApplication().getToken();
        SecondCheckRequest body = new SecondCheckRequest(codeStr);
        Action0 remoteUnlock = () -> {
            remoteUnlock(doorLockdevice, uuid, doorLockfeedid);
        };
        appComponent().getRxFromCachedApiService().secondCheck(userToken, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showWaitDialog)
                .compose(this.<BaseResponse>bindUntilDestoryEvent())
                .subscribe((response) -> {
                            onSecondCheckResponse(remoteUnlock, response);
                        },
                        (throwable) -> {
                            onSecondCheckError(throwable);
                        });
    }

    //远程开锁
    private void remoteUnlock(DeviceUUIDInfo doorLockdevice, String uuid, long doorLockfeedid) {
        // Builds the control request: an OPERATE1 command with the default code for the lock's
        // UUIDA, plus an APPNUM1 command carrying the login name when one is set. Access is
        // checked again before sending, and nothing is sent if the app is not logged in.
        showShortToast("\u6821\u9a8c\u5b89\u5168\u5bc6\u7801\u6210\u529f\uff0c\u6b63\u5728\u8fdc\u7a0b\u5f00\u9501\uff0c\u8bf7\u7a0d\u7b49");
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(DoorLockStreams.OPERATE1
                .streamid(),
                DeviceLabels.defaultCodeOf(doorLockdevice.getUUIDA())));

        String username = AppApplication.getInstance().getLoginName();
        if (!TextUtils.isEmpty(username)) {
            commands.add(new DeviceControlRequest.Command(DoorLockStreams.APPNUM1.streamid(),
                    username));
        }
        // Runs only after onControlResponse has seen a successful response, and then starts the
        // timeout chain in onRemoteUnlockResponse.
        final Action1<DeviceControlResponse> onSuccess = (response) -> {
            onRemoteUnlockResponse(response);
        };
        if (!isAccessValid(uuid)) {
            return;
        }

        AppApplication app = AppApplication.getApp(this);
        Observable<DeviceControlResponse> requestObservable = null;
        if (app != null && app.isLoggedIn()) {
            DeviceControlRequest request = new DeviceControlRequest(doorLockfeedid, commands);
            Log.e("CatEyeCallActivity", "request:" + request);
            requestObservable = app.getApiComponent().getRxGsonCachedApiService().deviceControl
                    (app.getToken(), request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(CatEyeCallActivity.this.<DeviceControlResponse>bindUntilDestoryEvent());
        }
        if (requestObservable != null) {
            requestObservable
                    .subscribe(
                            (DeviceControlResponse response) -> {
                                onControlResponse(onSuccess, "\u8fdc\u7a0b\u5f00\u95e8", response);
                            },
                            (Throwable throwable) -> {
                                onControlError("\u8fdc\u7a0b\u5f00\u95e8", throwable);
                            }
                    );
        }

    }

    private void onRemoteUnlockResponse(DeviceControlResponse response) {
        // On success it announces the unlock on the "app" bus tag and starts a 30-second timer.
        // interval emits 0 after 30 s and take(1) stops it there, so exactly one timeout event
        // follows unless the activity is destroyed first.
        if (response.isSuccess()) {
            final DoorLockRemoteOpenEvent doorLockRemoteOpenEvent = new
                    DoorLockRemoteOpenEvent(response.serial, response.feedid);
            RxBusHelper.post("app", doorLockRemoteOpenEvent);

            //计时30s后发送开锁超时事件
            Observable.interval(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilDestoryEvent())
                    .take(1)
                    .subscribe((l) -> {
                                onUnlockTimeout(doorLockRemoteOpenEvent, l);
                            },
                            (throwable) -> {
                                onTimeoutError(throwable);
                            });

        }
    }

    private static void onUnlockTimeout(DoorLockRemoteOpenEvent event, Long t) {
        // Wraps the original open event so that subscribers can tell which unlock timed out.
        DoorLockRemoteOpenTimeoutEvent timeoutEvent = new DoorLockRemoteOpenTimeoutEvent(event);
        RxBusHelper.post("app", timeoutEvent);

    }

    private static void onTimeoutError(Throwable e) {

    }

    private void onSecondCheckResponse(Action0 action, BaseResponse response) {
        // The dialog is dismissed before branching so that it never outlives the request. On
        // failure, the code and message from the response are formatted into the failure text.
        dismissWaitDialog();

        if (response.isSuccess()) {
            //安全密码校验成功就远程开锁
            showShortToast("\u6821\u9a8c\u5b89\u5168\u5bc6\u7801\u6210\u529f\uff0c\u6b63\u5728\u8fdc\u7a0b\u5f00\u9501\uff0c\u8bf7\u7a0d\u7b49");
            action.call();
        } else {
            String errorMessage = getHttpResponseError(getResources().getString(R
                            .string.device_second_check_failure_format), response.code,
                    response.msg);//安全密码验证失败
            showShortToast(errorMessage);
        }
    }

    private void onSecondCheckError(Throwable e) {
        dismissWaitDialog();
        showShortToast("\u7f51\u7edc\u72b6\u6001\u4e0d\u592a\u597d");
    }

    //检查是否设置了安全密码
    private void checkSecondPassword(Action1<String> action) {
        // Asks the server whether a security password is set; onSecondExistResponse decides what
        // happens next. Nothing is sent when the app is not logged in.
        if (!appApplication().isLoggedIn()) {
            return;
        }

        String userToken = appApplication().getToken();

        appComponent().getRxFromCachedApiService().secondExist(userToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showWaitDialog)
                .compose(this.<SecondExistResponse>bindUntilDestoryEvent())
                .subscribe(
                        (secondExistResponse) -> {
                            onSecondExistResponse(action, secondExistResponse);
                        },
                        (throwable) -> {
                            onSecondExistError(throwable);
                        });
    }

    /**
     * There are three outcomes. If no password exists, the user is sent to add one and the action
     * never runs. If one exists, a keypad collects it and passes it on. Any other response shows
     * the server's error code and message.
     */
    private void onSecondExistResponse(Action1 action, SecondExistResponse secondExistResponse) {
        dismissWaitDialog();
        //检查是否设置了安全密码
        if (secondExistResponse.unExist()) {
            showShortToast("\u5148\u6dfb\u52a0\u5b89\u5168\u5bc6\u7801\uff0c\u624d\u80fd\u8fdc\u7a0b\u5f00\u9501");
            // 去添加安全密码
            CommonAddModifyPwdActivity.startAddSecondPwd(this);
        } else if (secondExistResponse.isExist()) {
            //显示安全密码输入框
            ViewUtils.showPasswordKeyboard(this, (view, keyCode, code) -> {
                onPasswordEntered(action, view, keyCode, code);
            }, this::showShortToast);
        } else {
            String errorMessage = getHttpResponseError(secondExistResponse.code,
                    secondExistResponse.msg);
            showShortToast(errorMessage);
        }
    }

    private void onSecondExistError(Throwable throwable) {
        dismissWaitDialog();
        showShortToast("\u7f51\u7edc\u72b6\u6001\u4e0d\u592a\u597d");
    }

    private void onControlResponse(Action1 action, String actionName, DeviceControlResponse
            response) {
        Log.e("CatEyeCallActivity", "onControlSuccess " + response);
        if (response.isSuccess()) {
            if (action != null) {
                action.call(response);
            }

            if (TextUtils.isEmpty(actionName)) {
                showShortToast(getString(R.string.device_send_command_success));
            } else {
                showShortToast(getString(R.string.device_send_command_success_format, actionName));
            }
        } else {
            showShortToast(getString(R.string.device_zigbeedoorlock_send_command_failure));
        }
    }

    private void onControlError(String actionName, Throwable e) {
        // A transport error shows the generic failure text, or the formatted one when an
        // actionName is given.
        Log.e("CatEyeCallActivity", "onControlError", e);

        if (TextUtils.isEmpty(actionName)) {
            showShortToast(getString(R.string.device_send_command_failure));
        } else {
            showShortToast(getString(R.string.device_send_command_failure_format, actionName));
        }
    }

    /**
     * Only the not-yet and outdated states block the action, each with its own tip. Any other
     * state, or no access info, is allowed.
     */
    private boolean isAccessValid(String deviceUUID) {
        final DeviceVaildAccessInfo info = AppDevicesPresenter.getInstance()
                .getDeviceAccessInfo(deviceUUID);
        if (info != null) {
            switch (info.vaildState) {
                case DeviceVaildAccessInfo.VAILDSTATE_VAILD_NOT_YET:
                    showLongToast(R.string.device_share_not_yet_tips);
                    return false;
                case DeviceVaildAccessInfo.VAILDSTATE_VAILD_OUTDATE:
                    showLongToast(R.string.device_share_outdate_tips);
                    return false;
            }
        }
        return true;
    }

    /**
     * Only the entered code string is passed on; the view and the keyCode array are ignored.
     */
    private void onPasswordEntered(Action1 action, View view, byte[] keyCode, String code) {
        //校验安全密码
        showShortToast("\u6821\u9a8c\u5b89\u5168\u5bc6\u7801\uff0c\u8bf7\u7a0d\u7b49");
        Log.e("showNumberCodeDialog", "codeStr received");
        if (action != null) {
            action.call(code);
        }
    }

    /**
     * Used as the doOnSubscribe hook of both security-password requests, so it runs when each
     * request is subscribed.
     */
    public void showWaitDialog() {
        dismissWaitDialog(); //避免生成多个Dialog
        this.waitDialog = new ProgressDialog(this);
        this.waitDialog.setMessage(getString(R.string.loading));
        this.waitDialog.show();
    }

    private void dismissWaitDialog() {
        if (this.waitDialog != null && this.waitDialog.isShowing()) {
            this.waitDialog.dismiss();
        }
    }

    /**
     * With no audio manager the icons are forced to the unmuted state. Muting sets the music
     * volume to 0, and unmuting restores currentVolume, using 5 when that is 0. For example,
     * pressing volume-down to 0 marks the stream muted, and tapping the icon then sets the volume
     * to 5.
     */
    private void setMuted(boolean muted) {

        if (audioManager == null) {
            this.muted = false;
            portMuteIcon.setImageResource(R.drawable.cateye_call_unmute);
            landMuteIcon.setImageResource(R.drawable.cateye_call_unmute);
            return;
        }

        this.muted = muted;

        if (muted) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            portMuteIcon.setImageResource(R.drawable.cateye_call_mute);
            landMuteIcon.setImageResource(R.drawable.cateye_call_mute);
        } else {
            if (currentVolume == 0) {
                currentVolume = 5;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            portMuteIcon.setImageResource(R.drawable.cateye_call_unmute);
            landMuteIcon.setImageResource(R.drawable.cateye_call_unmute);
        }
    }

    /**
     * Treats a volume of 0 as muted, so the icons follow changes made with hardware keys or from
     * outside the app.
     */
    private void refreshVolume() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            setMuted(currentVolume == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has the same request code, 1005, as the permission request in takeSnapshot, so
     * EasyPermissions calls it after the grant and the snapshot is retried.
     */
    @AfterPermissionGranted(1005)
    void getWriteExternalStoragPers() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE)) {
            takeSnapshot();
        }
    }

    /**
     * 抓拍照片
     */
    final boolean takeSnapshot() {

        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, BaseContext.getStringRes(R.string
                            .show_pers_writeexternal_storage),
                    1005, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {

            if (cateyeManager == null || TextUtils.isEmpty(callId)) {
                showLongToast("\u6293\u62cd\u5931\u8d25");
                return false;
            }

            File saveDir;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                saveDir = Environment.getExternalStoragePublicDirectory(Environment
                        .DIRECTORY_PICTURES);
                // If the Pictures path exists but is not a directory, it is deleted and recreated
                // as a directory.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                } else if (!saveDir.isDirectory()) {
                    saveDir.delete();
                    saveDir.mkdirs();
                }
            } else {
                saveDir = this.getFilesDir();
            }

            // The name is "RSNAP_" plus a yyyyMMdd_HHmmss timestamp, so two snapshots in the same
            // second collide, and createNewFile below then fails the second one.
            String fileName = "RSNAP_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
                    .format(new Date());

            final File capPicFile = new File(saveDir, fileName + ".jpg");
            try {
                if (!capPicFile.createNewFile()) {
                    showLongToast("\u6293\u62cd\u5931\u8d25");
                    return false;
                }
            } catch (IOException e) {
                showLongToast("\u6293\u62cd\u5931\u8d25");
                return false;
            }
            cateyeManager.snapCapture(5, capPicFile.getAbsolutePath());

            // The success toast follows the request immediately; it does not wait for the capture
            // to finish.
            showLongToast("\u6293\u62cd\u6210\u529f");

            return true;
        }
        return false;
    }

    final boolean hangUpCall() {

        // Returns false and does nothing when there is no call or no client. callId is left set,
        // and only a "close" CallEvent clears it.
        String id = callId;
        if (id == null) {
            return false;
        }

        ICVSSUserClient brivaroManager = cateyeManager;
        if (brivaroManager == null)
            return false;

        brivaroManager.closeCall(id);

        return true;
    }

    /**
     * Each call adds a new callback, so callers check surfaceCallback first. surfaceCreated opens
     * the call only if the screen is resumed and showing video; otherwise onResume or the
     * show*Call methods open it later with the stored holder.
     */
    private void setupSurfaceCallback() {
        this.surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (resumed && callShowing) {
                    openCall(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int
                    height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Dropping the holder makes later openCall calls fail until a new surface is
                // created.
                surfaceHolder = null;
            }
        };
        surfaceView.getHolder().addCallback(this.surfaceCallback);
    }

    /**
     * Returns true only when the client returns a non-empty id. That id replaces callId, including
     * a sid taken from the launch extras.
     */
    private boolean openCall(SurfaceHolder holder) {

        if (holder == null)
            return false;

        if (cateyeManager == null)
            return false;

        if (TextUtils.isEmpty(deviceUid)) {
            return false;
        }

        callId = cateyeManager.openCall(deviceUid, holder.getSurface());
        Log.e("CatEyeCallActivity", "openCall:" + callId);

        return !TextUtils.isEmpty(callId);
    }

    private void adjustLayout(boolean portrait) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // A reported width of 1812 pixels is laid out as if it were 1920.
        if (screenWidth == 1812) {
            screenWidth = 1920;
        }

        if (portrait) {
            // In portrait the video is 4:3 across the full width and is pushed down by a seventh
            // of the width. For example, a width of 1080 gives a height of 810 and padding of 154.
            int paddingHeight = screenWidth / 7;
            int surfaceViewHeight = screenWidth * 3 / 4;

            surfaceView.getHolder().setFixedSize(screenWidth, surfaceViewHeight);
            frameLayout.setPadding(0, paddingHeight, 0, 0);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                    surfaceViewHeight);
            surfaceBgView.setLayoutParams(layoutParams);
            surfaceBgView.setPadding(0, paddingHeight, 0, 0);
        } else {
            // In landscape the video fills the whole screen with no padding.
            surfaceView.getHolder().setFixedSize(screenWidth, screenHeight);
            frameLayout.setPadding(0, 0, 0, 0);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                    screenHeight);
            surfaceBgView.setLayoutParams(layoutParams);
            surfaceBgView.setPadding(0, 0, 0, 0);
        }
    }

    // 竖屏视频通话操作界面
    final void showPortraitCall() {

        // Opens a call only on the first switch from ring or voice mode into video; later
        // rotations find callShowing true and only redo the layout.
        if (!callShowing && resumed) {
            openCall(surfaceHolder);
        }

        callShowing = true;

        ringHeadView.setVisibility(View.GONE);
        ringTextView.setVisibility(View.GONE);
        ringCallView.setVisibility(View.GONE);

        frameLayout.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        surfaceBgView.setVisibility(View.VISIBLE);

        portCallView.setVisibility(View.VISIBLE);
        landCallView.setVisibility(View.GONE);

        adjustLayout(true);
        updateTalkButtons(false);
    }

    // 横屏视频通话操作界面
    private void showLandscapeCall() {

        // Same guard as the portrait variant, so rotating between the two panels never opens a
        // second call.
        if (!callShowing && resumed) {
            openCall(surfaceHolder);
        }

        callShowing = true;

        ringHeadView.setVisibility(View.GONE);
        ringTextView.setVisibility(View.GONE);
        ringCallView.setVisibility(View.GONE);

        frameLayout.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        surfaceBgView.setVisibility(View.VISIBLE);

        portCallView.setVisibility(View.GONE);
        landCallView.setVisibility(View.VISIBLE);

        adjustLayout(false);
        updateTalkButtons(false);
    }

    /**
     * 当said=true时，对讲功能；false时，监控功能
     */
    private void updateTalkButtons(boolean said) {
        // Without RECORD_AUDIO, checkAudioPermission requests it, and only the labels are reset
        // while the audio state is left unchanged. Talking turns recording on, playback off and
        // the speaker off; listening reverses all three.
        if (!checkAudioPermission()) {
            portSayButton.setText("\u6309\u4f4f\u8bf4\u8bdd");
            landSayButton.setText("\u6309\u4f4f\u8bf4\u8bdd");
            return;
        }
        if (said) {
            portSayButton.setText("\u677e\u5f00\u7ed3\u675f");
            landSayButton.setText("\u677e\u5f00\u7ed3\u675f");

            if (callId != null && cateyeManager != null) {
                cateyeManager.setAudioRecordEnable(true, callId);
                cateyeManager.setAudioPlayEnable(false, callId);
            }

            disableSpeakerphone();
        } else {
            portSayButton.setText("\u6309\u4f4f\u8bf4\u8bdd");
            landSayButton.setText("\u6309\u4f4f\u8bf4\u8bdd");

            if (callId != null && cateyeManager != null) {
                cateyeManager.setAudioPlayEnable(true, callId);
                cateyeManager.setAudioRecordEnable(false, callId);
            }
            enableSpeakerphone();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean isPortrait = true;
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            Log.e("CatEyeCallActivity", "onConfigurationChanged:" + orientation + ":landscape");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            Log.e("CatEyeCallActivity", "onConfigurationChanged:" + orientation + ":portrait");
        } else {
            isPortrait = true;
            Log.e("CatEyeCallActivity", "onConfigurationChanged:" + orientation);
        }
        if (isPortrait) {
            showPortraitCall(); // 竖屏视频通话操作界面
        } else {
            showLandscapeCall(); // 横屏视频通话操作界面
        }
    }

    /**
     * Snaps the sensor angle to 0, 90, 180 or 270 using open windows of 10 degrees on each side,
     * and ignores angles between the windows so the screen does not flip back and forth. Portrait
     * is requested at 0 and 180, landscape at 90 and 270. For example, 85 requests landscape and
     * 45 is ignored.
     */
    final class OrientationDetector extends OrientationEventListener {
        /**
         * Holds the last orientation requested, so setRequestedOrientation is called only on a
         * real change.
         */
        private boolean portrait;//是否是竖屏

        public OrientationDetector(Context context, int rate, boolean portrait) {
            super(context, rate);
            this.portrait = portrait;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            Log.e("zzj", "orientation:" + orientation);
            // ORIENTATION_UNKNOWN is reported when the device lies flat.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            } else {
                int snappedOrientation = 0;
                if (orientation > 350 || orientation < 10) {
                    if (!portrait) {
                        portrait = true;
                        CatEyeCallActivity.this.setRequestedOrientation(ActivityInfo
                                .SCREEN_ORIENTATION_PORTRAIT);
                    }
                    snappedOrientation = 0;
                } else if (orientation > 80 && orientation < 100) {
                    snappedOrientation = 90;
                    if (portrait) {
                        portrait = false;
                        CatEyeCallActivity.this.setRequestedOrientation(ActivityInfo
                                .SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if (orientation > 170 && orientation < 190) {
                    snappedOrientation = 180;
                    if (!portrait) {
                        portrait = true;
                        CatEyeCallActivity.this.setRequestedOrientation(ActivityInfo
                                .SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (orientation > 260 && orientation < 280) {
                    snappedOrientation = 270;
                    if (portrait) {
                        portrait = false;
                        CatEyeCallActivity.this.setRequestedOrientation(ActivityInfo
                                .SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    return;
                }

                // The snapped value is only logged; the decision above is driven by the portrait
                // flag.
                Log.i("MyOrientationDetector ", "orientation:" + snappedOrientation);
            }
        }

    }

    /**
     * Called after a RECORD_AUDIO grant under request code 1004; it routes audio to the speaker
     * unless a wired headset is plugged in.
     */
    @AfterPermissionGranted(1004)
    void hasGetAudioPer() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            boolean isWiredheadSetOn = audioManager.isWiredHeadsetOn();
            if (!isWiredheadSetOn) { //是否插有线耳机，没有就扬声器
                enableSpeakerphone(); //打开扬声器
            }
        }
    }

    //对讲功能需要录音权限
    private boolean checkAudioPermission() {
        // Requests the permission with code 1004 and returns false, so the caller leaves the audio
        // state unchanged this time.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, BaseContext.getStringRes(R.string
                            .show_pers_audio_storage),
                    1004, Manifest.permission.RECORD_AUDIO);
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys change the music stream, the one the call uses, and then refreshVolume
        // updates the mute icons. Returning true keeps the system from also adjusting its default
        // stream.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                this.refreshVolume();
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager
                        .ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                this.refreshVolume();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateTitle() {
        // deviceName is passed to findDeviceByUuid as the lookup key. The ring text changes only
        // when a device with device info is found.
        if (!TextUtils.isEmpty(deviceName)) {
            DeviceUUIDInfo deviceUUIDInfo = baseAppDevicesInterface().findDeviceByUuid(deviceName);
            if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                ringTextView.setText(BaseContext.getFormattedString(R.string.cateye_call_msg,
                        deviceUUIDInfo.deviceInfo.deviceName()));
            }
        }
    }
}
