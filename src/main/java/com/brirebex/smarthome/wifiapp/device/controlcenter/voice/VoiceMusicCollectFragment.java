/*
 * Shows a device's favourite music list in a pull-to-refresh list and sends music commands to that
 * device. newInstance stores the uuid, onCreate looks up the device and registers with the event
 * bus, and onViewCreated builds the adapter and asks for the list. The request only sends a
 * "music_collect_list" command. The list itself arrives later as a TransmissionStringMessage on
 * the bus, and onEvent filters it by feed id and hands it to setDatas. A tap sends a "ctrl_music"
 * command for the item, and a long press sends one only after the user confirms in a dialog.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.voice.VoiceMusicCollectItems;
import com.brirebex.smarthome.base.entity.voice.VoiceMusicCtrl;
import com.brirebex.smarthome.base.entity.voice.VoiceMusicItem;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收藏
 */
public class VoiceMusicCollectFragment extends BaseFragment {

    /**
     * Bundle key that newInstance writes and praseArguments reads back.
     */
    public static final String EXTRA_UUID = "uuid";

    @BindView(R.id.collectRv)
    RecyclerView collectRv;
    @BindView(R.id.collectSrl)
    SwipeRefreshLayout collectSrl;

    //设备uuid
    String mUUID;
    //设备信息
    DeviceUUIDInfo mDeviceUUIDInfo;

    private AdapterPresenter<VoiceMusicItem> mCollectPresenter;
    private RecyclerAdapter<VoiceMusicItem> mCollectAdapter;

    public static VoiceMusicCollectFragment newInstance(String uuid) {
        Bundle args = new Bundle();
        VoiceMusicCollectFragment fragment = new VoiceMusicCollectFragment();
        args.putString(EXTRA_UUID, uuid);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    /**
     * 获取传入参数
     */
    private boolean praseArguments() {
        // Returns false when there are no arguments or no device matches the uuid. onCreate
        // ignores the result, so mDeviceUUIDInfo can stay null, and each network path checks it
        // again.
        Bundle args = getArguments();
        if (args == null) {
            return false;
        }
        mUUID = args.getString(EXTRA_UUID);
        mDeviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(mUUID);
        return mDeviceUUIDInfo != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because getCollectList reads mDeviceUUIDInfo; the
        // fragment lifecycle calls onCreate first.
        praseArguments();
        // Registered from onCreate to onDestroy, so events can arrive before the view and adapter
        // exist; setDatas and cancelRefreshCollectSrl check for that.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        // Closes any open confirmation dialog so it does not outlive the fragment.
        dismissCancelCollectDailog();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voice_music_collect, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A pull sends the request again. The spinner is stopped only by a failure path in
        // getCollectList or when onEvent delivers a list.
        collectSrl.setOnRefreshListener(() -> getCollectList());
        //设置刷新控件颜色
        collectSrl.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mCollectPresenter = new AdapterPresenter<VoiceMusicItem>();
        mCollectAdapter = new RecyclerAdapter.Builder<VoiceMusicItem>()
                .layout(R.layout.device_voice_music_list_item)
                .presenter(mCollectPresenter)
                .build((vh, item) -> {
                    // The row number is the adapter position plus one, so the first row shows "1".
                    // It is set before the null check, so even a null item gets a number.
                    vh.setText(R.id.posTv, String.valueOf(vh.getAdapterPosition() + 1));
                    if (item == null) {
                        return;
                    }
                    vh.setText(R.id.nameTv, item.name);
                    vh.setText(R.id.timeTv, item.time);
                });
        //默认空数据视图
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.fragment_musicpad_list_empty, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        emptyView.setLayoutParams(lp);

        // The empty view shows whenever the adapter has no data, which includes setDatas passing
        // null.
        mCollectAdapter.setEmptyViewEnabled(true);    //使能默认空数据视图
        mCollectAdapter.setEmptyView(emptyView);

        collectRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        collectRv.setAdapter(mCollectAdapter);

        mCollectAdapter.setOnItemClickListener((holder, view2, item, position) -> {
            if (item == null) {
                return;
            }
            // Sends the item's id with control code 4 as a ctrl_music command; nothing in the list
            // changes locally.
            musicControl(new VoiceMusicCtrl(item.id, 4));
        });
        mCollectAdapter.setOnItemLongClickListener((holder, view2, item, position) -> {
            if (item == null) {
                return true;
            }
            onCancelCollect(item);
            // Returns true in every case, so the long press never also counts as a normal click.
            return true;
        });
        getCollectList();
    }

    /**
     * 关闭警告框
     */
    private void dismissCancelCollectDailog() {
        // The reference is cleared only if the dialog is still showing; a dialog the user has
        // closed stays referenced until it is replaced.
        if (null != mCancelCollectDailog && mCancelCollectDailog.isShowing()) {
            mCancelCollectDailog.dismiss();
            mCancelCollectDailog = null;
        }
    }

    private AlertDialog mCancelCollectDailog;

    /**
     * 取消收藏
     */
    private void onCancelCollect(VoiceMusicItem item) {
        // Closes any earlier dialog first, so at most one confirmation is open at a time.
        dismissCancelCollectDailog();

        mCancelCollectDailog = new AlertDialog.Builder(getActivity())
                .setMessage("是否取消收藏？").setCancelable(true)
                .setPositiveButton("确定", (DialogInterface dialog, int which) -> {
                    // Only the positive button sends a command, with the captured item's id and
                    // code 6.
                    musicControl(new VoiceMusicCtrl(item.id, 6));
                })
                .setNegativeButton("取消", (dialog, which) -> {})
                .create();
        mCancelCollectDailog.show();
    }

    /**
     * 下发语音音乐控制
     * @param ctrl {@link VoiceMusicCtrl}
     */
    private void musicControl(VoiceMusicCtrl ctrl) {
        // Returns without any message to the user when the device or token is missing.
        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) {
            return;
        }

        //获取设备ID
        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        //下发命令
        List<DeviceControlRequest.Command> cmdList = new ArrayList<>();
        // The VoiceMusicCtrl is turned into a JSON string and sent as the value of the single
        // "ctrl_music" command.
        cmdList.add(new DeviceControlRequest.Command("ctrl_music", GsonUtils.toJson(ctrl)));
        DeviceControlRequest req = new DeviceControlRequest(feedId, cmdList);
        Log.e("VoiceMusicHistory", "request:" + req);
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // which the UI calls in the callbacks need.
        appComponent().getRxGsonCachedApiService().deviceControl(token, req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(rsp -> {
                    Log.e("VoiceMusicHistory", "response:" + rsp);
                    // The response is only logged; success does not change the list.
                    if (rsp.isSuccess()) {
                    }
                }, t -> {
                    Log.e("VoiceMusicHistory", "", t);
                });
    }

    /**
     * 获取收藏列表
     */
    private void getCollectList() {
        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) {
            // Each early exit stops the spinner, otherwise a pull-to-refresh would keep spinning
            // with no request in flight.
            cancelRefreshCollectSrl();
            return;
        }

        //获取设备ID
        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) {
            cancelRefreshCollectSrl();
            return;
        }

        //下发命令
        List<DeviceControlRequest.Command> cmdList = new ArrayList<>();
        // Requests the list with the value "1". The reply to this call carries no list data.
        cmdList.add(new DeviceControlRequest.Command("music_collect_list", "1"));
        DeviceControlRequest req = new DeviceControlRequest(feedId, cmdList);
        Log.e("VoiceMusicHistory", "request:" + req);
        appComponent().getRxGsonCachedApiService().deviceControl(token, req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(rsp -> {
                    Log.e("VoiceMusicHistory", "response:" + rsp);
                    // A successful reply leaves the spinner running until onEvent delivers the
                    // list; a failure or an error stops it at once.
                    if (rsp.isSuccess()) {
                    } else {
                        cancelRefreshCollectSrl();
                    }
                }, t -> {
                    Log.e("VoiceMusicHistory", "", t);
                    cancelRefreshCollectSrl();
                });
    }

    /**
     * 更新收藏数据
     */
    private void setDatas(VoiceMusicCollectItems collectItems) {
        // Null until onViewCreated, since bus events can come in earlier.
        if (mCollectAdapter == null) {
            return;
        }
        // A null wrapper, null list and empty list all become setData(null), which shows the empty
        // view.
        if (collectItems != null && collectItems.lists != null && !collectItems.lists.isEmpty()) {
            mCollectAdapter.setData(collectItems.lists);
        } else {
            mCollectAdapter.setData(null);
        }
    }

    /**
     * 取消刷新动画
     */
    private void cancelRefreshCollectSrl() {
        // Null before the view is bound, for example when a failure callback runs that early.
        if (collectSrl == null) {
            return;
        }
        collectSrl.setRefreshing(false);
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        Log.e("VoiceClockEdit", "message:" + message);
        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) {
            return;
        }
        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        // Drops messages for other devices by comparing feed ids; for example, a message with
        // feed_id 7 is ignored when this device's feedId() is 5.
        if (message == null || message.data == null || message.data.device == null
                || feedId != message.data.device.feed_id) {
            return;
        }
        if (message.data.streams == null) {
            return;
        }
        int cnt = message.data.streams.size();
        for (int index = 0; index < cnt; index++) {
            TransmissionStringMessage.Streams streams = message.data.streams.get(index);
            if (streams == null) {
                continue;
            }
            // Only "music_collect_list" streams are read. Each matching datapoint replaces the
            // whole list, so when one message has two such datapoints the second one is shown.
            if ("music_collect_list".equals(streams.stream_id) && streams.datapoints != null) {
                int size = streams.datapoints.size();
                for (int i = 0; i < size; i++) {
                    TransmissionStringMessage.Datapoints datapoints = streams.datapoints.get(i);
                    if (datapoints == null) {
                        continue;
                    }
                    Object object = datapoints.objectValue;
                    // Skips datapoints whose objectValue is not already a VoiceMusicCollectItems
                    // instance; no parsing happens here.
                    if (object == null || !(object instanceof VoiceMusicCollectItems)) {
                        continue;
                    }
                    VoiceMusicCollectItems values = (VoiceMusicCollectItems) object;
                    setDatas(values);
                    cancelRefreshCollectSrl();
                }
            }
        }
    }
}
