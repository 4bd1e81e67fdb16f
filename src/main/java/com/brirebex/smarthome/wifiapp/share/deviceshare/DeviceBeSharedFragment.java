/*
 * Lists the devices other users have shared with the current user, taken from all local devices,
 * and lets the user view their permissions or remove them. loadSharedDevice keeps sharedDeviceIds
 * in step, index by index, with the rows given to selection, so a later unbind response can find
 * its row by deviceId. A long press confirms in a dialog and then calls deviceDisbind. On success,
 * or on code "4107", the row is removed and DeviceDisbindEvent is posted. A tap opens the
 * permission page with a share bean cached per uuid, which is built from the device info the first
 * time. A DeviceShareRefreshEvent clears the rows and reloads them.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceDisbindRequest;
import com.brirebex.smarthome.base.entity.http.DeviceDisbindResponse;
import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;
import com.brirebex.smarthome.base.event.DeviceDisbindEvent;
import com.brirebex.smarthome.base.event.DeviceShareRefreshEvent;
import com.brirebex.smarthome.base.model.IDeviceInfo;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.WeekHelper;
import com.brirebex.smarthome.wifiapp.share.BaseSharedFragment;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * 被别人分享的设备列表
 */
public class DeviceBeSharedFragment extends BaseSharedFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Filled lazily by onItemClick, then cleared and set to null in onDestroy.
     */
    android.support.v4.util.ArrayMap<String, DeviceShareRequest.InShareListBean> shareBeans;//别人分享的 uuid->sharebean1对应列表

    /**
     * deviceIds of the rows currently shown, in list order.
     */
    private final List<String> sharedDeviceIds = new ArrayList<>();

    public static DeviceBeSharedFragment newInstance() {
        return new DeviceBeSharedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy.
        RxBusHelper.register(this);

        shareBeans = new android.support.v4.util.ArrayMap<>();
    }

    @Override
    protected final String getEmptyText() {
        return BaseContext.getStringRes(R.string.user_not_has_shareDevice);
    }

    @Override
    public Boolean onItemLongClick(ViewGroup parent, View view, Object data, int position) {
        DeviceUUIDInfo devUuidaInfo = (DeviceUUIDInfo) data;

        // The position is captured but not used to find the row; onDisbindResponse looks the row
        // up by deviceId, so a list reloaded while the request is pending still loses the right
        // row.
        Action0 unbind = () -> disbindDevice(devUuidaInfo, position);

        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle(R.string.dilaog_title_alert)
                .setMessage("确定删除当前设备吗？")
                .setPositiveButton(R.string.ok, (dialog, which) -> runAction(unbind, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Returning true consumes the long press.
        return true;
    }

    /**
     * Adapts the dialog click listener to the Action0; the dialog and which arguments are ignored.
     */
    private static void runAction(Action0 action, DialogInterface dialog, int which) {
        action.call();
    }

    //解绑分享的设备请求
    private void disbindDevice(DeviceUUIDInfo devUuidaInfo, int position) {
        String deviceId = devUuidaInfo.deviceInfo.deviceId();

        // The transformer delivers the response for UI work; a failed request only logs and shows
        // delete_failure.
        appComponent().getRxGsonCachedApiService()
                .deviceDisbind(appApplication().getToken(), new DeviceDisbindRequest(deviceId))
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(response -> onDisbindResponse(position, deviceId, response), error -> {
                    error.printStackTrace();
                    showShortToast(BaseContext.getStringRes(R.string.delete_failure));
                });
    }

    private void onDisbindResponse(int position, String deviceId, DeviceDisbindResponse response) {
        // Code "4107" is handled exactly like a successful unbind.
        if (response.disbindSuccess() || "4107".equals(response.code)) {
            // When selection is null, no toast is shown and no DeviceDisbindEvent is posted.
            if (selection != null) {
                // The row is looked up by deviceId in the current list and removed if still shown.
                int index = sharedDeviceIds.indexOf(deviceId);
                // index is -1 when a reload already dropped the row; the success toast and event
                // still follow.
                if (index >= 0) {
                    // Both lists drop the same index, which keeps them aligned.
                    sharedDeviceIds.remove(index);
                    selection.removeItem(index);
                }
                showShortToast(BaseContext.getStringRes(R.string.delete_success));

                DeviceDisbindEvent event = new DeviceDisbindEvent(deviceId);
                RxBus.get().post(event);
            }
        } else {
            showShortToast(BaseContext.getStringRes(R.string.delete_failure));
        }
    }

    /* 列表项单击 */
    @Override
    public void onItemClick(ViewGroup parent, View view, Object data, Integer position) {
        DeviceUUIDInfo userDevice = (DeviceUUIDInfo) data;

        // Rows missing either part are ignored by taps.
        if (userDevice.uuidaInfo == null || userDevice.deviceInfo == null) return;
        String uuid = userDevice.uuidaInfo.uuid();
        DeviceShareRequest.InShareListBean model = null;
        // The first tap builds a default bean and caches it; later taps pass the same cached
        // object.
        if (this.shareBeans.containsKey(uuid)) {
            model = shareBeans.get(uuid);
        } else {
            model = DeviceShareHelper.createShareRequestFromInfo(userDevice.deviceInfo);
            shareBeans.put(uuid, model);
        }

        //权限设备
        /* 进入分享权限设置页面 */
        AddSharePermissConfigActivity.launchShareActivity(view.getContext(), uuid, model, false);
    }

    @Override
    public void bindItem(CommonViewHolder holder, Object data) {
        IDeviceInfo deviceInfo = ((DeviceUUIDInfo) data).deviceInfo;
        holder.setText(R.id.devicenameTV, deviceInfo.deviceName());

        DeviceUUIDInfo userDevice = (DeviceUUIDInfo) data;
        //图标
        int deviceIconRes = R.drawable.device_item_unknown;
        if (userDevice.uuidaInfo != null && userDevice.uuidaInfo.uuida != null) {
            deviceIconRes = userDevice.uuidaInfo.uuida.colorDrawableResId;
        }
        if (deviceIconRes > 0) {
            holder.setImageResource(R.id.iconIV, deviceIconRes);
        }

        //显示设备有效期
        holder.setVisible(R.id.shareNameTV, true);
        // The text reads "<datebegin>~<dateend> <week names> 每天<timebegin>~<timeend>有效", with week
        // names from WeekHelper.formatWeekNames(weekvalid).
        String timedesc = "" + deviceInfo.datebegin() + "~" + deviceInfo.dateend() + " " + WeekHelper.formatWeekNames(deviceInfo.weekvalid()) + " " + "每天" + deviceInfo.timebegin() + "~" + deviceInfo.timeend() + "有效";
        holder.setText(R.id.shareNameTV, timedesc);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadSharedDevice();
    }

    //载入被别人分享的设备
    private void loadSharedDevice() {
        List<DeviceUUIDInfo> userDevicesList  = baseAppDevicesInterface().listAllDevices();
        List<DeviceUUIDInfo> sharedDevicesList = new ArrayList<>();
        // The ids are cleared before the early return, but on that path selection is left as it
        // was; the refresh handler clears it beforehand.
        sharedDeviceIds.clear();

        if (CollectionUtils.isEmpty(userDevicesList)) {
            return;
        }

        for (DeviceUUIDInfo userDevice : userDevicesList) {
            int ownerid = userDevice.deviceInfo.createId();     //设备所属者ID
            int customerid = userDevice.deviceInfo.customerId();
            int port = userDevice.deviceInfo.mainSubType();

            //只显示分享给自己的设备，并排除 mainSubType 为 1 的设备
            if (customerid != ownerid && port != 1) {
                sharedDevicesList.add(userDevice);
                // Added in the same order as the rows, so an index in sharedDeviceIds is also a
                // row index.
                sharedDeviceIds.add(userDevice.deviceInfo.deviceId());
            }
        }

        //填充列表
        selection.setData(sharedDevicesList);
    }

    @Subscribe
    public void onEvent(DeviceShareRefreshEvent event) {
        if (event == null) return;

        // Cleared first because an empty device list returns from loadSharedDevice without calling
        // setData.
        selection.clear();
        loadSharedDevice();
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();

        // Guards against a null map.
        if (shareBeans != null) {
            shareBeans.clear();
            shareBeans = null;
        }
    }
}
