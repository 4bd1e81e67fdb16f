/*
 * Checks with the server whether a camera is already bound, then sends the phone's Wi-Fi name and
 * password to the camera and hands off to the binding screen or returns a result. onCreate reads
 * the camera id, device type and configNet flag from the intent, starts the bind check, and
 * watches Wi-Fi to fill the SSID field. The start button picks one of three SDK paths by
 * deviceType: HiSmartWifiSet for ATARW4A1, EZOpenSDK with a one-second poll for ATARW4A2 and
 * ATARW4A3, and SmartConfigHelper with a 150 s timer for ATARW4A4. Callbacks share the
 * platformRegistered flag and configNet, and onDestroy stops every dialog, subscription and SDK
 * session.
 */
package com.brirebex.smarthome.wifiapp.smartcamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.hichip.HiSmartWifiSet;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.http.DeviceAdminRequest;
import com.brirebex.smarthome.base.entity.http.DeviceAdminResponse;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.BundleUtils;
import com.brirebex.smarthome.base.util2.AlertDialogBuilder;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraStateHelper;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.WifiNetworkMonitor;
import com.brirebex.smarthome.wifiapp.smartcamera.util.SmartConfigKeys;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.CameraConnectionChecker;
import com.brirebex.smarthome.wifiapp.smartcamera.model.YooseeDevice;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.EzUtils;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.SmartConfigHelper;
import com.brirebex.smarthome.wifiapp.thirdpartdevice.bind.DeviceBindThirdpartActivity;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.util.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * <pre>
 * desc : 绑定摄像头、配网页面
 * 这个页面处理多品牌摄像头的绑定和配网
 * 绑定前先跟服务器校验设备是否已经被绑定
 * 绑定时要确认Wifi网络可用
 * </pre>
 */
public class BindCameraAndConfigNetActivity extends BaseActivity {

    /**
     * Fills the extras for a bind-only launch, so CONFIGNET is always false here.
     */
    private static void putExtras(String cameraId, UUIDA uuidA, Intent intent){
        intent.putExtra(CAMERAID, cameraId);
        intent.putExtra(CONFIGNET, false);
        intent.putExtra(UUIDNAME, uuidA.name());
    }

    public static void start(Activity act,
                             UUIDA uuidA,
                             String cameraId) {

        // Launches with request code 3, and the caller reads the "isSuccess" extra set by
        // finishWithSuccess.
        new ActivityIntentBuilder().setActivity(act).setTargetClass(BindCameraAndConfigNetActivity.class).startActivityForResult(intent -> putExtras(cameraId, uuidA, intent), 3);
    }

    private static void putExtrasWithConfigNet(String cameraId, UUIDA uuidA, boolean configNet, Intent intent){
        intent.putExtra(CAMERAID, cameraId);
        intent.putExtra(UUIDNAME, uuidA.name());
        intent.putExtra(CONFIGNET, configNet);
    }

    public static void startWithConfigNet(Activity act,
                                          UUIDA uuidA,
                                          String cameraId,
                                          boolean configNet) {

        // Same launch as start, with the same request code 3, but the caller chooses configNet:
        // when it is true, a successful setup returns straight to the caller instead of opening
        // the binding screen.
        new ActivityIntentBuilder().setActivity(act).setTargetClass(BindCameraAndConfigNetActivity.class).startActivityForResult(intent -> putExtrasWithConfigNet(cameraId, uuidA, configNet, intent), 3);
    }

    /**
     * Intent extra keys, which both launch helpers and onCreate must use alike.
     */
    public static final String CAMERAID = "CAMERAID";
    public static final String UUIDNAME = "UUIDNAME";
    public static final String CONFIGNET = "CONFIGNET";


    /** 摄像头Id */
    String cameraId;
    /**
     * Name of the UUIDA constant; onCreate parses it into deviceType, and jumpToBind passes it on
     * as "uuidaName".
     */
    String uuidName;
    UUIDA deviceType;

    @BindView(R.id.top_layout)
    LinearLayout top_layout;

    @BindView(R.id.bind_alertTV)
    TextView bind_alertTV;

    @BindView(R.id.ssidEt)
    EditText ssidEt;
    @BindView(R.id.pwdEt)
    EditText pwdEt;

    /** Wifi状态监听器 */
    private WifiNetworkMonitor wifiMonitor;

    @BindView(R.id.startBtn)
    Button startBtn;

    /**
     * Shown while a setup runs; on the ATARW4A2/ATARW4A3 path, dismissing it also cancels the poll
     * and stops EZOpenSDK through stopConfigOnDismiss.
     */
    ProgressDialog connectProgressDialog;
    /**
     * Shown only while the ATARW4A1 online check in startCameraSearch runs.
     */
    ProgressDialog loadingDialog;

    @BindView(R.id.progressLayout)
    View progressLayout;
    @BindView(R.id.inputLayout)
    View inputLayout;
    @BindView(R.id.iconIv)
    ImageView iconIv;
    @BindView(R.id.arcProgress)
    ArcProgress arcProgress;
    @BindView(R.id.tipsTv)
    TextView tipsTv;
    @BindView(R.id.ok)
    TextView ok;

    /**
     * Set by onConfigStatus or onSmartLinkResult and read by isConfigTimedOut and onConfigTick;
     * reset before each new setup so an earlier success does not end a new poll at once.
     */
    boolean platformRegistered = false;
    /**
     * Created only for ATARW4A1, so every use of it sits behind a check for that type or a null
     * check.
     */
    CameraConnectionChecker iotcConnector;
    /**
     * Stays null until an ATARW4A4 setup starts, which is why onDestroy checks it for null.
     */
    SmartConfigHelper smartConfigHelper;

    /**
     * Only one prompt is kept; each builder call dismisses the previous one before replacing it.
     */
    AlertDialog alertDialog;

    /**
     * One-second poll for the ATARW4A2/ATARW4A3 setup, cancelled before a restart, on dismiss and
     * in onDestroy.
     */
    Subscription configPoll;
    /**
     * One-shot 150 s timeout for the ATARW4A4 setup.
     */
    Subscription configTimeout;

    /**
     * True when launched through startWithConfigNet with true; this makes success finish with a
     * result, keeps an already-bound device on this screen and silences the ATARW4A2/ATARW4A3
     * timeout dialog.
     */
    private boolean configNet = false; //配网标志
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_device_activity_wifi_smartlink);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        cameraId = intent.getStringExtra(CAMERAID);
        uuidName = intent.getStringExtra(UUIDNAME);
        // Enum.valueOf throws if the extra is missing or names no constant, so both launch helpers
        // always put UUIDNAME.
        deviceType = UUIDA.valueOf(uuidName);

        if (deviceType==UUIDA.ATARW4A1) {
            iotcConnector=new CameraConnectionChecker(cameraId,lifecycle());
        }

        // Falls back to the field's false when the extra is absent.
        configNet = intent.getBooleanExtra(CONFIGNET,configNet);

        // A resource id of zero or less means the type has no bind icon, so the layout's default
        // image stays.
        if (deviceType.bindIconResId>0) iconIv.setImageResource(deviceType.bindIconResId);

        // RxView emits one Void per click, which matches onStartClick's parameter.
        com.jakewharton.rxbinding.view.RxView.clicks(startBtn).subscribe(this::onStartClick);

        connectProgressDialog = new ProgressDialog(this);
        connectProgressDialog.setMessage(getString(R.string.camera_find_loading));

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading_text_default));

        // 监听wifi状态，获取当前wifi连接名
        wifiMonitor = new WifiNetworkMonitor();
        // Wi-Fi callbacks copy the connected SSID into the field and enable start, or show a
        // no-Wi-Fi text and disable it.
        wifiMonitor.register(this);
        wifiMonitor.setOnConnected(this::onWifiConnected);
        wifiMonitor.setOnDisconnected(this::onWifiDisconnected);

        // 先向服务器查询设备绑定情况，根据返回结果再进行处理
        String key=deviceType.name()+cameraId;
        final String phone = appApplication().getLoginUser().getMobilephone();
        DeviceAdminRequest deviceAdminRequest=new DeviceAdminRequest(appApplication().getToken(),null,key);
        // The reply is handled on the main thread and dropped after DESTROY; on an error the trace
        // is only printed, so no camera search starts.
        appComponent().getRxFromCachedApiService()
                .deviceAdmin(deviceAdminRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(deviceAdminResponse -> {
                    checkDeviceAdmin(phone, deviceAdminResponse);
                }, Throwable::printStackTrace);

    }

    /**
     * Hides the keyboard, rejects an empty SSID, then runs only the branch that matches
     * deviceType; the password may be empty.
     */
    private void onStartClick(Void v) {
        connectProgressDialog.show();

        // 输入法控制
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);

        // 获取ssid和密码
        String pwd = pwdEt.getText().toString().trim();
        String ssid = ssidEt.getText().toString().trim();

        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(this, R.string.hiflying_smartlinker_ssid_empty_tips, Toast.LENGTH_SHORT).show();
            // The dialog is closed again because no setup has started.
            connectProgressDialog.dismiss();
            return;
        }

        // 先停掉可能在配置的, 再开始配置
        if (deviceType==UUIDA.ATARW4A1) { //IOT设备
            HiSmartWifiSet.HiStopSmartConnection();
            byte key = SmartConfigKeys.getKey();
            HiSmartWifiSet.HiStopSmartConnection();
            // The key byte comes from SmartConfigKeys and is sent along with the SSID and
            // password.
            HiSmartWifiSet.HiStartSmartConnection(ssid, pwd, key);

            platformRegistered = false;

            // 检查摄像头是否上线
            iotcConnector.checkCameraOnline(this::onSmartLinkResult, this::onSmartLinkTimeout);
        } if (deviceType==UUIDA.ATARW4A2 || deviceType==UUIDA.ATARW4A3) { // 海康摄像头
            platformRegistered = false;

            // Cancels an earlier poll so repeated clicks do not leave two pollers updating the
            // same dialog.
            DelayedTasks.unsubscribe(configPoll);

            if (null != connectProgressDialog) {
                // Any dismiss, including the ones in onConfigTick, cancels the poll and stops
                // EZOpenSDK setup.
                connectProgressDialog.setOnDismissListener(this::stopConfigOnDismiss);
            }
            // 配网
            EZOpenSDKListener.EZStartConfigWifiCallback callback = this::onConfigStatus;

            // SDK events reach onConfigStatus, which only sets platformRegistered; the poll below
            // turns that flag into UI.
            DelayedTasks.runDelayed(0, () -> this.startConfigWifi(ssid, pwd, callback));
            // Emits 0, 1, 2 … each second; takeUntil passes on the tick that makes
            // isConfigTimedOut true and then completes, so onConfigTick still sees the tick that
            // ends the poll.
            configPoll = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                    .takeUntil(this::isConfigTimedOut)
                    .compose(DelayedTasks.ioToMainTransformer())
                    .compose(bindUntilDestoryEvent())
                    .subscribe(this::onConfigTick, Throwable::printStackTrace);
        } if (deviceType==UUIDA.ATARW4A4) { // Yoosee摄像头

            // 停掉前面开启的
            smartConfigHelper = SmartConfigHelper.Singleton.INSTANCE;
            smartConfigHelper
                    .setDeviceCallback(this::onDeviceFound)
                    .setErrorCallback(this::onConfigError);
            smartConfigHelper.stopServer();
            smartConfigHelper.startServer();
            smartConfigHelper.startSmartConfig(ssid, pwd, SmartConfigKeys.getKey());

            // 150秒无设备超时...
            DelayedTasks.unsubscribe(configTimeout);
            // 150000 ms is 150 s; fires onTimeoutTick once unless onConfigError or onDestroy
            // unsubscribes it first.
            configTimeout = Observable.timer(150000, TimeUnit.MILLISECONDS)
                    .compose(DelayedTasks.ioToMainTransformer())
                    .compose(bindUntilDestoryEvent())
                    .subscribe(this::onTimeoutTick, Throwable::printStackTrace);
        }
    }

    private void onWifiConnected() {
        // connectedSsid comes from the monitor.
        ssidEt.setText(wifiMonitor.connectedSsid);
        startBtn.setEnabled(true);
    }

    private void onWifiDisconnected() {
        ssidEt.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
        startBtn.setEnabled(false);
    }

    /**
     * Decides the first step from the server reply. If the device is bound to this phone and
     * configNet is false, it shows a toast and returns success. If configNet is true, it only
     * shows the setup alert. If it is bound to another phone, it names that phone and finishes on
     * confirm. If it is unbound, the camera search starts. A failed reply shows the alert and also
     * starts the search.
     */
    private void checkDeviceAdmin(String phone, DeviceAdminResponse deviceAdminResponse) {
        if (deviceAdminResponse.isSuccess()) {
            if (deviceAdminResponse.isBind()) {
                // Compares the logged-in user's mobile number with the admin phone in the reply.
                if (phone.equals(deviceAdminResponse.adminphone)) {
                    if (!configNet) { //如果已经添加了，并且没有通过配置网络进来的，提醒，并返回
                        showShortToast("当前设备已经添加");
                        finishWithSuccess();
                        return;
                    } else {
                        showConfigAlert();
                        return;
                    }
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("该设备已经与其他用户(" + deviceAdminResponse.adminphone + ")绑定!");
                    builder.setPositiveButton("确定", this::onAdminConfirm);
                    builder.show();
                    return;
                }
            }
            startCameraSearch();
            return;
        }
        showConfigAlert();
        startCameraSearch();
    }

    private void onAdminConfirm(DialogInterface dialog, int which) {
        finishWithSuccess();
    }

    /**
     * Information only: the single button has no listener and just closes the dialog.
     */
    private void showConfigAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dilaog_title_alert)
                .setMessage(R.string.camera_config_msg)
                .setNegativeButton(R.string.camera_config_ok_word, null);
        builder.show();
    }

    /**
     * Only ATARW4A1 and ATARW4A4 get an automatic check; ATARW4A2 and ATARW4A3 wait for the start
     * button.
     */
    private void startCameraSearch() {
        if (deviceType==UUIDA.ATARW4A1) {
            loadingDialog.show();

            // Callbacks, in order: close the loading dialog, ask whether to set up again, and
            // handle the timeout.
            iotcConnector.checkConnection(this::dismissLoading,
                    this::promptContinueConfig,
                    this::onCameraSearchTimeout);
        }else if (deviceType==UUIDA.ATARW4A4) {
            promptNetworkConnected();
        }
    }

    private void dismissLoading() {
        if (null != loadingDialog) loadingDialog.dismiss();
    }

    /**
     * Closes loading and replaces any open prompt; the negative button runs clearCameraState
     * through runPositiveAction, and no listener is set on the positive button here.
     */
    private void promptContinueConfig() {
        if (loadingDialog != null) loadingDialog.dismiss();
        Action0 action = this::clearCameraState;

        if (alertDialog != null) alertDialog.dismiss();
        alertDialog = new AlertDialogBuilder()
                .setContext(this)
                .setMessage("摄像头已配置好网络，是否继续配置")
                .setPositiveText("继续")
                .setNegativeText("取消")
                .setNegativeListener((dialog, which) -> runPositiveAction(action, dialog, which))
                .build();
    }

    /**
     * Drops the cached state for this camera id before moving on to binding.
     */
    private void clearCameraState() {
        timber.log.Timber.tag("CheckIotcCameraStateHelper").d(" 用户绑定前清空摄像头的状态 ");
        CameraStateHelper.getInstance().removeState(cameraId);
        jumpToBind();
    }

    /**
     * When the online check times out, this falls back to asking the user whether the camera is
     * online.
     */
    private void onCameraSearchTimeout() {
        if (loadingDialog != null) loadingDialog.dismiss();
        showShortToast("检测摄像头状态超时");

        promptNetworkConnected();
    }

    /**
     * Ignores the dialog and button and only runs the given action when it is not null.
     */
    private static void runPositiveAction(Action0 thisAction, DialogInterface dialog, int which) {
        if (thisAction != null) thisAction.call();
    }

    /**
     * Only "connected" has a listener, and it goes on to binding; the other button just closes.
     */
    private void promptNetworkConnected() {
        if (alertDialog != null) alertDialog.dismiss();
        alertDialog = new AlertDialogBuilder()
                .setContext(this)
                .setMessage("摄像头是否连接上网络?")
                .setPositiveText("已连接")
                .setNegativeText("未连接")
                .setPositiveListener(this::onNetworkPromptConfirm)
                .build();
    }

    private void onNetworkPromptConfirm(DialogInterface dialog, int which) {
        jumpToBind();
    }

    private void stopConfigOnDismiss(DialogInterface dialog) {
        DelayedTasks.unsubscribe(configPoll);

        // Stopping goes through DelayedTasks with zero delay, in the same way that setup was
        // started.
        DelayedTasks.runDelayed(0, BindCameraAndConfigNetActivity::stopEzConfig);
    }

    private static void stopEzConfig() {
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        EzUtils.stopBonjourTimer();
        ezOpenSDK.stopConfigWiFi();
    }

    /**
     * Only the platform-registered status matters; DEVICE_WIFI_CONNECTED is received but ignored.
     */
    private void onConfigStatus(EZConstants.EZWifiConfigStatus status) {
        if (status == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {
            platformRegistered = true;
        }
    }

    /**
     * Stops any earlier EZOpenSDK setup, then starts a new one. The discovery listener ignores
     * devices whose serial number differs from cameraId and maps a state name of "WIFI" or "PLAT"
     * to the matching callback status. "REPORT" and lost devices are ignored, and errors are only
     * logged.
     */
    private void startConfigWifi(String wifiSsid, String wifiPassword, EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        ezOpenSDK.stopConfigWiFi();
        ezOpenSDK.startConfigWifi(getApplicationContext(), wifiSsid, wifiPassword, new DeviceDiscoveryListener() {
            @Override
            public final void onDeviceLost(DeviceInfo deviceInfo) {

            }

            @Override
            public final void onDeviceFound(DeviceInfo deviceInfo) {
                System.out.println("BindCameraAndConfigNetActivity.onDeviceFound###");

                if (deviceInfo != null && deviceInfo.getState() != null) {
                    //判断是否正确位置的摄像头
                    if (cameraId.equals(deviceInfo.getSerialNo())) {
                        String deviceState = deviceInfo.getState().name();
                        timber.log.Timber.d("EZBonjourController\t\t" + deviceState);
                        if ("WIFI".equals(deviceState)) {  // 监听到wifi状态
                            LogUtil.debugLog("EZBonjourController", "接收到设备连接上wifi信息 " + deviceInfo.toString());
                            callback.onStartConfigWifiCallback(EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED);
                        } else if ("PLAT".equals(deviceState)) {
                            callback.onStartConfigWifiCallback(EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED);
                        } else if ("REPORT".equals(deviceState)) {

                        }
                    }
                } else {
                    LogUtil.debugLog("EZBonjourController", "接收到无效的bonjour信息 为空");
                }
            }

            @Override
            public final void onError(String error, int code) {
                LogUtil.errorLog("EZBonjourController", error + "errorCode:" + code);
            }
        });
    }

    /**
     * Ends the poll on success or after 150 ticks; for example, tick 150, about 150 s after start,
     * returns true even when nothing registered.
     */
    private Boolean isConfigTimedOut(Long tick) {
        return platformRegistered || tick >= 150;  // 每秒一次，150秒超时
    }

    /**
     * On success it stops the SDK, returns if configNet, else opens binding; on tick 150 it stops
     * the SDK and shows the timeout dialog only when configNet is false. Both dismisses also run
     * stopConfigOnDismiss.
     */
    private void onConfigTick(Long tick) {
        if (platformRegistered) {
            DelayedTasks.runDelayed(0, BindCameraAndConfigNetActivity::stopEzConfigAfterSuccess);
            connectProgressDialog.dismiss();
            showShortToast("摄像头网络配置成功！");

            if (this.configNet) {
                finishWithSuccess();
            } else {
                jumpToBind();
            }
        } else if (tick >= 150) {
            DelayedTasks.runDelayed(0, BindCameraAndConfigNetActivity::stopEzConfigAfterTimeout);
            connectProgressDialog.dismiss();
            if (!this.configNet) { //非配置网络，则提示超时
                showTimeoutDialog();
            }

        }
    }

    /**
     * Same stop steps as stopEzConfig, run after a successful registration.
     */
    private static void stopEzConfigAfterSuccess() {
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        EzUtils.stopBonjourTimer();
        ezOpenSDK.stopConfigWiFi();
    }

    /**
     * Same stop steps, run after the 150-tick timeout.
     */
    private static void stopEzConfigAfterTimeout() {
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        EzUtils.stopBonjourTimer();
        ezOpenSDK.stopConfigWiFi();
    }

    /**
     * A null device is ignored. Otherwise setup stops, and without configNet the found id must
     * appear inside cameraId, so cameraId "X12345" accepts deviceId "12345"; an empty cameraId
     * skips the check.
     */
    private void onDeviceFound(YooseeDevice device) {
        if (device != null) {
            connectProgressDialog.dismiss();
            smartConfigHelper.stopSmartConfig();
            smartConfigHelper.stopServer();

            if (this.configNet) {
                finishWithSuccess();
            }else {
                //判断是否正确位置的摄像头
                if(!TextUtils.isEmpty(cameraId) && !cameraId.contains(device.deviceId)){
                    ToastUtils.showShort("摄像头序列号有误");
                    finish();
                    return;
                }
                showShortToast("摄像头网络配置成功！");
                jumpToBind();
            }
        }
    }

    /**
     * Stops the Yoosee setup, shows the timeout toast and cancels the 150 s timer so it cannot
     * fire a second time.
     */
    private void onConfigError(Throwable error) {
        connectProgressDialog.dismiss();
        smartConfigHelper.stopSmartConfig();
        smartConfigHelper.stopServer();
        showShortToast("摄像头网络配置超时");
        DelayedTasks.unsubscribe(configTimeout);
    }

    /**
     * Runs when 150 s pass; it stops the server and setup and shows the timeout toast.
     */
    private void onTimeoutTick(Long aLong) {
        connectProgressDialog.dismiss();
        smartConfigHelper.stopSmartConfig();
        smartConfigHelper.stopServer();
        showShortToast("摄像头网络配置超时");
    }


    // ------------------ 公用处理 -------------

    /**
     * iot smartlink 配置结果，连接成功后停止配网
     */
    private void onSmartLinkResult(Boolean connected) {
        // A false result is ignored, so setup keeps running until onSmartLinkTimeout.
        if (connected) {
            platformRegistered = true;
            HiSmartWifiSet.HiStopSmartConnection();

            if (this.configNet) {
                showShortToast("摄像头网络配置成功！");
                finishWithSuccess();
            }else {
                jumpToBind();
            }


        }
    }

    /**
     * iot smarklink 配置超时，停止配网，提示
     */
    private void onSmartLinkTimeout() {
        // Stops HiSmartWifiSet before and after showing the timeout dialog.
        HiSmartWifiSet.HiStopSmartConnection();
        if (connectProgressDialog != null) connectProgressDialog.dismiss();
        showTimeoutDialog();
        HiSmartWifiSet.HiStopSmartConnection(); // 停掉前面开启的
    }

    private void jumpToBind() {

        /* 传递设备信息 */
        BundleUtils.BundleBuilder bb = new BundleUtils.BundleBuilder()
                .putString("qrcode", cameraId)
                .putString("uuidaName", uuidName);

        // The "admin" password is added only for ATARW4A1 when the checker reports a connection.
        if (deviceType==UUIDA.ATARW4A1 && iotcConnector.isConnected()) { //IOT设备
            bb.putString("password", "admin");
        }

        DeviceBindThirdpartActivity.start(this, bb.build());
        // Finishes with success so the caller's result is set while the binding screen opens.
        finishWithSuccess();
    }

    /**
     * Every success exit goes through here, including the already-bound and other-owner cases,
     * with RESULT_OK and "isSuccess" set to true.
     */
    private void finishWithSuccess() {
        Intent data = new Intent();
        data.putExtra("isSuccess", true);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * OK still goes on to binding through onTimeoutRetry, and Cancel only closes the dialog.
     */
    private void showTimeoutDialog() {
        new AlertDialog.Builder(this)
                .setTitle(BaseContext.getStringRes(R.string.dilaog_title_alert))
                .setMessage(R.string.local_search_camera_timeout)
                .setPositiveButton(R.string.ok, this::onTimeoutRetry)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void onTimeoutRetry(DialogInterface dialog, int which) {
        jumpToBind();
    }

    /**
     * Tears down dialogs, the Wi-Fi monitor and its callbacks, HiSmartWifiSet, both subscriptions
     * and the Yoosee server before super.onDestroy.
     */
    @Override
    protected void onDestroy() {

        if (connectProgressDialog != null) {
            connectProgressDialog.dismiss();
            connectProgressDialog = null;
        }
        if (loadingDialog != null) loadingDialog.dismiss();
        if (alertDialog != null) alertDialog.dismiss();

        if (null != wifiMonitor) {
            wifiMonitor.unregister(this);
            wifiMonitor.setOnConnected(null);
            wifiMonitor.setOnDisconnected(null);
            wifiMonitor=null;
        }

        if (null != iotcConnector) {
            // iotcConnector is set only for ATARW4A1, so this stops HiSmartWifiSet only for that
            // type.
            HiSmartWifiSet.HiStopSmartConnection();
        }

        DelayedTasks.unsubscribe(configPoll);

        if (null != smartConfigHelper) {
            smartConfigHelper.stopServer();
            smartConfigHelper.stopSmartConfig();
        }
        DelayedTasks.unsubscribe(configTimeout);
        super.onDestroy();
    }
}
