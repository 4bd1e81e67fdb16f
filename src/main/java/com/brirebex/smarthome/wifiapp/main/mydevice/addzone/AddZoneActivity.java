/*
 * Lets the user either create a zone from a name, one icon and a set of devices, or move one
 * device into a zone, and sends the result to the server. onCreate reads the mode and prefill from
 * the intent and fills two list views. save checks the name, the icon and the devices in that
 * order and sends one update request. onSaved copies the zone text into the local device records,
 * posts a ZoneChangeEvent and closes the screen. The icons and devices lists are indexed like
 * their list view rows, which save relies on.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.addzone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.UpdateDeviceZoneRequest;
import com.brirebex.smarthome.base.event.ZoneChangeEvent;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加区域（选设备放进新区域），或给一台设备设置区域。
 * 区域文本为 "名称@#!#@图标路径"，与区域列表的解析一致。
 */
public class AddZoneActivity extends BaseActivity {

    /**
     * @param addNew   true：新建区域并选择设备；false：设置 deviceId 这台设备的区域
     * @param zone     当前区域，预填名称和图标，可为 null
     * @param deviceId addNew 为 false 时的设备
     */
    public static void start(Activity activity, boolean addNew, ZoneIcons.ZoneIcon zone, String deviceId) {
        Intent starter = new Intent(activity, AddZoneActivity.class);
        starter.putExtra("addNew", addNew);
        // Name and icon url are put only for a non-null zone; deviceId is put even when null.
        if (zone != null) {
            starter.putExtra("zoneName", zone.name);
            starter.putExtra("zoneUrl", zone.url);
        }
        starter.putExtra("deviceId", deviceId);
        activity.startActivity(starter);
    }

    private boolean addNew;
    private String deviceId;

    private EditText zoneNameEt;
    private ListView zoneIconLv;
    private ListView zoneDeviceLv;

    /**
     * Row i of the icon list view shows icons.get(i), so a checked position maps straight to an
     * icon url.
     */
    private final List<ZoneIcons.ZoneIcon> icons = ZoneIcons.getIcons();
    /**
     * Only devices that get a row are added, keeping devices.get(i) in step with row i of
     * zoneDeviceLv.
     */
    private final List<DeviceUUIDInfo> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_addzone);

        Intent intent = getIntent();
        // Falls back to new-zone mode when the extra is absent.
        addNew = intent.getBooleanExtra("addNew", true);
        deviceId = intent.getStringExtra("deviceId");
        String zoneName = intent.getStringExtra("zoneName");
        String zoneUrl = intent.getStringExtra("zoneUrl");

        setToolbarTitle(getString(addNew ? R.string.add_device_zone : R.string.edit_device_zone));

        zoneNameEt = (EditText) findViewById(R.id.zoneNameEt);
        zoneIconLv = (ListView) findViewById(R.id.zoneIconLv);
        zoneDeviceLv = (ListView) findViewById(R.id.zoneDeviceLv);
        Button saveZoneBtn = (Button) findViewById(R.id.saveZoneBtn);

        if (!TextUtils.isEmpty(zoneName)) {
            zoneNameEt.setText(zoneName);
        }

        List<String> iconNames = new ArrayList<>();
        for (ZoneIcons.ZoneIcon icon : icons) {
            iconNames.add(icon.name);
        }
        zoneIconLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, iconNames));
        // If no icon url matches the passed one, nothing is checked and save will stop with the
        // icon toast.
        for (int i = 0; i < icons.size(); i++) {
            if (TextUtils.equals(icons.get(i).url, zoneUrl)) {
                zoneIconLv.setItemChecked(i, true);
            }
        }
        // 选图标时名称为空则用图标名
        zoneIconLv.setOnItemClickListener((parent, view, position, id) -> {
            if (TextUtils.isEmpty(zoneNameEt.getText().toString().trim())) {
                zoneNameEt.setText(icons.get(position).name);
            }
        });

        if (addNew) {
            List<DeviceUUIDInfo> all = AppApplication.getDeviceManager().listAllDevices();
            List<String> deviceNames = new ArrayList<>();
            if (all != null) {
                for (DeviceUUIDInfo info : all) {
                    // Entries without deviceInfo get no row, because save needs deviceInfo to read
                    // the id of each selected row.
                    if (info != null && info.deviceInfo != null) {
                        devices.add(info);
                        String name = info.deviceInfo.deviceName();
                        // Falls back to the uuid when the device name is empty.
                        deviceNames.add(TextUtils.isEmpty(name) ? info.getUuid() : name);
                    }
                }
            }
            zoneDeviceLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, deviceNames));
        } else {
            // In edit mode the device list is hidden and save uses deviceId instead.
            findViewById(R.id.zoneDeviceTitleTv).setVisibility(View.GONE);
            zoneDeviceLv.setVisibility(View.GONE);
        }

        saveZoneBtn.setOnClickListener(v -> save());
    }

    private void save() {
        String name = zoneNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            zoneNameEt.setError(getString(R.string.main_zone_name_empty));
            zoneNameEt.requestFocus();
            return;
        }
        // INVALID_POSITION means no icon is checked, as for a new zone before the user taps one.
        int iconPosition = zoneIconLv.getCheckedItemPosition();
        if (iconPosition == ListView.INVALID_POSITION) {
            showToast(R.string.main_zone_icon_empty);
            return;
        }

        List<String> deviceIds = new ArrayList<>();
        if (addNew) {
            // checked.get(i) is false for rows never checked; the null check covers a list view
            // with no choice mode.
            SparseBooleanArray checked = zoneDeviceLv.getCheckedItemPositions();
            for (int i = 0; i < devices.size(); i++) {
                if (checked != null && checked.get(i)) {
                    deviceIds.add(devices.get(i).deviceInfo.deviceId());
                }
            }
        } else if (!TextUtils.isEmpty(deviceId)) {
            // In edit mode with an empty deviceId the list stays empty and the check below stops
            // the save.
            deviceIds = Collections.singletonList(deviceId);
        }
        if (deviceIds.isEmpty()) {
            showToast(R.string.main_zone_device_empty);
            return;
        }

        // For the name "Kitchen" and an icon url u this gives "Kitchen@#!#@u".
        String zoneText = name + "@#!#@" + icons.get(iconPosition).url;
        // deviceIds is reassigned above, so it is not effectively final; this copy lets the
        // lambdas capture it.
        final List<String> ids = deviceIds;
        AppApplication app = AppApplication.getInstance();
        // The request runs on the io scheduler, results come back on the main thread, and the
        // subscription ends on DESTROY so neither callback touches a destroyed activity.
        appComponent().getRxGsonCachedApiService()
                .updateDeviceZone(app.getToken(), new UpdateDeviceZoneRequest(ids, zoneText))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(response -> onSaved(response, ids, zoneText),
                        e -> toastHttpExceptionError(getString(R.string.main_zone_save_fail)));
    }

    /** 成功后本地设备也改区域，并通知区域列表重建 */
    private void onSaved(BaseResponse response, List<String> ids, String zoneText) {
        // On a failed response the screen stays open and local devices keep their old zone.
        if (!response.isSuccess()) {
            toastHttpResponseError(getString(R.string.main_zone_save_fail), response);
            return;
        }
        for (String id : ids) {
            // Ids the device manager no longer knows are skipped.
            DeviceUUIDInfo info = AppApplication.getDeviceManager().getDeviceById(id);
            if (info != null) {
                info.zoneText = zoneText;
            }
        }
        showToast(R.string.main_zone_save_success);
        // Posted only after every known local device holds the new zone text, and before the
        // screen closes.
        RxBus.get().post(new ZoneChangeEvent());
        finish();
    }
}
