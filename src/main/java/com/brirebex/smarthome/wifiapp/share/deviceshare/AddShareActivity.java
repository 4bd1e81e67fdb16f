package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;
import com.brirebex.smarthome.base.event.AddShareListEvent;
import com.brirebex.smarthome.base.event.DeviceShareRefreshEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.Validators;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util2.ProgressDialogManager;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备分享：填手机号（可从通讯录选），勾选自己的设备，逐个配置权限后提交
 */
public class AddShareActivity extends BaseActivity implements DeviceShareContract.View {

    DeviceSharePresenter presenter;

    EditText phoneET;
    RecyclerView recyclerView;
    TextView saveTV;

    RecyclerAdapter<DeviceUUIDInfo> adapter;
    AdapterPresenter<DeviceUUIDInfo> selection;
    ContactPicker contactPicker;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddShareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share);

        phoneET = (EditText) findViewById(R.id.phoneET);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        saveTV = (TextView) findViewById(R.id.saveTV);

        DaggerDeviceShareComponent.builder()
                .presenterModule(new DeviceSharePresenterModule(this))
                .appComponent(appComponent())
                .build()
                .inject(this);

        contactPicker = new ContactPicker(this, phoneET::setText);
        findViewById(R.id.contactIV).setOnClickListener(v -> contactPicker.pickContact());

        selection = new AdapterPresenter<>();
        selection.multiple = true;
        adapter = new RecyclerAdapter.Builder<DeviceUUIDInfo>()
                .presenter(selection)
                .items(null)
                .layoutRes(R.layout.main_item_addshare_device)
                .build(this::bindItem);
        adapter.setOnItemClickListener((parent, view, item, position) -> {
            selection.setChecked(position, !selection.isChecked(position));
            adapter.notifyItemChanged(position);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration.DividerDecorationBuilder(this).build());
        recyclerView.setAdapter(adapter);

        selection.setData(loadOwnDevices());

        saveTV.setText(R.string.text_get_share_dev_config);
        saveTV.setOnClickListener(v -> onNextClick());

        // 接收权限配置页的分享参数
        RxBusHelper.register(this);
    }

    /** 自己名下的设备（排除别人分享给我的） */
    private List<DeviceUUIDInfo> loadOwnDevices() {
        List<DeviceUUIDInfo> all = baseAppDevicesInterface().listAllDevices();
        List<DeviceUUIDInfo> own = new ArrayList<>();
        if (all == null) return own;
        for (DeviceUUIDInfo info : all) {
            if (info != null && info.deviceInfo != null && info.uuidaInfo != null && info.uuidaInfo.uuida != null
                    && info.deviceInfo.createId() == info.deviceInfo.customerId()) {
                own.add(info);
            }
        }
        return own;
    }

    private void bindItem(CommonViewHolder holder, DeviceUUIDInfo item) {
        holder.setChecked(R.id.chooseCB, selection.isChecked(holder.getAdapterPosition()));
        holder.setText(R.id.iconTV, item.deviceInfo.deviceName());
        int iconRes = item.uuidaInfo.uuida.simpleDrawableResId;
        if (iconRes > 0) {
            holder.setImageResource(R.id.iconIV, iconRes);
        }
    }

    private String getPhone() {
        return phoneET.getText().toString().trim();
    }

    private void onNextClick() {
        String phone = getPhone();
        if (!Validators.isPhone(phone)) {
            showShortToast(getString(R.string.invalid_phone));
            return;
        }
        ArrayList<String> uuids = new ArrayList<>();
        for (DeviceUUIDInfo info : selection.getSelectedItems()) {
            uuids.add(info.getUuid());
        }
        if (uuids.isEmpty()) {
            showShortToast(getString(R.string.please_share_device));
            return;
        }
        AddShareSelectDeviceActivity.start(this, uuids);
    }

    @Subscribe(tags = {@Tag("addShare")})
    public void onEvent(AddShareListEvent event) {
        if (event == null || CollectionUtils.isEmpty(event.shareBeans)) {
            return;
        }
        List<DeviceShareRequest.InShareListBean> inShareList = new ArrayList<>(event.shareBeans.values());
        presenter.shareDevice(appApplication().getToken(), getPhone(), inShareList);
    }

    @Override
    public void onSuccess() {
        showShortToast(getString(R.string.add_share_success));
        RxBus.get().post(new DeviceShareRefreshEvent());
        finish();
    }

    @Override
    public void showError(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            showShortToast(errorMessage);
        }
    }

    @Override
    public void showLoading() {
        ProgressDialogManager.show(this, "addShare", getString(R.string.add_share_loading));
    }

    @Override
    public void hideLoading() {
        ProgressDialogManager.dismiss("addShare");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        contactPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, contactPicker);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusHelper.unregister(this);
        ProgressDialogManager.dismiss("addShare");
    }
}
