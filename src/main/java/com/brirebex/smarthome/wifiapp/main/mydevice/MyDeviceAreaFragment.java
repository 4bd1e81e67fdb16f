/*
 * Shows the logged-in user's device zones as a three-column grid of icon tiles. The tiles are
 * built from each device's zoneText, which has the form "name@#!#@iconPath". Tapping a tile opens
 * that zone's device list. A long press asks for confirmation, then sends a request that gives
 * every device in the zone an empty zone and clears their local zoneText. The fragment joins the
 * event bus in onCreate and leaves it in onDestroy; ZoneChangeEvent and DeviceListEvent rebuild
 * the grid, and LogoutEvent empties it. The adapters exist only after onViewCreated, so loadZones
 * and the logout handler both check for them first.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.UpdateDeviceZoneRequest;
import com.brirebex.smarthome.base.event.DeviceListEvent;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.event.ZoneChangeEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.device.uuida.DeviceSeries;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mydevice.addzone.ZoneIcons;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraStateHelper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyDeviceAreaFragment extends BaseFragment {

    @BindView(R.id.deviceZonesRv)
    RecyclerView deviceZonesRv;

    /**
     * Holds the zone tiles that itemAdapter draws. It stays null until onViewCreated, so any
     * loadZones call before then returns early.
     */
    AdapterPresenter<ZoneIcons.ZoneIcon> dataAdapter;
    RecyclerAdapter<ZoneIcons.ZoneIcon> itemAdapter;

    /**
     * These fields are filled from the arguments in onCreate. newInstance only sets "title", so
     * for its fragments both flags stay false and deviceSeries stays null.
     */
    String title;
    boolean isSeriesList;
    boolean isZoneList;
    String zoneText;
    DeviceSeries deviceSeries;

    public static MyDeviceAreaFragment newInstance(final String title) {
        final Bundle args = new Bundle();
        args.putString("title", title);
        MyDeviceAreaFragment fragment = new MyDeviceAreaFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isSeriesList = args.getBoolean("isSeriesDeviceList", false);
            isZoneList = args.getBoolean("isZoneDeviceList", false);
            title = args.getString("title");
            zoneText = args.getString("zoneText");
            // A missing or empty name gives a null series. An unknown name makes valueOf throw,
            // which is caught and also gives null. The value is later passed as is to
            // listDevicesBySeries.
            String deviceSeriesStr = args.getString("deviceSeries");
            if (TextUtils.isEmpty(deviceSeriesStr)) {
                deviceSeries = null;
            } else {
                try {
                    deviceSeries = DeviceSeries.valueOf(deviceSeriesStr);
                } catch (Exception e) {
                    deviceSeries = null;
                }
            }
        }
        RxBusHelper.register(this);

        CameraStateHelper.getInstance();//初始化CameraStateHelper
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        // The listener is cleared before release so the singleton keeps no callback into this
        // destroyed fragment.
        CameraStateHelper cameraStateHelper = CameraStateHelper.getInstance();
        cameraStateHelper.setStateListener(null);
        cameraStateHelper.release();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mydevicezone, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final BaseActivity activity = (BaseActivity) getActivity();
        // When a zoneText argument exists, the toolbar flag is the negation of isZoneList;
        // otherwise it is the negation of isSeriesList.
        if (zoneText != null) {
            activity.configToolbar(view, !isZoneList);
        } else {
            activity.configToolbar(view, !isSeriesList);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);

        dataAdapter = new AdapterPresenter<>();
        itemAdapter = new RecyclerAdapter.Builder<ZoneIcons.ZoneIcon>()
                .setPresenter(dataAdapter)
                .setLayoutRes(R.layout.main_item_myscene)
                .setBinder((holder, data) -> bindZoneItem(holder, data));
        itemAdapter.setOnItemClickListener(this::openZoneDevices);
        itemAdapter.setOnItemLongClickListener(this::onSceneLongClick);

        // With no items the single empty view spans all 3 columns so it fills the width; otherwise
        // each tile takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (dataAdapter.getItemCount() == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });

        deviceZonesRv.setLayoutManager(gridLayoutManager);
        itemAdapter.setEmptyEnabled(true);
        itemAdapter.setEmptyLayout(activity, R.layout.main_layout_empty);
        itemAdapter.setOnEmptyViewCreated((emptyView) -> findContentImage(emptyView));
        deviceZonesRv.setAdapter(itemAdapter);

        loadZones();
    }

    private void bindZoneItem(CommonViewHolder holder, ZoneIcons.ZoneIcon data) {
        // Icon
        ZoneIcons.ZoneIcon sceneIcon = data;
        // Zone icon URLs are relative paths, so they are joined to the API base URL before Glide
        // loads them.
        String path = ApiConfig.getBaseUrl(false) + sceneIcon.url;
        Glide.with(this).load(path).centerCrop().into((ImageView) holder.findView(R.id.sceneIconIv));
        holder.setText(R.id.sceneTV, sceneIcon.name);
    }

    private void openZoneDevices(ViewGroup vg, View view, ZoneIcons.ZoneIcon data, Integer position) {

        String zoneName = data.name;
        // 区域文本格式: 名称@#!#@图标路径
        String szoneText = zoneName + "@#!#@" + data.url;

        // The zone name is passed as the title together with the rebuilt "name@#!#@url" key that
        // the device list uses.
        MySeriesDeviceListActivity.start(getActivity(), zoneName, null, szoneText);
    }

    private Boolean onSceneLongClick(final ViewGroup viewGroup, final View view, final ZoneIcons.ZoneIcon data, final Integer position) {

        if (data != null) {
            String zoneName = data.name;
            // The key is rebuilt in exactly the stored zoneText format so listDevicesByKey in
            // deleteZone finds the same devices that produced this tile.
            String szoneText = zoneName + "@#!#@" + data.url;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("确定要删除该区域吗？");
            builder.setNegativeButton("取消", (dialog, which) -> onCancelDelete(dialog, which));
            builder.setPositiveButton("确定", (dialog, which) -> deleteZone(szoneText, dialog, which));
            builder.create().show();
        }
        //拦截处理,不回调onItemClickListener
        return true;
    }

    private static void findContentImage(View emptyView) {
        // The found view is not stored or changed.
        ButterKnife.findById(emptyView, R.id.contentIV);
    }

    private static void onCancelDelete(DialogInterface dialog, int which) {
    }

    private void deleteZone(String szoneText, DialogInterface dialog, int which) {
        AppApplication app = AppApplication.getApp(getActivity());
        if (app != null) {
            // Devices with no deviceInfo are left out of the request's id list but stay in
            // zoneDevices. Their local zoneText is still cleared when the request succeeds.
            List<DeviceUUIDInfo> zoneDevices = baseAppDevicesInterface().listDevicesByKey(szoneText);

            List<String> deviceIds = new ArrayList<>();
            for (int i = 0; i < zoneDevices.size(); i++) {
                DeviceUUIDInfo deviceUUIDInfo = zoneDevices.get(i);
                if (deviceUUIDInfo.deviceInfo != null) {
                    deviceIds.add(deviceUUIDInfo.deviceInfo.deviceId());
                }
            }

            // An empty zone string with these ids detaches the devices from the zone on the
            // server. If no device matches, an empty id list is still sent.
            UpdateDeviceZoneRequest pojo = new UpdateDeviceZoneRequest(deviceIds, "");
            // The request runs on the IO scheduler and its result is handled on the main thread,
            // where the toasts and the list updates happen.
            app.getAppComponent().getRxGsonCachedApiService().updateDeviceZone(app.getToken(), pojo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (result) -> onDeleteZoneResponse(zoneDevices, result),
                            (throwable) -> onDeleteZoneError(throwable));
        }
    }

    /**
     * 监听登录退出事件
     */
    @Subscribe
    public void onEvent(LogoutEvent logoutEvent) {
        Log.e("MyDeviceFragment", "onEvent:" + logoutEvent);

        // The event alone is not enough: the tiles are cleared only if the app reports it is no
        // longer logged in.
        if (appApplication().isLoggedIn()) {
            return;
        }

        if (itemAdapter != null) {
            dataAdapter.clear();
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 根据设备所属区域生成区域列表
     */
    private void loadZones() {

        // The grid is rebuilt only when logged in and the current device id equals the login name.
        // Otherwise the existing items are left unchanged.
        if (!appApplication().isLoggedIn()) {
            return;
        }

        String localName = appApplication().getLoginName();
        String ownerName = baseAppDevicesInterface().getCurrentDeviceId();

        if (TextUtils.isEmpty(ownerName) || !ownerName.equals(localName)) {
            return;
        }

        if (dataAdapter == null) {
            return;
        }

        // A null or empty device list, or a list where no device has a usable zoneText, sets null
        // items, which shows the empty layout.
        List<DeviceUUIDInfo> deviceUUIDInfoList = baseAppDevicesInterface().listDevicesBySeries(deviceSeries);
        if (deviceUUIDInfoList == null || deviceUUIDInfoList.isEmpty()) {
            dataAdapter.setItems((List<ZoneIcons.ZoneIcon>) null);
        } else {

            ArrayList<ZoneIcons.ZoneIcon> zoneIcons = new ArrayList<ZoneIcons.ZoneIcon>();

            for (DeviceUUIDInfo deviceUUIDInfo : deviceUUIDInfoList) {
                if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {

                    String deviceZoneText = deviceUUIDInfo.zoneText;
                    if (deviceZoneText == null || deviceZoneText.equals("")) continue;
                    // For example, "Kitchen@#!#@/icons/k.png" splits into ["Kitchen",
                    // "/icons/k.png"]. A zoneText without the separator gives one element and is
                    // skipped.
                    String zoneTextArray[] = deviceZoneText.split("@#!#@");

                    if (zoneTextArray.length > 1) {
                        boolean isExist = false;
                        // This linear scan removes duplicates only on the pair of name and url.
                        // The same name with a different icon produces a second tile.
                        for (int i = 0; i < zoneIcons.size(); ++i) {
                            if (zoneIcons.get(i).url.equals(zoneTextArray[1]) && zoneIcons.get(i).name.equals(zoneTextArray[0])) {
                                isExist = true;
                                break;
                            }
                        }

                        if (!isExist)
                            zoneIcons.add(new ZoneIcons.ZoneIcon(zoneTextArray[1], zoneTextArray[0]));
                    }

                }
            }

            if (!CollectionUtils.isEmpty(zoneIcons)) {
                dataAdapter.setItems(zoneIcons);
            } else {
                dataAdapter.setItems((List<ZoneIcons.ZoneIcon>) null);
            }
        }
    }

    @Subscribe
    public void onEvent(ZoneChangeEvent event) {
        // This fragment also posts ZoneChangeEvent after a successful delete, so it receives its
        // own event and rebuilds the grid.
        loadZones();

        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(DeviceListEvent event) {
        Log.e("TAG", "event:" + event);
        // Unlike the ZoneChangeEvent handler, this one does not call notifyDataSetChanged
        // afterwards.
        loadZones();
    }

    private void onDeleteZoneResponse(List<DeviceUUIDInfo> zoneDevices, BaseResponse result) {
        if (result.isSuccess()) {
            showLongToast("删除成功！");

            // Clearing the cached zoneText on these same objects makes the next loadZones drop the
            // deleted zone without reloading devices.
            for (int i = 0; i < zoneDevices.size(); i++) {
                DeviceUUIDInfo deviceUUIDInfo = zoneDevices.get(i);
                deviceUUIDInfo.zoneText = "";
            }

            ZoneChangeEvent zoneChangeEvent = new ZoneChangeEvent();
            RxBus.get().post(zoneChangeEvent);

        } else {
            // On failure the server's message is shown as is, and no local zoneText is changed.
            showLongToast(result.msg);
        }
    }

    private void onDeleteZoneError(Throwable throwable) {
        // The throwable is not logged; the user only sees a generic failure toast.
        showLongToast("删除失败！");
    }

}
