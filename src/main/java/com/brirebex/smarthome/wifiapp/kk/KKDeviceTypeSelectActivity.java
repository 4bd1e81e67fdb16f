/*
 * Shows a two-column grid of device types that can be added for the device named by the uuid
 * extra, and it finishes if that extra is missing. IrDeviceType.xml is parsed on an IO thread, and
 * the parsed types are mapped by buildTypeOptions onto a fixed set of options plus a custom entry.
 * Options keyed "BOX" open the learning screen, and every other option opens brand selection with
 * its matched DeviceType and label. Like the brand screen, it subscribes to
 * KKDeivceAddSuccessEvent on RxBus and closes when that event arrives, so both screens close after
 * a device is added.
 */
package com.brirebex.smarthome.wifiapp.kk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.kk.KKService;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.kk.DeviceType;
import com.brirebex.smarthome.base.event.KKDeivceAddSuccessEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.kk.device.KKLearnActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KKDeviceTypeSelectActivity extends BaseActivity {

    /**
     * Holds the options built by buildTypeOptions; it is empty until onTypesLoaded runs.
     */
    protected AdapterPresenter<DeviceTypeOption> typeData;
    protected RecyclerAdapter<DeviceTypeOption> typeAdapter;
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    /**
     * Set only from the extras in onCreate, then passed on to the learning or brand screen.
     */
    private String uuid;

    public static void start(Activity host, String uuid) {
        Bundle args= new Bundle();
        args.putString("uuid", uuid);
        Intent intent = new Intent(host, KKDeviceTypeSelectActivity.class);
        intent.putExtras(args);
        host.startActivity(intent);
    }

    @Override
    public String needCheckVaildAccessUUID() {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        return uuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean invalidArgs = true;
        Bundle args;
        Intent intent = getIntent();
        // Assigns uuid while testing it; an empty or missing value makes the activity finish.
        if (intent != null && (args = intent.getExtras()) != null
                && !TextUtils.isEmpty(uuid = args.getString("uuid"))) {
            invalidArgs = false;
        }
        if (invalidArgs) {
            finish();
            return;
        }

        setContentView(R.layout.activity_device_baseir);
        ButterKnife.bind(this);

        typeData = new AdapterPresenter<>();
        typeAdapter = new RecyclerAdapter.Builder<DeviceTypeOption>()
                .layout(R.layout.device_item_ir_addir)
                .presenter(typeData)
                .build((holder, data) -> bindTypeItem(holder, data));
        mRecyclerView.setAdapter(typeAdapter);
        // Two columns, vertical scrolling, in the order given by buildTypeOptions.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2,
                LinearLayoutManager.VERTICAL, false));

        typeAdapter.setOnItemClickListener((parent, view, data, position) -> {
            onTypeClicked(parent, view, data, position);
        });

        Context appCtx = getApplicationContext();
        // The single list of device types is parsed off the main thread and delivered to
        // onTypesLoaded on the main thread. The subscription is dropped at DESTROY.
        Observable.<List<DeviceType>>create(em -> loadDeviceTypes(appCtx, em), Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(list -> this.onTypesLoaded(list), e -> onLoadError(e));
        mRecyclerView.setPadding(0, 0, 0, 0);

        RxBusHelper.register(this);

    }

    @Subscribe
    public void onEvent(KKDeivceAddSuccessEvent e) {
        // Avoids running the transition and finish twice while already closing.
        if (isFinishing()) return;

        overridePendingTransition(R.anim.ui_fade_in, R.anim.ui_fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);

        super.onDestroy();
    }

    /**
     * Builds a pressed/unpressed selector only when both resource ids are positive; otherwise the
     * image view is left untouched.
     */
    private static void bindTypeItem(final CommonViewHolder holder, final DeviceTypeOption type) {

        StateListDrawable icon = null;
        if (type.pressIconRes > 0 && type.noPressIconRes > 0) {
            icon = DrawableUtil.createSelector(type.pressIconRes, type.noPressIconRes);
        }
        if (icon != null) {
            holder.setImageDrawable(R.id.itemIv, icon);
        }

        holder.setText(R.id.itemTv, type.label);
    }

    /**
     * Both the matched "BOX" option and the custom entry use key "BOX", so both go to the learning
     * screen. Other options reach this branch only if buildTypeOptions gave them a non-null
     * deviceType.
     */
    private void onTypeClicked(final ViewGroup parent, View itemView, final DeviceTypeOption type, final Integer position) {
        if ("BOX".equals(type.key)) {
            // "BOX" key: learn the remote's codes
            KKLearnActivity.start(this, uuid);
        } else {
            // other types: choose a brand first
            KKBrandSelectActivity.start(this, uuid, type.deviceType, type.label);
        }
    }

    /**
     * Emits the whole parsed list once and completes. Any exception, including a missing asset,
     * goes to onError.
     */
    private static void loadDeviceTypes(Context appCtx, Emitter<List<DeviceType>> emitter) {
        try {
            List<DeviceType> deviceTypeList = KKService.readDeviceType(appCtx.getAssets().open("kk/IrDeviceType.xml"));
            emitter.onNext(deviceTypeList);
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    private void onTypesLoaded(List<DeviceType> deviceTypeList) {
        // onTypesLoaded: replaces the adapter data with the options built from the loaded list.
        Log.e("KKMain", "" + deviceTypeList);
        typeData.setData(buildTypeOptions(deviceTypeList));
    }

    private static void onLoadError(Throwable e) {
        // onLoadError: only logs, so the grid stays empty.
        Log.e("KKMain", "", e);
    }

    /**
     * Builds the options shown on the ui from the device types in IrDeviceType.xml.
     *
     * @param deviceTypeList all data at IrDeviceType.xml
     * @return the matched device type options plus the custom option
     */
    private static List<DeviceTypeOption> buildTypeOptions(List<DeviceType> deviceTypeList) {

        // define all device type options for select
        List<DeviceTypeOption> typeOptionList = new ArrayList<>();

        DeviceTypeOption opt;
        // Candidate options in display order; each key is compared with DeviceType.name.
        opt = new DeviceTypeOption("TV", "电视", R.drawable.tv_press, R.drawable.tv_nopress);
        typeOptionList.add(opt);
        opt = new DeviceTypeOption("AC", "空调", R.drawable.air_cond_press, R.drawable.air_cond_nopress);
        typeOptionList.add(opt);
        opt = new DeviceTypeOption("STB", "机顶盒", R.drawable.stb_press, R.drawable.stb_nopress);
        typeOptionList.add(opt);
        opt = new DeviceTypeOption("Pro", "投影仪", R.drawable.projector_press, R.drawable.projector_nopress);
        typeOptionList.add(opt);
        opt = new DeviceTypeOption("BOX", "网络机顶盒", R.drawable.netstb_press, R.drawable.netstb_nopress);
        typeOptionList.add(opt);

        // match
        for (DeviceType dt : deviceTypeList) {
            // Each device type is given to the first option whose key equals its name. Example:
            // names [TV, Fan, AC] give TV and AC a deviceType, Fan matches nothing, and STB, Pro
            // and BOX stay null. If two types share a name, the later one overwrites the earlier.
            for (DeviceTypeOption to : typeOptionList) {
                if (to.key.equals(dt.name)) {
                    to.deviceType = dt;
                    break;
                }
            }
        }

        // exclude unused
        List<DeviceTypeOption> usedList = new ArrayList<>();
        // Keeps only options that received a device type, preserving their order. For the example
        // above this leaves TV and AC.
        for (DeviceTypeOption to : typeOptionList) {
            if (to.deviceType != null) {
                usedList.add(to);
            }
        }

        // add custom manual
        usedList.add(new DeviceTypeOption("BOX", "自定义", R.drawable.dev_custom_press, R.drawable.dev_custom_nopress));

        return usedList;
    }


    /**
     * One grid entry. key drives matching and routing, deviceType is set only by a name match,
     * label is both the shown text and the name passed to brand selection, and the two icon ids
     * feed the selector.
     */
    static final class DeviceTypeOption {
        String key;
        DeviceType deviceType;
        String label;
        int pressIconRes;
        int noPressIconRes;

        public DeviceTypeOption(String key, String label, int pressIconRes, int noPressIconRes) {
            this.key = key;
            this.label = label;
            this.pressIconRes = pressIconRes;
            this.noPressIconRes = noPressIconRes;
        }
    }

    
}
