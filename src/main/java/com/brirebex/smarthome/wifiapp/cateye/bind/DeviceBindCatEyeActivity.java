/*
 * Runs a four-step wizard that binds a cat-eye device to the logged-in user: it waits for the
 * cat-eye client to log in, reads the current Wi-Fi SSID, shows a QR code built from the Wi-Fi
 * credentials for the device to scan, and ends on a success or failure view. Steps change by
 * toggling the visibility of seven step views and reassigning button click listeners. Progress
 * from the device arrives as RxBus events tagged "cateye", filtered by login name. Add requests
 * and add acknowledgements first ask the backend deviceAdmin call who owns the device. Then they
 * either acknowledge the add, report an existing owner, or run deviceActivatThird followed by a
 * blocking deviceBind on an io thread. The fields bound, pendingDeviceId, bindDone and the two
 * animation flags carry state between these asynchronous callbacks.
 */
package com.brirebex.smarthome.wifiapp.cateye.bind;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.api.http.service.GsonNonCachedApiService;
import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.DeviceAdminRequest;
import com.brirebex.smarthome.base.entity.http.DeviceAdminResponse;
import com.brirebex.smarthome.base.entity.http.DeviceBindResponse;
import com.brirebex.smarthome.base.entity.http.DeviceThirdActivatRequest;
import com.brirebex.smarthome.base.entity.http.DeviceThirdActivatResponse;
import com.brirebex.smarthome.base.event.CateyeDeviceBindEvent;
import com.brirebex.smarthome.cateyeplugin.ICVSSUserClient;
import com.brirebex.smarthome.cateyeplugin.event.AckAddRespEvent;
import com.brirebex.smarthome.cateyeplugin.event.AddBdyReqEvent;
import com.brirebex.smarthome.cateyeplugin.event.CateyeBaseEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceListEvent;
import com.brirebex.smarthome.cateyeplugin.event.LoginEvent;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;
import com.brirebex.smarthome.device.bind.ApiException;
import com.brirebex.smarthome.device.bind.ResponseException;
import com.brirebex.smarthome.device.manager.DeviceManager;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 猫眼设备绑定页面
 * <p/>
 * 步骤：
 * 1. 准备（等待猫眼账户登录）
 * 2. 检查并输入当前连接的wifi
 * 3. 生成二维码，让设备扫码
 * 4. 显示绑定成功或失败
 */
public class DeviceBindCatEyeActivity extends BaseActivity {

    /**
     * Session token copied from the application in initData; every backend call below sends it,
     * and when it is empty the event handlers go to the failure view instead.
     */
    private String token;
    private User loginUser;
    private DeviceManager deviceManager;
    private RxFromCachedApiService rxApiService;
    private GsonNonCachedApiService nonCachedApiService;
    /**
     * Cat-eye client for the current login name, set in onCreate; while it is null,
     * isForCurrentLogin rejects every event, so the wizard never moves past the prepare step.
     */
    ICVSSUserClient cateyeManager;

    /**
     * Becomes true once the cat-eye client is logged in, either already in onCreate or later
     * through LoginEvent; it stops later LoginEvents from resetting the wizard to step 1.
     */
    private boolean bound = false;
    private String loginName;

    /**
     * Needs no extras, because the activity takes all its data from the application and component
     * in initData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DeviceBindCatEyeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that a logged-out app finishes without inflating the
        // layout or registering for events.
        if (!initData()){
            Log.e("DeviceBindCatEye", "onCreate : !initData()");
            finish();
            return;
        }
        setContentView(R.layout.cateye_activity_device_bind);

        step1View = findViewById(R.id.step1View);
        step2View = findViewById(R.id.step2View);
        step31View = findViewById(R.id.step31View);
        step32View = findViewById(R.id.step32View);
        step33View = findViewById(R.id.step33View);
        step4SuccessView = findViewById(R.id.step4SView);
        step4FailView = findViewById(R.id.step4FView);

        stepBtn1 = (Button) findViewById(R.id.stepBtn1);
        stepBtn2 = (Button) findViewById(R.id.stepBtn2);
        stepBtn31 = (Button) findViewById(R.id.stepBtn31);
        stepBtn32 = (Button) findViewById(R.id.stepBtn32);
        stepBtn4F = (Button) findViewById(R.id.stepBtn4F);
        stepBtn4S = (Button) findViewById(R.id.stepBtn4S);

        stepImage = (ImageView) findViewById(R.id.stepIv);
        qrcodeImage = (ImageView) findViewById(R.id.qrcodeIv);
        wifiNameInput = (EditText) findViewById(R.id.wifiNameEt);
        wifiPwdInput = (EditText) findViewById(R.id.wifiPwdEt);

        cateyeBindImage = (ImageView) findViewById(R.id.cateyeBindIv);

        tipsTv31HelpView = findViewById(R.id.tipsTv31Help);
        tipsTv31HelpView.setOnClickListener(this::openBindHelp);

        tipsTv4FHelpView = findViewById(R.id.tipsTv4FHelp);
        tipsTv4FHelpView.setOnClickListener(this::openBindFailHelp);

        // Shows step 1 with its button wired to showNotReady until a cat-eye login is confirmed.
        showPrepareStep(false);

        // Registers only after every view field is bound, because the event handlers touch those
        // views; events posted before this point are not received.
        RxBusHelper.register(this);

        bound = false;
        if (loginUser != null && deviceManager != null) {
            loginName = loginUser.getLoginname();
            // An empty login name or a null client returns here with the not-ready listener still
            // in place, so the page stays on step 1.
            if (TextUtils.isEmpty(loginName)){
                return;
            }
            cateyeManager = deviceManager.getOrCreateCateye(loginName);
            if (cateyeManager == null){
                return;
            }
            // If the client is already logged in, the Wi-Fi step is enabled at once; otherwise
            // login runs asynchronously and the LoginEvent handler enables it.
            if (cateyeManager.isLogin()) {
                bound = true;
                showPrepareStep(true);
            } else {
                //登陆
                cateyeManager.login(this);
            }
        }
    }

    /**
     * Returns false only when the app is not logged in; otherwise it copies the token, user,
     * device component and both API services, any of which may still be null and are checked where
     * they are used.
     */
    private boolean initData() {
        if (!appApplication().isLoggedIn()) {
            Log.e("DeviceBindCatEye", "initData : !appApplication().isLoggedIn()");
            return false;
        }
        token = appApplication().getToken();
        loginUser = appApplication().getLoginUser();
        deviceManager = appComponent().getDeviceComponent();
        rxApiService = appComponent().getRxFromCachedApiService();
        nonCachedApiService = appComponent().getGsonNonCachedApiService();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so that no bus handler runs during teardown; the Rx chains are
        // cut separately by bindUntilEvent(DESTROY).
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Cat-eye events are posted for any cat-eye user, so only events whose userName equals
     * loginName pass; for example, an event for "alice" is dropped when loginName is "bob", and so
     * is an event with an empty userName.
     */
    private boolean isForCurrentLogin(CateyeBaseEvent event) {
        if (cateyeManager == null) {
            return false;
        }
        if (TextUtils.isEmpty(event.userName)){
            return false;
        }
        if (!event.userName.equals(loginName)){
            return false;
        }
        return true;
    }

    @Subscribe( tags = { @Tag("cateye") })
    public void onEvent(LoginEvent loginEvent) {
        //判断是否是该页面的事件
        if (!isForCurrentLogin(loginEvent)){
            return;
        }

        //显示对应进度
        if (bound) {
            return;
        }

        if (loginEvent.isSuccess()) {
            bound = true;
            showPrepareStep(true);
            return;
        }
    }

    @Subscribe( tags = { @Tag("cateye") })
    public void onEvent(AddBdyReqEvent addBdyEvent) {
        //判断是否是该页面的事件
        if (!isForCurrentLogin(addBdyEvent)){
            return;
        }

        final String reqId = addBdyEvent.reqId;
        if (TextUtils.isEmpty(reqId)){
            return;
        }

        if (TextUtils.isEmpty(addBdyEvent.oldBdy)) {
            cateyeManager.ackAddDevice(reqId, 1);
            return;
        }

        //若已绑定到当前用户不处理，若绑定到其他用户提示，若未绑定，则绑定到当前用户

        final ICVSSUserClient client = cateyeManager;
        final String bdyName = addBdyEvent.bdyName;
        final String oldBdy = addBdyEvent.oldBdy; //老的绑定账号
        final String bid = addBdyEvent.bid;

        if (TextUtils.isEmpty(token)) {
            Log.e("otherUserBinded", "TextUtils.isEmpty(token)");
            showBindError();
            return;
        }
        if (rxApiService == null) {
            showBindError();
            return;
        }
        if (loginUser == null) {
            Log.e("otherUserBinded", "loginUser == null");
            showBindError();
            return;
        }
        final String loginname = loginUser.getLoginname();
        if (TextUtils.isEmpty(loginname)) {
            Log.e("otherUserBinded", "TextUtils.isEmpty(phoneNumber)");
            showBindError();
            return;
        }

        // The uuid is the ATARW3A1 prefix plus the device name, the same formula the
        // AckAddRespEvent handler uses, so both lookups query the same backend record.
        String uuid = UUIDA.ATARW3A1.prefix + bdyName; //根据设备名生成uuid
        DeviceAdminRequest request = new DeviceAdminRequest(token, null, uuid);

        Log.e("DeviceBindCatEye", "otherUserBindedExtBindDevice:" + request);
        rxApiService.deviceAdmin(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        if (response.isBind()) {
                            // Cases traced: the admin is this user and oldBdy is this user gives
                            // success with no acknowledgement; the admin is this user but oldBdy
                            // differs gives an acknowledgement; another admin gives a dialog that
                            // finishes the page; no admin gives an acknowledgement.
                            if (loginname.equals(response.adminphone)) {
                                //已绑定自己
                                if (loginname.equals(oldBdy)) {
                                    showActivityToast("已与用户绑定");
                                    showBindSuccess();

                                    //发送事件
                                    RxBusHelper.post("app", new CateyeDeviceBindEvent());
                                    return;
                                }

                                pendingDeviceName = bid;
                                client.ackAddDevice(reqId, 1);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceBindCatEyeActivity.this);
                                builder.setMessage("该设备已经与其他用户(" + response.adminphone + ")绑定!");
                                builder.setPositiveButton("确定", this::finishOnDialogConfirm);
                                builder.create().show();
                            }
                        } else {
                            pendingDeviceName = bid;
                            //未绑定，则进行绑定
                            client.ackAddDevice(reqId, 1);
                        }
                    } else {
                        // A non-success backend reply shows both the network dialog and the
                        // failure view; confirming the dialog finishes the activity.
                        showNetworkError();
                        showBindError();
                    }
                }, this::showAdminNetworkError);
    }

    private void finishOnDialogConfirm(DialogInterface dialogInterface, int which) {
        finish();
    }

    /**
     * Error callback of the deviceAdmin chain in the add-request handler; it treats a thrown error
     * the same as a non-success reply.
     */
    private void showAdminNetworkError(Throwable throwable) {
        showNetworkError();
        showBindError();
    }

    /**
     * Each call builds a new modal dialog whose confirm button finishes the activity, so the
     * failure view behind it stays visible only until the user confirms.
     */
    private void showNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("网络不稳定,检查网络后重新绑定!");
        builder.setPositiveButton("确定", this::finishOnNetworkDialogConfirm);
        builder.create().show();
    }

    private void finishOnNetworkDialogConfirm(DialogInterface dialogInterface, int which) {
        finish();
    }

    @Subscribe( tags = { @Tag("cateye") })
    public void onEvent(AckAddRespEvent ackEvent) {
        //判断是否是该页面的事件
        if (!isForCurrentLogin(ackEvent)){
            return;
        }

        if (ackEvent.code == 4000) {
            // A true result means the activate-and-bind request was sent, so its asynchronous
            // result decides the view; false means a field was missing and the failure view
            // follows.
            if (bindThirdDevice(ackEvent.device)) {
                return;
            }
        } else if (ackEvent.code == 4407) {
            // The 4407 branch repeats the owner check from the add-request handler, but when
            // nobody owns the device it refreshes the device list, because this event carries only
            // a name.
            final String bdyName = ackEvent.bdyName;

            if (TextUtils.isEmpty(token)) {
                Log.e("otherUserBinded", "TextUtils.isEmpty(token)");
                showBindError();
                return;
            }
            if (rxApiService == null) {
                showBindError();
                return;
            }
            if (loginUser == null) {
                Log.e("otherUserBinded", "loginUser == null");
                showBindError();
                return;
            }
            final String loginname = loginUser.getLoginname();
            if (TextUtils.isEmpty(loginname)) {
                Log.e("otherUserBinded", "TextUtils.isEmpty(phoneNumber)");
                showBindError();
                return;
            }

            String uuid = UUIDA.ATARW3A1.prefix + bdyName; //根据设备名生成uuid
            DeviceAdminRequest request = new DeviceAdminRequest(token, null, uuid);

            Log.e("DeviceBindCatEye", "otherUserBindedExtBindDevice:" + request);
            rxApiService.deviceAdmin(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                    .subscribe(response -> {
                        if (response.isSuccess()) {
                            if (response.isBind()) {
                                if (loginname.equals(response.adminphone)) {
                                    //已绑定自己
                                    showActivityToast("已与用户绑定");
                                    showBindSuccess();

                                    //发送事件
                                    RxBusHelper.post("app", new CateyeDeviceBindEvent());
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(DeviceBindCatEyeActivity.this);
                                    builder.setMessage("该设备已经与其他用户(" + response.adminphone + ")绑定!");
                                    builder.setPositiveButton("确定", this::finishOnOtherUserDialogConfirm);
                                    builder.create().show();
                                }
                            } else {
                                //未绑定，刷新设备列表后再进行绑定
                                ICVSSUserClient client = cateyeManager;
                                if (client == null) {
                                    return;
                                }
                                // Only the name is kept. The GetDeviceListEvent handler resolves
                                // it to a full BrivaroDevice, with its bid, before activating.
                                pendingDeviceId = bdyName;
                                client.getDeviceList();
                            }
                        } else {
                            showNetworkError();
                            showBindError();
                        }
                    }, this::onAdminError);

            // Returns so that the asynchronous deviceAdmin result, not the fall-through failure
            // below, decides the view.
            return;
        }

        showBindError();
    }

    private void finishOnOtherUserDialogConfirm(DialogInterface dialogInterface, int which) {
        finish();
    }

    /**
     * Error callback of the deviceAdmin chain in the acknowledgement handler, with the same
     * outcome as a non-success reply.
     */
    private void onAdminError(Throwable throwable) {
        showNetworkError();
        showBindError();
    }
    /**
     * Set only on the unbound path of the 4407 branch and cleared when a list entry matches, so a
     * later device list does not activate the same device again.
     */
    private String pendingDeviceId; //等待设备列表刷新后要绑定的设备名
    private String pendingDeviceName; //收到添加请求时记录的设备bid
    /**
     * animationRequested survives onPause, which calls stopScanAnimation(true), so onResume can
     * restart the animation; animationRunning records whether the drawable was actually started,
     * so stop is skipped when it never ran.
     */
    private boolean animationRequested; // 动画播放的请求，在resume时，根据这个判断再播放
    private boolean animationRunning; //动画已运行
    /**
     * Lists that arrive while nothing is pending are ignored; when no entry's name matches,
     * pendingDeviceId stays set and a later list is checked again.
     */
    @Subscribe( tags = { @Tag("cateye") })
    public void onEvent(GetDeviceListEvent deviceListEvent) {
        //判断是否是该页面的事件
        if (!isForCurrentLogin(deviceListEvent)){
            return;
        }
        if (TextUtils.isEmpty(pendingDeviceId)) {
            return;
        }
        //设备列表更新完成后，找到等待绑定的设备进行绑定
        final List<BrivaroDevice> devices = deviceListEvent.devices;
        if (devices == null || devices.isEmpty()) {
            return;
        }
        for (BrivaroDevice device : devices) {
            if (pendingDeviceId.equals(device.name)) {
                pendingDeviceId = null;
                bindThirdDevice(device);
                return;
            }
        }
    }

    /**
     * 激活三方设备，再绑定到当前用户
     * @param device
     */
    private boolean bindThirdDevice(BrivaroDevice device) {
        if (device == null) {
            Log.e("extBindDevice", "device == null");
            return false;
        }
        if (TextUtils.isEmpty(device.deviceId)) {
            Log.e("extBindDevice", "TextUtils.isEmpty(device.bid)");
            return false;
        }
        if (TextUtils.isEmpty(device.name)) {
            Log.e("extBindDevice", "TextUtils.isEmpty(device.name)");
            return false;
        }
        String token = this.token;
        if (TextUtils.isEmpty(token)) {
            Log.e("extBindDevice", "TextUtils.isEmpty(token)");
            return false;
        }
        if (loginUser == null) {
            Log.e("extBindDevice", "loginUser == null");
            return false;
        }
        if (rxApiService == null) {
            Log.e("extBindDevice", "apiService == null");
            return false;
        }

        String loginname = loginUser.getLoginname();
        // The activation request carries the token, the device name, the user's login name and the
        // device id.
        DeviceThirdActivatRequest request = DeviceThirdActivatRequest.getCateyeRequest(token, device.name, loginname, device.deviceId);
        Log.e("extBindDevice", request.toString());
        rxApiService.deviceActivatThird(request)
                .subscribeOn(Schedulers.io())
                //激活后绑定
                .flatMap(this::activateThirdDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(response -> {
                    handleBindResponse(response);
                }, this::onBindError);
        return true;
    }

    /**
     * Wraps the synchronous bind step in an Observable so the activation response can be chained
     * with flatMap; it emits one bind response or one error.
     */
    private Observable<DeviceBindResponse> activateThirdDevice(final DeviceThirdActivatResponse response) {
        return Observable.create(subscriber -> {
            bindActivatedDevice(response, subscriber);
        });
    }

    /**
     * Needs a successful activation with a non-null result, whose feed_id, id and access_key are
     * passed to deviceBind. A non-2xx HTTP reply becomes ResponseException, a null body becomes
     * ApiException(null), and an IOException is passed on; each of these ends in onBindError.
     */
    private void bindActivatedDevice(DeviceThirdActivatResponse response, Subscriber<? super DeviceBindResponse> subscriber) {
        if (!response.isSuccess() || response.result == null) {
            subscriber.onError(new ApiException(response));
            return;
        }
        Call<DeviceBindResponse> call = nonCachedApiService.deviceBind(token, response.result.feed_id, response.result.id, response.result.access_key);
        Response<DeviceBindResponse> deviceBindResponse;
        try {
            // execute blocks the calling thread, which here is the io scheduler thread.
            deviceBindResponse = call.execute();
            if (!deviceBindResponse.isSuccessful()) {
                subscriber.onError(new ResponseException(deviceBindResponse));
                return;
            }
            DeviceBindResponse bindResponse = deviceBindResponse.body();
            if (bindResponse == null) {
                subscriber.onError(new ApiException(null));
                return;
            }
            subscriber.onNext(bindResponse);
            subscriber.onCompleted();
        } catch (IOException e) {
            subscriber.onError(e);
        }
    }

    /**
     * On success it shows the success view and posts CateyeDeviceBindEvent on the "app" tag for
     * that tag's subscribers; a backend failure reply is handled like a network failure.
     */
    private void handleBindResponse(DeviceBindResponse response) {
        if (response.isSuccess()) {
            showActivityToast("绑定成功");
            showBindSuccess();
            //发送事件
            RxBusHelper.post("app", new CateyeDeviceBindEvent());
        } else {
            showNetworkError();
            showBindError();
        }
    }

    /**
     * Receives any error from the activation or bind chain, including the ApiException and
     * ResponseException raised in bindActivatedDevice.
     */
    private void onBindError(Throwable throwable) {
        showNetworkError();
        showBindError();
    }

    // **************************************************************************************
    //
    //   页面部分
    //   各步骤的显示与点击
    //
    // **************************************************************************************

    ImageView stepImage;

    ImageView qrcodeImage; //给设备扫描的配网二维码
    EditText wifiNameInput;
    EditText wifiPwdInput;

    View step1View;
    View step2View;
    View step31View;
    View step32View;
    View step33View;
    View step4FailView;
    View step4SuccessView;
    Button stepBtn1;
    Button stepBtn2;
    Button stepBtn31;
    Button stepBtn32;
    Button stepBtn4F;
    Button stepBtn4S;

    ImageView cateyeBindImage;

    View tipsTv31HelpView;
    View tipsTv4FHelpView;

    private void openBindHelp(View view) {
        startActivity(new Intent(this, BindCatEyeHelpActivity.class));
    }

    private void openBindFailHelp(View view) {
        startActivity(new Intent(this, BindCatEyeFailHelpActivity.class));
    }

    /**
     * With true, it records a request and starts the animation; with false, as called from
     * onResume, it starts only if a request is still recorded. For example: the scan step is
     * shown, the app is paused and the animation stops, then on resume it starts again. The cast
     * expects the cateyeBindImage drawable to be an AnimationDrawable.
     */
    private void startScanAnimation(boolean requested) {
        if (requested) {
            this.animationRequested = true;
        }
        if (!animationRequested) {
            return;
        }
        AnimationDrawable drawable = (AnimationDrawable) cateyeBindImage.getDrawable();
        drawable.start();
        animationRunning = true;
    }

    /**
     * With false it also clears the request, as every step change does; with true, as called from
     * onPause, it only stops the drawable and keeps the request for onResume.
     */
    private void stopScanAnimation(boolean checkOnly) {
        if (!checkOnly) {
            animationRequested = false;
        }
        if (!animationRunning) {
            return;
        }
        AnimationDrawable drawable = (AnimationDrawable) cateyeBindImage.getDrawable();
        drawable.stop();
        animationRunning = false;
    }

    /**
     * 准备页面
     *
     * @param bound 猫眼账户是否已登录
     */
    private void showPrepareStep(boolean bound) {

        stepImage.setImageResource(R.drawable.cateye_progress_1_prepare);
        step1View.setVisibility(View.VISIBLE);
        step2View.setVisibility(View.GONE);
        step31View.setVisibility(View.GONE);
        step32View.setVisibility(View.GONE);
        step33View.setVisibility(View.GONE);
        step4SuccessView.setVisibility(View.GONE);
        step4FailView.setVisibility(View.GONE);

        stopScanAnimation(false);

        if (bound) {
            stepBtn1.setOnClickListener(this::onWifiCheckClick);
        } else {
            stepBtn1.setOnClickListener(this::showNotReady);
        }
    }

    private AlertDialog wifiDialog;

    private void onWifiCheckClick(View v) {
        // The manager comes from the application context rather than the activity context.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        String ssid;
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
            // getSSID returns the name wrapped in quotes, for example "\"HomeNet\"", which becomes
            // HomeNet here.
            if (ssid != null && ssid.indexOf("\"") != -1) {
                ssid = ssid.replaceAll("\"", "");
            }
        } else {
            ssid = null;
        }

        if (TextUtils.isEmpty(ssid)) {
            // Dismisses any earlier Wi-Fi prompt before showing a new one, so repeated taps leave
            // only one dialog open.
            if (wifiDialog != null && wifiDialog.isShowing()) {
                wifiDialog.dismiss();
            }
            wifiDialog = new AlertDialog.Builder(this)
                    .setMessage("请连接WIFI")
                    .setPositiveButton("确定", null)
                    .create();
            wifiDialog.show();
            return;
        }

        //check ok;
        stepImage.setImageResource(R.drawable.cateye_progress_2_conn);
        step1View.setVisibility(View.GONE);
        step2View.setVisibility(View.VISIBLE);
        step31View.setVisibility(View.GONE);
        step32View.setVisibility(View.GONE);
        step33View.setVisibility(View.GONE);
        step4SuccessView.setVisibility(View.GONE);
        step4FailView.setVisibility(View.GONE);
        stopScanAnimation(false);

        //自动显示当前的
        wifiNameInput.setText(ssid);
        // The name field is prefilled from the SSID, but the password is cleared each time step 2
        // is entered.
        wifiPwdInput.setText("");

        stepBtn2.setOnClickListener(this::onStartBindClick);
        return;
    }

    private void showNotReady(View view) {
        Toast.makeText(this, "未准备好，请稍等!", Toast.LENGTH_LONG).show();
    }

    private void showActivityToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void onStartBindClick(View view) {
        // The name and password are captured in final locals at this click, so editing the fields
        // afterwards does not change the QR code; an empty name is rejected and an empty password
        // is allowed.
        final String wifiName = wifiNameInput.getText().toString();
        if (TextUtils.isEmpty(wifiName)) {
            showActivityToast("Wifi帐号不能为空");
            return;
        }
        final String wifiPwd = wifiPwdInput.getText().toString(); //允许密码为空

        stepImage.setImageResource(R.drawable.cateye_progress_3_scan);
        step1View.setVisibility(View.GONE);
        step2View.setVisibility(View.GONE);
        step31View.setVisibility(View.VISIBLE);
        step32View.setVisibility(View.GONE);
        step33View.setVisibility(View.GONE);
        step4SuccessView.setVisibility(View.GONE);
        step4FailView.setVisibility(View.GONE);
        stopScanAnimation(false);

        // Each entry into this step installs a new listener with generating set to false, so the
        // guard stops repeated taps only within one visit to the step.
        stepBtn31.setOnClickListener(new View.OnClickListener() {
            boolean generating = false;

            @Override
            public void onClick(View view) {
                if (generating) {
                    return;
                }
                generating = true;

                if (cateyeManager == null) {
                    return;
                }
                String name = cateyeManager.getUserName();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // Passes the captured Wi-Fi name, the password (null turned into empty), the key
                // string and the cat-eye user name; the last two numbers are passed through
                // unchanged.
                Bitmap bm = cateyeManager.createQrcode(wifiName
                                                        , wifiPwd == null ? "" : wifiPwd
                                                        , "YOUR_CATEYE_APP_KEY"
                                                        , name
                                                        , 5, 230);
                stepImage.setImageResource(R.drawable.cateye_progress_3_scan);
                step1View.setVisibility(View.GONE);
                step2View.setVisibility(View.GONE);
                step31View.setVisibility(View.GONE);
                step32View.setVisibility(View.VISIBLE);
                step33View.setVisibility(View.GONE);
                step4SuccessView.setVisibility(View.GONE);
                step4FailView.setVisibility(View.GONE);
                stopScanAnimation(false);

                qrcodeImage.setImageBitmap(bm);

                // The QR step's button leads to the waiting step, which starts the scan animation
                // and the timeout.
                stepBtn32.setOnClickListener(DeviceBindCatEyeActivity.this::showScanStep);
            }
        });

    }

    /**
     * 显示等待设备扫码绑定的页面，超时则显示失败
     *
     * @param view
     */
    private void showScanStep(View view) {
        stepImage.setImageResource(R.drawable.cateye_progress_3_scan);
        step1View.setVisibility(View.GONE);
        step2View.setVisibility(View.GONE);
        step31View.setVisibility(View.GONE);
        step32View.setVisibility(View.GONE);
        step33View.setVisibility(View.VISIBLE);
        step4SuccessView.setVisibility(View.GONE);
        step4FailView.setVisibility(View.GONE);

        startScanAnimation(true);
        // Posts the timeout on the clicked view: after 60 × 1000 = 60000 ms the failure view is
        // shown unless success was reached; each click posts another timer.
        view.postDelayed(this::retryIfNotDone, 60 * 1000);//扫描超过60秒，给最终错误
    }

    /**
     * Set only by showBindSuccess and read only by the timeout; the failure view does not set it,
     * so a timeout after a failure just redraws the failure view.
     */
    private boolean bindDone = false;

    /**
     * Timeout callback: it shows the failure view unless showBindSuccess has already run.
     */
    private void retryIfNotDone() {
        if (bindDone) {
            return;
        }
        showBindError();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the scan animation only if the scan step requested it and no step change has
        // cleared that request since.
        startScanAnimation(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the drawable while paused but keeps the request, so onResume can restart it.
        stopScanAnimation(true);
    }

    private void showBindSuccess() {
        // Set first, so that a pending 60-second timeout that fires later does not replace the
        // success view with the failure view.
        bindDone = true;

        stepImage.setImageResource(R.drawable.cateye_progress_4_bind_success);
        step1View.setVisibility(View.GONE);
        step2View.setVisibility(View.GONE);
        step31View.setVisibility(View.GONE);
        step32View.setVisibility(View.GONE);
        step33View.setVisibility(View.GONE);
        step4SuccessView.setVisibility(View.VISIBLE);
        step4FailView.setVisibility(View.GONE);
        stopScanAnimation(false);

        stepBtn4S.setOnClickListener(this::finishOnSuccessClick);
    }

    private void finishOnSuccessClick(View v) {
        finish();
    }

    /**
     * 显示绑定失败页面
     */
    private void showBindError() {
        // Does not set bindDone; like success, it stops the animation and clears its request, and
        // its button finishes the activity.
        stepImage.setImageResource(R.drawable.cateye_progress_4_bind_error);
        step1View.setVisibility(View.GONE);
        step2View.setVisibility(View.GONE);
        step31View.setVisibility(View.GONE);
        step32View.setVisibility(View.GONE);
        step33View.setVisibility(View.GONE);
        step4SuccessView.setVisibility(View.GONE);
        step4FailView.setVisibility(View.VISIBLE);
        stopScanAnimation(false);

        stepBtn4F.setOnClickListener(this::finishOnErrorClick);
    }

    private void finishOnErrorClick(View v) {
        finish();
    }

}
