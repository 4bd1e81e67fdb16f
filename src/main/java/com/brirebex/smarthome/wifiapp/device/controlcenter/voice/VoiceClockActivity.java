/*
 * Shows the alarm clocks of one device, picked by a uuid extra, in a pull-to-refresh list.
 * onCreate resolves the device, binds views, registers on the event bus and sends a
 * "get_clock_list" control command. The list itself arrives later as a bus message whose
 * "clock_list" stream carries VoiceClockItems, and setDatas turns these into VoiceClockInfo rows
 * for the adapter. Tapping a row or the add menu opens VoiceClockEditActivity, and a
 * delete-success event for the same uuid removes the row locally. The refresh spinner stops on a
 * failed or erroring request, on missing device or token, or when list data arrives.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.voice.VoiceClockInfo;
import com.brirebex.smarthome.base.entity.voice.VoiceClockItem;
import com.brirebex.smarthome.base.entity.voice.VoiceClockItems;
import com.brirebex.smarthome.base.event.VoiceClockDelSuccessEvent;
import com.brirebex.smarthome.base.event.VoiceClockSaveSuccessEvent;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description: 闹钟列表
 */
public class VoiceClockActivity extends BaseActivity {

    /**
     * Key written by launchActivity and read back by praseIntent; both must use this same key.
     */
    public static final String EXTRA_UUID = "uuid";

    /**
     * Returns false without starting anything when the context is null or not an Activity, or the
     * uuid is null or empty; otherwise it starts the screen and returns true.
     */
    public static boolean launchActivity(Context context, String uuid) {
        if (context == null || !(context instanceof Activity)
                || TextUtils.isEmpty(uuid)) {
            return false;
        }
        Intent intent = new Intent(context, VoiceClockActivity.class);
        intent.putExtra(EXTRA_UUID, uuid);
        context.startActivity(intent);
        return true;
    }

    @BindView(R.id.clockRv)
    RecyclerView clockRv;

    @BindView(R.id.clockSrl)
    SwipeRefreshLayout clockSrl;

    String mUUID;
    DeviceUUIDInfo mDeviceUUIDInfo;

    MyRecyclerViewAdapter mMyRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishes before any layout, view binding or bus registration when there are no extras or
        // the uuid matches no known device.
        if (!praseIntent()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_voice_clock);
        ButterKnife.bind(this);

        initView();

        // Registering before getClockList sends its command lets the later "clock_list" message
        // reach onEvent.
        RxBusHelper.register(this);
        getClockList();
    }

    private boolean praseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        mUUID = bundle.getString(EXTRA_UUID);
        // The uuid is looked up as a device MAC; any uuid with no matching device makes
        // praseIntent return false.
        mDeviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(mUUID);
        if (mDeviceUUIDInfo == null) {
            return false;
        }
        return true;
    }

    private void initView() {
        // Pulling down sends the list request again; the spinner keeps running until list data, a
        // failure or an error stops it.
        clockSrl.setOnRefreshListener(() -> getClockList());
        clockSrl.setColorSchemeResources(

                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        clockRv.setLayoutManager(new LinearLayoutManager(this));
        // Tapping a row passes TYPE_EDIT and that row's item; the add menu passes TYPE_ADD and no item.
        mMyRecyclerViewAdapter = new MyRecyclerViewAdapter(info -> {
            if (TextUtils.isEmpty(mUUID)) {
                return;
            }
            // Rows whose VoiceClockInfo has no underlying item are not opened, because the edit
            // screen is launched with that item.
            if (info == null || info.item == null) {
                return;
            }
            VoiceClockEditActivity.launchActivity(VoiceClockActivity.this, mUUID,
                    VoiceClockEditActivity.TYPE_EDIT, info.item);
        });
        clockRv.setAdapter(mMyRecyclerViewAdapter);
    }

    private void cancelRefreshclockSrl() {
        if (clockSrl == null) {
            return;
        }
        clockSrl.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching this activity while
        // it is torn down.
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Stops the refresh spinner and returns when device info or the token is missing. The request
     * only asks the device for its list; the data comes back as a "clock_list" stream.
     */
    private void getClockList() {
        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) {
            cancelRefreshclockSrl();
            return;
        }
        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) {
            cancelRefreshclockSrl();
            return;
        }
        List<DeviceControlRequest.Command> commandList = new ArrayList<>();
        // A single command with value "1"; the HTTP reply only acknowledges it, and the rows come
        // from the bus.
        commandList.add(new DeviceControlRequest.Command("get_clock_list", "1"));
        DeviceControlRequest deviceControlRequest = new DeviceControlRequest(feedId,
                commandList);
        Log.e("VoiceClockEdit", "request:" + deviceControlRequest);
        appComponent().getRxGsonCachedApiService().deviceControl(token, deviceControlRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(response -> {
                    Log.e("VoiceClockEdit", "response:" + response);
                    // On success the spinner is left running on purpose: onEvent stops it once the
                    // "clock_list" data arrives.
                    if (response.isSuccess()) {
                        return;
                    }
                    // A non-success response stops the spinner and leaves the rows already shown
                    // unchanged.
                    cancelRefreshclockSrl();
                }, throwable -> {
                    Log.e("VoiceClockEdit", "", throwable);
                    cancelRefreshclockSrl();
                });
    }

    /**
     * Replaces the whole adapter list with one VoiceClockInfo for each non-null item. For example,
     * a list [a, null, b] gives two rows. A null or empty input clears the rows, so getItemCount
     * becomes 0.
     */
    private void setDatas(VoiceClockItems voiceClockItems) {
        if (mMyRecyclerViewAdapter == null) {
            return;
        }
        if (voiceClockItems == null || voiceClockItems.lists == null
                || voiceClockItems.lists.isEmpty()) {
            mMyRecyclerViewAdapter.setDatas(null);
            return;
        }
        List<VoiceClockInfo> infos = new ArrayList<>();
        for (VoiceClockItem item : voiceClockItems.lists) {
            if (item == null) {
                continue;
            }
            infos.add(new VoiceClockInfo(item));
        }
        mMyRecyclerViewAdapter.setDatas(infos);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_voice_clock_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addClock:
                                onAddClock();
                break;
            default:
                break;
        }
        // Calls super even after handling addClock, so the result is whatever the base class
        // returns.
        return super.onOptionsItemSelected(item);
    }

    private void onAddClock() {
        if (TextUtils.isEmpty(mUUID)) {
            return;
        }

        VoiceClockEditActivity.launchActivity(this, mUUID, VoiceClockEditActivity.TYPE_ADD, null);
    }

    /**
     * A saved clock is only logged here and does not change the rows shown.
     */
    @Subscribe
    public void onEvent(VoiceClockSaveSuccessEvent event) {
        Log.e("VoiceClockEdit", "event:" + event);
    }

    @Subscribe
    public void onEvent(VoiceClockDelSuccessEvent event) {
        Log.e("VoiceClockEdit", "event:" + event);
        // Events for another device's uuid are ignored. For this device, the row whose item id
        // matches event.id is removed without asking the device again.
        if (TextUtils.isEmpty(mUUID) || !mUUID.equals(event.uuid)) {
            return;
        }
        if (mMyRecyclerViewAdapter == null) {
            return;
        }
        mMyRecyclerViewAdapter.removeItem(event.id);
    }

    /**
     * 集跟下发消息
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        Log.e("VoiceClockEdit", "message:" + message);
        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) {
            return;
        }
        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        // Messages that lack device data, or whose feed_id differs from this device's feedId, are
        // dropped.
        if (message == null || message.data == null || message.data.device == null
                || feedId != message.data.device.feed_id) {
            return;
        }
        if (message.data.streams == null) {
            return;
        }
        // Every stream is scanned, and each "clock_list" datapoint that holds VoiceClockItems
        // replaces all rows, so with two such datapoints the second one wins.
        for (int i = 0, size = message.data.streams.size(); i < size; i++) {
            TransmissionStringMessage.Streams streams = message.data.streams.get(i);
            if (streams == null || !"clock_list".equals(streams.stream_id)) {
                continue;
            }
            if (streams.datapoints == null) {
                continue;
            }
            for (int j = 0, count = streams.datapoints.size(); j < count; j++) {
                TransmissionStringMessage.Datapoints datapoint = streams.datapoints.get(j);
                if (datapoint == null) {
                    continue;
                }
                if (datapoint.objectValue == null) {
                    continue;
                }
                // Any other objectValue type is skipped and leaves the spinner running.
                if (datapoint.objectValue instanceof VoiceClockItems) {
                    setDatas((VoiceClockItems) datapoint.objectValue);
                    cancelRefreshclockSrl();
                }
            }
        }
    }

    /**
     * The list is replaced by reference in setDatas and edited in place by removeItem; each change
     * redraws all rows through notifyDataSetChanged.
     */
    public static class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private List<VoiceClockInfo> datas;
        public Action1<VoiceClockInfo> onItemOnClick;

        public MyRecyclerViewAdapter(Action1<VoiceClockInfo> onItemOnClick) {
            this.onItemOnClick = onItemOnClick;
        }

        @Override
        public int getItemCount() {
            // A null list, set when there is no data, counts as zero rows.
            return datas == null ? 0 : datas.size();
        }

        /**
         * Expects a position below getItemCount, which is zero while the list is null.
         */
        public VoiceClockInfo getItem(int position) {
            return datas.get(position);
        }

        public void setDatas(List<VoiceClockInfo> items) {
            this.datas = items;
            notifyDataSetChanged();
        }

        /**
         * Removes at most the first row whose item id equals id, skipping rows that have no item.
         */
        public void removeItem(int id) {
            if (this.datas == null || this.datas.isEmpty()) {
                return;
            }
            for (VoiceClockInfo info : datas) {
                if (info.item == null) {
                    continue;
                }
                if (info.item.id == id) {
                    datas.remove(info);
                    notifyDataSetChanged();
                    // The break right after remove ends the for-each before it moves on over the
                    // changed list.
                    break;
                }
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.device_voice_clock_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The divider is hidden on the first row, so it only ever separates a row from the one
            // above it.
            if (position == 0) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            VoiceClockInfo item = getItem(position);
            if (item == null) {
                return;
            }

            // Enabled clocks (use true) get their normal colors; disabled ones use one muted color
            // for the time and the other texts alike.
            int timeTextColor = item.use ?
                    ContextCompat.getColor(holder.itemView.getContext(), R.color.device_voice_item_textcolor)
                    : ContextCompat.getColor(holder.itemView.getContext(), R.color.device_voice_item_textcolor_un);

            int otherTextColor = item.use ?
                    ContextCompat.getColor(holder.itemView.getContext(), R.color.device_voice_item_textcolor_other)
                    : ContextCompat.getColor(holder.itemView.getContext(), R.color.device_voice_item_textcolor_un);

            holder.timeTv.setText(item.timeStr);
            holder.timeTv.setTextColor(timeTextColor);
            holder.weekTv.setText(item.weekOrDateStr);
            holder.weekTv.setTextColor(otherTextColor);
            // An empty or null mark falls back to a fixed default label.
            holder.markTv.setText(TextUtils.isEmpty(item.markStr) ? "闹钟" : item.markStr);
            holder.markTv.setTextColor(otherTextColor);
            // The voice icon shows only for items whose source is 1, in a normal or muted variant
            // that follows use.
            if (item.item != null && item.item.source == 1) {
                holder.fromVoiceIv.setVisibility(View.VISIBLE);
                holder.fromVoiceIv.setImageResource(item.use ? R.drawable.from_voice : R.drawable.from_voice_un);
            } else {
                holder.fromVoiceIv.setVisibility(View.GONE);
            }
            // The position is stored as a tag and read back on click, so a recycled holder that is
            // bound again reports its new position.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(v -> {
                if (onItemOnClick == null) {
                    return;
                }
                Integer position1 = (Integer) holder.itemView.getTag();
                if (position1 == null) {
                    return;
                }
                onItemOnClick.call(getItem(position1));
            });
        }
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        View lineView;
        TextView timeTv;
        TextView weekTv;
        TextView markTv;
        ImageView fromVoiceIv;


        public MyViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.lineView);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            weekTv = (TextView) itemView.findViewById(R.id.weekTv);
            markTv = (TextView) itemView.findViewById(R.id.markTv);
            fromVoiceIv = (ImageView) itemView.findViewById(R.id.fromVoiceIv);
        }
    }
}
