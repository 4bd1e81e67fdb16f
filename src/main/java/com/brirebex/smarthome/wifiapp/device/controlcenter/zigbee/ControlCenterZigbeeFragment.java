/*
 * Shows a control center device with a tap target that asks it to admit new sub-devices, plus a
 * list of sub-devices reported over the event bus. newInstance puts feedId, uuid and an optional
 * UUIDA name into the arguments, onCreate resolves the device from them, and initInject supplies
 * the presenter through Dagger. A tap by the main user sends a join command, either directly or
 * after a dialog that picks a sub-device type. It then shows an animation that a one-minute timer
 * or a failure callback hides. SubDeviceListChangeMessage events for the same feed update the
 * list.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.SubDeviceListChangeMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.model.IDeviceInfo;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.device.uuida.DeviceUUIDAConstant;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ControlCenterZigbeeFragment extends DeviceTimerBaseFragment
        implements ZigbeeContract.ZigbeeViewContract {

    public static final String TAG = ControlCenterZigbeeFragment.class.getName();

    ZigbeeControlCenterPresenter presenter;

    @BindView(R.id.deviceIv)
    ImageView deviceIv;

    @BindView(R.id.deviceLayout)
    RelativeLayout deviceLayout;

    @BindView(R.id.addDeviceStateTv)
    TextView addDeviceStateTv;

    @BindView(R.id.deviceListRv)
    RecyclerView deviceListRv;

    @BindView(R.id.deviceAnimIv)
    ImageView deviceAnimIv;

    /**
     * Loaded lazily from controlcenter_433_subdevices_value and indexed by the position picked in
     * the dialog built from controlcenter_433_subdevices, so both arrays must list their entries
     * in the same order and length.
     */
    String[] subDeviceValues;
    /**
     * Position chosen in the sub-device dialog; it is reset to 0 before each dialog to match the
     * item that dialog preselects.
     */
    private int selectedIndex;

    private String uuid;

    /**
     * 入网支持设备类型
     */
    private UUIDA bindUUIDA;

    public static ControlCenterZigbeeFragment newInstance(long feedId, String uuid, UUIDA bindUUIDA) {
        ControlCenterZigbeeFragment fragment = new ControlCenterZigbeeFragment();
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        // The UUIDA is stored by its enum name and only when present, so onCreate can detect an
        // absent one with containsKey.
        if (bindUUIDA != null) {
            args.putString("bindUUIDA", bindUUIDA.name());
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.device_fragment_controlcenter_zigbee, container, false);
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens here, before onViewCreated builds the adapter, so events can arrive
        // while adapter is still null; onEvent checks for that.
        RxBusHelper.register(this);

        // getArguments is used without a null check, so the fragment must be created through
        // newInstance; deviceUUIDInfo stays null when the uuid matches no device.
        uuid = getArguments().getString("uuid");
        deviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(uuid);

        if (getArguments().containsKey("bindUUIDA")) {
            // valueOf throws IllegalArgumentException if the stored name matches no UUIDA
            // constant.
            bindUUIDA = UUIDA.valueOf(getArguments().getString("bindUUIDA"));
        } else {
            bindUUIDA = null;
        }
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(SubDeviceListChangeMessage message) {
        Log.e(TAG, "message:" + message);

        // Only messages for this presenter's feed are applied.
        if (message != null && presenter != null && message.feed_id == presenter.getFeedId()) {

            if (adapter != null && message.sub != null && !message.sub.isEmpty()) {
                List<SubDeviceListChangeMessage.Sub> list = adapter.getData();
                if (list != null && !list.isEmpty()) {
                    // At most one existing entry whose feed_id equals the message's is removed.
                    // Breaking right after the remove stops the for-each loop from going on over a
                    // modified list, which can throw ConcurrentModificationException. For example,
                    // a message for feed 7 drops one listed sub of feed 7 and then appends all the
                    // subs it carries.
                    for (SubDeviceListChangeMessage.Sub sub : list) {
                        if (sub.feed_id == message.feed_id) {
                            list.remove(sub);
                            break;
                        }
                    }
                }
                adapter.addData(message.sub);
            }
        }
    }

    DeviceUUIDInfo deviceUUIDInfo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view starts idle, with the animation hidden and the label showing the click-to-join
        // text.
        hideJoiningState();

        UUIDA uuida = null;
        if (deviceUUIDInfo != null && deviceUUIDInfo.uuidaInfo != null) {
            uuida = deviceUUIDInfo.uuidaInfo.uuida;
        }

        // Any other UUIDA value keeps the image set in the layout.
        if (uuida == UUIDA.ATARWZA1) {
            deviceIv.setImageResource(R.drawable.device_control_center_spring);
        } else if (uuida == UUIDA.ATARWSA1) {
            deviceIv.setImageResource(R.drawable.device_433_control_center_spring);
        } else if (uuida == UUIDA.ATARWTA1) {
            deviceIv.setImageResource(R.drawable.device_433_zax_control_center_spring);
        }

        com.jakewharton.rxbinding.view.RxView.clicks(deviceLayout)
                .subscribe(v -> onDeviceLayoutClick(v));

        deviceListRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        addDeviceStateTv.setText(R.string.device_controlcenter_zigbee_joinnetwork_click);

        adapter = new AdapterPresenter<>();
        RecyclerAdapter mAdapter = new RecyclerAdapter.Builder<SubDeviceListChangeMessage.Sub>()
                .layout(R.layout.item_device_controlcenter_adddevice_zigbee)
                .dataSource(adapter) //设置数据源
                .build((holder, datas) -> bindDeviceItem(holder, datas));
        deviceListRv.setAdapter(mAdapter);
    }

    //加入网络
    private void onDeviceLayoutClick(Void v) {

        boolean isManager = false;
        // A missing device or missing device info counts as not the manager, so the join is
        // refused.
        if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
            // mainSubType 为 1 表示管理员
            isManager = deviceUUIDInfo.deviceInfo.mainSubType() == IDeviceInfo.TYPE_MAIN;
        }
        if (!isManager) {
            showLongToast("您不是管理员，没有权限操作！");
            return;
        }

        // A visible animation means a join is already under way; tapping again only restates the
        // joining text and shows a tip, without sending another command.
        if (deviceAnimIv != null) {
            if (deviceAnimIv.getVisibility() == View.VISIBLE) {
                addDeviceStateTv.setText(R.string.device_controlcenter_zigbee_joinnetworking);
                showShortToast(R.string.device_controlcenter_zigbee_command_joinnetwork_tip);
            } else {

                // deviceUUIDInfo is non-null here, since isManager can only be true when it was
                // found.
                if (deviceUUIDInfo.uuidaInfo != null && deviceUUIDInfo.uuidaInfo.uuida == UUIDA.ATARWSA1) {

                    // With a 433 bind type, the type string is device followed by model with no
                    // separator, so "A" and "B" give "AB", and no dialog is shown.
                    if (bindUUIDA != null && bindUUIDA.sourceLinkType == DeviceUUIDAConstant.SOURCE_LINKTYPE_433) {
                        showJoiningState();
                        String type = bindUUIDA.device + bindUUIDA.model;
                        presenter.joinNetworkWith(type);
                        startTimer();
                        return;
                    }

                    selectedIndex = 0;
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setTitle("选择入网设备")
                            .setSingleChoiceItems(R.array.controlcenter_433_subdevices, 0, (dialog, which) -> onSubDeviceSelected(dialog, which))
                            .setPositiveButton("入网", (dialog, which) -> onJoinConfirmed(dialog, which))
                            .setNegativeButton("取消", (dialog, which) -> onDialogCancel(dialog, which))
                            .create().show();
                } else {
                    // Every other device type sends the plain join command without a type.
                    showJoiningState();
                    presenter.joinNetwork();
                    startTimer();
                }
            }
        }
    }

    AdapterPresenter<SubDeviceListChangeMessage.Sub> adapter;

    /**
     * A null or empty type shows the placeholder name.
     */
    private void bindDeviceItem(CommonViewHolder holder, SubDeviceListChangeMessage.Sub sub) {
        holder.setText(R.id.devicenameTv, TextUtils.isEmpty(sub.type) ? "未知设备" : sub.type);
    }

    private void onSubDeviceSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    private void onJoinConfirmed(DialogInterface dialog, int which) {
        showJoiningState();

        int index = selectedIndex;

        // With selection index 2, the type sent is the third entry of the value array; a value
        // array shorter than the label array would throw ArrayIndexOutOfBoundsException here.
        if(subDeviceValues == null){
            subDeviceValues = getResources().getStringArray(R.array.controlcenter_433_subdevices_value);
        }
        String type = subDeviceValues[index];


        presenter.joinNetworkWith(type);
        startTimer();
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
    }

    private Subscription timerSubscription = null;

    /**
     * The reference is cleared only if the timer was still pending; startTimer overwrites it in
     * any case.
     */
    private void cancelTimer() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    private void startTimer() {
        cancelTimer();
        // Emits once on the main thread, one minute after a join is sent. bindUntilDestoryEvent
        // drops it if the fragment is destroyed first, and the preceding cancelTimer keeps at most
        // one timer pending.
        timerSubscription = Observable.just(1)
                .delay(1, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(next -> this.onTimerTick(next), error -> onTimerError(error));
    }

    private void onTimerTick(Integer next) {
        // Hides the joining state only if a failure callback has not hidden it already.
        if (deviceAnimIv.getVisibility() == View.VISIBLE) {
            hideJoiningState();
        }
    }

    private static void onTimerError(Throwable error) {
    }

    private void showJoiningState() {
        // The null check covers calls made while no view is bound; the animation plays only if the
        // image's drawable is an AnimationDrawable.
        if (deviceAnimIv == null) return;
        addDeviceStateTv.setText(R.string.device_controlcenter_zigbee_joinnetworking);

        deviceAnimIv.setVisibility(View.VISIBLE);
        Drawable background = deviceAnimIv.getDrawable();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
    }

    private void hideJoiningState() {
        if (deviceAnimIv == null) return;
        addDeviceStateTv.setText(R.string.device_controlcenter_zigbee_joinnetwork_click);

        deviceAnimIv.setVisibility(View.GONE);
        Drawable background = deviceAnimIv.getDrawable();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }
    }

    @Override
    public void onSteamInfoChange(String name, String value) {
    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        // Builds the Dagger component around a ZigbeeViewModule that wraps this fragment; inject
        // sets presenter, which is then returned.
        DaggerControlCenterZigbeeComponent.builder()
                .baseAppComponent(baseAppComponent())
                .zigbeeViewModule(new ZigbeeViewModule(this, feedId, uuid))
                .build()
                .inject(this);
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The presenter must be a ZigbeeControlCenterPresenter, otherwise the cast throws
        // ClassCastException.
        this.presenter = (ZigbeeControlCenterPresenter) presenter;
        Log.e(TAG, "setPresenter mControlCenterZigbeePresenter = " + this.presenter);
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        if (response.isSuccess()) {
            if (response.result == null) return;
            List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
            if (streams == null || streams.isEmpty()) return;
            for (GetDeviceStreamResponse.Stream stream : streams
                    ) {
                if (stream == null || TextUtils.isEmpty(stream.stream_id)) continue;
            }
        }
    }

    @Override
    public final void showJoinSuccess() {
        // Success only shows a toast; the joining animation stays until the one-minute timer hides
        // it.
        showShortToast(getString(R.string.device_send_command_success_format,
                getString(R.string.device_controlcenter_zigbee_command_joinnetwork)));
    }

    @Override
    public final void showJoinFailure(String errcode, String errmsg) {
        // Failure and error stop the animation at once, so a later timer tick finds it hidden and
        // does nothing.
        hideJoiningState();
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_controlcenter_zigbee_command_joinnetwork), errcode, errmsg));
    }

    @Override
    public final void showJoinError() {
        hideJoiningState();
        showShortToast(getString(R.string.device_send_command_failure_format,
                getString(R.string.device_controlcenter_zigbee_command_joinnetwork)));
    }

}
