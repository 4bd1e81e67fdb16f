/*
 * Lets the user view and change a camera device's motion-alarm (PIR) settings. start() packs the
 * account, bdyname, uid and optional device and PIR data into an Intent, and onCreate unpacks
 * them, finishing at once if any of the three strings is empty. Controls are filled from pirInfo
 * through the *ToPosition helpers, and the confirm menu item maps them back to device values for
 * setDevicePirInfo. Login, get and set results arrive as "cateye" bus events, are filtered to this
 * deviceUid, then replace pirInfo and refresh the controls, while deletion events for the same uid
 * close the screen.
 */
package com.brirebex.smarthome.wifiapp.cateye.setting.alarm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.cateyeplugin.ICVSSUserClient;
import com.brirebex.smarthome.cateyeplugin.event.DelDeviceByOtherEvent;
import com.brirebex.smarthome.cateyeplugin.event.DelDeviceEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDevicePirInfoEvent;
import com.brirebex.smarthome.cateyeplugin.event.LoginEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDevicePirInfoEvent;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevicePirInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;

/**
 *报警设置
 */
public class CatEyeDeviceAlarmsSettingActivity extends BaseActivity {

    /**
     * Account used to fetch the client; LoginEvent finishes the screen if the client's user name
     * no longer equals it.
     */
    String username;
    String deviceUid;
    /**
     * Holds the bdyname extra; it must be non-empty in onCreate and is used to build the access
     * UUID.
     */
    String deviceName;

    BrivaroDevice device;

    /**
     * Last known alarm settings; null until passed in or delivered by a get/set event, and
     * applyPirInfo does nothing while it is null.
     */
    BrivaroDevicePirInfo pirInfo;

    Spinner formatSpinner;
    /**
     * Capture-count row and its divider, always shown or hidden together by updateViewVisibility.
     */
    View captureNumViewLine;
    View captureNumView;
    Spinner captureNumSpinner;
    Spinner ringtoneSpinner;
    Spinner sensitivitySpinner;
    Spinner senseTimeSpinner;
    SeekBar volumeSeekBar;

    private ProgressDialog progressDialog;

    /**
     * Per-username client from getOrCreateCateye; stays null if onCreate returned early, which
     * isDeviceReady checks.
     */
    private ICVSSUserClient deviceManager;

    /**
     *
     * @param username 不能为空
     * @param bdyname 不能为空
     * @param deviceUid 摄影机的序列号不能为空
     * @param brivaroDevice 可以为空
     * @param pirInfo 可以为空
     */
    public static void start(Context context, String username, final String bdyname, String deviceUid, BrivaroDevice brivaroDevice,BrivaroDevicePirInfo pirInfo) {
        // Returns without launching when username or bdyname is empty; deviceUid is not checked
        // here, but onCreate finishes if it is empty.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(bdyname)) {
            return;
        }

        Intent intent = new Intent(context, CatEyeDeviceAlarmsSettingActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("bdyname", bdyname);
        intent.putExtra("DeviceUid", deviceUid);
        // Optional extras are only put when non-null, so onCreate uses containsKey to tell whether
        // they were passed.
        if (brivaroDevice != null) {
            intent.putExtra("BrivaroDevice", brivaroDevice);
        }
        if (pirInfo != null) {
            intent.putExtra("BrivaroDevicePirInfo", pirInfo);
        }
        context.startActivity(intent);
    }

    @Override
    public String needCheckVaildAccessUUID() {
        // Null while deviceName is unset, otherwise the ATARW3A1 prefix followed by the device
        // name.
        if (TextUtils.isEmpty(deviceName)){
            return null;
        } else {
            return UUIDA.ATARW3A1.prefix + deviceName;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isOk becomes true only when username, bdyname and DeviceUid are all non-empty; the
        // device and PIR extras stay optional.
        boolean isOk = false;
        Intent intents = getIntent();
        if (intents != null) {
            Bundle bundle = intents.getExtras();
            if (bundle != null) {
                this.username = bundle.getString("username");
                this.deviceName = bundle.getString("bdyname");
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(deviceName)) {
                    this.deviceUid = bundle.getString("DeviceUid");
                    if (!TextUtils.isEmpty(this.deviceUid)) {
                        if (bundle.containsKey("BrivaroDevice")) {
                            this.device = (BrivaroDevice) bundle.getParcelable("BrivaroDevice");
                        }
                        if (bundle.containsKey("BrivaroDevicePirInfo")) {
                            this.pirInfo = (BrivaroDevicePirInfo) bundle.getParcelable("BrivaroDevicePirInfo");
                        }
                        isOk = true;
                    }
                }
            }
        }
        // Finishing before setContentView leaves every view field unassigned on this path.
        if (!isOk) {
            finish();
            return;
        }

        setContentView(R.layout.cateye_activity_device_alarms_setting);

        formatSpinner = (Spinner) findViewById(R.id.format_sp);
        captureNumViewLine = findViewById(R.id.capture_num_view_line);
        captureNumView = findViewById(R.id.capture_num_view);
        // Each format change re-runs updateViewVisibility so the capture row follows the
        // selection.
        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateViewVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        captureNumSpinner = (Spinner) findViewById(R.id.capture_num_sp);
        ringtoneSpinner = (Spinner) findViewById(R.id.ringtone_sp);
        sensitivitySpinner = (Spinner) findViewById(R.id.sensitivity_sp);
        senseTimeSpinner = (Spinner) findViewById(R.id.sense_time_sp);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_sb);

        // Shows any pirInfo passed by the caller before the device is queried.
        applyPirInfo();

        if (!TextUtils.isEmpty(username)) {
            deviceManager = appComponent().getDeviceComponent().getOrCreateCateye(username);
            // When not logged in, login runs first and the LoginEvent handler sends the PIR
            // request later; when logged in, the request goes out now and the dialog appears only
            // if there is no cached pirInfo to show.
            if (!deviceManager.isLogin()) {
                showLoadingDialog();
                deviceManager.login(this);
            } else {
                if (pirInfo == null) {
                    showLoadingDialog();
                }
                requestDeviceInfo();
            }
        }

        // Subscribes the @Subscribe handlers below; the early-finish path never reaches this.
        RxBusHelper.register(this);
    }

    private boolean isDeviceReady() {
        return deviceManager != null && !TextUtils.isEmpty(deviceUid);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes first so later events no longer reach this screen, then drops any open
        // dialog.
        RxBusHelper.unregister(this);
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cateye_menu_device_alarms_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each control is converted back to a device value, inverting the matching *ToPosition
        // helper, with a fallback for unexpected positions.
        if (id == R.id.action_confrim) {

            int format = formatPositionToValue(formatSpinner.getSelectedItemPosition());

            int captureNum;
            // Positions 0, 1, 2 send 1, 3, 5 captures; anything else sends 3.
            switch (captureNumSpinner.getSelectedItemPosition()) {
                case 0:
                    captureNum = 1;
                    break;
                case 1:
                    captureNum = 3;
                    break;
                case 2:
                    captureNum = 5;
                    break;
                default:
                    captureNum = 3;
                    break;
            }

            int ringtone;
            int position = ringtoneSpinner.getSelectedItemPosition();
            // Positions 0 to 5 send ringtones 1 to 6, e.g. position 2 sends 3; any other position
            // sends 1.
            if (position < 6) {
                ringtone = position + 1;
            } else {
                ringtone = 1;
            }

            int sensitivity;
            // The list runs opposite to the values: position 0 sends 2, position 1 sends 1,
            // anything else sends 1.
            switch (sensitivitySpinner.getSelectedItemPosition()) {
                case 0:
                    sensitivity = 2;
                    break;
                case 1:
                    sensitivity = 1;
                    break;
                default:
                    sensitivity = 1;
                    break;
            }

            int senseTime;
            // Positions 0 to 5 send 1, 3, 5, 10, 15, 20; any other position sends 5.
            switch (senseTimeSpinner.getSelectedItemPosition()) {
                case 0:
                    senseTime = 1;
                    break;
                case 1:
                    senseTime = 3;
                    break;
                case 2:
                    senseTime = 5;
                    break;
                case 3:
                    senseTime = 10;
                    break;
                case 4:
                    senseTime = 15;
                    break;
                case 5:
                    senseTime = 20;
                    break;
                default:
                    senseTime = 5;
                    break;
            }

            int volume;
            int progress = volumeSeekBar.getProgress();
            // Progress 0 to 6 sends volume 1 to 7, e.g. progress 3 sends 4; higher progress sends
            // 3.
            if (progress < 7) {
                volume = progress + 1;
            } else {
                volume = 3;
            }

            // Nothing is sent when the client or uid is missing; success shows up later as a
            // SetDevicePirInfoEvent.
            if (isDeviceReady()) {
                deviceManager.setDevicePirInfo(deviceUid, captureNum, format, ringtone, sensitivity, senseTime, volume);
            }

            // The item counts as handled whether or not the request was sent.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the format listener and by applyPirInfo; it reads the current selection, not
     * pirInfo, so unsaved choices count too.
     */
    final void updateViewVisibility() {
        // The capture count row is hidden for format value 1
        if (formatPositionToValue(formatSpinner.getSelectedItemPosition()) == 1) {
            captureNumView.setVisibility(View.GONE);
            captureNumViewLine.setVisibility(View.GONE);
        } else {
            captureNumView.setVisibility(View.VISIBLE);
            captureNumViewLine.setVisibility(View.VISIBLE);
        }
    }

    private void applyPirInfo() {

        if (pirInfo == null) {
            return;
        }

        // Out-of-range device values select a default position instead of failing, e.g. captureNum
        // 4 selects position 1 (3 captures).
        formatSpinner.setSelection(valueToFormatPosition(pirInfo.format));
        captureNumSpinner.setSelection(captureNumToPosition(pirInfo.captureNum));
        ringtoneSpinner.setSelection(ringtoneToPosition(pirInfo.ringtone));
        sensitivitySpinner.setSelection(sensitivityToPosition(pirInfo.sensitivity));
        senseTimeSpinner.setSelection(senseTimeToPosition(pirInfo.senseTime));

        //七段滑动条
        volumeSeekBar.setMax(6);
        volumeSeekBar.setSecondaryProgress(0);
        // With max 6 the bar spans progress 0 to 6 for volumes 1 to 7, e.g. volume 5 becomes
        // progress 4.
        volumeSeekBar.setProgress(volumeToProgress(pirInfo.volume));

        // Syncs the capture row with the format just selected.
        updateViewVisibility();

    }

    private void showLoadingDialog() {

        // Any existing dialog is dismissed first so only one is held in progressDialog.
        dismissLoadingDialog();

        progressDialog = new ProgressDialog(this, R.style.Ui_Progress_Theme);
        progressDialog.setMessage("加载中,请稍等...");
        // The back key can close the dialog, a touch outside cannot.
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
     * Returns false without sending when isDeviceReady fails; callers ignore the result and wait
     * for GetDevicePirInfoEvent.
     */
    private boolean requestDeviceInfo() {
        if (!isDeviceReady()) {
            return false;
        }

        deviceManager.getDevicePirInfo(deviceUid);

        return true;
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(final LoginEvent event) {
        // A failed login closes the dialog and shows an error toast but leaves the screen open.
        if (!event.isSuccess()) {
            dismissLoadingDialog();
            showLongToast("猫眼账户登录失败");
            return;
        }

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(deviceName)) {
            return;
        }

        // 登陆账号后,要确保显示的时候,账号仍然是之前的
        if (!username.equals(deviceManager.getUserName())) {
            finish();
            return;
        }

        // For the not-yet-logged-in path from onCreate, this is where the first PIR request is
        // sent.
        requestDeviceInfo();
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(DelDeviceByOtherEvent event) {
        // Only deletions whose bid equals deviceUid close the screen.
        if(!isDeviceReady())return;

        if (!deviceUid.equals(event.bid)) {
            return;
        }
        showToast("设备已被其他客户端删除");
        finish();
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(DelDeviceEvent event) {
        if(!isDeviceReady())return;

        // 过滤掉别的摄影机
        if (!deviceUid.equals(event.bid)) {
            return;
        }
        // A failed deletion of this device is ignored.
        if (event.isSuccess()) {
            showToast("设备已被删除");
            finish();
        }
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(SetDevicePirInfoEvent event) {
        // Events without pirInfo are dropped before the uid check reads its fields.
        if (event.pirInfo == null) {
            return;
        }

        if(!isDeviceReady())return;

        // 过滤掉别的摄影机
        if (!deviceUid.equals(event.pirInfo.from) && !deviceUid.equals(event.pirInfo.to)) {
            return;
        }

        // The event counts as this device's when deviceUid equals either its from or its to field.
        showLongToast("设置报警参数成功");
        pirInfo = event.pirInfo;
        applyPirInfo();
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(GetDevicePirInfoEvent event) {
        if (event.pirInfo == null) {
            return;
        }

        if(!isDeviceReady())return;

        // 过滤掉别的摄影机
        if (!deviceUid.equals(event.pirInfo.from) && !deviceUid.equals(event.pirInfo.to)) {
            return;
        }

        // Unlike the set handler, this one also closes the loading dialog opened in onCreate.
        pirInfo = event.pirInfo;

        dismissLoadingDialog();

        applyPirInfo();
    }

    /**
     * Values 0 and 1 keep their own positions; any other value selects 0.
     */
    private static int valueToFormatPosition(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Inverse of valueToFormatPosition; updateViewVisibility hides the capture row when this
     * yields 1.
     */
    private static int formatPositionToValue(int position) {
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Counts 1, 3, 5 select positions 0, 1, 2; any other count selects 1.
     */
    private static int captureNumToPosition(int captureNum) {
        switch (captureNum) {
            case 1:
                return 0;
            case 3:
                return 1;
            case 5:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Values 1 to 6 select positions 0 to 5, e.g. 4 selects 3; zero, negative or larger values
     * select 0.
     */
    private static int ringtoneToPosition(int ringt) {
        if (ringt > 0 && ringt < 7) {
            return ringt - 1;
        } else {
            return 0;
        }
    }

    /**
     * Value 2 selects position 0 and 1 selects position 1; any other value selects 1.
     */
    private static int sensitivityToPosition(int sensitivity) {
        switch (sensitivity) {
            case 1:
                return 1;
            case 2:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Inverse of the confirm handler's senseTime switch; unknown values select position 2, which
     * is sent back as 5.
     */
    private static int senseTimeToPosition(int senseTime) {
        switch (senseTime) {
            case 1:
                return 0;
            case 3:
                return 1;
            case 5:
                return 2;
            case 10:
                return 3;
            case 15:
                return 4;
            case 20:
                return 5;
            default:
                return 2;
        }
    }

    /**
     * Volumes 1 to 7 give progress 0 to 6; any other value gives progress 3, which the confirm
     * handler sends back as volume 4.
     */
    private static int volumeToProgress(int volume) {
        if (volume > 0 && volume < 8) {
            return volume - 1;
        } else {
            return 3;
        }
    }



}
