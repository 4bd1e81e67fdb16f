/*
 * Shows a device's music play history in a pull-to-refresh list and lets the user replay an entry
 * by tapping it. newInstance stores a device uuid, and onCreate resolves it to a DeviceUUIDInfo
 * whose feed id goes into every request. Requests are sent as device-control HTTP calls, but the
 * history itself arrives later as a TransmissionStringMessage on the RxBus, so onEvent fills the
 * list while the HTTP reply only stops the spinner on failure. Bus registration runs from onCreate
 * to onDestroy, longer than the view exists, so the helpers that touch views check for null first.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.brirebex.smarthome.base.entity.voice.VoiceMusicCtrl;
import com.brirebex.smarthome.base.entity.voice.VoiceMusicHistoryItems;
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
 * 语音音乐播放历史列表
 */
public class VoiceMusicHistoryFragment extends BaseFragment {

    public static final String EXTRA_UUID = "uuid";
    String mUUID;
    DeviceUUIDInfo mDeviceUUIDInfo;

    @BindView(R.id.historyRv)
    RecyclerView historyRv;
    @BindView(R.id.historySrl)
    SwipeRefreshLayout historySrl;

    private RecyclerAdapter<VoiceMusicItem> mHistoryAdapter;
    private AdapterPresenter<VoiceMusicItem> mHistoryPresenter;


    public static VoiceMusicHistoryFragment newInstance(String uuid) {
        Bundle args = new Bundle();
        VoiceMusicHistoryFragment fragment = new VoiceMusicHistoryFragment();
        args.putString(EXTRA_UUID, uuid);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    /**
     * Looks up the device by the uuid argument. Returns true only when the bundle exists and a
     * device is found; otherwise mDeviceUUIDInfo stays null, and every request method checks for
     * that before sending.
     */
    private boolean praseArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }
        mUUID = bundle.getString(EXTRA_UUID);
        mDeviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(mUUID);
        return mDeviceUUIDInfo != null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        praseArguments();
        // Registered in onCreate, before the view and adapter exist, so events can arrive early;
        // setDatas and cancelRefreshHistorySrl allow for that.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_music_history, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A pull re-sends the history request. The spinner is stopped later by onEvent or by a
        // failure path in getHistoryList.
        historySrl.setOnRefreshListener(() -> getHistoryList());
        historySrl.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mHistoryPresenter = new AdapterPresenter<>();
        mHistoryAdapter = new RecyclerAdapter.Builder<VoiceMusicItem>()
                .layout(R.layout.device_voice_music_list_item)
                .presenter(mHistoryPresenter)
                .build((holder, voiceClock) -> {
                    // The row number is one-based and is set before the null check, so even a null
                    // item shows its position; adapter position 2 shows "3".
                    holder.setText(R.id.posTv, String.valueOf(holder.getAdapterPosition() + 1));
                    if (voiceClock == null) {
                        return;
                    }
                    holder.setText(R.id.nameTv, voiceClock.name);
                    holder.setText(R.id.timeTv, voiceClock.time);
                });
        // Inflated without a parent, so the layout params from the XML root are dropped; they are
        // set again below so the view fills the list area and is centered.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.fragment_musicpad_list_empty, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        emptyView.setLayoutParams(lp);
        mHistoryAdapter.setEmptyViewEnabled(true);
        mHistoryAdapter.setEmptyView(emptyView);
        historyRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyRv.setAdapter(mHistoryAdapter);
        // Tapping a row sends a ctrl_music command built from the item's id and the value 4.
        mHistoryAdapter.setOnItemClickListener((parent, itemView, item, position) -> {
            if (item == null) {
                return;
            }
            musicControl(new VoiceMusicCtrl(item.id, 4));
        });
        getHistoryList();
    }

    /**
     * Sends one ctrl_music command whose value is the VoiceMusicCtrl serialized to JSON. It does
     * nothing when the device, its info or the token is missing, and the reply is only logged.
     */
    private void musicControl(VoiceMusicCtrl ctrl) {
        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) {
            return;
        }
        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        List<DeviceControlRequest.Command> cmds = new ArrayList<>();
        cmds.add(new DeviceControlRequest.Command("ctrl_music", GsonUtils.toJson(ctrl)));
        DeviceControlRequest request = new DeviceControlRequest(feedId, cmds);
        Log.e("VoiceMusicHistory", "request:" + request);
        appComponent().getRxGsonCachedApiService().deviceControl(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(response -> {
                    Log.e("VoiceMusicHistory", "response:" + String.valueOf(response));
                    response.isSuccess();
                }, throwable -> {
                    Log.e("VoiceMusicHistory", "", throwable);
                });
    }

    /**
     * Asks the device to publish its history by sending music_history_list with the value "1"; the
     * list itself comes back through onEvent. Every early return and every failure clears the
     * refresh spinner, while a successful reply leaves it running until onEvent delivers data.
     */
    private void getHistoryList() {
        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) {
            cancelRefreshHistorySrl();
            return;
        }
        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) {
            cancelRefreshHistorySrl();
            return;
        }
        List<DeviceControlRequest.Command> cmds = new ArrayList<>();
        cmds.add(new DeviceControlRequest.Command("music_history_list", "1"));
        DeviceControlRequest request = new DeviceControlRequest(feedId, cmds);
        Log.e("VoiceMusicHistory", "request:" + request);
        appComponent().getRxGsonCachedApiService().deviceControl(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(response -> {
                    Log.e("VoiceMusicHistory", "response:" + String.valueOf(response));
                    if (!response.isSuccess()) {
                        cancelRefreshHistorySrl();
                    }
                }, throwable -> {
                    Log.e("VoiceMusicHistory", "", throwable);
                    cancelRefreshHistorySrl();
                });
    }

    /**
     * Receives pushed device data from the RxBus. Only messages whose device feed_id equals this
     * device's feed id are used, and within them only the music_history_list streams. Null message
     * parts are skipped instead of throwing.
     */
    @Subscribe()
    public void onEvent(TransmissionStringMessage message) {
        Log.e("VoiceClockEdit", "message:" + message);
        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) {
            return;
        }
        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        if (message != null && message.data != null && message.data.device != null && feedId == message.data.device.feed_id) {
            if (message.data.streams == null) return;
            for (int i = 0, size = message.data.streams.size(); i < size; i++) {
                TransmissionStringMessage.Streams streams = message.data.streams.get(i);
                if (streams != null && "music_history_list".equals(streams.stream_id)) {
                    if (streams.datapoints == null) continue;
                    for (int j = 0, sizej = streams.datapoints.size(); j < sizej; j++) {
                        TransmissionStringMessage.Datapoints datapoints = streams.datapoints.get(j);
                        if (datapoints == null) continue;
                        Object value = datapoints.objectValue;
                        // Each matching datapoint replaces the whole list, so when there are
                        // several, the last one stays shown.
                        if (value != null && value instanceof VoiceMusicHistoryItems) {
                            setDatas((VoiceMusicHistoryItems) value);
                            cancelRefreshHistorySrl();
                        }
                    }
                }
            }
        }
    }

    /**
     * A null items object, a null list or an empty list all become setData(null). When
     * onViewCreated has not run yet, the data is dropped.
     */
    private void setDatas(VoiceMusicHistoryItems items) {
        if (mHistoryAdapter == null) {
            return;
        }
        if (items == null || items.lists == null || items.lists.isEmpty()) {
            mHistoryAdapter.setData(null);
        } else {
            mHistoryAdapter.setData(items.lists);
        }
    }

    private void cancelRefreshHistorySrl() {
        // historySrl is null until the views are bound and again after the binding is cleared, for
        // example when a bus event or a failed request arrives outside that window.
        if (historySrl == null) {
            return;
        }
        historySrl.setRefreshing(false);
    }

}
