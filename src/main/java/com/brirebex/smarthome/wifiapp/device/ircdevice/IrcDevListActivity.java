/*
 * The list is filled from the presenter, which is asked for devices on every resume, after each
 * delete, and on the rename and refresh bus events. showVirtualDevices replaces the whole list and
 * appends the add item last. A click on the add item opens a device-type screen. A click on a
 * device goes to a KK screen when the hub's uuid maps to ATARW2A2, and to the study or control
 * screens otherwise. selectedIds is shared by binding, clicks, select-all and removal, and clicks
 * toggle it only while deleteMode.actionMode is set. The activity registers on the bus in onCreate
 * and unregisters in onDestroy.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevRequest;
import com.brirebex.smarthome.base.entity.http.GetVirtualDevListRequest;
import com.brirebex.smarthome.base.event.IrDeviceEntityEvent;
import com.brirebex.smarthome.base.event.IrDeviceEntityRefreshEvent;
import com.brirebex.smarthome.base.event.IrDeviceRenameEvent;
import com.brirebex.smarthome.base.event.SaveIrVirDeviceSuccessEvent;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.IrDeviceStudyActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;
import com.brirebex.smarthome.wifiapp.kk.KKDeviceTypeSelectActivity;
import com.brirebex.smarthome.wifiapp.kk.device.KKACActivity;
import com.brirebex.smarthome.wifiapp.kk.device.KKCommonDeviceActivity;
import com.brirebex.smarthome.wifiapp.kk.device.KKLearnActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The IR devices (virtual devices) kept under an IR hub: lists them, opens one on click, adds a
 * new one from the add button ("+" item at the end), and deletes the ones picked in the delete
 * mode that a long click starts. Saves a matched device that the control screen hands over.
 */
public class IrcDevListActivity extends BaseIrActivity implements IrDeviceHolder.IrDeviceListView {

    private static final String EXTRA_UUID = "uuid";
    private static final String EXTRA_FEED_ID = "feedId";
    /**
     * bindItem and onItemClick treat any item that is not a VirtualDeviceInfo as this add entry.
     */
    private static final String ADD_ITEM = "+";

    /** Next sort number for a new virtual device: one past the largest loaded. */
    private static int sortNo;

    IrDevicePresenter presenter;

    private String uuid;
    private long feedId;
    /** The KK hub (ATARW2A2) opens the KK screens; the own hub the match/learn screens. */
    private boolean kkHub;
    /**
     * A non-null actionMode means a delete selection is in progress, and onItemClick switches to
     * toggling ids while it is set.
     */
    IrListActionMode deleteMode;
    /**
     * Ids of the devices marked for deletion; bindItem shows a check mark on each device whose id
     * is in here.
     */
    private final List<String> selectedIds = new ArrayList<>();

    public static void launchActivity(Context context, DeviceUUIDInfo uuidInfo) {
        Intent starter = new Intent(context, IrcDevListActivity.class);
        starter.putExtra(EXTRA_UUID, uuidInfo.getUuid());
        // launchIfSupported checks deviceInfo for null before calling this method, but
        // launchActivity itself does not.
        starter.putExtra(EXTRA_FEED_ID, uuidInfo.deviceInfo.feedId());
        // Starting an activity from a non-Activity context requires the new-task flag.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /** Opens the list for an IR hub; false when there is no hub to open. */
    public static boolean launchIfSupported(Context context, DeviceUUIDInfo uuidInfo) {
        // Any non-null hub info launches the list, whatever its type.
        if (context == null || uuidInfo == null || uuidInfo.deviceInfo == null) {
            return false;
        }
        launchActivity(context, uuidInfo);
        return true;
    }

    public static int nextSortNo() {
        // Reads the largest sort number seen by showVirtualDevices, which is static and so shared
        // across screens. For example, loaded values 1, 4 and 2 give 5, and before any load the
        // result is 1.
        return sortNo + 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the value is already false for anything the base
        // class does there.
        useGroupAdapter = false;
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra(EXTRA_UUID);
        // Falls back to 0 when the extra is absent.
        feedId = getIntent().getLongExtra(EXTRA_FEED_ID, 0L);
        // Only the ATARW2A2 value selects the KK screens; every other result uses the match and
        // learn screens.
        kkHub = UUIDA.getUUIDA(uuid) == UUIDA.ATARW2A2;
        // The field is static, so it holds the feed id of the most recently created list screen.
        IrDeviceHolder.sortNumber = feedId;

        // Injection must finish before onResume, whose refreshDevices call uses presenter.
        IrDevicePresenterComponent.builder()
                .appComponent(appComponent())
                .irDeviceModule(new IrDeviceModule(this, feedId, uuid))
                .build()
                .injectDevListActivity(this);

        deleteMode = new IrListActionMode(this);
        deleteMode.callback = new IrListActionMode.SelectionListener() {
            @Override
            public void onSelectAll(boolean isAll) {
                selectAll(isAll);
            }

            @Override
            public void onRemove() {
                removeSelected();
            }
        };
        adapter.setOnItemLongClickListener((parent, view, item, position) -> startDeleteMode(item));
        // The three onEvent handlers receive posts only between this call and the unregister in
        // onDestroy.
        RxBusHelper.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the list reloads on every resume, returning from an add, study or control screen
        // shows the current devices.
        refreshDevices();
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public int getItemLayoutId(int itemType) {
        return R.layout.item_ircontrol_fra;
    }

    @Override
    public void bindItem(CommonViewHolder holder, Object item) {
        // Only real devices can show as selected; the add item is never checked and shows the add
        // label instead.
        boolean selected = item instanceof VirtualDeviceInfo && selectedIds.contains(((VirtualDeviceInfo) item).id);
        holder.setText(R.id.itemTextTv, item instanceof VirtualDeviceInfo ? ((VirtualDeviceInfo) item).name : getString(R.string.ir_list_add));
        holder.setVisible(R.id.itemSelected, selected);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object data, int position) {
        // While deleting, a click only toggles the device's id and opens nothing, and clicks on
        // the add item are ignored.
        if (deleteMode.actionMode != null) {
            if (data instanceof VirtualDeviceInfo) {
                String id = ((VirtualDeviceInfo) data).id;
                // remove returns false when the id was absent, so this single line both unchecks
                // and checks.
                if (!selectedIds.remove(id)) selectedIds.add(id);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        if (!(data instanceof VirtualDeviceInfo)) {
            if (kkHub) {
                KKDeviceTypeSelectActivity.start(this, uuid);
            } else {
                SelectIrTypeActivity.start(this, uuid);
            }
            return;
        }
        IrDeviceEntity device = IrDeviceEntities.fromVirtualDevice((VirtualDeviceInfo) data);
        if (kkHub) {
            // function 1: control (3 would pick a key for a scene action)
            if (device.devType == IrDeviceType.TYPE_AIR) {
                KKACActivity.startStudy(this, uuid, device);
            } else if (device.devType == IrDeviceType.TYPE_CUSTOM) {
                startActivity(new Intent(this, KKLearnActivity.class).putExtra("function", 1)
                        .putExtra("uuid", uuid).putExtra("irdeviceentity", device));
            } else {
                KKCommonDeviceActivity.startIrStudy(this, uuid, device);
            }
        } else if (device.devType == IrDeviceType.TYPE_CUSTOM) {
            // A learned (custom) remote on the other hubs reopens the study screen with its
            // template index and id.
            IrDeviceStudyActivity.startWithCallback(this, uuid, device.templateIndex, device.id, feedId, true, false,
                    intent -> intent.putExtra("vrname", device.devName));
        } else {
            // A device without a cmd is opened with command index 0.
            IrcDevControlActivity.start(this, uuid, feedId, device.devType, device.cmd == null ? 0 : device.cmd.cmdIndex,
                    intent -> {
                        intent.putExtra("VIRTUAL_ID", device.id);
                        intent.putExtra("vrname", device.devName);
                    });
        }
    }

    /** Long click on a device: the delete mode (pick devices, then the delete menu). */
    private boolean startDeleteMode(Object item) {
        // Returns false for the add item, or when enabled is already false, so the long click is
        // not consumed.
        if (!(item instanceof VirtualDeviceInfo) || !deleteMode.enabled) {
            return false;
        }
        deleteMode.enabled = false;
        // The long-pressed device starts out selected, replacing any earlier selection.
        selectedIds.clear();
        selectedIds.add(((VirtualDeviceInfo) item).id);
        deleteMode.actionMode = startSupportActionMode(new ActionModeCallback(deleteMode));
        adapter.notifyDataSetChanged();
        return true;
    }

    private void selectAll(boolean isAll) {
        selectedIds.clear();
        if (isAll) {
            // Select-all skips the add item, and isAll false leaves every device unmarked.
            for (Object item : items.getData()) {
                if (item instanceof VirtualDeviceInfo) selectedIds.add(((VirtualDeviceInfo) item).id);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void removeSelected() {
        // An empty selection sends no delete request but still closes the mode.
        if (!selectedIds.isEmpty()) {
            // A copy is passed, so later toggles cannot change the list the presenter received.
            presenter.deleteVirtualDevices(new ArrayList<>(selectedIds));
        }
        if (deleteMode.actionMode != null) {
            deleteMode.actionMode.finish();
            deleteMode.actionMode = null;
        }
    }

    @Override
    public void showVirtualDevices(List<VirtualDeviceInfo> devices) {
        // A null result leaves the current list untouched, including the add item.
        if (devices == null) {
            return;
        }
        items.clear();
        for (VirtualDeviceInfo device : devices) {
            // sortNo only ever grows, so a reload with smaller numbers never lowers it, and its
            // value carries over between screens.
            sortNo = Math.max(sortNo, device.sortNo);
            items.add(device);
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
        // Deleted ids are dropped from the selection before the list reloads.
        selectedIds.removeAll(deletedIds);
        refreshDevices();
    }

    @Override
    public void showError(String code, String errorMsg) {
        showToast(errorMsg);
    }

    /** A device matched on the control screen (isStudy false) is saved here; a learned one is saved already. */
    @Subscribe
    public void onEvent(IrDeviceEntityEvent event) {
        IrDeviceEntity entity = event.irDeviceEntity;
        // Learned devices, and events without an entity or a command, only trigger a reload and
        // are never saved.
        if (event.isStudy || entity == null || entity.cmd == null) {
            refreshDevices();
            return;
        }
        AddVirtualDevRequest request = new AddVirtualDevRequest();
        request.token = appApplication().getToken();
        // The entity's own device id is preferred, with the hub uuid as the fallback.
        request.deviceid = entity.deviceId != null ? entity.deviceId : uuid;
        request.name = entity.devName;
        request.modelno = entity.devMode;
        request.brand = entity.devBrand;
        request.devicetype = entity.devType + "";
        request.codetype = VirtualDeviceInfo.CODETYPE_LIBRARY;
        request.codeid = entity.cmd.cmdIndex + "";
        // The sort number is taken from IrDeviceHolder, not from nextSortNo.
        request.sortno = IrDeviceHolder.getSortNumber() + "";
        // On success the callback only posts SaveIrVirDeviceSuccessEvent, and no handler in this
        // class listens for it, so the list updates on the next resume or refresh event.
        presenter.addVirtualDevice(request, e -> RxBus.get().post(new SaveIrVirDeviceSuccessEvent()));
    }

    @Subscribe
    public void onEvent(IrDeviceRenameEvent event) {
        refreshDevices();
    }

    /** A learned remote renamed on its key screen (IrKeyPresenter). */
    @Subscribe
    public void onEvent(IrDeviceEntityRefreshEvent event) {
        refreshDevices();
    }
}
