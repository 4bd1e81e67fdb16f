/*
 * Shows and edits the settings of one cat-eye device: its alarm (PIR) switch, its doorbell light
 * and its doorbell ringtone. start packs the account names, the device uid and any cached objects
 * into an Intent, and onCreate reads them back, finishing early if a required value is missing.
 * onCreate then either logs in through the per-user ICVSSUserClient or asks it for device info.
 * Every change is sent to the client, and the screen updates only when RxBus events on the
 * "cateye" tag come back: a successful set triggers a fresh info request, and the
 * GetDeviceInfoEvent reply replaces deviceDetail and redraws the icons and the spinner.
 */
package com.brirebex.smarthome.wifiapp.cateye.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.cateyeplugin.ICVSSUserClient;
import com.brirebex.smarthome.cateyeplugin.event.DelDeviceByOtherEvent;
import com.brirebex.smarthome.cateyeplugin.event.DelDeviceEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceInfoEvent;
import com.brirebex.smarthome.cateyeplugin.event.LoginEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDoorbellLightEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDoorbellRingtoneByOtherEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDoorbellRingtoneEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetPirEnableEvent;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDeviceDetail;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevicePirInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.setting.alarm.CatEyeDeviceAlarmsSettingActivity;

/**
 * 猫眼设备设置页面
 */
public class CatEyeDeviceSettingActivity extends BaseActivity {
    private static final String KEY_USERNAME = "username";
    private static final String KEY_BDYNAME = "bdyname";
    private static final String KEY_DEVICE_UID = "DeviceUid";
    private static final String KEY_DEVICE = "BrivaroDevice";
    private static final String KEY_DEVICE_DETAIL = "BrivaroDeviceDetail";
    private static final String KEY_PIR_INFO = "BrivaroDevicePirInfo";

    /**
     * Returns without starting anything when username or bdyname is empty. deviceUid is passed
     * through unchecked here, but onCreate finishes when it is empty. Cached objects are added
     * only when non-null, so onCreate's containsKey checks leave the matching fields null
     * otherwise.
     */
    public static void start(Context context, String username, String bdyname, String deviceUid, BrivaroDevice cacheDevice, BrivaroDeviceDetail cacheDeviceDetail, BrivaroDevicePirInfo cacheDevicePirInfo) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(bdyname)) {
            return;
        }
        Intent intent = new Intent(context, CatEyeDeviceSettingActivity.class);
        intent.putExtra(KEY_USERNAME, username);
        intent.putExtra(KEY_BDYNAME, bdyname);
        intent.putExtra(KEY_DEVICE_UID, deviceUid);
        if (cacheDevice != null) {
            intent.putExtra(KEY_DEVICE, cacheDevice);
        }
        if (cacheDeviceDetail != null) {
            intent.putExtra(KEY_DEVICE_DETAIL, cacheDeviceDetail);
        }
        if (cacheDevicePirInfo != null) {
            intent.putExtra(KEY_PIR_INFO, cacheDevicePirInfo);
        }
        context.startActivity(intent);
    }

    @Override
    public String needCheckVaildAccessUUID() {
        // Reads the field set in onCreate, so before the extras are read, or when bdyname is
        // empty, this returns null instead of a prefixed value.
        String bdyname = this.bdyname;
        if (TextUtils.isEmpty(bdyname)) {
            return null;
        }
        return UUIDA.ATARW3A1.prefix + bdyname;
    }

    View alarmView;
    View ringlightView;
    View ringtoneView;
    ImageView alarmBtn;
    ImageView ringlightBtn;
    Spinner ringtoneSpinner;
    /**
     * When false, the next onItemSelected callback is treated as caused by code and swallowed,
     * which re-enables the flag, so programmatic selections never send a ringtone command.
     */
    private boolean spinnerEnabled;
    /**
     * Last known device state: first the cached value from the Intent, then each matching
     * GetDeviceInfoEvent. It is null until either arrives, and while null the refresh methods
     * leave the views untouched.
     */
    BrivaroDeviceDetail deviceDetail;
    private ProgressDialog progressDialog;
    BrivaroDevicePirInfo pirInfo;
    BrivaroDevice device;

    String username;
    String bdyname;
    String deviceUid;
    ICVSSUserClient deviceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ends true only when username, bdyname and deviceUid are all non-empty; on any other path
        // it stays false and the activity finishes before a layout is set.
        boolean savedInstanceStateIsNull = false;
        //从Intent获取需要的参数
        Intent intent = getIntent();
        if (intent == null) {
            savedInstanceStateIsNull = false;
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                savedInstanceStateIsNull = false;
            } else {
                username = bundle.getString(KEY_USERNAME);
                bdyname = bundle.getString(KEY_BDYNAME);
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(bdyname)) {
                    savedInstanceStateIsNull = false;
                } else {
                    deviceUid = bundle.getString(KEY_DEVICE_UID);
                    if (TextUtils.isEmpty(deviceUid)) {
                        savedInstanceStateIsNull = false;
                    } else {
                        if (bundle.containsKey(KEY_DEVICE)) {
                            this.device = bundle.getParcelable(KEY_DEVICE);
                        }
                        if (bundle.containsKey(KEY_DEVICE_DETAIL)) {
                            deviceDetail = bundle.getParcelable(KEY_DEVICE_DETAIL);
                        }
                        if (bundle.containsKey(KEY_PIR_INFO)) {
                            this.pirInfo = bundle.getParcelable(KEY_PIR_INFO);
                        }
                        savedInstanceStateIsNull = true;
                    }
                }
            }
        }
        if (!savedInstanceStateIsNull) {
            finish();
            return;
        }
        setContentView(R.layout.cateye_activity_device_setting);

        //设置点击事件，开启或者关闭布防
        alarmView = findViewById(R.id.alarm_view);
        alarmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Sends the opposite of the last known state: enabled sends 0 and disabled sends
                // 1. The icon is not changed here; it follows only after SetPirEnableEvent reports
                // success and the re-requested info arrives.
                if (deviceDetail != null && canControl()) {
                    if (!canControl()) {
                        return;
                    }
                    if (deviceDetail.isAlarmEnabled()) {
                        deviceManager.setPirEnable(deviceUid, 0);
                    } else {
                        deviceManager.setPirEnable(deviceUid, 1);
                    }
                } else {
                    showLongToast("无法设置");
                }
            }
        });

        //设置点击事件，开启或者关闭门口灯
        ringlightView = findViewById(R.id.ringlight_view);
        ringlightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same toggle as the alarm: 0 when the light is reported on, 1 when it is off,
                // with the icon waiting for the refreshed info.
                if (deviceDetail != null && canControl()) {
                    if (deviceDetail.isDbLightEnabled()) {
                        deviceManager.setDoorbellLight(deviceUid, 0);
                    } else {
                        deviceManager.setDoorbellLight(deviceUid, 1);
                    }
                } else {
                    showLongToast("无法设置");
                }
            }
        });
        ringtoneView = findViewById(R.id.ringtone_view);
        alarmBtn = (ImageView) findViewById(R.id.alarm_btn);
        ringlightBtn = (ImageView) findViewById(R.id.ringlight_btn);
        ringtoneSpinner = (Spinner) findViewById(R.id.ringstone_sp);

        // setRingtoneSelection(false) below overwrites this with false even when deviceDetail is
        // null. The spinner's first selection callback, such as the one it delivers when first
        // laid out, is therefore swallowed rather than sent to the device.
        spinnerEnabled = true;
        if (ringtoneSpinner != null) {
            ringtoneSpinner.setOnItemSelectedListener(itemSelectedListener);
        }

        //刷新控件初始状态
        refreshAlarmIcon();
        refreshRinglightIcon();
        setRingtoneSelection(false);

        View alarmSettingView = findViewById(R.id.alarm_setting_view);
        if (alarmSettingView != null) {
            alarmSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(deviceUid)) {
                        return;
                    }
                    //设置猫眼报警提醒
                    CatEyeDeviceAlarmsSettingActivity.start(CatEyeDeviceSettingActivity.this, username, bdyname, deviceUid, device, pirInfo);
                }
            });
        }
        // The client is shared per username. When it is not logged in, the info request waits for
        // the LoginEvent handler. When it is logged in, info is requested at once, and the loading
        // dialog is shown only if no cached detail can fill the screen in the meantime.
        if (!TextUtils.isEmpty(username)) {
            deviceManager = appComponent().getDeviceComponent().getOrCreateCateye(username);
            if (!deviceManager.isLogin()) {
                showLoadingDialog();
                deviceManager.login(this);
            } else {
                if (deviceDetail == null) {
                    showLoadingDialog();
                }
                requestDeviceInfo();
            }
        }

        //打开订阅者模式
        RxBusHelper.register(this);
    }

    /**
     * Guards every client call: false when no client was created or deviceUid is empty. Every
     * event handler also checks it before comparing against deviceUid.
     */
    final boolean canControl() {
        return deviceManager != null && !TextUtils.isEmpty(deviceUid);
    }

    @Override
    protected void onDestroy() {
        //销毁订阅者模式
        RxBusHelper.unregister(this);
        // The dialog belongs to this activity's window, so it is closed before destruction
        // completes.
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     *  刷新报警开关的显示状态
     */
    private void refreshAlarmIcon() {
        if (deviceDetail == null) {
            return;
        }
        if (deviceDetail.isAlarmEnabled()) {
            alarmBtn.setImageResource(R.drawable.cateye_ic_opened);
        } else {
            alarmBtn.setImageResource(R.drawable.cateye_ic_closed);
        }
    }

    private void refreshRinglightIcon() {
        if (deviceDetail == null) {
            return;
        }
        if (deviceDetail.isDbLightEnabled()) {
            ringlightBtn.setImageResource(R.drawable.cateye_ic_opened);
        } else {
            ringlightBtn.setImageResource(R.drawable.cateye_ic_closed);
        }
    }

    /**
     * Maps doorbell_ring to a spinner position: "0"→0, "1"→1, "2"→2, and "3" or any other string,
     * e.g. "7", →3. The flag is set before the switch so that the callback caused by setSelection
     * is ignored.
     */
    private void setRingtoneSelection(boolean enabled) {
        spinnerEnabled = enabled;
        if (deviceDetail == null) {
            return;
        }
        // Kept so the no-move case after the switch can be detected.
        int previous = ringtoneSpinner.getSelectedItemPosition();
        switch (deviceDetail.doorbell_ring) {
            case "0":
                ringtoneSpinner.setSelection(0);
                break;
            case "1":
                ringtoneSpinner.setSelection(1);
                break;
            case "2":
                ringtoneSpinner.setSelection(2);
                break;
            case "3":
            default:
                ringtoneSpinner.setSelection(3);
                break;
        }
        // A laid-out spinner whose selection did not move fires no callback, so the flag is restored.
        if (ringtoneSpinner.getSelectedItemPosition() == previous && ringtoneSpinner.getWidth() > 0) {
            spinnerEnabled = true;
        }
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            //代码设置选中项时只重新启用监听，不下发设置
            if (!spinnerEnabled) {
                spinnerEnabled = true;
                return;
            }
            // Before sending, the spinner is pushed back to the device's reported ringtone. For
            // example, the device reports "2" and the user picks 1: the spinner returns to 2, the
            // flag swallows its callback, and position 1 is sent. The spinner then shows 1 only
            // once the device confirms and fresh info arrives.
            setRingtoneSelection(false);
            if (!canControl()) {
                showLongToast("无法设置");
                return;
            }
            // The spinner position is sent directly as the ringtone value, matching the mapping in
            // setRingtoneSelection.
            deviceManager.setDoorbellRingtone(deviceUid, position);
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * 显示加载进度提示框
     */
    private void showLoadingDialog() {
        // Any visible dialog is closed first, so repeated calls replace dialogs rather than stack
        // them. The new dialog can be cancelled with the back key but not by touches outside it.
        dismissLoadingDialog();
        progressDialog = new ProgressDialog(this, R.style.Ui_Progress_Theme);
        progressDialog.setMessage("加载中,请稍等...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismissLoadingDialog() {
        // The field is cleared only when a showing dialog is dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 获取设备的状态信息
     * @return 是否发起了请求
     */
    private boolean requestDeviceInfo(){
        // Returns false without a request when canControl fails. The callers ignore the result,
        // and the reply arrives later as a GetDeviceInfoEvent.
        if (!canControl()) {
            return false;
        }
        deviceManager.getDeviceInfo(deviceUid);
        return true;
    }

    //监听登录事件
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(LoginEvent event) {
        // On a failed login the dialog closes here; on success it stays open until the device info
        // arrives.
        if (!event.isSuccess()) {
            dismissLoadingDialog();
            showLongToast("猫眼账户登录失败");
            return;
        }
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(bdyname)) {
            return;
        }
        // If the client now reports a different user than the one this page was opened for, the
        // page closes instead of showing that account's device.
        String username = deviceManager.getUserName();
        if (!this.username.equals(username)) {
            finish();
            return;
        }
        requestDeviceInfo();
    }

    //监听设备被其他客户端删除的事件
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(DelDeviceByOtherEvent event) {
        if (!canControl()) {
            return;
        }
        // Only the removal of this page's device closes it. Removal by another client closes it
        // without checking a result, while DelDeviceEvent below closes the page only on success.
        if (!deviceUid.equals(event.bid)) {
            return;
        }
        showToast("设备已被其他客户端删除");
        finish();
    }

    //监听设备删除的事件
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(DelDeviceEvent event) {
        if (!canControl()) {
            return;
        }
        if (!deviceUid.equals(event.bid)) {
            return;
        }
        if (event.isSuccess()) {
            showToast("设备已被删除");
            finish();
        }
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(SetDoorbellRingtoneEvent event) {
        if (!canControl()) {
            return;
        }
        // An event counts for this device when either its from or its to equals deviceUid. A
        // result of 1 means success and re-requests the info, which updates the spinner; any other
        // result only shows a failure toast.
        if (!deviceUid.equals(event.from) && !deviceUid.equals(event.to)) {
            return;
        }
        if (event.result == 1) {
            showToast("设置成功");
            requestDeviceInfo();
        } else {
            showToast("设置失败");
        }
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(SetDoorbellRingtoneByOtherEvent event) {
        if (!canControl()) {
            return;
        }
        if (!deviceUid.equals(event.from) && !deviceUid.equals(event.to)) {
            return;
        }
        // No toast is shown for a change made elsewhere; the info is re-requested so the screen
        // follows it.
        requestDeviceInfo();
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(SetPirEnableEvent event) {
        if (!canControl()) {
            return;
        }
        // Same filtering and result handling as the ringtone reply; the alarm icon changes once
        // the re-requested info arrives.
        if (!deviceUid.equals(event.from) && !deviceUid.equals(event.to)) {
            return;
        }
        if (event.result == 1) {
            showToast("设置成功");
            requestDeviceInfo();
        } else {
            showToast("设置失败");
        }
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(SetDoorbellLightEvent event) {
        if (!canControl()) {
            return;
        }
        // Same filtering and result handling; the light icon follows the refreshed detail.
        if (!deviceUid.equals(event.from) && !deviceUid.equals(event.to)) {
            return;
        }
        if (event.result == 1) {
            showToast("设置成功");
            requestDeviceInfo();
        } else {
            showToast("设置失败");
        }
    }

    //监听获取设备状态信息的返回
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(GetDeviceInfoEvent event) {
        // Replies without a detail are dropped before the device match, because from and to are
        // read from the detail itself.
        if (event.deviceDetail == null) {
            return;
        }
        if (!canControl()) {
            return;
        }
        if (!deviceUid.equals(event.deviceDetail.from) && !deviceUid.equals(event.deviceDetail.to)) {
            return;
        }
        // The detail is replaced before all three controls are redrawn, so they show the same
        // state. setRingtoneSelection(false) moves the spinner here without sending a new ringtone
        // command.
        deviceDetail = event.deviceDetail;
        dismissLoadingDialog();
        refreshAlarmIcon();
        refreshRinglightIcon();
        setRingtoneSelection(false);
    }
}
