/*
 * Shows the sub-device choices of one DeviceAdd and sends a tap to one of three next-step screens,
 * chosen by the entry's UUIDA. The DeviceAdd travels as its enum name in the launching intent, and
 * onCreate closes the screen at once if that name can't be turned back into a constant. A result
 * under request code 3 with RESULT_OK and isSuccess true is passed on to this screen's caller, and
 * then the screen closes. The screen also closes when a matching SpecialActFinishEvent arrives on
 * RxBus, which it joins in onCreate and leaves in onDestroy.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.addguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.SpecialActFinishEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.device.uuida.DeviceAdd;
import com.brirebex.smarthome.device.uuida.DeviceSubAdd;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.bind.DeviceBindCatEyeActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.add.AddDeviceActivity;

/**
 * 设备添加向导 - 第一步
 */
public class AddGuidesFirstActivity extends BaseActivity {

    /**
     * Returns false without launching when deviceAdd is null. Otherwise it stores only the enum's
     * name, which loadDeviceAdd turns back into a constant with valueOf, and launches with request
     * code 3, the same code onActivityResult checks.
     */
    public static boolean start(Activity context, DeviceAdd deviceAdd) {
        if (deviceAdd == null) return false;
        Intent intent = new Intent(context, AddGuidesFirstActivity.class);
        intent.putExtra(DEVICE_ADD, deviceAdd.name());
        context.startActivityForResult(intent, 3);
        return true;
    }

    /**
     * Extra key shared by start and loadDeviceAdd.
     */
    private static final String DEVICE_ADD = "DeviceAdd";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    DeviceAdd deviceAdd;

    /**
     * Returns false when there is no intent, no extras bundle, or a name that valueOf can't map. A
     * missing extra gives a null name, which makes valueOf throw, and the catch turns that into
     * false.
     */
    private boolean loadDeviceAdd() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        String name = getIntent().getStringExtra(DEVICE_ADD);
        try {
            deviceAdd = DeviceAdd.valueOf(name);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a valid DeviceAdd there is nothing to list, so the screen closes before any
        // layout is inflated.
        if (!loadDeviceAdd()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_addguide3);
        ButterKnife.bind(this);

        // Rows are the chosen DeviceAdd's subAdd entries, and bindItem fills each row's text and
        // icon.
        RecyclerAdapter<DeviceSubAdd> adapter = new RecyclerAdapter.Builder<DeviceSubAdd>()
                .itemLayout(R.layout.main_item_devicetype)
                .items(deviceAdd == null ? null : deviceAdd.subAdd)
                .presenter(new AdapterPresenter())
                .onBindView(AddGuidesFirstActivity::bindItem);
        adapter.setOnItemClickListener(this::onSubAddClick);

        recyclerView.addItemDecoration(new DividerDecoration.DividerDecorationBuilder(this)
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Needed so onEvent receives SpecialActFinishEvent; it is paired with unregister in
        // onDestroy.
        RxBusHelper.register(this);
    }

    private static void bindItem(CommonViewHolder holder, DeviceSubAdd deviceAddModel) {
        holder.setTextRes(R.id.devicetypeTV, deviceAddModel.nameResId);
        holder.setImageResource(R.id.devicetypeIV, deviceAddModel.iconResId);
    }

    /**
     * ATARW3A1 opens cat-eye binding, and ATARWGA1 skips straight to the third guide step for a
     * result. Every other UUIDA goes to the second step.
     */
    private void onSubAddClick(ViewGroup parent, View view, DeviceSubAdd deviceSubAdd, Integer integer) {
        if (deviceSubAdd.uuida == UUIDA.ATARW3A1) {
            DeviceBindCatEyeActivity.start(this);
        } else if (deviceSubAdd.uuida == UUIDA.ATARWGA1) {
            AddGuidesThirdActivity.startForResult(this, deviceSubAdd);
        } else {
            AddGuidesSecondActivity.start(this, deviceSubAdd);
        }
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);

        // Clears the static cameraUid held by AddDeviceActivity whenever this screen is destroyed.
        AddDeviceActivity.cameraUid = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK under request code 3 with isSuccess true is passed upward, after which
        // this screen finishes. Any other result leaves the screen open on the list.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("isSuccess", false)) {
                Intent resultData = new Intent();
                resultData.putExtra("isSuccess", true);
                setResult(RESULT_OK, resultData);
                finish();
            }
        }
    }

    @Subscribe
    public void onEvent(SpecialActFinishEvent specialActFinishEvent) {
        // Ignores events meant for other screens. The isFinishing check keeps finish from being
        // called a second time.
        if (specialActFinishEvent != null && specialActFinishEvent.isActMatch(this)) {
            if (!isFinishing()) {
                finish();
            }
        }
    }
}
