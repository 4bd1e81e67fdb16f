/*
 * Drives the air-conditioner remote screen: it validates the launch extras, loads or receives an
 * IR remote definition, and keeps a KKACManagerV2 state machine in step with a small set of local
 * fields (power, mode, direction, speed, temperature). Each button press updates the manager, then
 * refreshState() redraws the icons and temperature from the manager's state. What happens next
 * depends on `function`: in mode 3 the press opens a dialog that records the key and its delay
 * into keyDataMap, and saving posts that map on RxBus; otherwise the current IR pattern is
 * hex-encoded and sent as a device-control command. In mode 2 a freshly matched remote can be
 * saved as a virtual device. The rename menu posts an add-virtual-device request and broadcasts
 * the new name on success.
 */
package com.brirebex.smarthome.wifiapp.kk.device;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.brirebex.smarthome.api.kk.KKConfig;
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
import com.brirebex.smarthome.base.entity.kk.RemoteController;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.event.IrDeviceEntityEvent;
import com.brirebex.smarthome.base.event.IrDeviceRenameEvent;
import com.brirebex.smarthome.base.event.KKDeivceAddSuccessEvent;
import com.brirebex.smarthome.base.event.ReceiveIrkeyDataMapEvent;
import com.brirebex.smarthome.base.ui.widget.DrawableTopTextView;
import com.brirebex.smarthome.base.ui.widget.TemperatureView;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceDialogHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceEntities;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrcDevControlActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrControlHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyData;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.DelayDialogHelper;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 空调
 */
public class KKACActivity extends BaseActivity {

    /**
     * Launches in mode 2 with a matched remote; onCreate finishes the activity unless deviceType,
     * a non-empty cname and remoteController all arrive.
     */
    public static void startWithRemote(Context context, String uuid, DeviceType deviceType, String cname, RemoteController remoteController) {
        Intent starter = new Intent(context, KKACActivity.class);
        starter.putExtra("function", 2);
        starter.putExtra("uuid", uuid);
        starter.putExtra("devicetype", deviceType);
        starter.putExtra("cname", cname);
        starter.putExtra("remotecontroller", remoteController);
        context.startActivity(starter);
    }

    /**
     * Uses function 3, the same key-recording mode as startForScene, but passes no scene or
     * scene-task id, so those extras read back as null.
     */
    public static void startWithIrEntity(Context context, String uuid, IrDeviceEntity irDeviceEntity) {
        Intent starter = new Intent(context, KKACActivity.class);
        starter.putExtra("function", 3);
        starter.putExtra("uuid", uuid);
        starter.putExtra("irdeviceentity", irDeviceEntity);
        context.startActivity(starter);
    }

    /**
     * Mode 1 controls an existing IR device directly; onCreate treats it like mode 3 except that
     * the scene dialog, keyDataMap and irControlHelper are not created.
     */
    public static void startStudy(Context context, String uuid, IrDeviceEntity irDeviceEntity) {
        Intent starter = new Intent(context, KKACActivity.class);
        starter.putExtra("function", 1);
        starter.putExtra("uuid", uuid);
        starter.putExtra("irdeviceentity", irDeviceEntity);
        context.startActivity(starter);
    }

    /**
     * Mode 3 with scene ids; saveIrKeys later copies sceneId and scenetaskId into the posted
     * event, inventing a task id when scenetaskId is empty.
     */
    public static void startForScene(Context context, String uuid, IrDeviceEntity irDeviceEntity, String sceneId, String scenetaskId) {
        Intent starter = new Intent(context, KKACActivity.class);
        starter.putExtra("function", 3);
        starter.putExtra("uuid", uuid);
        starter.putExtra("irdeviceentity", irDeviceEntity);
        starter.putExtra("scene_id", sceneId);
        starter.putExtra("scenetask_id", scenetaskId);
        context.startActivity(starter);
    }

    /**
     * 1、3:使用已有的红外设备（3为场景）  2:使用匹配到的遥控器
     */
    int function;
    /**
     * Set from extras in modes 1 and 3 and required there; it stays null in mode 2, which
     * renameDevice relies on to pick its branch.
     */
    IrDeviceEntity irDeviceEntity;
    DeviceType deviceType;
    String cname;
    /**
     * Comes from the extras in mode 2; in modes 1 and 3 it is filled asynchronously by
     * onRemoteLoaded, and until then buildHexString returns null.
     */
    RemoteController remoteController;
    /**
     * Used as the lookup key for getDeviceByMac; deviceUUIDInfo must have non-null deviceInfo or
     * onCreate finishes.
     */
    String uuid;
    DeviceUUIDInfo deviceUUIDInfo;

    /**
     * Both scene ids stay null unless the activity was started through startForScene.
     */
    public String sceneId;
    public String sceneTaskId;

    /**
     * 辅助学习空调控制红外码
     */
    public IrControlHelper irControlHelper;

    /**
     * Only created in mode 2; onBackPressed checks for null before reusing it.
     */
    InputDialogHelper irStudyDialog;

    /**
     * Holds the current AC state; every button handler reads from it and writes to it, and
     * refreshState only reads it.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();

    @BindView(R.id.decadeText)
    TextView decadeText;//温度十位数字
    @BindView(R.id.unitText)
    TextView unitText;//温度个位数字
    @BindView(R.id.tempFlagTv)
    TextView tempFlagTv;//温度标志
    @BindView(R.id.tempView)
    TemperatureView tempView;//温度显示区域背景
    @BindView(R.id.powerBtn)
    DrawableTopTextView powerBtn;//电源按键
    @BindView(R.id.modeTv)
    TextView modeTv;//模式按键
    @BindView(R.id.windDirecTv)
    TextView windDirecTv;//风向按键
    @BindView(R.id.windSpeedTv)
    TextView windSpeedTv;//风速按键
    /**
     * Created at the end of onCreate and used by the rename menu item.
     */
    private DeviceDialogHelper renameDialog;

    /**
     * Only created in mode 3; saveIrKeys reads its input, so it has to exist before that runs.
     */
    public DelayDialogHelper sceneActionDialog;//放在对话框辅助类里面，专门用于显示对话框

    /**
     * Holds the delayed dialog-show from mode 2 so that onBackPressed can cancel it if it has not
     * fired yet.
     */
    Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything is read into fields first and validated afterwards, so a missing intent or
        // missing extras leave the fields null and the checks below finish the activity.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {

                //为空调加参数
                sceneId = extras.getString("scene_id");
                sceneTaskId = extras.getString("scenetask_id");

                // The scene ids above are read before uuid and whatever the mode, so they are set
                // even when validation later fails.
                uuid = extras.getString("uuid");
                deviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(uuid);
                // function is read only when the device lookup succeeds; otherwise it keeps its
                // default of 0.
                if (!TextUtils.isEmpty(uuid) && deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                    function = extras.getInt("function");

                    // The early breaks here only stop reading further extras; rejecting incomplete
                    // input happens in the second switch below.
                    switch (function) {
                        case 2:
                            deviceType = extras.getParcelable("devicetype");
                            if (deviceType == null) {
                                break;
                            }
                            cname = extras.getString("cname");
                            if (TextUtils.isEmpty(cname)) {
                                break;
                            }
                            remoteController = extras.getParcelable("remotecontroller");
                            if (remoteController == null) {
                                break;
                            }
                            break;
                        case 1:
                        case 3://场景也可控制
                            irDeviceEntity = extras.getParcelable("irdeviceentity");
                            if (irDeviceEntity == null) {
                                break;
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        }
        // Validation gate: with no uuid or no device info the screen cannot send commands, so it
        // closes before inflating any layout.
        if (TextUtils.isEmpty(uuid) || deviceUUIDInfo == null || deviceUUIDInfo.deviceInfo == null) {

            finish();
            return;

        } else {

            // Every mode except 2, including an unknown value such as 0, needs irDeviceEntity;
            // mode 2 needs all three matched-remote extras.
            switch (function) {
                case 1:
                case 3://场景也可控制
                default:
                    if (irDeviceEntity == null) {

                        finish();
                        return;
                    }
                    break;
                case 2:
                    if (deviceType == null || TextUtils.isEmpty(cname) || remoteController == null) {

                        finish();
                        return;
                    }
                    break;
            }


        }

        // 初始化UI

        Log.e("KKAC", "" + irDeviceEntity);
        // ButterKnife.bind has to run after setContentView, because the bound views below are used
        // immediately.
        setContentView(R.layout.kk_activty_ac);
        ButterKnife.bind(this);

        //模式图标
        modeTv.setCompoundDrawables(null, buildLevelDrawable(new int[]{R.drawable.air_wind_speed_auto, R.drawable.air_mode_cool,
                R.drawable.air_mode_dry, R.drawable.air_mode_wind, R.drawable.air_mode_heat}), null, null);
        //风向图标
        windDirecTv.setCompoundDrawables(null, buildLevelDrawable(new int[]{R.drawable.wind_direc_top, R.drawable.wind_direc_middle, R.drawable.wind_direc_bottom, R.drawable.air_wind_speed_auto}),
                null, null);
        //风速图标
        windSpeedTv.setCompoundDrawables(null, buildLevelDrawable(new int[]{R.drawable.air_wind_speed_auto, R.drawable.wind_speed_low, R.drawable.wind_speed_middle, R.drawable.wind_speed_max}),
                null, null);

        // 订阅数据，初始化数据来源

        //初始化UI数据
        switch (function) {
            // Mode 2 already has the remote, so its state is applied synchronously before the save
            // dialog appears.
            case 2:
                setTitle(cname);
                applyRemoteController(remoteController);

                //弹出是否保存的框
                if (irStudyDialog == null) {
                    // The dialog asks for a name; its callback goes to saveVirtualDevice, which
                    // keeps the dialog open when the name is taken.
                    irStudyDialog = new InputDialogHelper(this);
                }
                // These button texts apply to the first prompt; onBackPressed swaps the second
                // text to "取消" before showing it again.
                irStudyDialog.setButtonTexts("保存", "暂不保存");
                irStudyDialog.showInputDialog(BaseContext.getStringRes(R.string.ir_match_save_title), BaseContext.getStringRes(R.string.ir_match_save),
                        name -> saveVirtualDevice(name));

                // The dialog is made visible 250 ms later on the main thread, and only then does
                // it get its dismiss callback; onBackPressed cancels this subscription if it is
                // still pending.
                subscription = Observable.just(irStudyDialog).delay(250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(dialog -> configureDialog(dialog), Throwable::printStackTrace);
                break;
            // default falls through into case 3 and then case 1; the function == 3 guard keeps the
            // scene setup out of the default path, so default behaves like mode 1.
            default:
            case 3:
                if (function == 3) {
                    //加场景数据
                    //初始红外学习对话框
                    sceneActionDialog = new DelayDialogHelper(this).createDialog(getString(R.string.device_ir_save_infrared_data));
                    // When the key-save dialog confirms, it reports the key number and delay to
                    // onSceneKeyLearned, which records them and saves at once.
                    sceneActionDialog.setCallback((Integer code, Long delayed) -> onSceneKeyLearned(code, delayed));
                    // keyDataMap exists only in mode 3; onViewClicked reads it only when function
                    // == 3, so it is never touched while null.
                    keyDataMap = new ArrayMap<>();

                    //辅助学习空调控制红外码
                    irControlHelper = new IrControlHelper();
                    // The helper's key callback stores hex codes straight into keyDataMap through
                    // putKeyData, using -1 in the constructor's second argument.
                    irControlHelper.setKeyCallback((key, delay, hexIr) -> putKeyData(key, delay, hexIr));
                }

            // Shared by modes 1 and 3 (and default): the title falls back to "设备" when the entity
            // has no name.
            case 1:
                setTitle(TextUtils.isEmpty(irDeviceEntity.devName) ? "设备" : irDeviceEntity.devName);

                Context applicationContext = getApplicationContext();
                // codeId must be a decimal integer string; parseInt throws NumberFormatException
                // otherwise, and this runs on the main thread inside onCreate.
                int codeId = Integer.parseInt(irDeviceEntity.info.codeId);
                // The remote definition is parsed from assets on the io scheduler and delivered on
                // the main thread; bindUntilEvent(DESTROY) drops the result if the activity dies
                // first, and errors only reach logError.
                Observable.<RemoteController>create(emitter -> loadRemoteController(applicationContext, codeId, emitter), Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .compose(this.<RemoteController>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(loaded -> onRemoteLoaded(loaded), error -> logError(error));
                break;
        }

        // The SDK init result is only logged; the screen carries on whether or not it verifies.
        Log.e("KKDeviceActivity", "Verify result is " + KookongSDK.init(this, "YOUR_KOOKONG_APP_KEY"));

        renameDialog = new DeviceDialogHelper(this);
    }

    /**
     * Runs as the mode 2 save-dialog callback; it builds the virtual device locally and announces
     * it over RxBus, without a network call here.
     */
    private void saveVirtualDevice(CharSequence name) {
        // A duplicate name shows an error inside the still-open dialog and returns, so the user
        // can type another name.
        if (IrDevicePresenter.isNameTaken(name.toString())){
            String errorMsg = BaseContext.getStringRes(R.string.irtual_devicename_is_exists);
            irStudyDialog.showError(errorMsg);
            return;
        }
        irStudyDialog.setShowing(false);

        //构建一个虚拟设备对象
        final String deviceName = name.toString();
        // id stays null because this is a new record; codeId comes from the matched remote and
        // brand from cname.
        VirtualDeviceInfo info = new VirtualDeviceInfo();
        info.id = null;
        info.deviceId = deviceUUIDInfo.getDeviceId();
        info.name = deviceName;
        info.modelNo = "*";
        // Maps the SDK type name to a numeric type string, e.g. "AC" becomes "2" and "TV" becomes
        // "1"; any other name leaves info.deviceType unassigned.
        switch (deviceType.name) {
            case "AC": {//空调
                info.deviceType = "2";
                break;
            }
            case "STB": {//机顶盒
                info.deviceType = "3";
                break;
            }
            case "TV": {//电视
                info.deviceType = "1";
                break;
            }
            case "BOX": {
                info.deviceType = "4";
                break;
            }
            case "Pro": {
                info.deviceType = "5";
                break;
            }
        }
        info.codeType = "1";
        info.codeId = String.valueOf(remoteController.id);
        info.brand = cname;
        info.remark = null;
        info.ext1 = null;
        info.ext2 = null;
        // The entity is converted from the info object and posted with fromClazz set to
        // IrcDevControlActivity, so subscribers can tell where it came from.
        IrDeviceEntity irDeviceEntity = IrDeviceEntities.fromVirtualDevice(info);

        IrDeviceEntityEvent irDeviceEntityEvent = new IrDeviceEntityEvent(irDeviceEntity,false);
        irDeviceEntityEvent.fromClazz = IrcDevControlActivity.class;
        RxBus.get().post(irDeviceEntityEvent);

        // A separate add-success event follows, then the activity closes.
        RxBus.get().post(new KKDeivceAddSuccessEvent());

        finish();
    }

    /**
     * Static so the delayed Rx callback holds no reference to the activity; the dismiss callback
     * simply closes the dialog and leaves the activity open.
     */
    private static void configureDialog(InputDialogHelper dialog) {
        //显示对话框
        dialog.setDismissCallback(view -> dismissDialog(view));
        dialog.setShowing(true);
    }

    /**
     * A null dialog is ignored.
     */
    private static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Cancels any pending delayed show first, so the dialog is not shown twice when the user
     * presses back during the 250 ms delay.
     */
    @Override
    public void onBackPressed() {

        DelayedTasks.unsubscribe(subscription);

        // In mode 2 back does not leave directly; the save prompt reappears with a "取消" button
        // whose dismiss callback finishes the activity.
        if (function == 2 && irStudyDialog != null) {
            irStudyDialog.setButtonTexts("保存", "取消");
            showShortToast(getString(R.string.ir_match_save_msg));
            irStudyDialog.setDismissCallback(
                    view -> onDialogCancel(view));
            irStudyDialog.setShowing(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Unlike dismissDialog, this also calls finish(), so cancelling the back-press prompt leaves
     * the screen.
     */
    private void onDialogCancel(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    /**
     * Builds a drawable whose level N shows resids[N]; e.g. the mode list gives level 1 the cool
     * icon and level 4 the heat icon, which refreshState selects later.
     */
    private LevelListDrawable buildLevelDrawable(int[] resids) {
        LevelListDrawable drawable = new LevelListDrawable();

        int index;
        int resId;
        int maxWidth = 0;
        int maxHeight = 0;
        // index and resId always move together, so each drawable's level range is exactly its
        // array position.
        for (index = 0, resId = 0; index < resids.length; index++, resId++) {
            // The bounds are the largest intrinsic width and height across all frames;
            // setCompoundDrawables needs bounds already set, or the drawable is drawn with empty
            // bounds.
            Drawable levelDrawable = ContextCompat.getDrawable(this, resids[index]);
            if (maxWidth < levelDrawable.getIntrinsicWidth()) {
                maxWidth = levelDrawable.getIntrinsicWidth();
            }
            if (maxHeight < levelDrawable.getIntrinsicHeight()) {
                maxHeight = levelDrawable.getIntrinsicHeight();
            }
            drawable.addLevel(resId, resId, levelDrawable);
        }

        // Without these bounds the compound drawable set in onCreate would have zero size.
        drawable.setBounds(0, 0, maxWidth, maxHeight);
        return drawable;
    }

    /**
     * Index 1 of getCompoundDrawables() is the top drawable, where onCreate placed the level
     * lists; views without a LevelListDrawable there are left alone.
     */
    private static void setDrawableLevel(TextView view, int level) {
        Drawable drawable = view.getCompoundDrawables()[1];
        if (drawable != null && drawable instanceof LevelListDrawable) {
            LevelListDrawable levelDrawable = (LevelListDrawable) drawable;
            levelDrawable.setLevel(level);
            // After the level changes, the bounds are reset to the intrinsic size of the newly
            // selected frame.
            levelDrawable.setBounds(0, 0, levelDrawable.getIntrinsicWidth(), levelDrawable.getIntrinsicHeight());
        }
    }

    /**
     * 刷新空调状态
     */
    private void refreshState() {
        //----------电源----------
        if (acManager.getPowerState() == 1) {
            //电源关闭
            powerBtn.setSelected(false);

            // With power off the temperature digits and flag are hidden; mode, direction and speed
            // icons keep their previous level.
            tempFlagTv.setVisibility(View.GONE);
            decadeText.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
        } else {
            //电源开启
            powerBtn.setSelected(true);

            //----------模式----------
            switch (acManager.getCurModelType()) {
                // The manager's mode codes do not match the icon levels; e.g. mode type 0 shows
                // level 1 (cool icon), type 1 shows level 4 (heat), type 2 shows level 0, type 3
                // level 3, type 4 level 2. Other values leave the previous text and icon.
                case 0:
                    modeTv.setText("制冷");
                    setDrawableLevel(modeTv, 1);// 0:自动模式  1:制冷模式  2:除湿模式 3:送风模式 4:制热模式
                    break;
                case 1:
                    modeTv.setText("制热");
                    setDrawableLevel(modeTv, 4);
                    break;
                case 2:
                    modeTv.setText("自动");
                    setDrawableLevel(modeTv, 0);
                    break;
                case 3:
                    modeTv.setText("送风");
                    setDrawableLevel(modeTv, 3);
                    break;
                case 4:
                    modeTv.setText("除湿");
                    setDrawableLevel(modeTv, 2);
                    break;
            }
            //----------风向----------

            ACStateV2.UDWindDirectType udWindDirectType = acManager.getCurUDDirectType();

            // Swing-only units always show level 0; for the other types the manager's direction 0
            // shows level 0, 1 shows level 3, 2 shows level 2 and 3 shows level 1. Other direction
            // types leave the icon unchanged.
            switch (udWindDirectType) {
                case UDDIRECT_ONLY_SWING:
                    windDirecTv.setText("风向");
                    setDrawableLevel(windDirecTv, 0);
                    break;
                case UDDIRECT_FULL:
                case UDDIRECT_ONLY_FIX:
                    windDirecTv.setText("风向");
                    switch (acManager.getCurUDDirect()) {
                        case 0:
                            setDrawableLevel(windDirecTv, 0);
                            break;
                        case 1:
                            setDrawableLevel(windDirecTv, 3);
                            break;
                        case 2:
                            setDrawableLevel(windDirecTv, 2);
                            break;
                        case 3:
                            setDrawableLevel(windDirecTv, 1);
                            break;
                    }
                    break;
            }
            //----------风速----------
            if (acManager.isWindSpeedCanControl()) {
                // The speed order is reversed relative to the icon levels: speed 0 maps to level
                // 3, 1 to 2, 2 to 1 and 3 to 0. When speed cannot be controlled, the icon is not
                // updated at all.
                switch (acManager.getCurWindSpeed()) {// 0:大风 1:中风 2:小风 3:自动
                    case 0://大风
                        windSpeedTv.setText("风速");
                        setDrawableLevel(windSpeedTv, 3);
                        break;
                    case 1://中风
                        windSpeedTv.setText("风速");
                        setDrawableLevel(windSpeedTv, 2);
                        break;
                    case 2://小风
                        windSpeedTv.setText("风速");
                        setDrawableLevel(windSpeedTv, 1);
                        break;
                    case 3://自动
                        windSpeedTv.setText("风速");
                        setDrawableLevel(windSpeedTv, 0);
                        break;
                }
            }
            //----------温度----------
            tempFlagTv.setVisibility(View.VISIBLE);
            // Shown again on every redraw with power on, which undoes the hiding done in the
            // power-off branch.
            decadeText.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.VISIBLE);
            if (acManager.isTempCanControl()) {
                // Two digit views show tens and units; e.g. 26 shows "2" and "6".
                int curTemp = acManager.getCurTemp();
                decadeText.setText(String.valueOf(curTemp / 10));
                unitText.setText(String.valueOf(curTemp % 10));

                // Maps 16 to 30 onto the 0 to 100 gauge, e.g. 23 gives round(7/14*100) = 50 and 30
                // gives 100; anything at or below 16 ends up as 3, so the gauge never shows empty
                // while a temperature is readable.
                int val = Math.round((curTemp - 16) / 14f * 100);
                if (val < 0) {
                    val = 0;
                }
                if (val == 0) {
                    val = 3;
                }
                if (val > 100) {
                    val = 100;
                }
                tempView.setValue(val);
            } else {
                // Uncontrollable temperature shows "N" "A" and an empty gauge.
                decadeText.setText("N");
                unitText.setText("A");
                tempView.setValue(0);
            }
        }
    }

    /**
     * Runs on the io thread; try-with-resources closes the asset stream, and any exception,
     * parsing included, becomes onError instead of being thrown.
     */
    private static void loadRemoteController(Context context, int codeId, Emitter<RemoteController> emitter) {
        try (InputStream inputStream = context.getAssets().open("kk/IrRemoteController.xml")) {
            // Emits the single RemoteController that KKService reads for codeId, then completes.
            emitter.onNext(KKService.readRemoteController(inputStream, codeId));
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    /**
     * Replaces any earlier remote, so buildHexString uses the loaded frequency from then on.
     */
    private void onRemoteLoaded(RemoteController loaded) {
        Log.e("KKMain", "" + loaded);
        this.remoteController = loaded;

        applyRemoteController(loaded);
    }

    private static void logError(Throwable error) {
        Log.e("KKMain", "", error);
    }

    /**
     * 设置到红外管理器，准备发码或学习
     */
    private void applyRemoteController(RemoteController remoteController) {
        // Turns the remote's ext list into a tag-to-value map for the manager; if two exts share a
        // tag, the later value wins.
        HashMap<Integer, String> keyMatching = new HashMap<>();
        for (RemoteController.Ext ext : remoteController.exts) {
            keyMatching.put(ext.tag, ext.value);
        }
        // Must run before the saved state is applied and before any getACIRPatternIntArray call,
        // because those depend on the IR data being loaded.
        acManager.initIRData(remoteController.id, keyMatching, null);

        //获取空调初始状态
        String acState = DataStoreUtil.i().getString("AC_STATE", "");
        Log.e("KKDeviceMatch", "acState = " + acState);

        //设置空调初始状态
        acManager.setACStateV2FromString(acState);

        // The local mirror is reset to off, first mode, first direction, first speed and the
        // default temperature, whatever state the manager has just restored; switching power on
        // re-applies these fields.
        powerState = 1;
        modelIndex = 0;
        windDirectIndex = 0;
        windSpeedIndex = 0;
        targetTemp = KKConfig.DEF_ACTEMPERATURE;

        //初始化空调UI视图状态
        refreshState();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Mode 3 gets the save menu; every other mode gets the operation menu with rename.
        if (function == 3) {
            getMenuInflater().inflate(R.menu.menu_ir_key_save, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_ir_key_opr, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menuRename:
                // The dialog and the entered name go to renameDevice, which dismisses the dialog
                // once the request completes.
                renameDialog.showRenameInput((dialog, name) -> {

                    renameDevice(dialog, name);

                });

                break;

            // saveIrKeys reads sceneActionDialog, which only mode 3 creates.
            case R.id.menuSave:
                saveIrKeys();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts the recorded keys only when at least one exists and then closes; with an empty or null
     * map it does nothing and the screen stays open.
     */
    private void saveIrKeys() {
        ArrayMap<Integer, IrKeyData> irKeyDataArrayMap = keyDataMap;
        String input = sceneActionDialog.getInput();
        if (!CollectionUtils.isEmpty(irKeyDataArrayMap)) {

            ReceiveIrkeyDataMapEvent event = new ReceiveIrkeyDataMapEvent(irDeviceEntity.id, irKeyDataArrayMap);
            event.irDataName = input;
            event.sceneId = sceneId;
            event.sceneTaskId = sceneTaskId;

            //自动给个任务Id
            if (function == 3 && TextUtils.isEmpty(event.sceneTaskId)) {
                // A scene launch without a task id gets a time-based id prefixed "addTaskId", so
                // the receiver can treat it as a new task.
                event.sceneTaskId = "addTaskId" + System.currentTimeMillis();
            }

            RxBus.get().post(event);
            finish();
        }
    }

    /**
     * Two request shapes: with an existing entity, every stored field is copied and only the name
     * changes; with no entity (mode 2), a new AC record is built from the matched remote, and it
     * returns silently when no remote is present.
     */
    private void renameDevice(DialogInterface dialog, CharSequence name) {

        final AddVirtualDevRequest request = new AddVirtualDevRequest();

        if (irDeviceEntity != null) {
            request.id = irDeviceEntity.info.id;
            request.token = appApplication().getToken();
            request.deviceid = irDeviceEntity.info.deviceId;
            request.name = name.toString();
            request.modelno = irDeviceEntity.info.modelNo;
            request.devicetype = String.valueOf(irDeviceEntity.info.deviceType);
            request.remark = irDeviceEntity.info.remark;
            request.sortno = String.valueOf(irDeviceEntity.info.sortNo);
            request.ext1 = irDeviceEntity.info.ext1;
            request.ext2 = irDeviceEntity.info.ext2;
            request.brand = irDeviceEntity.info.brand;
            request.codeid = irDeviceEntity.info.codeId;
            request.codetype = irDeviceEntity.info.codeType;
        } else {
            if (remoteController == null) return;

            request.id = null;
            request.token = appApplication().getToken();
            request.deviceid = deviceUUIDInfo.getDeviceId();
            request.name = name.toString();
            request.modelno = "*";
            // Hard-coded "2", the same code saveVirtualDevice uses for "AC".
            request.devicetype = "2";
            request.remark = null;
            request.sortno = null;
            request.ext1 = null;
            request.ext2 = null;
            request.brand = cname;
            request.codeid = String.valueOf(remoteController.id);
            request.codetype = "1";
        }

        // The result is handled on the main thread through DelayedTasks' io-to-main transformer,
        // which is not bound to the activity lifecycle.
        appComponent().getRxFromCachedApiService().addVirDev(request)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(response -> onRenameResponse(dialog, name, request, response)
                        , error -> onRenameError(dialog, error));
    }

    /**
     * The dialog is dismissed and a toast shown whatever the outcome; the title and rename event
     * change only on success.
     */
    private void onRenameResponse(DialogInterface dialog, CharSequence name, AddVirtualDevRequest request, AddVirtualDevResponse response) {
        if (dialog != null) {
            dialog.dismiss();
        }
        showShortToast(BaseContext.getStringRes(response.isSuccess() ? R.string.rename_success : R.string.rename_failure));
        if (!response.isSuccess()) {
            return;
        }

        setToolbarTitle(name);

        IrDeviceRenameEvent deviceRenameEvent = new IrDeviceRenameEvent();
        // virId is the request id, so in the mode 2 branch of renameDevice the event carries a
        // null id.
        deviceRenameEvent.virId = request.id;
        deviceRenameEvent.deviceName = request.name;
        RxBus.get().post(deviceRenameEvent);

    }

    /**
     * Network or parse failures show the same failure toast as an unsuccessful response.
     */
    private void onRenameError(DialogInterface dialog, Throwable error) {
        error.printStackTrace();
        if (dialog != null) {
            dialog.dismiss();
        }
        showShortToast(BaseContext.getStringRes(R.string.rename_failure));
    }

    /**
     * 场景模式下记录的按键红外数据，键为按键号
     */
    public ArrayMap<Integer, IrKeyData> keyDataMap;

    /**
     * Mirrors the manager's power flag using the same coding; only the power button changes it.
     */
    int powerState = 1;//0：开 1:关
    int modelIndex = 0;// 0:制冷   1：制热   2：自动   3：送风   4：除湿
    /**
     * Cycles 0 to 3 on the direction button and falls back to 0 when the manager reports a
     * different direction than requested.
     */
    int windDirectIndex = 0;
    int windSpeedIndex = 0;// 0:大风 1:中风 2小风 3：自动
    /**
     * Starts at the configured default; the temperature buttons move it one step and stop at
     * KKConfig.TEMPERATUREMAX and TEMPERATUREMIN.
     */
    int targetTemp = KKConfig.DEF_ACTEMPERATURE;// 空调目标温度(16~30)

    /**
     * 空调按键点击：场景模式下弹出按键保存对话框，否则发送红外码
     */
    @OnClick({R.id.tempUpIv, R.id.tempDownIv, R.id.powerBtn, R.id.modeBtn, R.id.windDirecBtn, R.id.windRateBtn})
    public void onViewClicked(View view) {
        // Presses are ignored until the manager holds a state, e.g. while mode 1 or 3 is still
        // loading the remote.
        if (acManager.stateIsEmpty()) return;

        // keyIndex is the key number recorded for scenes and passed to the scene dialog; each case
        // below assigns it before any return path that reaches the shared code at the end.
        int keyIndex;
        switch (view.getId()) {
            case R.id.tempUpIv://升高温度
                keyIndex = 3;
                if (acManager.getPowerState() == 1) {
                    showToast("请按电源键打开空调");
                    return;
                }
                if (!acManager.isTempCanControl()) {
                    showToast("在该模式下温度不能调节");
                    return;
                }
                // At the maximum the temperature stays put, but the full state is still re-applied
                // and the key still recorded or sent.
                if (targetTemp < KKConfig.TEMPERATUREMAX) {
                    targetTemp++;
                }
                // Each handler pushes the whole remembered state back into the manager, so the
                // frame built later carries every setting and not just the changed one.
                acManager.changeACTargetModel(modelIndex);
                acManager.setTargetUDWindDirect(windDirectIndex);
                acManager.setTargetWindSpeed(windSpeedIndex);
                acManager.setTargetTemp(targetTemp);

                refreshState();
                break;
            case R.id.tempDownIv://降低温度
                keyIndex = 4;
                if (acManager.getPowerState() == 1) {
                    showToast("请按电源键打开空调");
                    return;
                }
                if (!acManager.isTempCanControl()) {
                    showToast("在该模式下温度不能调节");
                    return;
                }
                if (targetTemp > KKConfig.TEMPERATUREMIN) {
                    targetTemp--;
                }
                acManager.changeACTargetModel(modelIndex);
                acManager.setTargetUDWindDirect(windDirectIndex);
                acManager.setTargetWindSpeed(windSpeedIndex);
                acManager.setTargetTemp(targetTemp);

                refreshState();
                break;
            case R.id.powerBtn:
                // The power button acts even while off; every other button refuses with a toast in
                // that state.
                keyIndex = 1;
                // powerState uses the same coding as getPowerState(): 1 means off. Switching on
                // re-applies the remembered mode, direction, speed and temperature, so the first
                // sent frame carries them.
                if (powerState == 1) {//开
                    acManager.changePowerState();
                    powerState = 0;
                    //设置状态
                    acManager.changeACTargetModel(modelIndex);
                    acManager.setTargetUDWindDirect(windDirectIndex);
                    acManager.setTargetWindSpeed(windSpeedIndex);
                    acManager.setTargetTemp(targetTemp);
                } else {//关
                    acManager.changePowerState();
                    powerState = 1;
                }
                Log.e("KKAC", "PowerState = " + acManager.getPowerState());
                refreshState();
                break;
            case R.id.modeBtn:
                // Mode is advanced inside the manager and read back instead of counted locally,
                // because the manager decides which modes this remote supports.
                keyIndex = 2;
                if (acManager.getPowerState() == 1) {
                    showToast("请按电源键打开空调");
                    return;
                }

                acManager.changeACModel();
                int target = acManager.getCurModelType();
                // Any mode type outside 0 to 4 stores 0 instead of the value read back.
                switch (target) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4: {
                        modelIndex = target;
                        break;
                    }
                    default: {
                        modelIndex = 0;
                        break;
                    }
                }

                // changeACTargetModel is not called here because changeACModel has already moved
                // the mode.
                acManager.setTargetUDWindDirect(windDirectIndex);
                acManager.setTargetWindSpeed(windSpeedIndex);
                acManager.setTargetTemp(targetTemp);

                refreshState();
                break;
            case R.id.windDirecBtn://风向控制
                // Direction is key 7; a swing-only unit records or sends key 6 instead, after the
                // toast and without changing windDirectIndex.
                keyIndex = 7;
                if (acManager.getPowerState() == 1) {
                    showToast("请按电源键打开空调");
                    return;
                }
                if (acManager.getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING) {
                    showToast("没有风向可调节");
                    keyIndex = 6;
                } else {
                    acManager.changeACTargetModel(modelIndex);
                    // Steps 0 to 1 to 2 to 3 and back to 0; an unexpected value restarts at 0.
                    switch (windDirectIndex) {
                        case 0:
                            windDirectIndex = 1;
                            break;
                        case 1:
                            windDirectIndex = 2;
                            break;
                        case 2:
                            windDirectIndex = 3;
                            break;
                        case 3:
                            windDirectIndex = 0;
                            break;
                        default:
                            windDirectIndex = 0;
                            break;
                    }
                    acManager.setTargetUDWindDirect(windDirectIndex);
                    int curUDDirect = acManager.getCurUDDirect();
                    Log.e("KKAC", "mAcWindDirection = " + windDirectIndex + ", curUDDirect = " + curUDDirect);

                    // When the remote does not support the requested direction, the manager
                    // reports something else; e.g. asking for 2 and getting 0 resets the index to
                    // 0 and sends that instead.
                    if (curUDDirect != windDirectIndex) {//不支持该风向时回到默认风向
                        windDirectIndex = 0;
                        acManager.setTargetUDWindDirect(windDirectIndex);
                    }
                    acManager.setTargetWindSpeed(windSpeedIndex);
                    acManager.setTargetTemp(targetTemp);
                }

                refreshState();
                break;
            case R.id.windRateBtn://风速控制
                // Speed is key 5; uncontrollable speed returns before keyIndex reaches the shared
                // recording or sending code.
                keyIndex = 5;
                if (acManager.getPowerState() == 1) {
                    showToast("请按电源键打开空调");
                    return;
                }
                if (!acManager.isWindSpeedCanControl()) {
                    showToast("该模式下风速不能调节");
                    return;
                }
                // Steps 0 to 1 to 2 to 3 and back to 0, with any other value restarting at 0.
                switch (windSpeedIndex) {
                    case 0:
                        windSpeedIndex = 1;
                        break;
                    case 1:
                        windSpeedIndex = 2;
                        break;
                    case 2:
                        windSpeedIndex = 3;
                        break;
                    case 3:
                        windSpeedIndex = 0;
                        break;
                    default:
                        windSpeedIndex = 0;
                        break;
                }

                acManager.setTargetTemp(targetTemp);
                acManager.changeACTargetModel(modelIndex);
                acManager.setTargetUDWindDirect(windDirectIndex);
                acManager.setTargetWindSpeed(windSpeedIndex);

                refreshState();
                break;

            // Clicks from unlisted views return here, so keyIndex is always assigned before the
            // shared code below.
            default:
                return;
        }

        // In scene mode nothing is sent; the dialog opens pre-filled with the delay saved earlier
        // for this key, or 0 when none exists.
        if (function == 3) {
            long delayed = 0;
            if (keyDataMap.containsKey(keyIndex)) {
                IrKeyData irKeyData = keyDataMap.get(keyIndex);
                if (irKeyData != null) {
                    delayed = irKeyData.delay;
                }

            }

            // Editing an existing scene task shows its stored device name in the dialog input.
            SceneTask sceneTask = SceneContract.getOneSceneTask(sceneId, sceneTaskId);
            //场景修改已有的任务，显示任务名称
            if (sceneTask != null && !TextUtils.isEmpty(sceneTask.devicename)) {
                sceneActionDialog.showWithInput(keyIndex, (int) delayed, sceneTask.devicename);
            } else {
                sceneActionDialog.show(keyIndex, (int) delayed);
            }
        } else {

            // The frame reflects the manager state just updated above, so the command has to be
            // built after the switch.
            String hexString = buildHexString();
            long suid = deviceUUIDInfo.deviceInfo.feedId();
            String mAccessToken = appApplication().getToken();

            // A single "sendcontrol1" command carrying the hex frame is addressed by the device's
            // feed id and authorised by the app token.
            DeviceControlRequest.Command command = new DeviceControlRequest.Command("sendcontrol1", hexString);
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(command);
            DeviceControlRequest controlRequest = new DeviceControlRequest(suid, commands);
            Log.e("KKAC", "request:" + controlRequest);
            // Subscribed on io and observed on main, and dropped on DESTROY, so a response
            // arriving after the screen closes is ignored.
            appComponent().getRxGsonCachedApiService().deviceControl(mAccessToken, controlRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(response -> onControlResponse(response),
                            error -> ignoreError(error));
        }
    }

    /**
     * 获得当前发码红外
     */
    private String buildHexString() {
        // Returns null until a remote is present, e.g. while modes 1 and 3 are still loading it.
        if (remoteController == null) return null;

        // The pattern comes from the manager's current state, so callers must update that state
        // first.
        int[] code = acManager.getACIRPatternIntArray();
        // The remote's carrier frequency is combined with the pattern into the hex string sent to
        // the device or stored for scenes.
        String hexString = KKUtils.byteArrayToHexString(remoteController.frequency, code);
        Log.e("KKAC", "hexString = " + hexString);
        return hexString;
    }

    private static void onControlResponse(DeviceControlResponse response) {
        response.isSuccess();
    }

    private static void ignoreError(Throwable error) {
    }

    /**
     * Records the confirmed key with its delay, fills in the current hex frame, and saves straight
     * away, which posts the event and closes the screen.
     */
    private void onSceneKeyLearned(Integer index, Long delayed) {

        keyDataMap.put(index, new IrKeyData(delayed.intValue(), index, index));

        int key = index;//当前按键号
        String hexString = buildHexString();
        // When no frame can be built (no remote yet), the entry stays in the map without a code
        // and nothing is saved.
        if (!TextUtils.isEmpty(hexString)) {
            keyDataMap.get(key).code = hexString;
            saveIrKeys();
        }
    }

    /**
     * Called by irControlHelper; an existing entry for the same key is replaced, so the latest
     * code wins.
     */
    private void putKeyData(Integer key, Integer delay, String hexIr) {
        IrKeyData irKeyData = new IrKeyData(delay, -1, key);
        irKeyData.code = hexIr;
        keyDataMap.put(key, irKeyData);
    }
}
