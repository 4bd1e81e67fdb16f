/*
 * Binds a Wi-Fi device or gateway to the user's account and picks its flow from the "uuid" extra
 * when the activity is created. For UUIDA.ATARWZA1, the start button searches for gateways with
 * WifiDeviceBinder.search and stores them in factoryInfos. The user then picks gateways in a
 * multi-choice dialog, they are bound in one request, and a summary of the responses is shown.
 * Otherwise the user enters an SSID and password, which reach the device through
 * SmartConfigManager, Esptouch or the multicast smart linker depending on uuidInfo. The IP and MAC
 * that come back feed startBindRequest. linkController has this activity as its listener and is
 * marked at each stage, and a successful bind posts a BindNewDeviceEvent on RxBus.
 */
package com.brirebex.smarthome.wifiapp.smartlink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.demo_activity.EspWifiAdminSimple;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.api.http.service.GsonNonCachedApiService;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.event.BindNewDeviceEvent;
import com.brirebex.smarthome.device.bind.ApiException;
import com.brirebex.smarthome.device.bind.ConfigException;
import com.brirebex.smarthome.device.bind.FactoryInfo;
import com.brirebex.smarthome.device.bind.SmartConfigManager;
import com.brirebex.smarthome.device.bind.WifiDeviceBindObservable;
import com.brirebex.smarthome.device.bind.WifiDeviceBinder;
import com.brirebex.smarthome.device.bind.WifiDeviceUdpBindResponse;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 绑定设备.
 */
public class BindDeviceWifiSmartlinkActivity extends BaseActivity implements SmartLinker.SmartLinkListener {

    @BindView(R.id.inputLayout)
    View inputLayout;
    @BindView(R.id.ssidEt)
    EditText ssidEt;
    @BindView(R.id.pwdEt)
    EditText pwdEt;
    @BindView(R.id.startBtn)
    Button startBtn;
    @BindView(R.id.arcProgress)
    ArcProgress arcProgress;
    @BindView(R.id.bind_alertTV)
    TextView bind_alertTV;
    @BindView(R.id.progressLayout)
    View progressLayout;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.top_layout)
    LinearLayout top_layout;
    @BindView(R.id.tipsTv)
    TextView tipsTv;
    @BindView(R.id.iconIv)
    ImageView iconIv;
    /**
     * Created and registered only in the SSID/password flow; onDestroy unregisters it when it is
     * non-null.
     */
    private BindDeviceWifiSmartlinkActivity.NetworkStateReceiver networkReceiver;

    /**
     * Built in onCreate only when usesEsptouch() is true, and onStartClick reads the BSSID from it
     * only on that same path.
     */
    private EspWifiAdminSimple esptouchHelper;
    /**
     * The shared MulticastSmartLinker instance, set for every flow that is neither the gateway
     * flow nor Esptouch; onStartClick fetches it again if it is null.
     */
    protected ISmartLinker smartLinker;
    /**
     * Holds the running Esptouch task so that a new start, the listener path and stopEsptouch can
     * interrupt it.
     */
    private EsptouchTask esptouchTask;
    /**
     * Device identifier from the "uuid" extra; onCreate finishes at once when it is missing or
     * empty.
     */
    public String uuid;
    /**
     * String resource id from the "nameid" extra, or 0 when absent; it is only compared to choose
     * the bind icon.
     */
    public int nameId;
    /**
     * Looked up from uuid and compared by identity against UUIDA constants to choose the flow;
     * when it is null the multicast linker path is used, because none of the identity checks
     * match.
     */
    public UUIDA uuidInfo;
    /**
     * Created in onCreate with this activity as its listener; marked stage1, success or timeout as
     * provisioning and binding advance, and stopped in onDestroy.
     */
    SmartLinker linkController;

    /**
     * At most one dialog is kept, because showProgress dismisses the previous one before it
     * creates a new one.
     */
    ProgressDialog progressDialog;
    /**
     * Created lazily and keyed by uuid, so a gateway reported twice appears once and the last
     * report wins; it is never cleared, so repeated searches add to earlier results.
     */
    Map<String,FactoryInfo> factoryInfos;

    /**
     * Starts the screen for a device id with request code 3; the caller receives RESULT_OK with
     * "isSuccess" when the user confirms a result.
     */
    public static void start(Activity activity, String deviceId) {
        Intent intent = new Intent(activity, BindDeviceWifiSmartlinkActivity.class);
        intent.putExtra("uuid", deviceId);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Same as the one-argument start, but also passes nameId, which onCreate uses to choose the
     * bind icon.
     */
    public static void start(Activity activity, String deviceId,int nameId) {
        Intent intent = new Intent(activity, BindDeviceWifiSmartlinkActivity.class);
        intent.putExtra("uuid", deviceId);
        intent.putExtra("nameid", nameId);
        activity.startActivityForResult(intent, 3);
    }

    private void showProgress(String text) {
        // Closes any earlier dialog first, so progress dialogs never stack.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    private void dismissProgress() {
        // The isShowing check skips dialogs that are already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The search runs on the io thread, delivers on the main thread and is dropped at DESTROY, and
     * the progress dialog opens on subscription. Each gateway found goes to addFactoryInfo. Error
     * and completion both close the dialog and open the chooser, so gateways found before a
     * failure are still offered. The Void argument comes from the click stream and is not used.
     */
    private void searchGateways(Void aVoid) {
        WifiDeviceBinder
                .search()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .doOnSubscribe(() -> showProgress("正在搜索网关，请稍候！"))
                .subscribe(this::addFactoryInfo, this::onSearchError, this::onSearchComplete);
    }

    private void addFactoryInfo(FactoryInfo factoryInfo) {
        Log.e("search", "info = " + factoryInfo);
        // Entries without a uuid are dropped because uuid is the map key.
        if (factoryInfo == null || TextUtils.isEmpty(factoryInfo.uuid)) {
            return;
        }
        if (factoryInfos == null) {
            factoryInfos = new HashMap<>();
        }
        factoryInfos.put(factoryInfo.uuid, factoryInfo);
    }

    private void onSearchError(Throwable throwable) {
        dismissProgress();
        showGatewayChooser();
    }

    private void onSearchComplete() {
        dismissProgress();
        showGatewayChooser();
    }

    private void showGatewayChooser() {
        // When no gateway was found the user gets a toast and stays on the screen to search again.
        if (factoryInfos == null || factoryInfos.isEmpty()) {
            showLongToast("未搜索到网关");
            return;
        }

        // Taking a snapshot of the values fixes the order the dialog indexes refer to.
        List<FactoryInfo> factoryInfoList = new ArrayList<>(factoryInfos.values());

        Log.e("search", "factoryInfos = " + factoryInfoList);


        // Both arrays are index-aligned with factoryInfoList, so the dialog's "which" maps a tick
        // back to its gateway; every item starts ticked and is labelled with its gate name, or its
        // uuid when the gate name is empty.
        String[] names = new String[factoryInfoList.size()];
        boolean[] checkedItems = new boolean[factoryInfoList.size()];

        for (int i = 0; i < names.length; i++) {
            FactoryInfo fi = factoryInfoList.get(i);
            String name = TextUtils.isEmpty(fi.gate) ? fi.uuid : fi.gate;
            names[i] = name;
            checkedItems[i] = true;
        }

        new AlertDialog.Builder(this)
                .setTitle("选择绑定的网关")
                .setMultiChoiceItems(names, checkedItems, (dialog, which, isChecked) -> onGatewayChecked(checkedItems, dialog, which, isChecked))
                .setPositiveButton("绑定", (dialog, which) -> bindSelectedGateways(checkedItems, factoryInfoList, dialog, which))
                .setNegativeButton("取消", (dialog, which) -> onCancelClick(dialog, which))
                .show();
    }


    /**
     * Writes each toggle into the shared array that bindSelectedGateways reads when the bind
     * button is pressed.
     */
    private static void onGatewayChecked(boolean[] checkedItems, DialogInterface dialog, int which, boolean isChecked) {
        checkedItems[which] = isChecked;
    }

    /**
     * Collects the ticked gateways in list order; for example, with three gateways and the second
     * unticked, the first and third are sent to WifiDeviceBinder.bind. With nothing ticked only a
     * toast is shown.
     */
    private void bindSelectedGateways(boolean[] checkedItems, List<FactoryInfo> factoryInfoList, DialogInterface dialog, int which) {
        List<FactoryInfo> selectFactoryInfos = new ArrayList<>();
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                FactoryInfo factoryInfo = factoryInfoList.get(i);
                selectFactoryInfos.add(factoryInfo);
            }
        }
        Log.e("bind", "selectFactoryInfos = " + selectFactoryInfos);
        if (selectFactoryInfos.isEmpty()) {
            showLongToast("未选择绑定一个网关");
            return;
        }
        // Gathers every response; error and completion both hand the list to showBindResult, so
        // partial results are still reported after a failure.
        List<WifiDeviceUdpBindResponse> resps = new ArrayList<>();

        AppApplication app = (AppApplication) getApplication();
        WifiDeviceBinder
                .bind(app.getToken(),app.getUserId(),selectFactoryInfos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .doOnSubscribe(this::showBindingProgress)
                .subscribe((resp) -> addBindResponse(resps, resp), (ex) -> onBindError(resps, ex), () -> onBindComplete(resps));
    }


    /**
     * Cancelling the chooser closes the whole screen without setting a result.
     */
    private void onCancelClick(DialogInterface dialog, int which) {
        finish();
    }

    private void showBindingProgress() {
        showProgress("正在绑定网关");
    }

    /**
     * Static because it only appends to the list owned by the subscription in
     * bindSelectedGateways.
     */
    private static void addBindResponse(List<WifiDeviceUdpBindResponse> resps, WifiDeviceUdpBindResponse onNext) {
        Log.e("bind", "response:" + onNext);
        resps.add(onNext);
    }

    private void onBindError(List<WifiDeviceUdpBindResponse> resps, Throwable throwable) {
        dismissProgress();
        showBindResult(resps);
    }

    private void onBindComplete(List<WifiDeviceUdpBindResponse> resps) {
        dismissProgress();
        showBindResult(resps);
    }

    /**
     * With no responses at all, a failure toast is shown and the screen finishes without a result.
     */
    private void showBindResult(List<WifiDeviceUdpBindResponse> resps) {
        if (resps == null || resps.isEmpty()) {
            showLongToast("绑定失败");
            finish();
            return;
        }

        boolean bindSuccess = false;
        String msg = null;
        // For each response the label is the gate name, or the uuid when the gate name is empty. A
        // null dbResponse adds a failure line, a successful one adds a success line and sets
        // bindSuccess, and a failed one adds its msg, or the failure text when msg is empty.
        // Responses without factoryInfo add nothing.
        for (WifiDeviceUdpBindResponse resp : resps) {
            if (resp.factoryInfo != null) {
                String name = TextUtils.isEmpty(resp.factoryInfo.gate) ? resp.factoryInfo.uuid : resp.factoryInfo.gate;
                String info;
                if (resp.dbResponse == null) {
                    info = name + "绑定失败";
                } else {
                    if (resp.dbResponse.isSuccess()) {
                        bindSuccess = true;
                        info = name + "绑定成功";
                    } else {
                        if (TextUtils.isEmpty(resp.dbResponse.msg)) {
                            info = name + "绑定失败";
                        } else {
                            info = name + resp.dbResponse.msg;
                        }
                    }
                }
                // Lines are joined with "\n"; two responses give "<name1><text1>\n<name2><text2>".
                if (TextUtils.isEmpty(msg)) {
                    msg = info;
                } else {
                    msg += "\n" + info;
                }
            }
        }
        // A single event is posted however many gateways succeeded.
        if (bindSuccess) {
            BindNewDeviceEvent event = new BindNewDeviceEvent();
            RxBus.get().post(event);
        }
        // If every response lacked factoryInfo, msg is still null when the dialog is built.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定",this::onResultConfirmed)
                .show();
    }

    /**
     * Reports RESULT_OK with "isSuccess" set before finishing, whatever the lines in the summary
     * said.
     */
    private void onResultConfirmed(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("isSuccess", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isValid becomes true only when extras exist and uuid is non-empty; otherwise nothing
        // else is set up.
        boolean isValid = false;
        Intent intent = getIntent();
        if (intent != null) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                uuid = bundle.getString("uuid");
                nameId = bundle.getInt("nameid");
                uuidInfo = UUIDA.getUUIDA(uuid);
                isValid = !TextUtils.isEmpty(uuid);
            }
        }
        if (!isValid) {
            finish();
            return;
        }
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Log.e("CustomizedActivity", "onCreate mUUID:" + uuid);
        setContentView(R.layout.bind_device_activity_wifi_smartlink);
        ButterKnife.bind(this);
        // An icon is set only when uuidInfo gives a positive bindIconResId; the matching nameId
        // overrides it with the control-center drawable.
        if (uuidInfo != null && uuidInfo.bindIconResId > 0) {
            if (nameId == R.string.adddevice_control_center_zigbee_rsd_wg87h1)
                iconIv.setImageResource(R.drawable.bind_device_leave_control_center);
            else {
                iconIv.setImageResource(uuidInfo.bindIconResId);
            }
        }
        // In gateway mode the inputs are hidden and the button searches; no network receiver or
        // linker is set up on this path.
        if (uuidInfo == UUIDA.ATARWZA1) {
            inputLayout.setVisibility(View.GONE);
            tipsTv.setText(R.string.control_center_guide);
            startBtn.setText(R.string.bind_device_search);
            //搜索网关
            com.jakewharton.rxbinding.view.RxView
                    .clicks(startBtn)
                    .subscribe(this::searchGateways);
        } else {
            inputLayout.setVisibility(View.VISIBLE);
            startBtn.setText(R.string.bind_device_confrim);
            com.jakewharton.rxbinding.view.RxView
                    .clicks(startBtn)
                    .subscribe(this::onStartClick);
            // Only one provisioning helper is created, matching the path onStartClick will take
            // for this uuidInfo.
            if (usesEsptouch()) {
                esptouchHelper = new EspWifiAdminSimple(this);
            } else {
                smartLinker = MulticastSmartLinker.getInstance();
            }
            // A failed registration is only logged; networkReceiver stays set, and the try block
            // in onDestroy covers unregistering it.
            try {
                networkReceiver = new NetworkStateReceiver(this);
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(networkReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hiding top_layout while the password field has focus leaves room for the keyboard.
            pwdEt.setOnFocusChangeListener(this::onPwdFocusChanged);

            tipsTv.setText(R.string.bind_device_tips);
        }

        // Built in both modes, after the views are bound, so the listener callbacks can reach
        // them.
        linkController = new SmartLinker();
        linkController.listener = this;
    }


    /**
     * Inner receiver that fills the SSID field from the connected Wi-Fi and enables the start
     * button only while Wi-Fi is connected.
     */
    final class NetworkStateReceiver extends BroadcastReceiver {

        final BindDeviceWifiSmartlinkActivity activity;

        NetworkStateReceiver(BindDeviceWifiSmartlinkActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                String ssid = "";
                WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        ssid = wifiInfo.getSSID();
                        // Strips the surrounding quotes, so "\"Home\"" becomes Home; the length
                        // check leaves a bare pair of quotes unchanged.
                        if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length() - 1);
                        }
                    }
                }
                ssidEt.setText(ssid);
                startBtn.setEnabled(true);
            } else {
                // Without Wi-Fi the field shows placeholder text and the button is disabled, so
                // that text can never be submitted as an SSID.
                ssidEt.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                startBtn.setEnabled(false);
            }
        }
    }

    /**
     * Returns the screen to its state before start; it is attached to the ok view after a failure.
     */
    private void resetUi(View view) {
        ok.setVisibility(View.GONE);
        progressLayout.setVisibility(View.INVISIBLE);
        arcProgress.setProgress(0);
        bind_alertTV.setText(R.string.setnet_guide);
        bind_alertTV.setTextColor(Color.WHITE);
        ok.setVisibility(View.GONE);
        ok.setOnClickListener(null);
        startBtn.setEnabled(true);
    }


    /**
     * Shows a status message in the accent colour, unlike the white guide text.
     */
    public final void showAlert(@StringRes int stringResId) {
        bind_alertTV.setText(stringResId);
        bind_alertTV.setTextColor(Color.rgb(0x11, 0xA8, 0xC9));
    }

    private void onPwdFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            top_layout.setVisibility(View.GONE);
        } else {
            top_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares by identity, so a null uuidInfo yields false.
     */
    private boolean usesEsptouch() {
        return uuidInfo == UUIDA.ATARWSA1 || uuidInfo == UUIDA.ATARWQA4 || uuidInfo == UUIDA.ATARW8A1 || uuidInfo == UUIDA.ATARW9A1
                || uuidInfo == UUIDA.ATARWFA1 || uuidInfo == UUIDA.ATARWPA1 || uuidInfo == UUIDA.ATARW2A2 || uuidInfo == UUIDA.ATARWTA1
                || uuidInfo == UUIDA.ATARWKA1;
    }

    /**
     * Both inputs are trimmed; an empty SSID stops here with a toast and changes nothing. The
     * start button is then disabled until resetUi or the network receiver enables it again.
     */
    private void onStartClick(Void v) {
        Log.e("cancri", "onStartClick");
        String pwd = pwdEt.getText().toString().trim();
        String ssid = ssidEt.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(this, R.string.hiflying_smartlinker_ssid_empty_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        startBtn.setEnabled(false);

        // Started before any provisioning begins; each path then ends in markStage1 followed by
        // markSuccess, or in markTimeout.
        linkController.start();

        progressLayout.setVisibility(View.VISIBLE);
        arcProgress.setProgress(0);
        bind_alertTV.setText(R.string.setnet_guide);
        bind_alertTV.setTextColor(Color.WHITE);
        ok.setVisibility(View.GONE);
        ok.setOnClickListener(null);

        if (uuidInfo == UUIDA.ATARWZA1) {
            linkController.markStage1();
            startBinding(null, null, UDP_PORT);
            return;
        }


        //用来隐藏键盘
        InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mImm.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0); //强制隐藏键盘

        // This device type uses SmartConfigManager, which receives the phone's current IPv4
        // address as an int. Its result goes to onConfigResult and its error to onRequestError.
        if (uuidInfo == UUIDA.ATARWBB1) {
            SmartConfigManager.getInstance().start(ssid, pwd,
                    ((WifiManager) getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress(),
                    bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY),
                    this::onConfigResult, this::onRequestError);
            return;
        }


        // The blocking startEsptouch is wrapped in an Observable on the io thread. first() keeps
        // only the first emission, from either the listener path or the blocking return.
        // Unsubscribing after that emission, or at DESTROY, interrupts the task through
        // stopEsptouch.
        if (usesEsptouch()) {
            try {
                String bssid = esptouchHelper.getWifiConnectedBssid();
                Observable.create((Subscriber<? super IEsptouchResult> subscriber)
                        -> startEsptouch(ssid, bssid, pwd, subscriber))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .first()
                        .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                        .doOnUnsubscribe(this::stopEsptouch)
                        .subscribe(this::onEsptouchResult, this::onEsptouchError);
            } catch (Exception e) {
                // Setup failures, such as reading the BSSID, show a retry toast instead of
                // crashing.
                Toast.makeText(this, R.string.hiflying_smartlinker_retry, Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                timber.log.Timber.tag("startSmartLinker").d("startSmartLinker ##ssid=" + ssid);
                if (smartLinker == null) {
                    smartLinker = MulticastSmartLinker.getInstance();
                }
                // stopSmartLink clears the listener, so it has to run before the new listener is
                // set; called afterwards, it would detach the new one.
                BindDeviceWifiSmartlinkActivity.this.stopSmartLink();
                smartLinker.setOnSmartLinkListener(new OnSmartLinkListener() {
                    @Override
                    public void onLinked(SmartLinkedModule module) {
                        Log.i("startSmartLinker", "onLinked");
                        linkController.markStage1();
                        Log.e("CustomizedActivity", "onLinked:" + module + ", mUUID:" + uuid);
                        // The module's IP and MAC go straight to binding from the callback's own
                        // thread, while stopping the linker is posted to the UI thread.
                        startBinding(module.getIp(), module.getMac(), UDP_PORT);
                        runOnUiThread(() -> stopLinking());
                    }

                    private void stopLinking() {
                        BindDeviceWifiSmartlinkActivity.this.stopSmartLink();
                    }

                    @Override
                    public void onCompleted() {
                        Log.i("startSmartLinker", "onCompleted");
                        runOnUiThread(() -> showCompletedToast());
                    }

                    private void showCompletedToast() {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.hiflying_smartlinker_completed),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onTimeOut() {
                        Log.i("startSmartLinker", "onTimeOut");
                        runOnUiThread(() -> handleTimeout());
                    }

                    // Detaches and stops the linker before reporting the timeout, so no further
                    // link callbacks arrive.
                    private void handleTimeout() {
                        BindDeviceWifiSmartlinkActivity.this.stopSmartLink();
                        showAlert(R.string.hiflying_smartlinker_timeout);
                        linkController.markTimeout();
                    }
                });
                // Passing the application context keeps the linker from holding this activity.
                smartLinker.start(getApplicationContext(), pwd, ssid);
            } catch (Exception e) {
                Toast.makeText(this, R.string.hiflying_smartlinker_retry, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * SmartConfigManager success: the device's IP and MAC from the result go to the bind step.
     */
    private void onConfigResult(SmartConfigManager.SmartConfigResult smartConfigResult) {
        linkController.markStage1();
        startBinding(smartConfigResult.ip, smartConfigResult.mac, UDP_PORT);
    }

    /**
     * Any SmartConfigManager error is reported to the user and to linkController as a timeout.
     */
    private void onRequestError(Throwable throwable) {
        showAlert(R.string.hiflying_smartlinker_timeout);
        linkController.markTimeout();
    }

    /**
     * The token and user id come from the application; the gateway branch of onStartClick passes a
     * null IP and MAC.
     */
    private void startBinding(String ip, String mac, int port) {

        AppApplication app = (AppApplication) getApplication();
        startBindRequest(app, app.getToken(), app.getUserId(), uuid, mac, ip, port,
                this::onDeviceBound, this::onBindFailed);

    }

    /**
     * Marks success on the controller and posts the event carrying the response for other screens
     * to react to.
     */
    private void onDeviceBound(WifiDeviceUdpBindResponse resp) {
        Log.i("startSmartLinker", "设备绑定成功");
        linkController.markSuccess();
        Log.e("CustomizedActivity", Thread.currentThread().getName() + "onNext");
        BindNewDeviceEvent event = new BindNewDeviceEvent(resp);
        RxBus.get().post(event);
    }

    /**
     * Every failure is marked as a timeout on the controller and shows the generic failure alert.
     */
    private void onBindFailed(Throwable throwable) {
        linkController.markTimeout();

        Log.i("startSmartLinker", "设备绑定失败");

        showAlert(R.string.hiflying_smartlinker_bind_failure);
        Log.e("CustomizedActivity", Thread.currentThread().getName() + "onError", throwable);
        // Only ConfigException and ApiException messages are shown to the user, and only when
        // non-empty.
        if (throwable instanceof ConfigException || throwable instanceof ApiException) {
            String msg = throwable.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the io thread. It first interrupts any previous task, ignoring errors, then blocks
     * in executeForResults. It emits the first result, or null when the list is null or empty, and
     * completes; onEsptouchResult turns that null into a timeout. Exceptions become onError, which
     * leads to onEsptouchError.
     */
    private void startEsptouch(String ssid, String bssid, String pwd, Subscriber<? super IEsptouchResult> subscriber) {
        try {
            if (esptouchTask != null) {
                esptouchTask.interrupt();
            }
        } catch (Throwable t) {
        }
        esptouchTask = new EsptouchTask(ssid,
                bssid, pwd, false, this);
        esptouchTask.setEsptouchListener(result -> notifyEsptouchResult(subscriber, result));

        try {
            List<IEsptouchResult> resultList = esptouchTask.executeForResults(5);
            Log.e("CustomizedActivity", "resultList:" + resultList);
            subscriber.onNext(resultList == null || resultList.isEmpty() ? null : resultList.get(0));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }

    }

    /**
     * Listener path, which can fire before the blocking call returns. Only results whose isSuc() is
     * true are passed on. After the unsubscribe check, a late result cannot reach a finished
     * chain.
     */
    private void notifyEsptouchResult(Subscriber<? super IEsptouchResult> subscriber, IEsptouchResult result) {
        Log.e("CustomizedActivity", "result Listener:" + result);
        // This isUnsubscribed check is what stops late results.
        if (subscriber.isUnsubscribed()) {
            return;
        }
        if (result != null && result.isSuc()) {
            subscriber.onNext(result);
            try {
                // Interrupting the task after the first success stops any further work once the
                // result has been delivered.
                esptouchTask.interrupt();
            } catch (Exception e) {
                Log.e("CustomizedActivity", "", e);
            }
            subscriber.onCompleted();
        }
    }

    /**
     * Runs on unsubscription; errors from interrupt are swallowed so the teardown cannot throw.
     */
    private void stopEsptouch() {
        try {
            if (esptouchTask != null) {
                esptouchTask.interrupt();
            }
            System.out.println("BindDeviceWifiSmartlinkActivity.startEsptouch##interrupt");
        } catch (Throwable t) {
        }
    }

    private void onEsptouchResult(IEsptouchResult result) {
        Log.e("CustomizedActivity", "onNext result:" + result);

        // On success the host address becomes the IP and the BSSID is passed as the MAC; a null or
        // failed result is handled as a timeout.
        if (result != null && result.isSuc()) {
            InetAddress address = result.getInetAddress();
            String ip = address == null ? null : address.getHostAddress();
            Log.e("CustomizedActivity", "onNext result hostAddress:" + ip);
            linkController.markStage1();
            startBinding(ip, result.getBssid(), UDP_PORT);
        } else {
            onBindTimeout();
        }
    }

    private void onEsptouchError(Throwable throwable) {
        Log.e("CustomizedActivity", "onError", throwable);
        onBindTimeout();
    }

    /**
     * Shared timeout handling for the Esptouch result and error paths.
     */
    private void onBindTimeout() {
        showAlert(R.string.hiflying_smartlinker_timeout);
        linkController.markTimeout();
    }

    /**
     * Port handed to every bind request.
     */
    private static final int UDP_PORT = 38899;

    /**
     * Returns false without subscribing when the token or uuid is empty, and then neither callback
     * runs. Otherwise the WifiDeviceBindObservable request runs on the io thread, delivers on the
     * main thread and is dropped at DESTROY.
     */
    private boolean startBindRequest(Context context, final String token, final int userId,
                                    final String uuid,
                                    final String mac,
                                    final String ip,
                                    final int port,
                                    Action1<? super WifiDeviceUdpBindResponse> onNext, Action1<Throwable> onError) {

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uuid)) {
            return false;
        }

        GsonNonCachedApiService service = AppApplication.getApp(context).getApiComponent().getGsonNonCachedApiService();
        Observable.create(new WifiDeviceBindObservable(service, ip, port, uuid, mac, token, userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(onNext, onError);

        return true;
    }

    /**
     * Clears the listener before stopping so that no callback follows, and calls stop only while
     * linking; used before each start, after a link, on timeout and in onDestroy.
     */
    final void stopSmartLink() {
        if (smartLinker != null) {
            smartLinker.setOnSmartLinkListener(null);
            if (smartLinker.isSmartLinking()) {
                smartLinker.stop();
            }
        }
    }

    /**
     * SmartLinkListener callback; the null check skips the update when the view is absent.
     */
    @Override
    public final void onProgress(int progress) {
        if (arcProgress != null) {
            arcProgress.setProgress(progress);
        }
    }

    /**
     * Leaves the failure message in place and lets a tap on ok reset the screen for another
     * attempt.
     */
    @Override
    public final void onFailure() {
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(v -> resetUi(v));
    }

    /**
     * Fills the arc and shows the success alert; tapping ok then returns RESULT_OK.
     */
    @Override
    public final void onSuccess() {
        arcProgress.setProgress(100);
        showAlert(R.string.hiflying_smartlinker_bind_success);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener((view) -> onSuccessClick(view));
    }

    private void onSuccessClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("isSuccess", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Stops the multicast linker and the controller, then unregisters the receiver. Unregistering
     * is wrapped in a try block because a receiver whose registration failed throws when it is
     * unregistered.
     */
    @Override
    protected void onDestroy() {
        stopSmartLink();
        if (linkController != null) {
            linkController.stop();
        }
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
