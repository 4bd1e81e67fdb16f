/*
 * Shows the detail screen for one smart-home device and the menu of account and maintenance
 * actions around it. Static entry points look the device up, stop on shared devices whose access
 * is pending or expired, and hand some device types to their own screens. Otherwise they start
 * this activity with the feed id, the uuid and optional extras in the intent. onCreate reads those
 * extras back, picks a control fragment from the device's UUIDA type, binds its presenter and
 * registers for bus events. Menu actions send network requests on the IO scheduler, observe them
 * on the main thread and bind them to the activity's DESTROY event; bus events can close the
 * screen, retitle it or rebuild the menu.
 */
package com.brirebex.smarthome.wifiapp.device;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceAdminRequest;
import com.brirebex.smarthome.base.entity.http.DeviceAdminResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.DeviceDisbindRequest;
import com.brirebex.smarthome.base.entity.http.DeviceDisbindResponse;
import com.brirebex.smarthome.base.entity.http.DeviceSoftversionIssueResponse;
import com.brirebex.smarthome.base.entity.http.DeviceSoftversionQueryRequest;
import com.brirebex.smarthome.base.entity.http.DeviceSoftversionQueryResponse;
import com.brirebex.smarthome.base.event.DeviceDisbindEvent;
import com.brirebex.smarthome.base.event.DeviceInfoRefreshEvent;
import com.brirebex.smarthome.base.event.DisShareActivityFinishEvent;
import com.brirebex.smarthome.base.event.HaveNewMessageEvent;
import com.brirebex.smarthome.base.event.ZoneChangeEvent;
import com.brirebex.smarthome.base.model.DeviceVaildAccessInfo;
import com.brirebex.smarthome.base.model.IDeviceInfo;
import com.brirebex.smarthome.base.util.FragmentUtils;
import com.brirebex.smarthome.base.util.Logger;
import com.brirebex.smarthome.device.DeviceConstants;
import com.brirebex.smarthome.device.VersionUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDAConstant;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.main.CatEyeDeviceActivity;
import com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee.ControlCenterZigbeeFragment;
import com.brirebex.smarthome.wifiapp.device.cooker.CookerFragment;
import com.brirebex.smarthome.wifiapp.device.curtain.CurtainFragment;
import com.brirebex.smarthome.wifiapp.device.doorlock.DoorLockFragment;
import com.brirebex.smarthome.wifiapp.device.error.ErrorFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrcDevListActivity;
import com.brirebex.smarthome.wifiapp.device.musicpad.MusicPadFragment;
import com.brirebex.smarthome.wifiapp.device.rollershutters.RollerShuttersFragment;
import com.brirebex.smarthome.wifiapp.device.sceneswitch.SceneSwitchFragment;
import com.brirebex.smarthome.wifiapp.device.sceneswitch.s1.SwitchS1Fragment;
import com.brirebex.smarthome.wifiapp.device.sceneswitch.s2.SwitchS2Fragment;
import com.brirebex.smarthome.wifiapp.device.sceneswitch.s3.SwitchS3Fragment;
import com.brirebex.smarthome.wifiapp.device.sceneswitch.s4.SwitchS4Fragment;
import com.brirebex.smarthome.wifiapp.device.sensorgaslel.SensorGasLELFragment;
import com.brirebex.smarthome.wifiapp.device.sensorhuman.SensorHumanFragment;
import com.brirebex.smarthome.wifiapp.device.sensorpm.SensorPmFragment;
import com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart.SensorPmChartFragment;
import com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart.SensorTempChartFragment;
import com.brirebex.smarthome.wifiapp.device.slidingwindow.SlidingWindowFragment;
import com.brirebex.smarthome.wifiapp.device.slot.SlotFragment;
import com.brirebex.smarthome.wifiapp.device.switches1.Switches1Fragment;
import com.brirebex.smarthome.wifiapp.device.switches2.Switches2Fragment;
import com.brirebex.smarthome.wifiapp.device.switches3.Switches3Fragment;
import com.brirebex.smarthome.wifiapp.device.switches6.Switches6Fragment;
import com.brirebex.smarthome.wifiapp.device.thermostat.ThermostatFragment;
import com.brirebex.smarthome.wifiapp.device.unknown.UnknownDeviceFragment;
import com.brirebex.smarthome.wifiapp.main.mydevice.addzone.AddZoneActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.addzone.ZoneIcons;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity;
import com.brirebex.smarthome.wifiapp.smartlink.BindDeviceWifiSmartlinkActivity;
import com.brirebex.smarthome.wifiapp.voice.VoiceMainActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also implements DeviceActivityCallback: setKeyCallback installs a delegate, and
 * dispatchKeyEvent, reached from onKeyDown, routes the volume keys to it.
 */
public class DeviceActivity extends BaseActivity implements DeviceActivityCallback {

    /**
     * Device uuid taken from the intent. It is the key passed to getDeviceByMac, the value matched
     * against share-finished events, and the value reported to the base class for access checks.
     */
    String uuid;
    /**
     * Feed id from the intent. It is passed to the control fragment and its presenter, and it
     * addresses the reset commands sent by sendControlCommand.
     */
    long feedId;
    /**
     * Optional sub-view selector from the otherExtra extra, or null when absent. For the voice
     * board and the PM2.5 sensor it chooses which panel or chart fragment is shown. For the voice
     * board it also decides whether a device menu exists.
     */
    String extraValue;
    /**
     * Resolved in onCreate. When onCreate did not finish early it is non-null for the rest of the
     * lifecycle, which is why most menu code reads it without a null check.
     */
    DeviceUUIDInfo deviceUUIDInfo;
    /**
     * Type restored from the bindUUIDA extra by its enum name; only the zigbee control-center
     * fragment receives it.
     */
    UUIDA bindUuida;
    /**
     * Created in onCreate after validation; shows the rename dialog for main devices.
     */
    DeviceDialogHelper nameEditor;

    /**
     * Volume-key delegate; null means keys get the default activity handling.
     */
    private DeviceActivityCallback keyHandler;

    /**
     * The device-state dialog currently built, kept so that both its cancel and commit buttons can
     * dismiss it.
     */
    private Dialog tempDialog;

    /**
     * Progress dialog for a firmware update; it is created lazily, reused across updates and
     * closed by onEventSteamInfoChange when a new version is reported.
     */
    ProgressDialog progressDialog;

    /**
     * Entry point by device id. Returns true when something was shown to the user (a toast, a
     * dialog or a screen). Returns false when the device is unknown, has no uuid, is the type
     * answered with a not-available toast, or could not be launched. Checks run in this order:
     * access state, then special UUIDA types, then the generic detail screen.
     */
    public static boolean openDevice(Context context, String deviceId) {
        AppApplication.getInstance();
        DeviceVaildAccessInfo accessInfo;
        // The device id is used as the MAC lookup key; a missing record, or one without
        // deviceInfo, ends in false.
        DeviceUUIDInfo deviceUUIDInfo = AppApplication.getDeviceManager().getDeviceByMac(deviceId);
        if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
            String uuid = deviceUUIDInfo.deviceInfo.uuid();
            if (TextUtils.isEmpty(uuid)) {
                return false;
            }
            accessInfo = AppDevicesPresenter.getInstance().getDeviceAccessInfo(uuid);
            if (accessInfo != null) {
                // Only states 2 and 3 stop the flow here. Any other state, or no access info at
                // all, falls through to normal opening.
                switch (accessInfo.vaildState) {
                    case 2:
                        Toast.makeText(context, R.string.device_share_not_yet_tips, Toast.LENGTH_LONG).show();
                        return true;
                    case 3: {
                        // The delete dialog is offered only to a BaseActivity, because
                        // disbindFromDialog casts the context and binds the request to its
                        // lifecycle; any other context only gets a toast.
                        if (context instanceof BaseActivity) {
                            new AlertDialog.Builder(context)
                                    .setMessage(R.string.device_share_outdate_tips_del)
                                    .setPositiveButton(R.string.delete, (dialog, which) -> disbindFromDialog(context, deviceUUIDInfo, dialog, which))
                                    .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                                    .create().show();
                        } else {
                            Toast.makeText(context, R.string.device_share_outdate_tips, Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                }
            }
            if (deviceUUIDInfo.uuidaInfo != null) {
                UUIDA uuida = deviceUUIDInfo.uuidaInfo.uuida;
                // This type gets a toast and a false result, so callers treat it as not opened.
                if (uuida == UUIDA.ATARWEA2) {
                    Toast.makeText(context, "暂未实现，敬请期待！", Toast.LENGTH_LONG).show();
                    return false;
                }

                if (uuida == UUIDA.ATARWBB1 && deviceUUIDInfo.deviceInfo != null) {
                    // 智能语音板，因为前面已经会找到UUID为这个值的设备，所以要在上面拦截一下
                    VoiceMainActivity.start(context, deviceUUIDInfo.deviceInfo.feedId(), deviceUUIDInfo.getUuid());
                    return true;
                }
                // When startIfCatEye declines the cat-eye type, it falls through to the generic
                // detail screen. The two infrared types instead return the launcher's result
                // directly and never reach startDeviceDetail.
                if (uuida == UUIDA.ATARW3A1) {
                    if (CatEyeDeviceActivity.startIfCatEye(context, deviceUUIDInfo)) {
                        return true;
                    }
                } else if (uuida == UUIDA.ATARW2A1 || uuida == UUIDA.ATARW2A2) {
                    return IrcDevListActivity.launchIfSupported(context, deviceUUIDInfo);
                } else {
                    // Every other typed device is offered to the video player first; if the player
                    // does not claim it, the generic screen is used.
                    if (VideoPlayActivity.launchIfSupported(context, deviceUUIDInfo)) {
                        return true;
                    }
                }
            }

            // Devices with no uuidaInfo skip all the type checks above and always land here.
            return startDeviceDetail(context, deviceUUIDInfo.deviceInfo.feedId(), deviceUUIDInfo.deviceInfo.uuid(), null, null);
        }
        return false;
    }

    /**
     * Unbinds a device from the account straight from the expired-share dialog. It closes the
     * dialog, then silently gives up when the device id or the login token is empty, and otherwise
     * sends the disbind request. doOnNext posts the bus event before the subscriber shows its
     * toast, and results stop being delivered once the calling activity is destroyed.
     */
    private static void disbindFromDialog(Context context, DeviceUUIDInfo deviceUUIDInfo, DialogInterface dialog, int which) {
        dialog.dismiss();

        // The only caller builds its dialog for a BaseActivity context, so the cast holds there.
        BaseActivity activity = (BaseActivity) context;
        if (activity == null) {
            return;
        }

        if (deviceUUIDInfo == null || deviceUUIDInfo.deviceInfo == null) {
            return;
        }

        String deviceId = deviceUUIDInfo.deviceInfo.deviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        AppApplication application = AppApplication.getInstance();
        String token = application.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        RxGsonCachedApiService service = application.getApiComponent().getRxGsonCachedApiService();
        DeviceDisbindRequest deviceDisbindRequest = new DeviceDisbindRequest(deviceId);
        Log.e("DeviceActivity", "" + deviceDisbindRequest);
        service.deviceDisbind(token, deviceDisbindRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(deviceDisbindInfoGsonResponse -> postDisbindEvent(deviceId, deviceDisbindInfoGsonResponse))
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(deviceDisbindInfoGsonResponse -> onDeleteSuccess(activity, deviceDisbindInfoGsonResponse),
                        e -> onDeleteError(activity, e));
    }

    /**
     * Cancel handler of the expired-share dialog; nothing is sent.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * A non-null handler makes dispatchKeyEvent send the volume keys to it; passing null restores
     * normal key handling.
     */
    @Override
    public final void setKeyCallback(DeviceActivityCallback keyHandler) {
        this.keyHandler = keyHandler;
    }

    /**
     * Volume up, down and mute go to the handler and are reported as consumed. Any other key, or
     * any key when no handler is set, goes to the superclass onKeyDown. Calling super rather than
     * this.onKeyDown is what stops this method and onKeyDown from calling each other endlessly.
     */
    @Override
    public final boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        if (keyHandler == null) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                keyHandler.dispatchKeyEvent(keyCode, event);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Posts the disbind event only for a successful response, so a rejected request leaves other
     * screens' device lists untouched.
     */
    private static void postDisbindEvent(String deviceId, DeviceDisbindResponse deviceDisbindInfoGsonResponse) {
        if (deviceDisbindInfoGsonResponse.disbindSuccess()) {
            DeviceDisbindEvent deviceDisbindEvent = new DeviceDisbindEvent(deviceId);
            RxBus.get().post(deviceDisbindEvent);
        }
    }

    /**
     * Runs after postDisbindEvent for the same response. A failed disbind shows the server's msg
     * text and falls back to the generic failure string when msg is empty.
     */
    private static void onDeleteSuccess(BaseActivity activity, DeviceDisbindResponse deviceDisbindInfoGsonResponse) {
        Logger.debug("DeviceActivity", "onDeleteSuccess:" + deviceDisbindInfoGsonResponse);
        if (deviceDisbindInfoGsonResponse.disbindSuccess()) {
            Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(deviceDisbindInfoGsonResponse.msg)) {
                Toast.makeText(activity, R.string.delete_failure, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, deviceDisbindInfoGsonResponse.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any transport or parsing error ends here and shows the generic failure toast.
     */
    private static void onDeleteError(BaseActivity activity, Throwable throwable) {
        Logger.error("DeviceActivity", "onDeleteError", throwable);
        Toast.makeText(activity, R.string.delete_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the detail screen directly and skips openDevice's access and type checks; extraValue
     * selects a sub-view in onCreate.
     */
    public static boolean openDeviceDetail(Context context, long feedId, String uuid, String extraValue) {
        return startDeviceDetail(context, feedId, uuid, extraValue, null);
    }

    /**
     * Same as openDeviceDetail, but carries a bound type for the zigbee control-center fragment
     * instead of a sub-view extra.
     */
    public static boolean openDeviceDetailUuida(Context context, long feedId, String uuid, UUIDA bindUuida) {
        return startDeviceDetail(context, feedId, uuid, null, bindUuida);
    }

    /**
     * Builds the intent that onCreate expects. Returns false for a null or non-Activity context,
     * or for an empty uuid. Accepting only an Activity context lets startActivity run without a
     * new-task flag. An empty extraValue or a null bindUuida is left out of the intent, so
     * onCreate stores null for it.
     */
    private static boolean startDeviceDetail(Context context, long feedId, String uuid, String extraValue,
                                             UUIDA bindUuida) {
        if (context == null || !(context instanceof Activity)) {
            return false;
        }

        if (TextUtils.isEmpty(uuid)) {
            return false;
        }

        Intent intent = new Intent(context, DeviceActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("uuid", uuid);
        if (!TextUtils.isEmpty(extraValue)) {
            intent.putExtra("otherExtra", extraValue);
        }
        if (bindUuida != null) {
            // Stored as the enum name; onCreate turns it back with UUIDA.valueOf, so the two must
            // stay in step.
            intent.putExtra("bindUUIDA", bindUuida.name());
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Closes this screen when a share-finished message names the uuid shown here. Messages for
     * other devices, or events arriving before uuid is set, are ignored.
     */
    @Subscribe
    public void onEvent(DisShareActivityFinishEvent disShareActivityFinishEvent) {
        if (disShareActivityFinishEvent == null || disShareActivityFinishEvent.msgData == null) {
            return;
        }
        if (TextUtils.isEmpty(this.uuid)) {
            return;
        }
        if (disShareActivityFinishEvent.msgData.getSubShareMessage().uuid != null && disShareActivityFinishEvent.msgData.getSubShareMessage().uuid.equals(this.uuid)) {
            finish();
        }
    }

    /**
     * Retitles the screen with any non-null name carried by the event; the event's device is not
     * compared with this one.
     */
    @Subscribe()
    public void onEvent(DeviceInfoRefreshEvent deviceInfoRefreshEvent) {
        if (deviceInfoRefreshEvent == null || deviceInfoRefreshEvent.deviceName == null) {
            return;
        }
        setTitle(deviceInfoRefreshEvent.deviceName);
    }

    /**
     * Hands this screen's uuid to the base-class hook of the same name.
     */
    @Override
    public String needCheckVaildAccessUUID() {
        return this.uuid;
    }

    /**
     * Presenter returned by the control fragment's initInject in onCreate.
     */
    DeviceContract.Presenter devicePresenter;

    /**
     * Validates the intent, then builds or reuses the control fragment. The screen finishes at
     * once unless the extras contain feedId and the uuid resolves to a known device record.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean valid = false;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("feedId")) {
                this.feedId = bundle.getLong("feedId");
                this.uuid = bundle.getString("uuid");
                // The uuid doubles as the lookup key here; an unknown uuid leaves deviceUUIDInfo
                // null and the screen finishes below.
                this.deviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(uuid);
                if (this.deviceUUIDInfo != null) {
                    if (bundle.containsKey("otherExtra")) {
                        this.extraValue = bundle.getString("otherExtra");
                    } else {
                        this.extraValue = null;
                    }
                    if (bundle.containsKey("bindUUIDA")) {
                        // valueOf throws IllegalArgumentException for a name that is not an enum
                        // constant; startDeviceDetail always writes a valid name().
                        this.bindUuida = UUIDA.valueOf(bundle.getString("bindUUIDA"));
                    } else {
                        this.bindUuida = null;
                    }
                    valid = true;
                }
            }
        }
        if (!valid) {
            finish();
            return;
        }

        nameEditor = new DeviceDialogHelper(this);

        setContentView(R.layout.device_activity_devicedetail);

        // After a configuration change the fragment manager has already restored the fragment into
        // contentFrame. In that case the type switch and the title update are skipped, and only
        // initInject runs again below. The cast requires every fragment placed here to extend
        // DeviceTimerBaseFragment.
        DeviceTimerBaseFragment deviceControlFragment = (DeviceTimerBaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (deviceControlFragment == null) {
            String deviceName = this.deviceUUIDInfo.deviceInfo.deviceName();
            if (deviceName != null && !deviceName.equals("")) {
                setTitle(deviceName);
            }
            boolean loadError = false;
            UUIDA uuida = null;
            if (this.deviceUUIDInfo.uuidaInfo != null) {
                uuida = deviceUUIDInfo.uuidaInfo.uuida;
            }
            // Maps the UUIDA type to its control fragment. Several types share one fragment; for
            // example the whole human-sensor family below uses SensorHumanFragment, and two
            // different socket types both use SlotFragment.
            if (uuida == UUIDA.ATARW1A1) {
                deviceControlFragment = SlotFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARW2A1) {
                // No fragment is built for the three types flagged with loadError; they end with
                // ErrorFragment below.
                loadError = true;
            } else if (uuida == UUIDA.ATARW3A1) {
                loadError = true;
            } else if (uuida == UUIDA.ATARW4A1) {
                loadError = true;
            } else if (uuida == UUIDA.ATARW5A1 || uuida == UUIDA.ATARZ5A1) {
                deviceControlFragment = CurtainFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARW6A1 || uuida == UUIDA.ATARZbA1) {
                deviceControlFragment = SlidingWindowFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARZcA1) {
                deviceControlFragment = RollerShuttersFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARWBB1) {
                // 智能语音板，因为前面已经会找到UUID为这个值的设备，所以要在上面拦截一下
                if (TextUtils.isEmpty(extraValue)) {
                    // With no extra, the voice board opens its own screen and onCreate returns
                    // before any fragment is added and before bus registration. This activity
                    // itself is not finished.
                    VoiceMainActivity.start(this, feedId, this.uuid);
                    return;
                }
                // 'temp_humi' shows the temperature chart and 'state' the human-sensor panel. Any
                // other extra leaves the fragment null, which ends as UnknownDeviceFragment below.
                if ("temp_humi".equals(extraValue)) {
                    deviceControlFragment = SensorTempChartFragment.newInstance(this.feedId, this.uuid);
                } else if ("state".equals(extraValue)) {
                    deviceControlFragment = SensorHumanFragment.newInstance(this.feedId, this.uuid);
                }
            } else if (uuida == UUIDA.ATARWQA4) {
                deviceControlFragment = SceneSwitchFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARWPA1) {
                deviceControlFragment = Switches6Fragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARZ1A1) {
                deviceControlFragment = SlotFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARZ4A1 || uuida == UUIDA.ATARs1A1) {
                deviceControlFragment = Switches1Fragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARS2A1 || uuida == UUIDA.ATARS3A1) {
                deviceControlFragment = SwitchS1Fragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARZ4A2) {
                // The two- and three-gang zigbee switches and the music pad also receive the
                // device id besides feed id and uuid.
                deviceControlFragment = Switches2Fragment.newInstance(this.feedId, this.uuid, this.deviceUUIDInfo.deviceInfo.deviceId());
            } else if (uuida == UUIDA.ATARS2A2) {
                deviceControlFragment = SwitchS2Fragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARZ4A3) {
                deviceControlFragment = Switches3Fragment.newInstance(this.feedId, this.uuid, this.deviceUUIDInfo.deviceInfo.deviceId());
            } else if (uuida == UUIDA.ATARS2A3) {
                deviceControlFragment = SwitchS3Fragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARS2A4) {
                deviceControlFragment = SwitchS4Fragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARZ6A1 || uuida == UUIDA.ATART2A1) {
                deviceControlFragment = SensorHumanFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARZ7A1 || uuida == UUIDA.ATART1A1) {
                deviceControlFragment = SensorHumanFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARZ8A1) {
                deviceControlFragment = SensorTempChartFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARZ9A1 || uuida == UUIDA.ATART3A1
                    || uuida == UUIDA.ATART4A1 || uuida == UUIDA.ATART5A1
                    || uuida == UUIDA.ATART3A2
                    || uuida == UUIDA.ATART3A3) {
                deviceControlFragment = SensorHumanFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARW8A1) {
                deviceControlFragment = SensorGasLELFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARW9A1) {
                // PM2.5
                if (TextUtils.isEmpty(extraValue)) {
                    // An empty extra shows the main PM panel, while 'temp_humi' and 'pm_chart'
                    // pick the two charts. An unrecognised extra falls back to
                    // UnknownDeviceFragment.
                    deviceControlFragment = SensorPmFragment.newInstance(this.feedId, this.uuid);
                } else if ("temp_humi".equals(extraValue)) {
                    deviceControlFragment = SensorTempChartFragment.newInstance(this.feedId, this.uuid);
                } else if ("pm_chart".equals(extraValue)) {
                    deviceControlFragment = SensorPmChartFragment.newInstance(this.feedId, this.uuid);
                }
            } else if (uuida == UUIDA.ATARWZA1 || uuida == UUIDA.ATARWSA1 || uuida == UUIDA.ATARWTA1) {
                // Only this branch uses bindUuida, which is null unless the caller went through
                // openDeviceDetailUuida.
                deviceControlFragment = ControlCenterZigbeeFragment.newInstance(this.feedId, this.uuid, this.bindUuida);
            } else if (uuida == UUIDA.ATARZaA1 || uuida == UUIDA.ATARNaA1) {
                deviceControlFragment = DoorLockFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARWAA1) {
                deviceControlFragment = MusicPadFragment.newInstance(this.feedId, this.uuid, this.deviceUUIDInfo.deviceInfo.deviceId());
            } else if (uuida == UUIDA.ATARWIA1) {
                // This type is mapped explicitly to the unknown-device fragment, the same one used
                // as a fallback.
                deviceControlFragment = new UnknownDeviceFragment();
            } else if (uuida == UUIDA.ATARWFA1) {
                deviceControlFragment = ThermostatFragment.newInstance(this.feedId, this.uuid);
            } else if (uuida == UUIDA.ATARWKA1) {
                deviceControlFragment = CookerFragment.newInstance(this.feedId, this.uuid);
            }
            // 不在UUID框架内的
            if (deviceControlFragment == null) {
                // A null uuida (no uuidaInfo) or an unlisted type reaches here with loadError
                // false and gets UnknownDeviceFragment. Only the three flagged types get
                // ErrorFragment.
                if (loadError) {
                    deviceControlFragment = new ErrorFragment();
                } else {
                    deviceControlFragment = new UnknownDeviceFragment();
                }
            }
            // The fallback above guarantees a fragment, so it is always added on a first creation.
            if (deviceControlFragment != null) {
                FragmentUtils.addFragment(getSupportFragmentManager(), deviceControlFragment, R.id.contentFrame);
            }
        }

        Log.e("DeviceActivity", "fragment = " + deviceControlFragment);
        if (deviceControlFragment != null) {
            // Runs on both first creation and restoration, so the presenter is always rebuilt for
            // the current feed id and uuid.
            devicePresenter = deviceControlFragment.initInject(feedId, uuid);
            Log.e("DeviceActivity", "" + ", mDevicePresenter = " + devicePresenter);
        }

        // Balanced by the unregister in onDestroy; the @Subscribe methods of this class only
        // receive events after this point.
        RxBusHelper.register(this);
    }

    /**
     * Safe to call when no state dialog was ever built or it is already closed.
     */
    private void dismissStateDialog() {
        if (tempDialog != null && tempDialog.isShowing()) {
            tempDialog.dismiss();
        }
    }

    private void onStateDialogCancel(View dialog) {
        dismissStateDialog();
    }

    /**
     * Commit button of the device-state dialog. For an online device it only closes the dialog. An
     * offline WiFi device restarts network pairing for its uuidaInfo uuid. An offline zigbee
     * device opens its parent, found through the parent feed id, with openDevice so that the
     * parent's own access and type checks apply.
     */
    private void onStateDialogCommit(boolean isOnline, int sourceLinkType, View dialog) {
        dismissStateDialog();

        // 断线
        if (!isOnline && sourceLinkType == DeviceUUIDAConstant.SOURCE_LINKTYPE_WIFI) {
            // uuidaInfo is non-null here because the state dialog is only built when uuida is
            // present.
            String uuid = deviceUUIDInfo.uuidaInfo.uuid;
            if (!TextUtils.isEmpty(uuid)) {
                BindDeviceWifiSmartlinkActivity.start(this, uuid);
            }
        } else if (!isOnline && sourceLinkType == DeviceUUIDAConstant.SOURCE_LINKTYPE_ZIGBEE) {
            long pFeedId = deviceUUIDInfo.deviceInfo.pFeedId();
            // A parent feed id of 0 or less means there is no parent to open, and the dialog just
            // closes.
            if (pFeedId > 0) {
                DeviceUUIDInfo deviceByHandle = baseAppDevicesInterface().getDeviceByHandle(pFeedId);
                if (deviceByHandle != null && openDevice(this, deviceByHandle.deviceInfo.uuid())) {
                    return;
                }
            }
        }
    }

    /**
     * All key presses go through dispatchKeyEvent, so the volume delegate is honoured.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return dispatchKeyEvent(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no bus event reaches a screen that is being
        // destroyed.
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Inflates the full edit menu, then removes items by device role and type. It reruns through
     * invalidateOptionsMenu after a push toggle or a zone change, which also refreshes zoneText.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.deviceUUIDInfo.uuidaInfo != null && this.deviceUUIDInfo.uuidaInfo.uuida != null
                && this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATARWBB1) {
            // 智能语音板的特殊处理
            // 传感器、情景按钮，没有设备菜单
            if ("temp_humi".equals(extraValue)) {
                // Returning without inflating leaves these two voice-board sub-views with no
                // device menu at all.
                return super.onCreateOptionsMenu(menu);
            } else if ("state".equals(extraValue)) {
                return super.onCreateOptionsMenu(menu);
            }
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_device, menu);
        // Main devices keep rename, state and zone but never show the master item; sub-devices
        // lose everything below except master.
        if (isMainDevice()) {
            menu.removeItem(R.id.master);
            // 大部分设备都没有复位菜单，这里需要使用一个明确的标记
            if (this.deviceUUIDInfo.uuidaInfo == null || this.deviceUUIDInfo.uuidaInfo.uuida == null
                    || this.deviceUUIDInfo.uuidaInfo.uuida != UUIDA.ATARWZA1) {
                // Only the ATARWZA1 control center keeps the three reset entries, which lead to
                // resetAllData, resetService and resetDevice.
                menu.removeItem(R.id.device_reset_all_data);
                menu.removeItem(R.id.device_reset);
                menu.removeItem(R.id.device_reset_service);
            }

            // 添加到分区
            if (deviceUUIDInfo != null && deviceUUIDInfo.zoneText != null) {
                // Cached for the device_zone click handler; a non-null but empty value still
                // selects the add title. When the record's zoneText is null, the item keeps its
                // layout title and this field keeps its previous value.
                zoneText = deviceUUIDInfo.zoneText;
                if (TextUtils.isEmpty(zoneText)) {
                    menu.findItem(R.id.device_zone).setTitle(R.string.add_device_zone);
                } else {
                    menu.findItem(R.id.device_zone).setTitle(R.string.edit_device_zone);
                }
            }
        } else {
            // Sub-devices get no zone, rename, state or reset items.
            menu.removeItem(R.id.device_zone);
            // 普通设备没有修改设备名称
            menu.removeItem(R.id.rename);
            menu.removeItem(R.id.device_state);
            menu.removeItem(R.id.device_reset_all_data);
            menu.removeItem(R.id.device_reset);
            menu.removeItem(R.id.device_reset_service);
        }
        boolean needRemove = false;
        if (this.deviceUUIDInfo.uuidaInfo != null
                && this.deviceUUIDInfo.uuidaInfo.uuida != null) {
            // These four types never offer the device-state dialog, whatever their role.
            if ((this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATARWAA1
                    || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATARW4A2
                    || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATARW4A1
                    || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATARW3A1)) {
                needRemove = true;
            }
        }
        if (needRemove) {
            menu.removeItem(R.id.device_state);
        }
        boolean needReceive = false;
        // Only this list of sensor types gets the receive-push toggle; every other type loses the
        // item.
        if (this.deviceUUIDInfo.uuidaInfo != null
                && this.deviceUUIDInfo.uuidaInfo.uuida != null
                &&
                (this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATARZ6A1
                        || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATARZ7A1
                        || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATARZ9A1
                        || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATART1A1
                        || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATART2A1
                        || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATART3A1
                        || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATART4A1
                        || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATART5A1
                        || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATART3A2
                        || this.deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATART3A3)
                ) {
            needReceive = true;
        }
        if (needReceive) {
            // The title reflects the stored key: '0' shows the unrecrivepush string and any other
            // value the recrivepush string. onOptionsItemSelected flips this same key.
            if (baseAppDevicesInterface().getDeviceKey(this.deviceUUIDInfo).equals("0")) {
                menu.findItem(R.id.receivepush).setTitle(R.string.unrecrivepush);
            } else {
                menu.findItem(R.id.receivepush).setTitle(R.string.recrivepush);
            }
        } else {
            menu.removeItem(R.id.receivepush);
        }
        // Untyped devices lose master, rename, state and detail; this is what keeps the detail
        // handler's unguarded uuida reads from meeting a null.
        if (deviceUUIDInfo == null || deviceUUIDInfo.uuidaInfo == null || deviceUUIDInfo.uuidaInfo.uuida == null) {
            menu.removeItem(R.id.master);
            menu.removeItem(R.id.rename);
            menu.removeItem(R.id.device_state);
            menu.removeItem(R.id.detail);
        }

        // These two items are removed for every device, so their handlers below are never reached
        // from this menu.
        menu.removeItem(R.id.collect);
        menu.removeItem(R.id.setting);

        // 只有支持联网升级的设备才显示
        if (deviceUUIDInfo == null || deviceUUIDInfo.uuidaInfo == null || deviceUUIDInfo.uuidaInfo.uuida == null
                || deviceUUIDInfo.uuidaInfo.uuida.sourceLinkType != DeviceUUIDAConstant.SOURCE_LINKTYPE_WIFI) {
            // The test is by link type alone: any non-WiFi or untyped device loses the update
            // check.
            menu.removeItem(R.id.check_soft_update);
        }

        // Returning true keeps the pruned menu visible.
        return true;
    }

    /**
     * Zone string captured during menu creation; it may hold two parts joined by '@#!#@'.
     */
    String zoneText;

    /**
     * Each item handled here returns true, and unknown ids go to the superclass. Network-backed
     * items do nothing at all when no login token is stored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.collect) {
            return true;
        }

        if (id == R.id.rename) {
            String token = appApplication().getToken();
            if (!TextUtils.isEmpty(token)) {
                // Rename is only offered to main devices; the menu already hides it for others,
                // and this check repeats the rule for the handler.
                if (isMainDevice()) {
                    nameEditor.showRenameDialog(deviceUUIDInfo.deviceInfo.deviceId(), token);
                }
            }
            return true;
        }

        if (id == R.id.delete) {
            // Confirmation first; the request itself is sent by deleteDevice only when the user
            // accepts.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.delete_tips)
                    .setPositiveButton(R.string.ok, (dialog, which) -> deleteDevice(dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> cancelDialog(dialog, which))
                    .create()
                    .show();

            return true;
        }

        if (id == R.id.master) {
            String token = appApplication().getToken();
            if (!TextUtils.isEmpty(token) && deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                String uuid = deviceUUIDInfo.deviceInfo.uuid();
                if (!TextUtils.isEmpty(uuid)) {
                    // Asks the server who administers this device; the answer is shown by
                    // onAdminResult.
                    DeviceAdminRequest deviceAdminRequest = new DeviceAdminRequest(token, null, uuid);
                    appComponent().getRxFromCachedApiService().deviceAdmin(deviceAdminRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(this::onAdminResult, this::onAdminError);
                }
            }

            return true;
        }

        if (id == R.id.detail) {
            // Builds a plain-text summary from the device record and its type fields.
            // uuidaInfo.uuida is read without a null check because the menu removes this item
            // whenever uuida is null.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("设备信息");
            String msg = "设备名称：" + this.deviceUUIDInfo.deviceInfo.deviceName();
            msg += "\n设备uuid：";
            msg += this.deviceUUIDInfo.deviceInfo.uuid();
            msg += "\n设备feedid：";
            msg += this.deviceUUIDInfo.deviceInfo.feedId();
            msg += "\n设备pfeedid：";
            msg += this.deviceUUIDInfo.deviceInfo.pFeedId();
            msg += "\nuuid版本号：";
            msg += "A";
            msg += "\n厂家代码：";
            msg += this.deviceUUIDInfo.uuidaInfo.uuida.brand;
            msg += "\n设备类型：";
            msg += this.deviceUUIDInfo.uuidaInfo.uuida.device;
            msg += "\n设备型号：";
            msg += this.deviceUUIDInfo.uuidaInfo.uuida.model;
            msg += "\n是否WiFi设备：";
            msg += this.deviceUUIDInfo.uuidaInfo.uuida.sourceLinkType == DeviceUUIDAConstant.SOURCE_LINKTYPE_WIFI ? "是" : "否";
            msg += "\n是否在线：";
            msg += appDevicesInterface().isDeviceOnline(this.deviceUUIDInfo) ? "在线" : "不在线";

            long feedId = this.deviceUUIDInfo.deviceInfo.feedId();
            // The version lines depend on the link type. For example, a zigbee device adds only a
            // module-version line, which reads label plus colon with an empty value when no record
            // is stored. Unknown link types add no version line.
            switch (this.deviceUUIDInfo.uuidaInfo.uuida.sourceLinkType) {
                case DeviceUUIDAConstant.SOURCE_LINKTYPE_ZIGBEE:
                    // 模块
                    msg += buildInfoLine("模块版本号", feedId, "_module_version");
                    break;
                case DeviceUUIDAConstant.SOURCE_LINKTYPE_NB:
                    // 设备
                    msg += buildInfoLine("设备程序版本号", feedId, "_soft_version");
                    msg += buildInfoLine("模块版本号", feedId, "_module_version");
                    msg += buildInfoLine("设备硬件版本号", feedId, "_hard_version");
                    break;
                case DeviceUUIDAConstant.SOURCE_LINKTYPE_WIFI:
                    // 设备
                    msg += buildInfoLine("设备程序版本号", feedId, "_soft_version");
                    // For ATARWSA1 the hardware-version line is left out of WiFi devices.
                    if (this.deviceUUIDInfo.uuidaInfo.uuida != UUIDA.ATARWSA1) {
                        msg += buildInfoLine("设备硬件版本号", feedId, "_hard_version");
                    }
                    break;
                default:
                    break;
            }

            builder.setMessage(msg);
            builder.setPositiveButton("确定", (dialog, which) -> ignoreDialog(dialog, which));

            builder.create().show();

            return true;
        }

        if (id == R.id.setting) {
            return true;
        }

        // Sends the opposite of the stored key: a stored '0' sends '1', and any other value,
        // including '1', sends '0'. The initial '1' is overwritten in both branches.
        if (id == R.id.receivepush) {
            String token = appApplication().getToken();
            if (!TextUtils.isEmpty(token) && deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                String deviceKey = "1";
                if (baseAppDevicesInterface().getDeviceKey(deviceUUIDInfo).equals("0")) {
                    deviceKey = "1";
                } else {
                    deviceKey = "0";
                }

                RxGsonCachedApiService service = appComponent().getRxGsonCachedApiService();
                String deviceId = deviceUUIDInfo.deviceInfo.deviceId();
                // The lambda needs an effectively final copy, since deviceKey is reassigned above.
                String finalDeviceKey = deviceKey;
                service.deviceReceiveMsg(token, deviceId, deviceKey)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe((response) -> onReceivePushResult(finalDeviceKey, response), this::onReceivePushError);
            }

            return true;
        }

        // Queries the server's latest firmware for this feed id; onSoftversionQueried decides
        // whether to offer an update.
        if (id == R.id.check_soft_update) {
            String token = appApplication().getToken();
            if (!TextUtils.isEmpty(token) && deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                long feedId = deviceUUIDInfo.deviceInfo.feedId();
                DeviceSoftversionQueryRequest deviceSoftversionQueryRequest = new DeviceSoftversionQueryRequest(feedId);
                appComponent().getRxGsonCachedApiService().deviceSoftversionQuery(token, deviceSoftversionQueryRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(response -> onSoftversionQueried(feedId, response), this::onSoftversionQueryError);
            }
            return true;
        }

        if (id == R.id.device_state) {

            // Online state is read from the device manager at click time; the dialog is not
            // refreshed if it changes while open.
            boolean isOnLine = appDevicesInterface().isDeviceOnline(deviceUUIDInfo);

            // Without a type there is no link type to choose instructions from, so nothing is
            // shown.
            if (deviceUUIDInfo != null && deviceUUIDInfo.uuidaInfo != null && deviceUUIDInfo.uuidaInfo.uuida != null) {
                int sourceLinkType = deviceUUIDInfo.uuidaInfo.uuida.sourceLinkType;
                tempDialog = new Dialog(this, R.style.loading_dialog);
                View inflate = View.inflate(this, R.layout.activity_devicestate_dialog, null);
                ImageView stateIcon = (ImageView) inflate.findViewById(R.id.devicestateIv);
                TextView describeTV = (TextView) inflate.findViewById(R.id.describeTV);
                TextView reasonTV = (TextView) inflate.findViewById(R.id.reasonTV);
                TextView deviceState_top = (TextView) inflate.findViewById(R.id.device_state_topTV);
                TextView commitTV = (TextView) inflate.findViewById(R.id.commitTv);
                TextView cancleTv = (TextView) inflate.findViewById(R.id.cancleTv);
                String tempStr;
                // Online devices get one OK-style button: the reason text and the cancel button
                // are hidden, and commit just closes the dialog.
                if (isOnLine) {//在线
                    stateIcon.setImageResource(R.drawable.device_state_online);
                    deviceState_top.setText("设备在线！");
                    describeTV.setGravity(Gravity.CENTER);//居中
                    reasonTV.setVisibility(View.INVISIBLE);
                    cancleTv.setVisibility(View.INVISIBLE);
                    tempStr = "设备一切正常！";
                } else {
                    stateIcon.setImageResource(R.drawable.device_state_offline);
                    deviceState_top.setText("设备暂时未在线！");
                    reasonTV.setVisibility(View.VISIBLE);
                    cancleTv.setVisibility(View.VISIBLE);
                    tempStr = "设备不在线！";
                    // Link types other than WiFi and zigbee show only the header sentence and keep
                    // the commit label from the layout.
                    if (sourceLinkType == DeviceUUIDAConstant.SOURCE_LINKTYPE_WIFI) {//wifi
                        tempStr += "\n1.请检查您的设备是否上电。";
                        tempStr += "\n2.请检查您的网络是否通畅。";
                        tempStr += "\n3.如果您的网络不畅建议点击”重新配网“重新配置网络。";
                        commitTV.setText("重新配网");
                    } else if (sourceLinkType == DeviceUUIDAConstant.SOURCE_LINKTYPE_ZIGBEE) {//zigbee
                        tempStr += "\n1.请检查您的设备是否上电。";
                        tempStr += "\n2.请检查您的zigbee设备所属的智控中心是否在线。";
                        tempStr += "\n3.请检查您的zigbee设备所属的智控中心的网络是否通畅。";
                        tempStr += "\n4.如果您的zigbee设备所属的智控中心在线，请点击“重新入网”重新入网设备。（保证您的手机连接的无线网络与智控中心网络一致！）";
                        commitTV.setText("重新入网");
                    }
                }
                // The commit lambda captures the online state and link type read above, so
                // onStateDialogCommit acts on what the dialog showed.
                cancleTv.setOnClickListener(this::onStateDialogCancel);
                commitTV.setOnClickListener(v -> onStateDialogCommit(isOnLine, sourceLinkType, v));

                describeTV.setText(tempStr);
                tempDialog.setContentView(inflate);
                if (!TextUtils.isEmpty(tempStr)) {
                    tempDialog.show();
                }
            }
            return true;
        }

        // 清除所有数据
        if (id == R.id.device_reset_all_data) {
            // A null negative listener is enough because AlertDialog closes itself after any
            // button click.
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.zll_reset_all_data_tips))
                    .setPositiveButton(R.string.ok, (dialog, which) -> resetAllData(dialog, which))
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();

            return true;
        }

        // 重启服务
        if (id == R.id.device_reset_service) {
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.zll_reset_service))
                    .setPositiveButton(R.string.ok, (dialog, which) -> resetService(dialog, which))
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();

            return true;
        }

        // 重启设备
        if (id == R.id.device_reset) {
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.zll_reset_device))
                    .setPositiveButton(R.string.ok, (dialog, which) -> resetDevice(dialog, which))
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();

            return true;
        }

        if (id == R.id.device_zone) {
            // Without a device id no zone screen can be opened, but the click still counts as
            // handled.
            if (deviceUUIDInfo.deviceInfo == null || deviceUUIDInfo.deviceInfo.deviceId() == null) {
                return true;
            }
            if (TextUtils.isEmpty(zoneText)) {
                AddZoneActivity.start(this, false, null, deviceUUIDInfo.deviceInfo.deviceId());
            } else {
                // For 'a@#!#@b' the parts are ['a','b'] and ZoneIcon receives ('b','a').
                // String.split drops trailing empty parts, so 'a@#!#@' gives one part. That case,
                // like a string without the separator, opens AddZoneActivity with no preselected
                // zone, the same as an empty zoneText.
                String[] strings = zoneText.split("@#!#@");
                if (strings.length > 1) {
                    AddZoneActivity.start(this, false, new ZoneIcons.ZoneIcon(strings[1], strings[0]), deviceUUIDInfo.deviceInfo.deviceId());
                } else {
                    AddZoneActivity.start(this, false, null, deviceUUIDInfo.deviceInfo.deviceId());
                }
            }
            return true;
        }

        // Lets the base class handle ids not listed above, such as the toolbar's up button.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends one control command, the RESETDATA1 stream set to '1', through sendControlCommand. A
     * missing token yields null and the action ends silently. Result toasts come from
     * onResetAllDataResponse and onResetAllDataError.
     */
    private void resetAllData(DialogInterface dialog, int which) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        DeviceControlRequest.Command command1 = new DeviceControlRequest.Command(DeviceConstants.ZllGatewayCommand.RESETDATA1.streamid(), "1");
        commands.add(command1);
        Observable<DeviceControlResponse> observable = sendControlCommand(feedId, commands);
        if (observable == null) {
            return;
        }
        observable
                .subscribe(response -> onResetAllDataResponse(response),
                        throwable -> onResetAllDataError(throwable));
    }

    /**
     * A rejected request shows the failure text, with the server's msg appended after a comma when
     * one is given.
     */
    private void onResetAllDataResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {
            showShortToast("清除所有数据成功");
        } else {
            if (TextUtils.isEmpty(response.msg)) {
                showShortToast("清除所有数据失败");
            } else {
                showShortToast("清除所有数据失败，" + response.msg);
            }
        }
    }

    /**
     * Every thrown error is reported as a poor network, whatever its cause.
     */
    private void onResetAllDataError(Throwable throwable) {
        showShortToast("清除所有数据失败，网络状况比较差");
    }

    /**
     * Same flow as resetAllData, with the REBOOTZLL1 stream set to '1'.
     */
    private void resetService(DialogInterface dialog, int which) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        DeviceControlRequest.Command command1 = new DeviceControlRequest.Command(DeviceConstants.ZllGatewayCommand.REBOOTZLL1.streamid(), "1");
        commands.add(command1);
        Observable<DeviceControlResponse> observable = sendControlCommand(feedId, commands);
        if (observable == null) {
            return;
        }
        observable
                .subscribe(response -> onResetServiceResponse(response),
                        throwable -> onResetServiceError(throwable));
    }

    /**
     * Uses the same texts as onResetDeviceResponse, so the two restart actions look alike to the
     * user.
     */
    private void onResetServiceResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {
            showShortToast("重启成功");
        } else {
            if (TextUtils.isEmpty(response.msg)) {
                showShortToast("重启失败");
            } else {
                showShortToast("重启失败，" + response.msg);
            }
        }
    }

    private void onResetServiceError(Throwable throwable) {
        showShortToast("重启失败，网络状况比较差");
    }

    /**
     * Same flow as resetAllData, with the REBOOT1 stream set to '1'.
     */
    private void resetDevice(DialogInterface dialog, int which) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        DeviceControlRequest.Command command1 = new DeviceControlRequest.Command(DeviceConstants.ZllGatewayCommand.REBOOT1.streamid(), "1");
        commands.add(command1);
        Observable<DeviceControlResponse> observable = sendControlCommand(feedId, commands);
        if (observable == null) {
            return;
        }
        observable
                .subscribe(response -> onResetDeviceResponse(response),
                        throwable -> onResetDeviceError(throwable));
    }

    private void onResetDeviceResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {
            showShortToast("重启成功");
        } else {
            if (TextUtils.isEmpty(response.msg)) {
                showShortToast("重启失败");
            } else {
                showShortToast("重启失败，" + response.msg);
            }
        }
    }

    private void onResetDeviceError(Throwable throwable) {
        showShortToast("重启失败，网络状况比较差");
    }

    /**
     * Returns a request already scheduled on IO, observed on the main thread and bound to DESTROY,
     * or null when no token is stored. Callers must null-check it and subscribe themselves. The
     * first request argument is always the literal "0".
     */
    private Observable<DeviceControlResponse> sendControlCommand(long feedId, List<DeviceControlRequest.Command> list) {
        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        DeviceControlRequest control = new DeviceControlRequest("0", feedId, list);
        Log.e("DeviceActivity", "request:" + control);
        return appComponent().getRxGsonCachedApiService()
                .deviceControl(token, control)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    /**
     * Version line captured in buildInfoLine format when an update is issued. An empty value means
     * no update was started, so stream changes are ignored.
     */
    private String softVersion = "";

    /**
     * Accepts only a successful response whose first result has a non-empty _soft_version;
     * anything else gets a fail toast. The local version is the address field of the
     * '_soft_version' record. If that exists and VersionUtils does not report the server version
     * as newer, the user is told the device is current. Otherwise, including when no local record
     * exists, the update prompt appears.
     */
    private void onSoftversionQueried(long feedId, DeviceSoftversionQueryResponse response) {
        if (response.isSuccess()) {
            if (response.resultlist == null || response.resultlist.isEmpty()) {
                showLongToast(R.string.fail);
                return;
            }
            // Only the first result is considered; any further entries are ignored.
            DeviceSoftversionQueryResponse.Result result = response.resultlist.get(0);
            if (result == null || TextUtils.isEmpty(result._soft_version)) {
                showLongToast(R.string.fail);
                return;
            }

            DeviceRepository.DeviceRecord item = baseAppDevicesInterface().findDeviceItem(feedId, "_soft_version");
            if (item != null && !TextUtils.isEmpty(item.address)) {
                if (!VersionUtils.isNewerVersion(result._soft_version, item.address)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("设备程序版本（" + item.address + "）已经是最新版本，不需要更新！");
                    builder.setPositiveButton("确定", (dialog, which) -> dismissLatestTip(dialog, which));
                    builder.create().show();
                    return;
                }

            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("设备程序最新版本为（" + result._soft_version + "），是否更新？");
            builder.setPositiveButton("更新", (dialog, which) -> issueSoftversion(dialog, which));
            builder.setNegativeButton("暂不更新", (dialog, which) -> skipUpdate(dialog, which));
            builder.create().show();
        } else {
            showLongToast(R.string.fail);
        }
    }

    /**
     * Asks the server to push the update, using the feed id as a string; onSoftversionIssued then
     * waits for the new version to be reported.
     */
    private void issueSoftversion(DialogInterface dialog, int which) {
        String token = appApplication().getToken();
        if (!TextUtils.isEmpty(token) && deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
            long feedId = deviceUUIDInfo.deviceInfo.feedId();
            appComponent().getRxGsonCachedApiService().deviceSoftversionIssue(token, String.valueOf(feedId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(response -> onSoftversionIssued(feedId, response), this::onSoftversionIssueError);
        }
    }

    /**
     * Does nothing: the AlertDialog closes itself after the button click.
     */
    private static void skipUpdate(DialogInterface dialog, int which) {

    }

    /**
     * Does nothing: the AlertDialog closes itself after the button click.
     */
    private static void dismissLatestTip(DialogInterface dialog, int which) {

    }

    /**
     * Query errors and rejected queries show the same fail toast.
     */
    private void onSoftversionQueryError(Throwable throwable) {
        showLongToast(R.string.fail);
    }

    /**
     * On success it records the current version line before showing progress, so
     * onEventSteamInfoChange can tell when the reported version changes. For a stored version
     * '2.0', softVersion becomes '\n设备程序版本号：2.0'; with no stored version it ends in the colon, and
     * any later reported value then differs.
     */
    private void onSoftversionIssued(long feedId, DeviceSoftversionIssueResponse response) {
        if (response.isSuccess()) {
            softVersion = buildInfoLine("设备程序版本号", feedId, "_soft_version");

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(getString(R.string.device_soft_updating));
            progressDialog.show();
        } else {
            showLongToast(R.string.fail);
        }
    }

    private void onSoftversionIssueError(Throwable throwable) {
        showLongToast(R.string.fail);
    }

    /**
     * On success it stores the new key locally through setDeviceName with this device's feed id,
     * then invalidates the menu so the toggle title flips. Key '0' produces the recrivepush
     * success text and '1' the unrecrivepush text.
     */
    private void onReceivePushResult(String finalDeviceKey, BaseResponse response) {
        if (response.isSuccess()) {
            baseAppDevicesInterface().setDeviceName(this.deviceUUIDInfo.deviceInfo.feedId(), finalDeviceKey);
            showLongToast(getString(finalDeviceKey.equals("0") ? R.string.recrivepush : R.string.unrecrivepush) + "成功！");
            invalidateOptionsMenu();
        } else {
            showLongToast(R.string.fail);
        }
    }

    private void onReceivePushError(Throwable throwable) {
        showLongToast(R.string.fail);
    }

    /**
     * Only a successful response that also says the device is bound shows the admin phone inside
     * master_tips_format; every other answer shows the not-found message.
     */
    private void onAdminResult(DeviceAdminResponse deviceAdminResultGsonResponse) {
        if (deviceAdminResultGsonResponse.isSuccess() && deviceAdminResultGsonResponse.isBind()) {// 获取成功
            String msg = deviceAdminResultGsonResponse.adminphone;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.master_tips_format, msg));
            builder.setPositiveButton(R.string.ok, null);
            builder.create().show();
        } else {
            showShortToast(getResources().getString(R.string.master_not_get));
        }
    }

    /**
     * Any error in the admin query is reported as a poor network.
     */
    private void onAdminError(Throwable throwable) {
        showShortToast(getResources().getString(R.string.network_poor));
    }

    /**
     * Forwards pushed stream messages to the base class with this device's feed id; they are
     * ignored while no device record is loaded.
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage event) {
        if (deviceUUIDInfo == null || deviceUUIDInfo.deviceInfo == null) {
            return;
        }
        super.onEvent(deviceUUIDInfo.deviceInfo.feedId(), event);
    }

    /**
     * Rebuilding the menu refreshes zoneText and the add or edit title of the zone item.
     */
    @Subscribe
    public void onEvent(ZoneChangeEvent event) {
        invalidateOptionsMenu();
    }

    /**
     * Base handling runs first. For '_soft_version' changes while an update is pending, the new
     * value is formatted as buildInfoLine would and compared with the line captured at issue time.
     * With softVersion '\n设备程序版本号：2.0', a value '2.1' differs and closes the progress with a
     * success toast, while '2.0' keeps it open. The toast only appears if the dialog was still
     * showing.
     */
    @Override
    protected void onEventSteamInfoChange(String streamId, String value) {
        super.onEventSteamInfoChange(streamId, value);
        if (streamId.equals("_soft_version") && !TextUtils.isEmpty(softVersion) && !softVersion.equals("\n设备程序版本号：" + value)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                showLongToast("更新成功！");
            }
        }
    }

    /**
     * Returns a newline, the label, a full-width colon and the stored value of the (feedId, key)
     * record. With no record or an empty value, nothing follows the colon. The leading newline
     * lets callers append lines one after another.
     */
    private String buildInfoLine(String str, long feedId, String key) {
        String result = "";
        DeviceRepository.DeviceRecord item = baseAppDevicesInterface().findDeviceItem(feedId, key);
        if (item != null && !TextUtils.isEmpty(item.address)) {
            result += "\n" + str + "：" + item.address;
        } else {
            result += "\n" + str + "：";
        }
        return result;
    }

    /**
     * Progress dialog shown while a delete request runs; it is replaced on each attempt and closed
     * by the result handlers.
     */
    private ProgressDialog deleteProgressDialog;

    /**
     * Positive handler of the delete confirmation. It returns without a request when the record,
     * the device id or the token is missing. Any earlier progress dialog is closed before a new
     * one replaces the field, and the request is subscribed only after that dialog is shown.
     * uuidTemp is captured now so the low-voltage flag can be cleared later.
     */
    private void deleteDevice(DialogInterface dialog, int which) {

        if (deviceUUIDInfo == null || deviceUUIDInfo.deviceInfo == null) {
            return;
        }

        String zllDeviceMac = deviceUUIDInfo.deviceInfo.deviceId();
        String uuidTemp = deviceUUIDInfo.deviceInfo.uuid();
        if (TextUtils.isEmpty(zllDeviceMac)) {
            return;
        }
        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Closed only once the request is certain to be sent.
        dialog.dismiss();

        RxGsonCachedApiService service = appComponent().getRxGsonCachedApiService();
        DeviceDisbindRequest deviceDisbindRequest = new DeviceDisbindRequest(zllDeviceMac);
        Log.e("DeviceActivity", "" + deviceDisbindRequest);
        Observable<DeviceDisbindResponse> observable = service.deviceDisbind(token, deviceDisbindRequest);

        dismissDeleteProgress();
        deleteProgressDialog = new ProgressDialog(this, R.style.Ui_Progress_Theme);
        deleteProgressDialog.setCancelable(true);
        deleteProgressDialog.setCanceledOnTouchOutside(false);
        deleteProgressDialog.setMessage("正在删除...");
        deleteProgressDialog.show();

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(gsonResponse -> onDeleteDeviceResponse(zllDeviceMac, uuidTemp, gsonResponse))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onDeleteResult,
                        this::onDeleteFailure);
    }

    /**
     * Runs in doOnNext, before onDeleteResult sees the same response. On success it posts the
     * disbind event with the device id and a new-message event, then clears the cached low-voltage
     * flag for the uuid.
     */
    private void onDeleteDeviceResponse(String zllDeviceMac, String uuidTemp,
                                        DeviceDisbindResponse gsonResponse) {
        if (gsonResponse.disbindSuccess()) {
            DeviceDisbindEvent deviceDisbindEvent = new DeviceDisbindEvent(zllDeviceMac);
            RxBus.get().post(deviceDisbindEvent);
            HaveNewMessageEvent messageEvent = new HaveNewMessageEvent();
            RxBus.get().post(messageEvent);

            // 删除低电压缓存
            AppApplication appApplication = appApplication();
            appApplication.setLowVoltage(uuidTemp, false);
        }
    }

    /**
     * Safe when no delete has started or the dialog is already closed.
     */
    private void dismissDeleteProgress() {
        if (deleteProgressDialog != null && deleteProgressDialog.isShowing()) {
            deleteProgressDialog.dismiss();
        }
    }

    /**
     * Closes the progress dialog and finishes the screen only on success; a failed disbind keeps
     * the screen and shows the server's msg or the generic failure text.
     */
    private void onDeleteResult(DeviceDisbindResponse result) {
        Logger.debug("DeviceActivity", "onDeleteSuccess:" + result);
        dismissDeleteProgress();
        if (result.disbindSuccess()) {
            Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (TextUtils.isEmpty(result.msg)) {
                Toast.makeText(this, R.string.delete_failure, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closes the progress dialog on any thrown error and keeps the screen open.
     */
    private void onDeleteFailure(Throwable throwable) {
        Logger.error("DeviceActivity", "onDeleteError", throwable);
        dismissDeleteProgress();
        Toast.makeText(this, R.string.delete_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancel handler of the delete confirmation; nothing is sent.
     */
    private void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Does nothing: the AlertDialog closes itself after the button click.
     */
    private static void ignoreDialog(DialogInterface dialog, int which) {

    }

    /**
     * True only when the record and its deviceInfo exist and mainSubType equals TYPE_MAIN. This
     * decides which role-based menu items stay and gates the rename action.
     */
    private boolean isMainDevice() {
        return deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null && deviceUUIDInfo.deviceInfo.mainSubType() == IDeviceInfo.TYPE_MAIN;
    }
}
