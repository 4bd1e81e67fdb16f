/*
 * Screen that asks a device for the Wi-Fi networks it can see and lets the user send it one
 * network's name and password. Loading sends a stream_voice_set_wifilist control command; the list
 * does not come back in that reply but later as a TransmissionStringMessage on the RxBus, which
 * onEvent matches by feed id and the fetchwifilist1 stream before filling the adapter and stopping
 * the refresh spinner. Tapping a row opens ConnectWifiDialog, and a confirmed password is sent as
 * a connectwifi1 command. The device is looked up from the uuid extra; without a match the
 * activity finishes at once.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.ui.dialog.ConnectWifiDialog;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.entity.WifiResultEntity;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VoiceWiFiActivity extends BaseActivity {

    /**
     * Intent extra key for the device uuid, which praseIntent resolves with getDeviceByMac.
     */
    public final static String EXTRA_UUID = "uuid";


    MyRecyclerViewAdapter mMyRecyclerViewAdapter;

    @BindView(R.id.recycler_wifi_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.recycler_wifi)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set from the intent extra; the row-tap handler ignores taps while it is empty.
     */
    String mUUID;

    /**
     * Resolved device; its deviceInfo.feedId() addresses every command and filters incoming bus
     * messages.
     */
    DeviceUUIDInfo mDeviceUUIDInfo;

    /**
     * Shared between onBindViewHolder, getDesc and getRssiImgId: the adapter resets and sets it
     * for a row just before those two calls read it, so it only has meaning during a single bind.
     */
    boolean isWifiConnected;
    /**
     * Compared against each row's SSID wrapped in double quotes, so a row with SSID Home matches
     * when this holds "Home" with the quotes.
     */
    String mSSID;//当前连接的 wifi ap


    /**
     * Returns false and starts nothing when context is null, not an Activity, or uuid is null or
     * empty; otherwise starts the screen and returns true. Requiring an Activity lets the intent
     * start without a new-task flag.
     */
    public static boolean launchActivity(Context context, String uuid) {

        if (context ==null || !(context instanceof Activity) || TextUtils.isEmpty(uuid)) {
            return false;
        }

        Intent intent = new Intent(context, VoiceWiFiActivity.class);
        intent.putExtra(VoiceWiFiActivity.EXTRA_UUID, uuid);
        context.startActivity(intent);

        return true;
    }

    //----------------------生命周期---------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parsing runs before setContentView, so a bad intent finishes the activity without
        // inflating views or registering on the bus.
        if (!praseIntent()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_wifi_list_new);
        ButterKnife.bind(this);
        initView();

        // Registered last so onEvent only runs once the adapter and refresh layout exist. Paired
        // with unregister in onDestroy.
        RxBusHelper.register(this);
    }


    //---------------------Intent----------------------------

    private boolean praseIntent() {
        // Returns true only when the uuid extra maps to a known device; a missing intent, missing
        // extras or unknown uuid all yield false and onCreate finishes the activity.
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        mUUID = bundle.getString(EXTRA_UUID);
        mDeviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(mUUID);

        return mDeviceUUIDInfo != null;
    }


    //---------------------Init View--------------------------

    private void initView() {

        setToolbarTitle("Wi-Fi设置");

        // On confirm the SSID and password are joined with "+", so SSID Home and password abc123
        // are sent as Home+abc123 in a connectwifi1 command.
        mMyRecyclerViewAdapter = new MyRecyclerViewAdapter((scanresult) -> {
            if (TextUtils.isEmpty(mUUID)) {
                return;
            }
            ConnectWifiDialog dialog = new ConnectWifiDialog(this, (password, isConnect) -> {
                if (isConnect) {
                    connectWifi(scanresult.SSID + "+" + password);
                }
            });
            dialog.setTitle(scanresult.SSID);
            dialog.setDividerVisibility(View.GONE);
            dialog.show();
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) );
        mRecyclerView.setAdapter(mMyRecyclerViewAdapter );

        // 顶部刷新
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(()->{
            onRefresh();
        });

        // The spinner shown here is stopped by onEvent once the list arrives, or by
        // cancelRefreshWifiSrl on any failure path.
        mSwipeRefreshLayout.setRefreshing(true);
        getwifiList();
    }

    private void onRefresh() {
        getwifiList();
    }


    //---------------data get\set----------------------------

    private void getwifiList() {

        // Each early return stops the spinner itself, since no request is sent and no list will
        // arrive to stop it.
        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) {
            cancelRefreshWifiSrl();
            return ;
        }
        long deviceFeedId = mDeviceUUIDInfo.deviceInfo.feedId();

        String accessToken = appApplication().getToken();
        if (TextUtils.isEmpty(accessToken)) {
            cancelRefreshWifiSrl();
            return;
        }

        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command("stream_voice_set_wifilist", ""));
        DeviceControlRequest request = new DeviceControlRequest("0", deviceFeedId, commands);
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the toast and spinner calls must happen.
        appComponent().getRxGsonCachedApiService().deviceControl(accessToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(result -> {
                    // On success the spinner keeps running, because the list itself arrives later
                    // through onEvent, which stops it.
                    if (result.isSuccess()) {
                        Log.e("devuser", "发送成功但是不知设备是否在线");
                    } else {
                        cancelRefreshWifiSrl();
                        showShortToast("设备不在线，发送失败");
                    }

                }, (throwable) -> {
                    cancelRefreshWifiSrl();
                    showShortToast("请检查网络，发送失败");
                });
    }

    /**
     * Tolerates a null layout and an idle spinner, so every failure path can call it
     * unconditionally.
     */
    private void cancelRefreshWifiSrl() {
        if (mSwipeRefreshLayout == null) {
            return;
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Replaces the whole list; ignored when the adapter does not exist yet.
     */
    private void setDatas(List<ScanResult> datas) {

        if (mMyRecyclerViewAdapter == null) {
            return;
        }

        mMyRecyclerViewAdapter.setDatas(datas);
    }


    /**
     * Unlike getwifiList this touches no spinner, and an unknown device or empty token returns
     * silently with no message.
     */
    private void connectWifi(String ssidAndPassword) {

        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) {
            return ;
        }
        long deviceFeedId = mDeviceUUIDInfo.deviceInfo.feedId();

        String accessToken = appApplication().getToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        // Value format is "SSID+password"; a failed reply or an error is told to the user.
        commands.add(new DeviceControlRequest.Command("connectwifi1", ssidAndPassword));
        DeviceControlRequest request = new DeviceControlRequest("0", deviceFeedId, commands);
        appComponent().getRxGsonCachedApiService().deviceControl(accessToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(deviceControlResponse -> {
                    if (!deviceControlResponse.isSuccess()) {
                        showShortToast("设备不在线，发送失败");
                    }
                }, throwable -> {
                    showShortToast("请检查网络，发送失败");
                });
    }


    //----------------生命周期-----------------------------
    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    //---------------订阅事件------------------------

    @Subscribe
    public void onEvent(TransmissionStringMessage mTransmissionStringMessage) {


        // Drops messages when the device is unknown, the message lacks data or device, or it
        // belongs to another feed, so only replies for this screen's device update the list.
        if (mDeviceUUIDInfo == null
                || mDeviceUUIDInfo.deviceInfo == null) {
            return ;
        }
        long deviceFeedId = mDeviceUUIDInfo.deviceInfo.feedId();

        if (mTransmissionStringMessage == null
                || mTransmissionStringMessage.data == null
                || mTransmissionStringMessage.data.device == null
                || deviceFeedId != mTransmissionStringMessage.data.device.feed_id) {
            return ;
        }

        if (mTransmissionStringMessage.data.streams == null) {
            return ;
        }

        // Every datapoint of every fetchwifilist1 stream is parsed and each one replaces the list
        // and mSSID, so when several arrive in one message the last wins.
        int cs = mTransmissionStringMessage.data.streams.size();
        for (int i = 0; i < cs; i++) {
            TransmissionStringMessage.Streams streams = mTransmissionStringMessage.data.streams.get(i);
            if (streams == null) {
                continue;
            }
            if ("fetchwifilist1".equals(streams.stream_id)) {

                if (streams.datapoints == null) {
                    continue;
                }

                int ds = streams.datapoints.size();
                for (int j = 0; j < ds; j++) {
                    TransmissionStringMessage.Datapoints datapoints = streams.datapoints.get(j);
                    if (datapoints == null) {
                        continue;
                    }
                    // The value must be a JSON string. A null value throws at toString().
                    String value = datapoints.value;
                    // Gson maps the JSON into WifiResultEntity; malformed JSON throws here and the
                    // rest of the message is not processed.
                    WifiResultEntity wifiResultEntity = new Gson().fromJson(value.toString(), WifiResultEntity.class);

                    mSSID = wifiResultEntity.getSsid();

                    setDatas(wifiResultEntity.getmList());
                    cancelRefreshWifiSrl();
                }
            }
        }
    }

    /**
     * Picks a row's subtitle: names starting with RSD_ in any case, such as rsd_lab, count as a
     * dedicated network; otherwise WPA-PSK or WPA2-PSK anywhere in capabilities means password
     * protected, and anything else unprotected. The connected label overrides all of these when
     * isWifiConnected was set for this row.
     */
    public String getDesc(ScanResult scanresult) {

        String ret;
        if (scanresult.SSID.toUpperCase().startsWith("RSD_")) {
            ret = "专用网络，可以直接连接";
        } else {
            String capabilities = scanresult.capabilities;
            if (capabilities.toUpperCase().contains("WPA-PSK")
                    || capabilities.toUpperCase().contains("WPA2-PSK")) {
                ret = "受到密码保护";
            } else {
                ret = "未受保护的网络";
            }
        }

        if (isWifiConnected) {
            ret = "已连接";
        }

        return ret;
    }

    private int getRssiImgId(ScanResult scanResult) {
       if (isWifiConnected) {
           return R.drawable.ic_connected;
       }

        // level is taken by absolute value, so -55 gives 55 and the rssi_4 icon while -70 gives 70
        // and rssi_3; exactly 60 also gets rssi_4.
        return Math.abs(scanResult.level) > 60 ? R.drawable.ic_small_wifi_rssi_3 : R.drawable.ic_small_wifi_rssi_4;

    }


    //-------------------自定义adapter------------------------------------

    /**
     * 自定义Adapter
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {

        /**
         * Held by reference as passed to setDatas; null counts as an empty list.
         */
        private List<ScanResult> datas;
        public Action1<ScanResult> onItemOnClick;

        public MyRecyclerViewAdapter(Action1<ScanResult> itemOnClick) {
            this.onItemOnClick = itemOnClick;
        }

        /**
         * No bounds or null check; the click handler passes the holder's position.
         */
        public ScanResult getItem(int position) {
            return datas.get(position);
        }

        public void setDatas(List<ScanResult> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        public void removeItem(int position) {
            if (datas == null || datas.isEmpty()) {
                return;
            }
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifiap, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Reset before the null check, so a null entry leaves the flag false instead of
            // carrying over the previous row's value.
            isWifiConnected = false;
            final ScanResult scanresult = datas.get(position);

            if (scanresult == null) {
                return;
            }

            // mSSID carries surrounding quotes, so the row's SSID is quoted before comparing.
            if (TextUtils.equals("\"" + scanresult.SSID + "\"", mSSID)) {
                isWifiConnected = true;
            }
            holder.mImageView.setImageResource(getRssiImgId(scanresult));
            holder.mTextViewName.setText(scanresult.SSID );
            holder.mTextViewDesc.setText(getDesc(scanresult));
            // The position is read when the click happens rather than captured at bind time, so
            // the item looked up matches where the row sits now.
            holder.mLinearLayout.setOnClickListener(v -> {
               int pos = holder.getLayoutPosition();
                onItemOnClick.call(getItem(pos));
            });
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            LinearLayout mLinearLayout;
            ImageView mImageView;
            TextView mTextViewName;
            TextView mTextViewDesc;

            public MyViewHolder(View itemView) {
                super(itemView);
                mLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_wifiitem);
                mImageView = (ImageView) itemView.findViewById(R.id.iv_WifiapItem);
                mTextViewName = (TextView) itemView.findViewById(R.id.tv_WifiapItem_Name);
                mTextViewDesc = (TextView) itemView.findViewById(R.id.tv_WifiapItem_Desc);
            }
        }
    }
}
