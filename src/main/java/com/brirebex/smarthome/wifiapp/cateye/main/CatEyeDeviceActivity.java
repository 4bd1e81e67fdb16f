/*
 * Shows one cat-eye device. startIfCatEye packs the login name, bdyname and optional app name and
 * id into extras, and onCreate reads them back. onCreate fills the page from the cached list, gets
 * the shared client for that user name, and either logs in or requests the device list. Replies
 * arrive as RxBus events tagged "cateye" and are filtered by user name and device id. The usual
 * chain is LoginEvent, then GetDeviceListEvent, then GetDeviceInfoEvent. A successful
 * DelDeviceEvent continues in disbindFromApp, which also unbinds the device on the app's server.
 */
package com.brirebex.smarthome.wifiapp.cateye.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceDisbindRequest;
import com.brirebex.smarthome.base.event.DeviceDisbindEvent;
import com.brirebex.smarthome.cateyeplugin.ICVSSUserClient;
import com.brirebex.smarthome.cateyeplugin.event.DelDeviceByOtherEvent;
import com.brirebex.smarthome.cateyeplugin.event.DelDeviceEvent;
import com.brirebex.smarthome.cateyeplugin.event.DisconnectEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceInfoEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceListEvent;
import com.brirebex.smarthome.cateyeplugin.event.LoginEvent;
import com.brirebex.smarthome.cateyeplugin.event.RestartDeviceEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDeviceNickEvent;
import com.brirebex.smarthome.cateyeplugin.event.UpgradeDeviceEvent;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDeviceDetail;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.call.CatEyeCallActivity;
import com.brirebex.smarthome.wifiapp.cateye.record.alarm.CatEyeAlarmRecordActivity;
import com.brirebex.smarthome.wifiapp.cateye.record.captrue.CatEyeCaptrueActivity;
import com.brirebex.smarthome.wifiapp.cateye.record.ring.CatEyeRingRecordActivity;
import com.brirebex.smarthome.wifiapp.cateye.setting.CatEyeDeviceSettingActivity;

import java.util.List;

import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 猫眼设备主页面：在线状态，进入通话、报警记录、门铃记录、抓拍图片、设置；设备信息、重启、升级
 * <p/>
 * 猫眼账户即 app 的登录名，设备由 bdyname（uuid 去掉 ATARW3A1 前缀）确定。
 */
public class CatEyeDeviceActivity extends BaseActivity {
    /**
     * These extra keys are shared by startIfCatEye, onCreate and disbindFromApp.
     */
    private static final String KEY_USERNAME = "username";
    private static final String KEY_BDYNAME = "bdyname";
    private static final String KEY_NAME = "name";
    private static final String KEY_DEVICE_ID = "deviceid";

    /**
     * 猫眼设备由本页打开并返回 true；不是猫眼，或没有登录名、设备名时返回 false，由设备详情页打开。
     */
    public static boolean startIfCatEye(Context context, DeviceUUIDInfo deviceUUIDInfo) {
        // Returning false on null input lets the caller fall back to the generic device page.
        if (context == null || deviceUUIDInfo == null || deviceUUIDInfo.uuidaInfo == null) {
            return false;
        }
        if (deviceUUIDInfo.uuidaInfo.uuida != UUIDA.ATARW3A1) {
            return false;
        }
        String bdyname = deviceUUIDInfo.uuidaInfo.cateyeBdyName();
        String username = AppApplication.getLoginName();
        if (TextUtils.isEmpty(bdyname) || TextUtils.isEmpty(username)) {
            return false;
        }
        Intent intent = new Intent(context, CatEyeDeviceActivity.class);
        intent.putExtra(KEY_USERNAME, username);
        intent.putExtra(KEY_BDYNAME, bdyname);
        // The display name and app device id are optional. Without the device id, disbindFromApp
        // closes the page without unbinding on the app server.
        if (deviceUUIDInfo.deviceInfo != null) {
            intent.putExtra(KEY_NAME, deviceUUIDInfo.deviceInfo.deviceName());
            intent.putExtra(KEY_DEVICE_ID, deviceUUIDInfo.deviceInfo.deviceId());
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public String needCheckVaildAccessUUID() {
        // Without a bdyname, no uuid is reported for access checking. Otherwise the value is
        // UUIDA.ATARW3A1.prefix followed by bdyname.
        if (TextUtils.isEmpty(bdyname)) {
            return null;
        }
        return UUIDA.ATARW3A1.prefix + bdyname;
    }

    /**
     * device stays null until it is found, either in the cached list or in a GetDeviceListEvent.
     * deviceDetail stays null until a matching GetDeviceInfoEvent arrives.
     */
    String username;
    String bdyname;
    ICVSSUserClient cateyeManager;
    BrivaroDevice device;
    BrivaroDeviceDetail deviceDetail;

    TextView nameTv;
    TextView stateTv;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent or its extras may be missing, in which case both names stay null.
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            username = extras.getString(KEY_USERNAME);
            bdyname = extras.getString(KEY_BDYNAME);
        }
        // Without user name or device name the page closes before any layout is set.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(bdyname)) {
            finish();
            return;
        }
        setContentView(R.layout.cateye_activity_device_main);

        // extras cannot be null here, because a missing bundle leaves username empty and the
        // method has already returned above.
        String name = extras.getString(KEY_NAME);
        nameTv = (TextView) findViewById(R.id.cateyeNameTv);
        nameTv.setText(TextUtils.isEmpty(name) ? bdyname : name);
        stateTv = (TextView) findViewById(R.id.cateyeStateTv);

        findViewById(R.id.cateyeCallView).setOnClickListener(this::openCall);
        findViewById(R.id.cateyeAlarmsView).setOnClickListener(v ->
                CatEyeAlarmRecordActivity.start(this, bdyname, username, device));
        findViewById(R.id.cateyeRingsView).setOnClickListener(v ->
                CatEyeRingRecordActivity.start(this, bdyname, username, device));
        findViewById(R.id.cateyeCaptruesView).setOnClickListener(v -> CatEyeCaptrueActivity.start(this));
        findViewById(R.id.cateyeSettingView).setOnClickListener(this::openSetting);
        findViewById(R.id.cateyeInfoView).setOnClickListener(this::showDeviceInfo);
        findViewById(R.id.cateyeRestartView).setOnClickListener(this::confirmRestart);
        findViewById(R.id.cateyeUpgradeView).setOnClickListener(this::confirmUpgrade);
        findViewById(R.id.cateyeNickView).setOnClickListener(this::editNick);
        findViewById(R.id.cateyeDeleteView).setOnClickListener(this::confirmDelete);

        // The device list cached from an earlier GetDeviceListEvent fills the page at once.
        device = appDevicesInterface().findCateyeDeviceByBdyName(bdyname);
        refreshState();

        // Registration happens before any client call, so a LoginEvent or GetDeviceListEvent
        // posted right away still reaches this page.
        RxBusHelper.register(this);

        cateyeManager = appComponent().getDeviceComponent().getOrCreateCateye(username);
        // Without a client, the page keeps its cached state and sends no requests. canControl then
        // answers every button with a toast.
        if (cateyeManager == null) {
            return;
        }
        // The login path always shows the dialog. The logged-in path shows it only when no cached
        // device exists, so a cached page stays usable while the list refreshes.
        if (!cateyeManager.isLogin()) {
            showLoadingDialog();
            cateyeManager.login(this);
        } else {
            if (device == null) {
                showLoadingDialog();
            }
            cateyeManager.getDeviceList();
        }
    }

    @Override
    protected void onDestroy() {
        // The page unregisters first so no event handler runs during teardown. Then it dismisses
        // the dialog before the window goes away.
        RxBusHelper.unregister(this);
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Online as the device list reads it (DeviceStateManagerImpl): an onlines entry with status > 0.
     */
    private boolean isOnline() {
        // An entry with status 0, or no online entry at all, counts as offline.
        return device != null && device.online != null && device.online.status > 0;
    }

    private void refreshState() {
        if (device == null) {
            stateTv.setText(R.string.cateye_state_unknown);
        } else {
            stateTv.setText(isOnline() ? R.string.cateye_state_online : R.string.cateye_state_offline);
        }
    }

    /**
     * Commands need the logged-in client and the device from the list; otherwise a toast says so.
     */
    private boolean canControl() {
        // This check guards every command button. The client must exist and be logged in, and
        // device must be known.
        if (cateyeManager == null || !cateyeManager.isLogin() || device == null) {
            showToast("正在获取设备信息,请稍后");
            return false;
        }
        return true;
    }

    private boolean isThisDevice(String from, String to) {
        // An event matches when either its from or its to field equals this device's id.
        return device != null && (device.deviceId.equals(from) || device.deviceId.equals(to));
    }

    private void openCall(View v) {
        if (!canControl()) {
            return;
        }
        if (!isOnline()) {
            showToast("设备不在线");
            return;
        }
        // The call uses the uid from the online entry, not deviceId.
        CatEyeCallActivity.startCall(this, username, device.online.uid);
    }

    private void openSetting(View v) {
        if (!canControl()) {
            return;
        }
        CatEyeDeviceSettingActivity.start(this, username, bdyname, device.deviceId, device, deviceDetail, null);
    }

    private void showDeviceInfo(View v) {
        if (!canControl()) {
            return;
        }
        // Without details, info is requested under the loading dialog. The GetDeviceInfoEvent
        // handler sees the dialog showing and calls this method again to show the report.
        if (deviceDetail == null) {
            showLoadingDialog();
            cateyeManager.getDeviceInfo(device.deviceId);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("设备信息")
                .setMessage(deviceDetail.buildReport(bdyname, cateyeManager.getSdkVersion()))
                .setPositiveButton("确定", null)
                .create().show();
    }

    private void confirmRestart(View v) {
        if (!canControl()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage("是否重启设备?")
                .setPositiveButton("确定", (dialog, which) -> cateyeManager.restartDevice(device.deviceId))
                .setNegativeButton("取消", null)
                .create().show();
    }

    private void confirmUpgrade(View v) {
        if (!canControl()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage("是否升级设备?")
                .setPositiveButton("确定", (dialog, which) -> cateyeManager.upgradeDevice(device.deviceId))
                .setNegativeButton("取消", null)
                .create().show();
    }

    private void editNick(View v) {
        if (!canControl()) {
            return;
        }
        final EditText input = new EditText(this);
        // The edit box is prefilled with the current nickname.
        input.setText(device.nick);
        new AlertDialog.Builder(this)
                .setTitle("设备昵称")
                .setView(input)
                .setPositiveButton("确定", (dialog, which) ->
                        cateyeManager.setDeviceNick(device.deviceId, input.getText().toString()))
                .setNegativeButton("取消", null)
                .create().show();
    }

    private void confirmDelete(View v) {
        if (!canControl()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage("是否删除设备?")
                .setPositiveButton("确定", (dialog, which) -> cateyeManager.deleteDevice(device.deviceId))
                .setNegativeButton("取消", null)
                .create().show();
    }

    private void showLoadingDialog() {
        // Any previous dialog is dismissed first, so at most one loading dialog is open.
        dismissLoadingDialog();
        progressDialog = new ProgressDialog(this, R.style.Ui_Progress_Theme);
        progressDialog.setMessage("加载中,请稍等...");
        // Back can cancel the dialog. A later GetDeviceInfoEvent then finds it not showing, stores
        // the details, and does not pop the report.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Events of another account (the client is shared per user name) are not for this page.
     */
    private boolean isOtherUser(String eventUserName) {
        // username is non-empty here, because registration happens only after the onCreate check.
        return !username.equals(eventUserName);
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(LoginEvent event) {
        if (isOtherUser(event.userName)) {
            return;
        }
        if (!event.isSuccess()) {
            dismissLoadingDialog();
            showToast("猫眼账户登录失败");
            return;
        }
        // A successful login continues the chain by fetching the device list.
        cateyeManager.getDeviceList();
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(GetDeviceListEvent event) {
        if (isOtherUser(event.userName)) {
            return;
        }
        // The dialog closes whether or not this device is in the list.
        dismissLoadingDialog();
        List<BrivaroDevice> devices = event.devices;
        BrivaroDevice found = null;
        if (devices != null) {
            for (BrivaroDevice item : devices) {
                // The device is matched by its name equal to bdyname. The first match wins.
                if (bdyname.equals(item.name)) {
                    found = item;
                    break;
                }
            }
        }
        if (found == null) {
            // When the device is not found, device keeps whatever value it had, such as the cached
            // entry.
            showToast("猫眼设备不存在");
            return;
        }
        device = found;
        // A non-empty nickname replaces the name from the extras or bdyname.
        if (!TextUtils.isEmpty(device.nick)) {
            nameTv.setText(device.nick);
        }
        refreshState();
        // The info request is sent without a dialog, so its reply only stores deviceDetail.
        cateyeManager.getDeviceInfo(device.deviceId);
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(GetDeviceInfoEvent event) {
        if (event.deviceDetail == null || isOtherUser(event.userName)) {
            return;
        }
        if (!isThisDevice(event.deviceDetail.from, event.deviceDetail.to)) {
            return;
        }
        // Whether the dialog was showing must be captured before dismissLoadingDialog clears it.
        // That flag is what decides whether the report opens.
        boolean waiting = progressDialog != null && progressDialog.isShowing();
        deviceDetail = event.deviceDetail;
        dismissLoadingDialog();
        // Shows the report when the info view asked for it.
        if (waiting) {
            showDeviceInfo(null);
        }
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(SetDeviceNickEvent event) {
        if (isOtherUser(event.userName)) {
            return;
        }
        // Only code 4000 counts as success, and the list is then fetched again so the new nickname
        // shows.
        if (event.code != 4000) {
            showToast("设置失败");
            return;
        }
        showToast("设置成功");
        cateyeManager.getDeviceList();
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(RestartDeviceEvent event) {
        if (isOtherUser(event.userName) || !isThisDevice(event.from, event.to)) {
            return;
        }
        // Only result 1 counts as success.
        showToast(event.result == 1 ? "设备正在重启" : "重启失败");
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(UpgradeDeviceEvent event) {
        if (isOtherUser(event.userName) || !isThisDevice(event.from, event.to)) {
            return;
        }
        // When the upgrade fails, low battery is reported before low storage. Only if neither
        // threshold is missed does the generic failure show.
        if (event.result == 1) {
            showToast("设备正在升级");
        } else if (event.curBattery < event.enoughBattery) {
            showLongToast("设备电量不足,无法升级");
        } else if (event.curStorage < event.enoughStorage) {
            showLongToast("设备存储空间不足,无法升级");
        } else {
            showToast("升级失败");
        }
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(DisconnectEvent event) {
        if (isOtherUser(event.userName)) {
            return;
        }
        // The state text changes, but device and deviceDetail are kept.
        stateTv.setText(R.string.cateye_state_disconnected);
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(DelDeviceByOtherEvent event) {
        // This event is filtered by device id only, not by user name.
        if (device == null || !device.deviceId.equals(event.bid)) {
            return;
        }
        showToast("设备已被其他客户端删除");
        finish();
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(DelDeviceEvent event) {
        if (device == null || !device.deviceId.equals(event.bid)) {
            return;
        }
        // A failed deletion shows nothing and leaves the page open.
        if (event.isSuccess()) {
            disbindFromApp();
        }
    }

    /**
     * The cat-eye cloud has dropped the device; the app's cloud unbinds it as DeviceActivity does,
     * and DeviceDisbindEvent makes the application reload the device list.
     */
    private void disbindFromApp() {
        // This is the app's device id taken from the extras, which is separate from the cat-eye
        // device.deviceId.
        String deviceId = getIntent().getStringExtra(KEY_DEVICE_ID);
        String token = appApplication().getToken();
        // Without a device id or token, the page only reports the deletion and closes.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(token)) {
            showToast("设备已被删除");
            finish();
            return;
        }
        appComponent().getRxGsonCachedApiService()
                .deviceDisbind(token, new DeviceDisbindRequest(deviceId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(response -> {
                    if (response.disbindSuccess()) {
                        RxBus.get().post(new DeviceDisbindEvent(deviceId));
                        showToast("设备已被删除");
                        finish();
                    } else {
                        // On failure, the server message is shown when present, otherwise the
                        // default delete-failure text, and the page stays open.
                        showToast(TextUtils.isEmpty(response.msg) ? getString(R.string.delete_failure) : response.msg);
                    }
                }, e -> showToast(getString(R.string.delete_failure)));
    }
}
