/*
 * Android settings screen for one voice device, opened by start with the extras "feedId" and
 * "uuid" and looked up in the local device store by that uuid. Each control action goes as a
 * single-command DeviceControlRequest through the cached HTTP API service, observed on the main
 * thread and bound to the activity's destroy event. Device replies arrive asynchronously as
 * TransmissionStringMessage events on RxBus, so version, light state and IR channel stay blank
 * until onEvent receives the "stream_voice_get_comon_state" reply requested at the end of
 * onCreate. The firmware update flow queries the latest version, compares it with the reported one
 * and issues the update. It then keeps a progress dialog up until a reported "_soft_version"
 * differs from the softVersion baseline.
 */
package com.brirebex.smarthome.wifiapp.voiceset;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.DeviceDisbindRequest;
import com.brirebex.smarthome.base.entity.http.DeviceDisbindResponse;
import com.brirebex.smarthome.base.entity.http.DeviceSoftversionIssueResponse;
import com.brirebex.smarthome.base.entity.http.DeviceSoftversionQueryRequest;
import com.brirebex.smarthome.base.entity.http.DeviceSoftversionQueryResponse;
import com.brirebex.smarthome.base.event.DeviceDisbindEvent;
import com.brirebex.smarthome.base.event.DeviceInfoRefreshEvent;
import com.brirebex.smarthome.base.event.HaveNewMessageEvent;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util.Logger;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.device.VersionUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceDialogHelper;
import com.brirebex.smarthome.wifiapp.device.controlcenter.voice.VoiceCommonInfo;
import com.brirebex.smarthome.wifiapp.device.controlcenter.voice.VoiceWiFiActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 语音设置
 */
public class VoiceSetActivity extends BaseActivity {

    /**
     * After setLightState only one of this pair is visible; tapping light_open sends state 0,
     * which hides it and shows light_close.
     */
    @BindView(R.id.light_open)
    ImageView mImageViewLightOpen;
    @BindView(R.id.light_close)
    ImageView mImageViewLightClose;
    @BindView(R.id.voice_device_name)
    TextView voice_device_name;
    @BindView(R.id.voice_device_version)
    TextView voice_device_version;
    /**
     * The selection listener treats position 0 as "no IR channel" and position n as element n-1 of
     * irChannelDevices.
     */
    @BindView(R.id.voice_irc_spinner)
    Spinner voice_irc_spinner;
    @BindView(R.id.wifi_set_lin)
    LinearLayout wifi_set_lin;


    @BindView(R.id.voice_updata)
    LinearLayout voice_updata;
    @BindView(R.id.voice_clearcache)
    LinearLayout voice_clearcache;
    @BindView(R.id.ll_device_name)
    LinearLayout llDeviceName;

    @BindView(R.id.voice_set_irc)
    LinearLayout voice_set_irc;
    @BindView(R.id.voice_btn_delete)
    Button voice_btn_delete;
    @BindView(R.id.voice_btn_reboot)
    Button voice_btn_reboot;

    /**
     * deleteDialog gets a new instance on each delete attempt, while updateDialog is created once
     * and reused, and onDestroy dismisses it.
     */
    private ProgressDialog deleteDialog;
    ProgressDialog updateDialog;

    /**
     * Stays null when no local device matches the uuid; every command and dialog path checks it
     * and then silently does nothing.
     */
    private DeviceUUIDInfo deviceUUIDInfo;

    private String uuid;
    public List<DeviceUUIDInfo> deviceList;//本地列表
    /**
     * Devices of type UUIDA.ATARW2A1, listed in the spinner after one leading entry, hence the ±1
     * offsets.
     */
    public List<DeviceUUIDInfo> irChannelDevices;//本地IR列表
    /**
     * Read from the intent; onEvent drops any message whose device feed_id differs from it.
     */
    private long feedId;
    /**
     * Baseline for detecting a finished update: set from each common-state report and replaced in
     * onIssueResult; a different "_soft_version" report then counts as success.
     */
    private String softVersion;
    /**
     * Last version reported by the device; null until the first common-state reply, and the
     * version query shows a failure while it is empty.
     */
    private String versionName;
    /**
     * Swallows the spinner's first onItemSelected callback, so opening the screen does not send a
     * "stream_voice_set_irc" command.
     */
    private boolean skipInitialIrcSelection = true;

    /**
     * Compared with the reported irChannel; a channel equal to the device's own id maps to spinner
     * position 0.
     */
    private String deviceId;
    DeviceDialogHelper deviceController;


    /**
     * onCreate reads back these exact extra keys, so launch this screen through this method.
     */
    public static void start(Context context, long feedId, String uuid) {
        Intent intent = new Intent(context, VoiceSetActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedId = getIntent().getExtras().getLong("feedId");
        uuid = getIntent().getExtras().getString("uuid");
        setContentView(R.layout.activity_voice_set);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; the @Subscribe handlers below only run while
        // registered.
        RxBusHelper.register(this);

        setToolbarTitle("语音设置");

        // All three lookups run on the main thread before any view is filled; deviceList is kept
        // public for outside access.
        deviceList = baseAppDevicesInterface().listAllDevices();
        deviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(uuid);
        irChannelDevices = baseAppDevicesInterface().listDevicesByUuid(UUIDA.ATARW2A1);
        // Without a local record the name and deviceId stay unset and every later command is
        // skipped.
        if (deviceUUIDInfo!=null){
            voice_device_name.setText(deviceUUIDInfo.deviceInfo.deviceName());
            deviceId = deviceUUIDInfo.getDeviceId();
        }

        DeviceSpinnerAdapter adapter = new DeviceSpinnerAdapter(this, irChannelDevices);
        voice_irc_spinner.setAdapter(adapter);
        voice_irc_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (skipInitialIrcSelection){
                    skipInitialIrcSelection = false;
                    return;
                }
                // Position 0 sends an empty value to clear the channel. For example, position 2
                // sends the deviceId of irChannelDevices element 1.
                if (position==0){
                    sendCommand("stream_voice_set_irc", "");
                }else {
                    sendCommand("stream_voice_set_irc", irChannelDevices.get(position - 1).deviceInfo.deviceId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Used only for the rename dialog in onClick.
        deviceController = new DeviceDialogHelper(VoiceSetActivity.this);

        // Asks the device for its common state; the answer is handled in onEvent, not in
        // onCommandResult.
        sendCommand("stream_voice_get_comon_state", "");
    }

    @OnClick({R.id.light_open, R.id.light_close, R.id.ll_device_name, R.id.wifi_set_lin, R.id.voice_updata,R.id.voice_clearcache,R.id.voice_btn_delete,R.id.voice_btn_reboot})
    void onClick(View view) {
        boolean isDeviceOwner;
        String token ;
        switch (view.getId()) {
            case R.id.light_open:
                // The icons change before the server answers; a failed send only shows a toast and
                // does not restore the previous icon.
                setLightState(0);
                sendLightCommand(0);
                break;
            case R.id.light_close:
                setLightState(1);
                sendLightCommand(1);
                break;
            case R.id.ll_device_name:
                token = appApplication().getToken();
                if (TextUtils.isEmpty(token))return;
                // Only a device whose mainSubType is 1 may be renamed; for any other value, or
                // with no device info, the tap does nothing.
                isDeviceOwner = (deviceUUIDInfo!=null&&deviceUUIDInfo.deviceInfo!=null&& deviceUUIDInfo.deviceInfo.mainSubType()==1)?true:false;
                if (isDeviceOwner){
                    deviceController.showRenameDialog(deviceUUIDInfo.deviceInfo.deviceId(),token);
                }
                break;
            case R.id.voice_btn_delete:
                // The dialog routes its buttons to confirmDelete and cancelDelete.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.delete_tips)
                        .setPositiveButton(R.string.ok, this::confirmDelete)
                        .setNegativeButton(R.string.cancel, this::cancelDelete).create().show();
                break;
            case R.id.voice_btn_reboot:
                // A failed reboot shows nothing, because onCommandResult and onCommandError only
                // report failures for clearcache.
                sendCommand("reboot1", "");
                break;
            case R.id.wifi_set_lin:
                VoiceWiFiActivity.launchActivity(this,uuid);
                break;
            case R.id.voice_updata:
                if (deviceUUIDInfo!=null&&deviceUUIDInfo.deviceInfo!=null){
                    // This local feedId comes from the device record and shadows the field read
                    // from the intent.
                    long feedId = deviceUUIDInfo.deviceInfo.feedId();
                    token = appApplication().getToken();
                    if (TextUtils.isEmpty(token))return;
                    DeviceSoftversionQueryRequest request = new DeviceSoftversionQueryRequest(feedId);
                    // The query result decides in onVersionQueryResult whether to offer an update.
                    appComponent().getRxGsonCachedApiService().deviceSoftversionQuery(token,request).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(data-> onVersionQueryResult(feedId,token,data),error->onVersionQueryError(error));
                }
                break;
            case R.id.voice_clearcache:
                sendCommand("stream_voice_set_clearcache", "");
                break;
        }
    }

    /**
     * Unbinds the device after confirmation: checks device, deviceId and token, shows a progress
     * dialog, then sends the unbind request.
     */
    private void confirmDelete(DialogInterface dialog, int which) {
        String deviceId, uuid;
        if (deviceUUIDInfo == null || deviceUUIDInfo.deviceInfo == null) {
            return;
        }
        deviceId = deviceUUIDInfo.deviceInfo.deviceId();
        uuid = deviceUUIDInfo.deviceInfo.uuid();

        if (TextUtils.isEmpty(deviceId)) return;
        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) return;
        dialog.dismiss();

        RxGsonCachedApiService apiService = appComponent().getRxGsonCachedApiService();
        DeviceDisbindRequest payload = new DeviceDisbindRequest(deviceId);
        Log.e("VoiceSetActivity", payload+"");
        Observable<DeviceDisbindResponse> observable = apiService.deviceDisbind(token, payload);

        // Closes any dialog from an earlier attempt before the reference is replaced, so it cannot
        // stay on screen unreachable.
        dismissDeleteDialog();
        deleteDialog = new ProgressDialog(this, R.style.Ui_Progress_Theme);
        // Back can close the dialog, but the request keeps running and its result is still
        // handled.
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setMessage("正在删除...");
        deleteDialog.show();
        // doOnNext runs before the subscriber's onNext, so the bus events and the low-voltage
        // reset happen before onDeleteSuccess calls finish().
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(data -> onDisbindResult(deviceId, uuid, data))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(data -> onDeleteSuccess(data), error -> onDeleteError(error));
    }


    /**
     * Only on a successful unbind: announces the removed deviceId, asks for the message list to
     * refresh and clears the low-voltage flag for the uuid.
     */
    private void onDisbindResult(String deviceId, String uuid, DeviceDisbindResponse data) {
        if (data.disbindSuccess()) {
            DeviceDisbindEvent event = new DeviceDisbindEvent(deviceId);
            RxBus.get().post(event);

            //删除设备后更新消息列表
            HaveNewMessageEvent haveNewMessageEvent = new HaveNewMessageEvent();
            RxBus.get().post(haveNewMessageEvent);

            appApplication().setLowVoltage(uuid, false);
        }
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Finishes the screen only on success; on failure it prefers the server's msg and falls back
     * to the generic failure text when msg is empty.
     */
    private void onDeleteSuccess(DeviceDisbindResponse data) {
        Logger.info("VoiceSetActivity", "onDeleteSuccess:" + data);
        dismissDeleteDialog();
        if (data.disbindSuccess()) {
            Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (TextUtils.isEmpty(data.msg)){
                Toast.makeText(this, R.string.delete_failure, Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A network or parse error only closes the dialog and shows a toast; the screen stays open.
     */
    private void onDeleteError(Throwable error) {
        Logger.error("VoiceSetActivity", "onDeleteError", error);
        dismissDeleteDialog();
        Toast.makeText(this, R.string.delete_failure, Toast.LENGTH_SHORT).show();
    }

    private void cancelDelete(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /** 查询更新结果 */
    private void onVersionQueryResult(long feedId,String token, DeviceSoftversionQueryResponse data){
        // Each guard (failed response, empty result list, blank latest version, unknown
        // versionName) ends in the same generic failure toast.
        if (data.isSuccess()){
            if (data.resultlist==null||data.resultlist.isEmpty()){
                showLongToast(R.string.fail);
                return;
            }
            // Only the first result entry is consulted.
            DeviceSoftversionQueryResponse.Result result = data.resultlist.get(0);
            if (result==null||TextUtils.isEmpty(result._soft_version)){
                showLongToast(R.string.fail);
                return;
            }
            if (TextUtils.isEmpty(versionName)){
                showLongToast(R.string.fail);
                return;
            }
            // The address of the stored "_soft_version" record is used as the device's stored
            // version text.
            DeviceRepository.DeviceRecord record = baseAppDevicesInterface().findDeviceItem(feedId, "_soft_version");
            // The first notice is shown when that record has text and
            // VersionUtils.isNewerVersion(latest, versionName) returns false.
            if (record!=null&&!TextUtils.isEmpty(record.address)&&! VersionUtils.isNewerVersion(result._soft_version,versionName)){
                AlertDialog.Builder builder = new AlertDialog.Builder(VoiceSetActivity.this);
                builder.setMessage("设备程序版本（" + record.address + "）已经是最新版本，不需要更新！")
                        .setPositiveButton( "确定", VoiceSetActivity::dismissNotice);
                builder.create().show();
                return;
            }
            // Reached only when no usable record exists or isNewerVersion returned true. For
            // example, with no record, versionName "1.2" and latest "1.3", the user is offered
            // "1.3".
            if (versionName.equals(result._soft_version)){
                AlertDialog.Builder builder = new AlertDialog.Builder(VoiceSetActivity.this);
                builder.setMessage("设备程序版本（" + versionName + "）已经是最新版本，不需要更新！")
                        .setPositiveButton( "确定", VoiceSetActivity::dismissUpToDate);
                builder.create().show();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(VoiceSetActivity.this);
                builder.setMessage("设备程序最新版本为（" + result._soft_version + "），是否更新？")
                        .setPositiveButton("更新", (dialogInterface, i) -> issueUpdate(feedId, token,dialogInterface, i))
                        .setNegativeButton("暂不更新", VoiceSetActivity::dismissSkipUpdate);
                builder.create().show();
            }

        }else{
            showLongToast(R.string.fail);
        }
    }

    // 版本是最新的
    private static void dismissUpToDate(DialogInterface dialogInterface, int i) {

    }
    //用手动更新功能升级到最新版本
    private void issueUpdate(long feedId, String token, DialogInterface dialogInterface, int i) {
        // With an empty token nothing is sent and nothing is shown; the feedId is sent as a
        // string.
        if (!TextUtils.isEmpty(token)){
            appComponent().getRxGsonCachedApiService().deviceSoftversionIssue(token,String.valueOf(feedId)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(data-> onIssueResult(feedId,data),error->onIssueError(error));
        }
    }

    // 跳过更新
    private static void dismissSkipUpdate(DialogInterface dialogInterface, int i) {

    }
    // 已经是最新
    private static void dismissNotice(DialogInterface dialogInterface, int i) {
    }

    private void onVersionQueryError(Throwable error) {
        showLongToast(R.string.fail);
    }

    /** 开始更新 */
    private void onIssueResult(long feedId, DeviceSoftversionIssueResponse data) {
        // On success the current version becomes the baseline: the stored record's text if
        // present, else versionName.
        if (data.isSuccess()) {
            DeviceRepository.DeviceRecord record = baseAppDevicesInterface().findDeviceItem(feedId, "_soft_version");
            // softVersion is replaced here by the raw current version, and this is the value
            // onEventSteamInfoChange compares against.
            softVersion = (record != null && !TextUtils.isEmpty(record.address)) ? record.address : versionName;
            // The same dialog instance is reused for later updates.
            if (updateDialog==null){
                updateDialog = new ProgressDialog(VoiceSetActivity.this);
            }
            updateDialog.setMessage(this.getString(R.string.device_soft_updating));
            // It stays open until onEventSteamInfoChange sees a different version or the activity
            // is destroyed; this class sets no timeout.
            updateDialog.show();
        } else {
            showLongToast(R.string.fail);
        }
    }
    private void onIssueError(Throwable error) {
        showLongToast(R.string.fail);
    }

    // 设置灯状态
    private void setLightState(int state) {
        // Any state other than 0 or 1 leaves both icons as they are.
        switch (state) {
            case 0:
                mImageViewLightOpen.setVisibility(View.GONE);
                mImageViewLightClose.setVisibility(View.VISIBLE);
                break;
            case 1:
                mImageViewLightOpen.setVisibility(View.VISIBLE);
                mImageViewLightClose.setVisibility(View.GONE);
                break;
        }
    }

    // 发送灯命令
    private void sendLightCommand(int state) {
        // Same request shape as sendCommand, but a failure is always reported here, through
        // onLightResult and onLightError.
        if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo!=null) {
            long feedId = deviceUUIDInfo.deviceInfo.feedId();
            String token = appApplication().getToken();
            if (TextUtils.isEmpty(token)) return;
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command("stream_voice_set_light", String.valueOf(state)));
            DeviceControlRequest request = new DeviceControlRequest("0", feedId, commands);
            appComponent().getRxGsonCachedApiService().deviceControl(token, request).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilDestoryEvent())
                    .subscribe(data->onLightResult(data),error-> onLightError(error));
        }
    }

    private void onLightResult(DeviceControlResponse data) {
        // A response without success is reported as the device being offline; transport errors get
        // the network message in onLightError.
        if (!data.isSuccess()) {
            showShortToast("设备不在线，发送失败");
        }
    }

    private void onLightError(Throwable error) {
        showShortToast("请检查网络，发送失败");
    }


    /**
     * Silently skips when there is no device info or no token. The streamid is passed to the
     * callbacks so they can decide whether to show a toast.
     */
    private void sendCommand(String streamid, String value) {
        if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo!=null) {
            long feedId = deviceUUIDInfo.deviceInfo.feedId();
            String token = appApplication().getToken();
            if (TextUtils.isEmpty(token)) return;
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(streamid, value));
            DeviceControlRequest request = new DeviceControlRequest( "0", feedId, commands);
            appComponent().getRxGsonCachedApiService().deviceControl(token, request).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilDestoryEvent())
                    .subscribe(data->onCommandResult(streamid,data),error-> onCommandError(streamid,error));
        }
    }

    private void onCommandResult(String streamid, DeviceControlResponse data) {
        // Only "stream_voice_set_clearcache" reports failures; irc, reboot and common-state
        // requests fail silently.
        if (!data.isSuccess()) {
            if (TextUtils.equals(streamid, "stream_voice_set_clearcache"))
                showShortToast("设备不在线，发送失败");

        }
    }

    private void onCommandError(String streamid, Throwable error) {
        if (TextUtils.equals(streamid, "stream_voice_set_clearcache"))
            showShortToast("请检查网络，发送失败");
    }

    //刷新进度条
    @Override
    protected void onEventSteamInfoChange(String streamId, String value) {
        // The base handling runs first; this override only watches "_soft_version".
        super.onEventSteamInfoChange(streamId, value);
        if (streamId.equals("_soft_version")){
            // An empty baseline means no version is known yet, and an equal value means the update
            // has not applied. For example, with baseline "1.0", a report of "1.0" is ignored and
            // "1.1" closes the dialog.
            if (TextUtils.isEmpty(softVersion)||softVersion.equals(value))return;
            // A differing version with no dialog showing produces no toast.
            if (updateDialog!=null&&updateDialog.isShowing()){
                updateDialog.dismiss();
                showLongToast("更新成功！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the progress dialog does not outlive the activity.
        if (updateDialog!=null){
            updateDialog.dismiss();
        }
        // Stops the @Subscribe handlers once the activity is gone.
        RxBusHelper.unregister(this);
    }


    //处理设备上报的数据点
    @Subscribe
    public void onEvent(TransmissionStringMessage event) {
        // Messages for other feeds, or without device data or streams, are ignored.
        if (event == null || event.data == null || event.data.device == null || feedId != event.data.device.feed_id) return;
        if (event.data.streams==null)return;
        // the reported version reaches onEventSteamInfoChange (update progress)
        super.onEvent(feedId, event);
        // Each stream is handled on its own; only clearcache and common-state streams change this
        // screen.
        for (int index = 0,length = event.data.streams.size();index<length;index++){
            TransmissionStringMessage.Streams model = event.data.streams.get(index);
            if (model!=null){
                String streamid = model.stream_id;
                if ("stream_voice_set_clearcache".equals(streamid)) {//清除缓存
                    if (model.datapoints!=null){
                        // Only the first datapoint is read: "1" shows success, "0" shows failure,
                        // and any other value shows nothing.
                        String value = model.datapoints.get(0).value;
                        if (TextUtils.equals(value, "1")) {
                            showShortToast("清除成功");
                        } else if (TextUtils.equals(value, "0")) {
                            showShortToast("清除失败");
                        }
                    }
                } else if ("stream_voice_get_comon_state".equals(streamid)) {//设备信息
                    if (model.datapoints!=null){
                        TransmissionStringMessage.Datapoints datapoints = model.datapoints.get(0);

                        if (!TextUtils.isEmpty(datapoints.value)){
                            // The datapoint value is JSON parsed into VoiceCommonInfo; the view
                            // null checks guard against a reply arriving when the bound views are
                            // null.
                            VoiceCommonInfo voiceCommonInfo = GsonUtils.fromJson(datapoints.value, VoiceCommonInfo.class);
                            if (voiceCommonInfo!=null&& voice_device_version!=null && voice_irc_spinner!=null
                                    && mImageViewLightOpen!=null && mImageViewLightClose!=null){
                                voice_device_version.setText(voiceCommonInfo.versionName);
                                versionName = voiceCommonInfo.versionName;
                                // Both fields take the reported version, so any common-state reply
                                // also resets the update baseline.
                                softVersion = voiceCommonInfo.versionName;
                                // deviceLightEnable is converted by NumberUtils.parseIntOrDefault
                                // with 1 as the default, and the result picks which light icon
                                // shows.
                                setLightState(NumberUtils.parseIntOrDefault(voiceCommonInfo.deviceLightEnable, 1));

                                // An empty channel or one equal to this device's own id selects
                                // position 0; otherwise the IR device list is searched.
                                String irChannel = voiceCommonInfo.irChannel;
                                if (TextUtils.isEmpty(irChannel)){
                                    voice_irc_spinner.setSelection(0,false);
                                }else if(TextUtils.equals(irChannel, deviceId)){
                                    voice_irc_spinner.setSelection(0,false);
                                }else if (CollectionUtils.isNotEmpty(irChannelDevices)){
                                    int i=0;
                                    boolean found=false;
                                    for (DeviceUUIDInfo deviceUUIDInfo : irChannelDevices) {
                                        // i is incremented before the comparison, so a match at
                                        // list index k leaves i = k+1, its spinner position. For
                                        // example, a match on the third device gives
                                        // setSelection(3).
                                        ++i;
                                        if (TextUtils.equals(deviceUUIDInfo.getDeviceId(),irChannel)){
                                            found=true;
                                            break;
                                        }
                                    }
                                    // When no device matches, the current spinner selection is
                                    // left unchanged.
                                    if (found&& i>=0&& i<irChannelDevices.size()+1)
                                        voice_irc_spinner.setSelection(i,false);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    //设备改名后刷新头
    @Subscribe
    public void onEvent(DeviceInfoRefreshEvent event) {
        // Sets the shown name from the rename event's deviceName; the handler only runs while this
        // activity is registered on the bus.
        voice_device_name.setText(event.deviceName);
    }

}
