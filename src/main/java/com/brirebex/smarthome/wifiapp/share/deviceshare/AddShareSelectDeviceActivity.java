/*
 * Shows the devices whose uuids were passed in, lets the user open a permission setup page for
 * each one, and collects the resulting share parameters keyed by uuid. A tap on a row opens
 * AddSharePermissConfigActivity with any parameters already stored for that uuid. A
 * DevShareListBeanEvent from the bus stores the returned parameters and marks the matching row
 * selected. On save, devices still lacking parameters get defaults. Once the map holds at least as
 * many entries as uuids were passed, it is posted on "addShare" as AddShareListEvent, followed by
 * ActivityFinishEvent, and the activity finishes.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.AddShareListEvent;
import com.brirebex.smarthome.base.event.DevShareListBeanEvent;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从所有设备中选择分享的
 */

public class AddShareSelectDeviceActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.saveTV)
    TextView mSaveTV;

    RecyclerAdapter<DeviceUUIDInfo> adapter;
    /**
     * Holds both the rows and their selected state; setData, setSelected, indexOf and getData all
     * go through it.
     */
    AdapterPresenter<DeviceUUIDInfo> selectHelper;

    ArrayList<String> selectedUuids; //已经选择分享的uuid列表

    android.support.v4.util.ArrayMap<String, DeviceShareRequest.InShareListBean> shareBeans; //分享的参数列表

    /**
     * The uuid list travels as a Serializable extra under "select_device", which onCreate reads
     * back.
     */
    public static void start(Context context, ArrayList<String> uuids) {
        Intent starter = new Intent(context, AddShareSelectDeviceActivity.class);
        starter.putExtra("select_device", uuids);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sharedevice);

        ButterKnife.bind(this);

        selectHelper = new AdapterPresenter<>();

        // 之前选择过的设备
        selectedUuids = (ArrayList<String>)getIntent().getSerializableExtra("select_device");
        // With no extra the list is empty, so the save check compares against 0 and passes at
        // once, posting whatever map exists.
        if (selectedUuids == null) {
            selectedUuids = new ArrayList<>();
        }

        // Starts with no rows; rows are added later through selectHelper.setData, and only when
        // uuids were passed.
        adapter = new RecyclerAdapter.Builder<DeviceUUIDInfo>()
                .presenter(selectHelper)
                .data(null)
                .layout(R.layout.main_item_addshare_selected_device)
                .build(AddShareSelectDeviceActivity::bindItem);

        selectHelper.selectable = true;
        // Selection changes only toggle the visibility of selectInfoTv on the row.
        selectHelper.setOnSelectChanged(AddShareSelectDeviceActivity::bindSelected);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerDecoration
                .DividerDecorationBuilder(this)
                .build());
        mRecyclerView.setAdapter(adapter);

        /* 列表项单击 */
        adapter.setOnItemClickListener(this::onItemClick);

        /* 保存点击 */
        mSaveTV.setText(R.string.add_sharedevice_save);
        com.jakewharton.rxbinding.view.RxView.clicks(mSaveTV)
                .compose(bindUntilDestoryEvent())
                .subscribe(this::onSaveClick, Throwable::printStackTrace);

        shareBeans = new android.support.v4.util.ArrayMap<>();

        /* 已选设备加载 */
        if (!CollectionUtils.isEmpty(selectedUuids)) {
            // Rows are only the devices this lookup finds, which can be fewer than the uuids
            // passed.
            List<DeviceUUIDInfo> selectedDeviceInfo = baseAppDevicesInterface().listDevicesByIds(selectedUuids);
            selectHelper.setData(selectedDeviceInfo);
        }

       // Registered last, so onEvent always finds shareBeans already created; onDestroy
       // unregisters.
       RxBusHelper.register(this);
    }

    private static void bindItem(CommonViewHolder holder, DeviceUUIDInfo item) {
        holder.setText(R.id.iconTV, item.deviceInfo.deviceName());
        int deviceIconRes = item.uuidaInfo.uuida.simpleDrawableResId;
        // A non-positive resource id leaves the image view unchanged.
        if (deviceIconRes > 0) {
            holder.setImageResource(R.id.iconIV, deviceIconRes);
        }
    }

    private static void bindSelected(Boolean selected, RecyclerView.ViewHolder holder) {
        ((CommonViewHolder) holder).setVisible(R.id.selectInfoTv, selected);
    }

    /* 列表项单击 */
    private void onItemClick(ViewGroup parent, View view, DeviceUUIDInfo data, Integer position) {
        // Stays null for a device not configured yet, and the config page is opened with null.
        DeviceShareRequest.InShareListBean model = null;
        if (this.shareBeans != null) {
            model =  shareBeans.get(data.uuidaInfo.uuid());
        }

        AddSharePermissConfigActivity.launchConfigActivity(this, data.uuidaInfo.uuid(), model);
    }

    //保存
    private void onSaveClick(Void aVoid) {
        // Example: 3 uuids passed and 2 configured gives 2 < 3, so the else branch fills in
        // defaults.
        if (shareBeans.size() >= selectedUuids.size()) {
            //完全设置本地分享权限
            RxBusHelper.post("addShare", new AddShareListEvent(shareBeans));
            RxBusHelper.post("addShare", new ActivityFinishEvent());
            finish();
        } else {
            timber.log.Timber.w("用户没有配置完全权限，使用默认设置。");

            // 配置已勾选，没有配置过的项，创建默认配置。
            List<DeviceUUIDInfo> allSelectedInfo = selectHelper.getData();
            for (DeviceUUIDInfo info : allSelectedInfo) {
                String uuid = info.getUuid();
                // Parameters the user already configured are kept; only missing uuids get
                // DeviceShareHelper defaults.
                if (!shareBeans.containsKey(uuid)) {
                    DeviceShareRequest.InShareListBean bean = DeviceShareHelper.createShareRequest(info.deviceInfo.deviceId(), info.getUUIDA());
                    shareBeans.put(uuid, bean);
                }
            }

            // Can still fall short when fewer devices were found than uuids passed: 3 uuids but 2
            // rows gives 2 < 3, and the toast is shown.
            if (shareBeans.size() >= selectedUuids.size()) {
                //配置完成
                //完全设置本地分享权限
                RxBusHelper.post("addShare", new AddShareListEvent(shareBeans));
                RxBusHelper.post("addShare", new ActivityFinishEvent());
                finish();
            } else {
                showShortToast("请配置设备权限");
            }
        }
    }

    /* 负责生成,分享共享bean */
    @Subscribe
    public void onEvent(DevShareListBeanEvent event) {
        if (event != null && event.inShareListBean != null) {
            DeviceShareRequest.InShareListBean model = event.inShareListBean;
            this.shareBeans.put(event.uuid, model);

            //选中设备项
            int index = selectHelper.indexOf(AddShareSelectDeviceActivity::matchUuid, event.uuid);
            // indexOf yields -1 when no row matches, and then no row is selected, but the
            // parameters are still stored.
            if (index >= 0) {
                selectHelper.setSelected(index, true);
            }
        }
    }

    private static Boolean matchUuid(Object item, String uuid) {
        // Any item that is not a DeviceUUIDInfo never matches.
        if (item instanceof DeviceUUIDInfo) {
            return TextUtils.equals(((DeviceUUIDInfo) item).deviceInfo.uuid(), uuid);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusHelper.unregister(this);
    }

}
