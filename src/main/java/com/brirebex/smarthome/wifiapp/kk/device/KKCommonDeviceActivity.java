/*
 * Runs a universal infrared remote screen in one of three modes chosen by the "function" extra: 1
 * sends a saved IR device's key codes to its gateway, 2 tries a matched remote and offers to save
 * it as a virtual device, and 3 records key presses as scene actions. onCreate checks the extras,
 * picks a KKDeviceCallbacks.Listener by device type and attaches this activity to it. The remote
 * comes from the intent in mode 2; in modes 1 and 3 it is parsed from bundled XML assets off the
 * main thread. bindRemote then hands remoteController and keys to the listener, and sendKey either
 * converts a key's pulse string to hex and posts it to the device control API, or opens the scene
 * dialog and fills learnedKeys. Results leave the screen as RxBus events (new device, renamed
 * device, learned key map), followed by finish().
 */
package com.brirebex.smarthome.wifiapp.kk.device;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.hwangjr.rxbus.RxBus;
import com.hzy.tvmao.KookongSDK;
import com.brirebex.smarthome.api.kk.KKService;
import com.brirebex.smarthome.api.kk.KKUtils;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevRequest;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.kk.DeviceType;
import com.brirebex.smarthome.base.entity.kk.Key;
import com.brirebex.smarthome.base.entity.kk.RemoteController;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.event.IrDeviceEntityEvent;
import com.brirebex.smarthome.base.event.IrDeviceRenameEvent;
import com.brirebex.smarthome.base.event.KKDeivceAddSuccessEvent;
import com.brirebex.smarthome.base.event.ReceiveIrkeyDataMapEvent;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceDialogHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceEntities;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrcDevControlActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrControlHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyData;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.DelayDialogHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通用的万能遥控器：红外对码、控制
 */

public class KKCommonDeviceActivity extends BaseActivity {

    /**
     * Created at the end of onCreate and used only by the rename menu item.
     */
    private DeviceDialogHelper renameDialog;

    /**
     * Set only through startScene; both ids are forwarded unchanged in ReceiveIrkeyDataMapEvent,
     * and sendKey uses them to look up the scene task.
     */
    public String sceneId;
    public String sceneTaskId;

    /**
     * Recorded keys for mode 3, keyed by key id or by the feed id from IrControlHelper; it is
     * created only in mode 3 and is null in the other modes.
     */
    public android.support.v4.util.ArrayMap<Integer, IrKeyData> learnedKeys;

    /**
     * Created only in mode 3; its callback stores the chosen key and delay through
     * storeLearnedKey.
     */
    public DelayDialogHelper sceneActionDialog;    //场景点击对码
    /**
     * Created only in mode 3; its key callback adds entries to learnedKeys through storeTaggedKey.
     */
    public IrControlHelper irController;

    //初始化变量
    int function;
    /**
     * Gateway MAC passed to getDeviceByMac; an empty value makes onCreate finish.
     */
    String uuid;
    /**
     * Must have a non-null deviceInfo, otherwise onCreate finishes; its feedId and deviceId
     * address the gateway in control and device requests.
     */
    DeviceUUIDInfo uuidInfo;
    /**
     * deviceType, brandName and remoteController arrive from the intent in mode 2; in modes 1 and
     * 3 remoteController is filled later by onRemoteLoaded.
     */
    DeviceType deviceType;
    String brandName;
    RemoteController remoteController;

    /**
     * The saved device from the intent in modes 1 and 3; it stays null in mode 2.
     */
    IrDeviceEntity irDevice;

    /**
     * View controller picked from the device type; it stays null for unsupported types, which
     * makes onCreate finish.
     */
    KKDeviceCallbacks.Listener handler;

    //对码功能对话框
    InputDialogHelper studyDialog;

    //方便连续遥控
    SparseArray<SparseIntArray> pulseCache = new SparseArray<>();

    //匹配遥控器，可保存为虚拟设备
    public static void startRemote(Context context, String uuid, DeviceType deviceType, String controllerBrand, RemoteController remoteController) {
        // Mode 2; these extra keys must match the ones read in onCreate, or the screen closes at
        // once.
        Intent intent = new Intent(context, KKCommonDeviceActivity.class);
        intent.putExtra("function", 2);
        intent.putExtra("uuid", uuid);
        intent.putExtra("devicetype", deviceType);
        intent.putExtra("cname", controllerBrand);
        intent.putExtra("remotecontroller", remoteController);
        context.startActivity(intent);
    }

    //场景动作设置
    public static void startIrControl(Context context, String uuid, IrDeviceEntity device) {
        // Mode 3 without scene ids, so saveLearnedKeys later gives the event a generated temporary
        // task id.
        Intent intent = new Intent(context, KKCommonDeviceActivity.class);
        intent.putExtra("function", 3);
        intent.putExtra("uuid", uuid);
        intent.putExtra("irdeviceentity", device);
        context.startActivity(intent);
    }

    /**
     * Mode 3 for an existing scene task; sceneId and sceneTaskId let sendKey prefill the dialog
     * with the task's device name.
     */
    public static void startScene(Context context, String uuid, IrDeviceEntity device, String sceneId, String sceneTaskId) {
        Intent intent = new Intent(context, KKCommonDeviceActivity.class);
        intent.putExtra("function", 3);
        intent.putExtra("uuid", uuid);
        intent.putExtra("irdeviceentity", device);
        intent.putExtra("scene_id", sceneId);
        intent.putExtra("scenetask_id", sceneTaskId);
        context.startActivity(intent);
    }

    //设备遥控
    public static void startIrStudy(Context context, String uuid, IrDeviceEntity device) {
        // Mode 1: key presses are converted and sent straight to the gateway as IR commands.
        Intent intent = new Intent(context, KKCommonDeviceActivity.class);
        intent.putExtra("function", 1);
        intent.putExtra("uuid", uuid);
        intent.putExtra("irdeviceentity", device);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts true and is cleared only where a handler gets assigned, so any missing, empty or
        // unknown extra ends in finish().
        boolean isFinish = true;

        //传参进行分发
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                sceneId = bundle.getString("scene_id");
                sceneTaskId = bundle.getString("scenetask_id");
                uuid = bundle.getString("uuid");
                uuidInfo = baseAppDevicesInterface().getDeviceByMac(uuid);
                if (!TextUtils.isEmpty(uuid) && uuidInfo != null && uuidInfo.deviceInfo != null) {

                    // getInt returns 0 when the extra is absent, which matches no case and leaves
                    // the screen to finish.
                    function = bundle.getInt("function");
                    switch (function) {
                        case 1:
                        case 3:
                            irDevice = bundle.getParcelable("irdeviceentity");

                            if (irDevice != null) {
                                // A devType outside these four cases leaves handler null.
                                switch (irDevice.devType) {
                                    case IrDeviceType.TYPE_TV://电视
                                        handler = new KKTvDeviceView();
                                        break;
                                    case IrDeviceType.TYPE_STB://机顶盒
                                        handler = new KKStbDeviceView();
                                        break;
                                    case IrDeviceType.TYPE_NET_STB://网络盒子
                                        handler = new KKNetStbController();
                                        break;
                                    case IrDeviceType.TYPE_PROJECTOR://投影仪
                                        handler = new KKProDeviceView();
                                        break;
                                }

                                if (handler != null) {
                                    isFinish = false;
                                }
                            }

                            break;
                        case 2:
                            deviceType = bundle.getParcelable("devicetype");
                            if (deviceType != null) {
                                brandName = bundle.getString("cname");
                                if (!TextUtils.isEmpty(brandName)) {
                                    remoteController = bundle.getParcelable("remotecontroller");

                                    if (remoteController != null) {
                                        // Matching uses the exact name strings; "AC" sets no
                                        // handler, so an air conditioner remote closes the screen.
                                        switch (deviceType.name) {
                                            case "TV":
                                                handler = new KKTvDeviceView();
                                                break;
                                            case "STB":
                                                handler = new KKStbDeviceView();
                                                break;
                                            case "BOX":
                                                handler = new KKNetStbController();
                                                break;
                                            case "Pro":
                                                handler = new KKProDeviceView();
                                                break;
                                            case "AC":
                                                break;
                                        }

                                        if (handler != null) {
                                            isFinish = false;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        //参数不完整时直接关闭
        if (isFinish) {
            finish();
            return;
        }

        Log.e("KKTV", "" + irDevice);

        // handler is non-null here because isFinish was cleared only after one was assigned.
        handler.attach(this);
        ButterKnife.bind(this);

        //init
        if (function == 2) {
            // Mode 2: the screen is titled with the brand of the remote being tried.
            setTitle(brandName);

            if (studyDialog == null) {
                studyDialog = new InputDialogHelper(this);
            }
            studyDialog.setButtonTexts("保存", "暂不保存");
            // Saving the dialog's input runs createVirtualDevice with the entered name.
            studyDialog.showInputDialog(BaseContext.getStringRes(R.string.ir_match_save_title),
                    BaseContext.getStringRes(R.string.ir_match_save), this::createVirtualDevice);
            // Shows the save prompt 250 ms later on the main thread; the subscription is kept so
            // onBackPressed can cancel it before it fires.
            subscription = Observable.just(studyDialog)
                    .delay(250, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(KKCommonDeviceActivity::setupStudyDialog, Throwable::printStackTrace);

            // remoteController already came from the intent, so the listener is bound immediately;
            // keys is still null in this mode.
            bindRemote();
        } else {
            //场景中的设置弹出
            if (function == 3) {
                sceneActionDialog = new DelayDialogHelper(this).createDialog(getString(R.string.device_ir_save_infrared_data));
                sceneActionDialog.setCallback((keyId, delay) -> storeLearnedKey(keyId, delay));
                learnedKeys = new android.support.v4.util.ArrayMap<>();
                irController = new IrControlHelper();
                // learnedKeys and both callbacks are set up before any key can be pressed in mode
                // 3.
                irController.setKeyCallback((feedid, longRemote, pluse) -> storeTaggedKey(feedid, longRemote, pluse));
            }

            //获取遥控数据
            setTitle(TextUtils.isEmpty(irDevice.devName) ? "设备" : irDevice.devName);

            final Context ctx = getApplicationContext();
            // codeId must be a decimal integer string; anything else makes parseInt throw here,
            // inside onCreate.
            final int codeId = Integer.parseInt(irDevice.info.codeId);

            // Parses the assets on the io scheduler and delivers on the main thread; binding until
            // DESTROY keeps a late result from reaching a destroyed activity.
            Observable
                    .<Pair<RemoteController, SparseArray<Key>>>create(emitter -> KKCommonDeviceActivity.loadRemoteData(ctx, codeId, emitter), Emitter.BackpressureMode.NONE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe((Pair<RemoteController, SparseArray<Key>> remote) -> onRemoteLoaded(remote), (Throwable error) -> logLoadError(error));
        }

        // Initializes KookongSDK for this activity and logs the value init returns.
        Log.e("KKDeviceActivity", "Verify result is " + KookongSDK.init(this, "YOUR_KOOKONG_APP_KEY"));

        renameDialog = new DeviceDialogHelper(this);
    }

    /**
     * Called by the scene dialog with the chosen key and delay; for example delay 500L is stored
     * as 500. The entry is kept even without a code, but only a key whose pulse converts to hex
     * gets its code set and immediately triggers saveLearnedKeys, which posts the map and closes
     * the screen.
     */
    private void storeLearnedKey(Integer keyId, Long delay) {
        //存数据
        learnedKeys.put(keyId, new IrKeyData(delay.intValue(), keyId, keyId));

        //添加到缓存中
        String hexCode = buildHexCode(keyId);
        if (!TextUtils.isEmpty(hexCode)) {
            learnedKeys.get(keyId).code = hexCode;

            saveLearnedKeys();
        }
    }

    /**
     * Takes a key reported by IrControlHelper with its pulse string as the code and -1 in the
     * second field; a later report with the same feedid replaces the earlier entry. Nothing is
     * posted and the screen stays open.
     */
    private void storeTaggedKey(Integer feedid, Integer longRemote, String pluse) {
        IrKeyData irKeyData = new IrKeyData(longRemote, -1, feedid);
        irKeyData.code = pluse;

        learnedKeys.put(feedid, irKeyData);
    }

    /**
     * Runs on the io thread. try-with-resources closes both asset streams even on failure, and any
     * exception (missing asset, parse error) goes to onError and so to logLoadError, leaving the
     * listener unbound.
     */
    private static void loadRemoteData(Context appContext, int codeId, Emitter<Pair<RemoteController, SparseArray<Key>>> emitter) {
        try (InputStream remoteIn = appContext.getAssets().open("kk/IrRemoteController.xml");
             InputStream keyIn = appContext.getAssets().open("kk/IrKey.xml")) {
            // Selects the remote definition whose code matches codeId.
            RemoteController remote = KKService.readRemoteController(remoteIn, codeId);

            //load remote keys
            SparseArray<Key> keys = KKService.readKey(keyIn);

            emitter.onNext(new Pair<>(remote, keys));
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    /**
     * Runs on the main thread; it stores the parsed remote and keys, then binds them.
     */
    private void onRemoteLoaded(Pair<RemoteController, SparseArray<Key>> remote) {
        this.remoteController = remote.first;
        this.keys = remote.second;

        Log.e("KKCommonDevice", "" + remoteController);
        bindRemote();
    }

    private static void logLoadError(Throwable error) {
        Log.e("KKCommonDevice", "", error);
    }

    /**
     * In mode 3 a key press opens the scene action dialog; in modes 1 and 2 it is sent to the
     * gateway at once.
     */
    public final void sendKey(int keyId) {
        if (function == 3) {
            // The delay stays 0 for a key not yet recorded; a recorded key reopens the dialog with
            // its saved delay, such as 500.
            long delay = 0;
            if (learnedKeys.containsKey(keyId)) {
                IrKeyData keyData = learnedKeys.get(keyId);
                if (keyData != null) {
                    delay = keyData.delay;
                }
            }

            SceneTask task = SceneContract.getOneSceneTask(sceneId, sceneTaskId);
            // When the scene task exists and has a device name, the dialog is prefilled with that
            // name.
            if (task == null || TextUtils.isEmpty(task.devicename)) {
                sceneActionDialog.show(keyId, (int) delay);
            } else {
                sceneActionDialog.showWithInput(keyId, (int) delay, task.devicename);
            }

        } else {
            String cmd;
            long feedId;

            // Null or empty means the remote has no pulse for this key, so nothing is sent.
            cmd = buildHexCode(keyId);

            if (!TextUtils.isEmpty(cmd)) {
                // The command is addressed to the gateway's feed id, not to the virtual IR device.
                feedId = uuidInfo.deviceInfo.feedId();

                String token = appApplication().getToken();

                // A single "sendcontrol1" command carries the hex code as its value.
                DeviceControlRequest.Command cm = new DeviceControlRequest.Command("sendcontrol1", cmd);
                List<DeviceControlRequest.Command> commands = new ArrayList<>();
                commands.add(cm);

                DeviceControlRequest request = new DeviceControlRequest(feedId, commands);

                Log.e("KKDeviceMatch", "request:" + request);

                // Sent on the io scheduler and bound until DESTROY, so the response is dropped
                // once the screen is gone.
                appComponent().getRxGsonCachedApiService().deviceControl(token, request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(KKCommonDeviceActivity::onControlResponse, (Throwable err) -> KKCommonDeviceActivity.onControlError(err));
            }
        }
    }

    private static void onControlResponse(DeviceControlResponse response) {
        response.isSuccess();
    }

    private static void onControlError(Throwable error) {
    }

    /**
     * Searches remoteController.keys in order and uses the pulse of the first key with this id. It
     * returns null when there is no remote, no matching key or an empty pulse; otherwise it
     * converts the pulse with the remote's frequency through KKUtils.decStringToHexString.
     */
    private String buildHexCode(int keyId) {
        if (remoteController == null) {
            return null;
        }

        String irCode = null;
        for (RemoteController.Key key : remoteController.keys) {
            if (key.id == keyId) {
                irCode = key.pulse;
                break;
            }
        }

        if (irCode == null) {
            return null;
        }

        Log.e("KKCommonDevice", "cmd = " + irCode);
        if (TextUtils.isEmpty(irCode)) {
            return null;
        } else {
            // A holder is kept per key id in pulseCache and handed back to the converter on later
            // presses of the same key, which serves repeated presses.
            SparseIntArray lastHolder = pulseCache.get(keyId);
            String hexCode;
            if (lastHolder == null) {
                lastHolder = new SparseIntArray();
                hexCode = KKUtils.decStringToHexString(remoteController.frequency, irCode, lastHolder);
                // A holder the converter left empty is not cached, so the next press of that key
                // starts with a fresh one.
                if (lastHolder.size() > 0) {
                    pulseCache.put(keyId, lastHolder);
                }
            } else {
                hexCode = KKUtils.decStringToHexString(remoteController.frequency, irCode, lastHolder);
            }

            Log.e("KKCommonDevice", "hexString = " + hexCode);
            return hexCode;
        }
    }

    /**
     * Called from the save prompt with the entered name. A taken name shows an error and keeps the
     * prompt open. Otherwise the device is built locally from the matched remote, announced over
     * RxBus and the screen closes.
     */
    private void createVirtualDevice(CharSequence newDeviceName) {
        if (IrDevicePresenter.isNameTaken(newDeviceName.toString())) {
            String message = BaseContext.getStringRes(R.string.irtual_devicename_is_exists);
            studyDialog.showError(message);
            return;
        }

        studyDialog.setShowing(false);

        //1.prepare create req
        VirtualDeviceInfo info = new VirtualDeviceInfo();
        info.id = null;
        info.deviceId = uuidInfo.getDeviceId();
        info.name = newDeviceName.toString();
        info.modelNo = "*";

        // Maps the remote type to the numeric type string, e.g. "STB" gives "3"; a name outside
        // these five leaves deviceType unset.
        switch (deviceType.name) {
            case "TV":
                info.deviceType = "1";
                break;
            case "AC":
                info.deviceType = "2";
                break;
            case "STB":
                info.deviceType = "3";
                break;
            case "BOX":
                info.deviceType = "4";
                break;
            case "Pro":
                info.deviceType = "5";
                break;
        }

        info.codeType = "1";
        // Stored as a string; modes 1 and 3 parse it back with Integer.parseInt in onCreate.
        info.codeId = String.valueOf(remoteController.id);
        info.brand = brandName;
        info.remark = null;
        info.ext1 = null;
        info.ext2 = null;

        // This local irDevice shadows the field, which stays null in mode 2.
        IrDeviceEntity irDevice = IrDeviceEntities.fromVirtualDevice(info);

        //2.noty arrived, add device to repo
        IrDeviceEntityEvent event = new IrDeviceEntityEvent(irDevice, false);
        event.fromClazz = IrcDevControlActivity.class;
        RxBus.get().post(event);

        //3.添加成功通知
        RxBus.get().post(new KKDeivceAddSuccessEvent());

        finish();
    }

    /**
     * Runs on the main thread after the 250 ms delay started in onCreate; the prompt is shown with
     * a dismiss callback that only closes the dialog.
     */
    private static void setupStudyDialog(InputDialogHelper helper) {
        helper.setDismissCallback(KKCommonDeviceActivity::dismissDialog);
        helper.setShowing(true);
    }

    private static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Holds the delayed prompt subscription from onCreate so onBackPressed can cancel it.
     */
    Subscription subscription;

    @Override
    public void onBackPressed() {
        // While the listener reports ready, back presses are consumed here and do nothing else.
        if (handler.isReady()) {
            return;
        }

        // Cancels the pending delayed prompt so it can't show over the one opened below.
        DelayedTasks.unsubscribe(subscription);

        //对码流程
        if (function == 2) {
            if (studyDialog != null) {
                studyDialog.setButtonTexts("保存", "取消");
                showShortToast(getString(R.string.ir_match_save_msg));

                //关闭窗口+finish
                studyDialog.setDismissCallback(dialog -> dismissAndFinish(dialog));
                studyDialog.setShowing(true);
                return;
            }
        }

        super.onBackPressed();
    }

    private void dismissAndFinish(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Mode 3 uses the save menu; modes 1 and 2 use the operation menu with rename.
        if (function == 3) {
            getMenuInflater().inflate(R.menu.menu_ir_key_save, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_ir_key_opr, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rename opens an input dialog that calls renameDevice; save posts the recorded keys.
        switch (item.getItemId()) {
            case R.id.menuRename:
                renameDialog.showRenameInput(this::renameDevice);
                break;
            case R.id.menuSave:
                saveLearnedKeys();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the name typed into the scene dialog. With an empty map nothing is posted and the
     * screen stays open; otherwise the map is posted with irDevice's id and the screen finishes.
     */
    private void saveLearnedKeys() {
        android.support.v4.util.ArrayMap<Integer, IrKeyData> irKeyData = learnedKeys;

        String irDataName = sceneActionDialog.getInput();

        if (!CollectionUtils.isEmpty(irKeyData)) {
            //下一级别设置 添加信号
            ReceiveIrkeyDataMapEvent event = new ReceiveIrkeyDataMapEvent(irDevice.id, irKeyData);
            event.irDataName = irDataName;

            event.sceneId = sceneId;
            event.sceneTaskId = sceneTaskId;
            //新建的场景任务生成临时id
            if (function == 3 && TextUtils.isEmpty(event.sceneTaskId)) {
                // A new scene task has no id yet, so a temporary one is built, e.g. "addTaskId"
                // followed by the current time in milliseconds.
                event.sceneTaskId = "addTaskId" + System.currentTimeMillis();
            }

            RxBus.get().post(event);
            finish();
        }
    }

    /**
     * A saved device is resent with all its stored fields and only the name changed; a matched
     * remote is sent with the same fields createVirtualDevice builds; with neither, no request is
     * made. Both outcomes dismiss the rename dialog.
     */
    private void renameDevice(DialogInterface renameDialog, CharSequence input) {
        AddVirtualDevRequest request = new AddVirtualDevRequest();
        if (irDevice != null) {
            request.id = this.irDevice.info.id;
            request.token = appApplication().getToken();
            request.deviceid = this.irDevice.info.deviceId;
            request.name = input.toString();
            request.modelno = this.irDevice.info.modelNo;

            request.devicetype = String.valueOf(this.irDevice.info.deviceType);
            request.remark = this.irDevice.info.remark;
            request.sortno = String.valueOf(this.irDevice.info.sortNo);
            request.ext1 = this.irDevice.info.ext1;
            request.ext2 = this.irDevice.info.ext2;
            request.brand = this.irDevice.info.brand;
            request.codeid = this.irDevice.info.codeId;
            request.codetype = this.irDevice.info.codeType;

        } else if (remoteController != null) {
            request.id = null;
            request.token = appApplication().getToken();
            request.deviceid = uuidInfo.getDeviceId();
            request.name = input.toString();
            request.modelno = "*";

            // the matched remote's type, numbered as in createVirtualDevice (1 TV, 2 AC, 3 STB, 4 BOX, 5 Pro)
            request.devicetype = String.valueOf(java.util.Arrays.asList("TV", "AC", "STB", "BOX", "Pro").indexOf(deviceType.name) + 1);
            request.remark = null;
            request.sortno = null;
            request.ext1 = null;
            request.ext2 = null;

            request.brand = brandName;
            request.codeid = String.valueOf(remoteController.id);
            request.codetype = "1";
        } else {
            return;
        }

        // addVirDev runs through DelayedTasks.ioToMainTransformer, so its result handlers run on
        // the main thread.
        appComponent().getRxFromCachedApiService().addVirDev(request).compose(DelayedTasks.ioToMainTransformer())
                .subscribe((AddVirtualDevResponse response) ->
                        onRenameResponse(renameDialog, input, request, response)
                        , (Throwable throwable) -> onRenameError(renameDialog, throwable));
    }

    /**
     * A failed request dismisses the dialog and shows a failure toast; the title is left
     * unchanged.
     */
    private void onRenameError(DialogInterface renameDialog, Throwable throwable) {
        throwable.printStackTrace();
        if (renameDialog != null) {
            renameDialog.dismiss();
        }
        showShortToast(BaseContext.getStringRes(R.string.rename_failure));
    }

    /**
     * Only a successful response updates the title and posts IrDeviceRenameEvent; in the
     * matched-remote branch the event's virId is null, since the request had no id.
     */
    private void onRenameResponse(DialogInterface renameDialog, CharSequence input, AddVirtualDevRequest request, AddVirtualDevResponse response) {
        if (renameDialog != null) {
            renameDialog.dismiss();
        }

        boolean successOr = response.isSuccess();

        String message = BaseContext.getStringRes(successOr ? R.string.rename_success : R.string.rename_failure);
        showShortToast(message);

        if (successOr) {
            setToolbarTitle(input);

            //设备重命名成功后通知
            IrDeviceRenameEvent event = new IrDeviceRenameEvent();
            event.virId = request.id;
            event.deviceName = request.name;

            RxBus.get().post(event);
        }
    }

    /**
     * Does nothing until a remote is known; in modes 1 and 3 it binds only after onRemoteLoaded
     * has stored the parsed data.
     */
    private void bindRemote() {
        if (remoteController == null) {
            return;
        }

        handler.onKeysLoaded(remoteController, keys);
    }

    /**
     * Key definitions from IrKey.xml, set only by onRemoteLoaded, so they are null in mode 2.
     */
    SparseArray<Key> keys;
}
