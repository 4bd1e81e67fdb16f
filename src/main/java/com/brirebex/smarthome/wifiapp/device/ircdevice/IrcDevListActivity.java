package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.entity.http.GetVirtualDevListRequest;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;
import com.brirebex.smarthome.wifiapp.kk.device.KKACActivity;
import com.brirebex.smarthome.wifiapp.kk.device.KKCommonDeviceActivity;

import java.util.List;

/**
 * The IR devices (virtual devices) kept under an IR hub: lists them, opens one on click, and adds
 * a new one from the add button ("+" item at the end).
 */
public class IrcDevListActivity extends BaseIrActivity implements IrDeviceHolder.IrDeviceListView {

    private static final String EXTRA_UUID = "uuid";
    private static final String EXTRA_FEED_ID = "feedId";
    private static final String ADD_ITEM = "+";

    /** Next sort number for a new virtual device: one past the largest loaded. */
    private static int sortNo;

    IrDevicePresenter presenter;

    private String uuid;
    private long feedId;

    public static void launchActivity(Context context, DeviceUUIDInfo uuidInfo) {
        Intent starter = new Intent(context, IrcDevListActivity.class);
        starter.putExtra(EXTRA_UUID, uuidInfo.getUuid());
        starter.putExtra(EXTRA_FEED_ID, uuidInfo.deviceInfo.feedId());
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /** Opens the list for an IR hub; false when there is no hub to open. */
    public static boolean launchIfSupported(Context context, DeviceUUIDInfo uuidInfo) {
        if (context == null || uuidInfo == null || uuidInfo.deviceInfo == null) {
            return false;
        }
        launchActivity(context, uuidInfo);
        return true;
    }

    public static int nextSortNo() {
        return sortNo + 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useGroupAdapter = false;
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra(EXTRA_UUID);
        feedId = getIntent().getLongExtra(EXTRA_FEED_ID, 0L);
        IrDeviceHolder.sortNumber = feedId;

        IrDevicePresenterComponent.builder()
                .appComponent(appComponent())
                .irDeviceModule(new IrDeviceModule(this, feedId, uuid))
                .build()
                .injectDevListActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadVirtualDevices(new GetVirtualDevListRequest(uuid, appApplication().getToken()));
    }

    @Override
    public int getItemLayoutId(int itemType) {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void bindItem(CommonViewHolder holder, Object item) {
        TextView text = (TextView) holder.findView(android.R.id.text1);
        text.setText(item instanceof VirtualDeviceInfo ? ((VirtualDeviceInfo) item).name : String.valueOf(item));
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object data, int position) {
        if (!(data instanceof VirtualDeviceInfo)) {
            SelectIrTypeActivity.start(this, uuid);
            return;
        }
        IrDeviceEntity device = IrDeviceEntities.fromVirtualDevice((VirtualDeviceInfo) data);
        if (device.devType == IrDeviceType.TYPE_AIR) {
            KKACActivity.startWithIrEntity(this, uuid, device);
        } else if (device.devType == IrDeviceType.TYPE_CUSTOM) {
            KKCommonDeviceActivity.startIrStudy(this, uuid, device);
        } else {
            KKCommonDeviceActivity.startIrControl(this, uuid, device);
        }
    }

    @Override
    public void showVirtualDevices(List<VirtualDeviceInfo> devices) {
        items.clear();
        if (devices != null) {
            for (VirtualDeviceInfo device : devices) {
                sortNo = Math.max(sortNo, device.sortNo);
                items.add(device);
            }
        }
        items.add(ADD_ITEM);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshDevices() {
        presenter.loadVirtualDevices(new GetVirtualDevListRequest(uuid, appApplication().getToken()));
    }

    @Override
    public void onDevicesDeleted(List<String> deletedIds) {
        refreshDevices();
    }

    @Override
    public void showError(String code, String errorMsg) {
        showToast(errorMsg);
    }
}
