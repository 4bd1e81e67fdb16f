/*
 * Shows the supported infrared device types as a two-column grid and, on a tap, opens the next
 * step for the chosen type, carrying along the device uuid received at start. start() packs the
 * uuid into the intent, and onCreate() reads it back and closes at once when it is missing.
 * Otherwise onCreate() builds one item per type from three parallel arrays and hands them to the
 * adapter. Non-custom types go to brand selection, while the custom type goes to template
 * selection. The screen also closes when an ActivityFinishEvent arrives on the "rxbus_irdev" bus
 * tag.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.SelectIrTemplateActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrSupportItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择红外设备
 */
public class SelectIrTypeActivity extends BaseActivity {

    /**
     * Device uuid from the launching intent; it is non-empty whenever the grid is shown, because
     * onCreate() finishes otherwise.
     */
    private String uuid;

    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    protected AdapterPresenter<IrSupportItem> adapter;
    protected RecyclerAdapter<IrSupportItem> groupAdapter;

    /**
     * The "uuid" key must match the one read back in onCreate().
     */
    public static void start(Activity activity, String uuid) {

        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);

        Intent it = new Intent(activity, SelectIrTypeActivity.class);
        it.putExtras(bundle);
        activity.startActivity(it);

    }

    /**
     * Turns an empty uuid into null, so callers see either null or a non-empty string.
     */
    @Override
    public String needCheckVaildAccessUUID() {
        if (TextUtils.isEmpty(uuid)) return null;
        return uuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean paramsIsOk = false;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                uuid = bundle.getString("uuid");
                if (!TextUtils.isEmpty(uuid)) {
                    paramsIsOk = true;
                }
            }
        }

        // With a missing or empty uuid the screen finishes before setContentView, so no views are
        // bound and no bus registration happens.
        if (!paramsIsOk) {
            finish();
            return;
        }


        setContentView(R.layout.activity_device_baseir);
        ButterKnife.bind(this);

        adapter = new AdapterPresenter<>();

        // bindItemView fills each cell, and onItemClick below receives the tapped item.
        groupAdapter = new RecyclerAdapter.Builder<IrSupportItem>()//
                .layoutId(R.layout.device_item_ir_addir)//
                .presenter(adapter)
                .build(SelectIrTypeActivity::bindItemView);

        mRecyclerView.setAdapter(groupAdapter);
        // Two columns, so the six types lay out as three rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        groupAdapter.setOnItemClickListener(this::onItemClick);


        /*电视，空调，机顶盒，投影仪，网络机顶盒，自定义*/
        List<IrSupportItem> supportItems;
        // items, devName and devTypes are parallel: row i of each describes the same device, and
        // the loop walks items.length rows, so all three must keep the same order and length. For
        // example, i = 1 pairs the air_cond drawables with "空调" and TYPE_AIR, while i = 5 yields
        // TYPE_CUSTOM, which onItemClick routes to template selection.
        int[][] items = new int[][]
                {
                        {R.drawable.tv_press, R.drawable.tv_nopress},
                        {R.drawable.air_cond_press, R.drawable.air_cond_nopress},
                        {R.drawable.stb_press, R.drawable.stb_nopress},
                        {R.drawable.projector_press, R.drawable.projector_nopress},
                        {R.drawable.netstb_press, R.drawable.netstb_nopress},
                        {R.drawable.dev_custom_press, R.drawable.dev_custom_nopress}
                };

        String[] devName = new String[]{"电视", "空调", "机顶盒", "投影仪", "网络机顶盒", "自定义"};

        List<Integer> devTypes = Arrays.asList(IrDeviceType.TYPE_TV, IrDeviceType.TYPE_AIR, IrDeviceType.TYPE_STB,
                IrDeviceType.TYPE_PROJECTOR, IrDeviceType.TYPE_NET_STB, IrDeviceType.TYPE_CUSTOM);
        // The 5 is only an initial capacity; the list grows to hold all six items.
        supportItems = new ArrayList<>(5);

        IrSupportItem item;
        for (int i = 0; i < items.length; i++) {
            item = new IrSupportItem();
            // Index 0 of each pair is the pressed image and index 1 the unpressed one.
            item.setPressedResId(items[i][0]);
            item.setNoPressedResId(items[i][1]);
            item.setDevName(devName[i]);
            item.setDevType(devTypes.get(i));
            supportItems.add(item);
        }

        adapter.setData(supportItems);
        mRecyclerView.setPadding(0, 0, 0, 0);
        RxBusHelper.register(this);
    }

    /**
     * Runs for an ActivityFinishEvent posted with the "rxbus_irdev" tag and finishes with a fade
     * transition.
     */
    @Subscribe(tags = {@Tag("rxbus_irdev")})
    public void onEvent(ActivityFinishEvent activityFinishEvent) {
        overridePendingTransition(R.anim.ui_fade_in, R.anim.ui_fade_out);
        finish();
    }


    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Static, so it can serve as the adapter's binder through a method reference. When the item
     * yields no StateListDrawable, the image view is left as it is and only the name is set.
     */
    private static void bindItemView(CommonViewHolder holder, IrSupportItem item) {

        StateListDrawable stateListDrawable = item.getStateListDrawable();
        if (stateListDrawable != null) {
            holder.setImageDrawable(R.id.itemIv, stateListDrawable);
        }

        holder.setText(R.id.itemTv, item.getDevName());
    }

    /**
     * Routes by device type: every type other than TYPE_CUSTOM goes to brand selection together
     * with its type, and TYPE_CUSTOM opens template selection with just the uuid.
     */
    private void onItemClick(ViewGroup p, View itemView, IrSupportItem item, Integer integer) {
        int devType = item.getDevType();
        if (devType != IrDeviceType.TYPE_CUSTOM) {
            SelectComBrandActivity.start(this, uuid, devType);
        } else {//自定义
            SelectIrTemplateActivity.start(this, uuid);
        }
    }

}
