/*
 * Music screen for one speaker, with two pager tabs for play history and collected music above a
 * bar for the current track. Each button sends a "ctrl_music" device control command whose value
 * is a VoiceMusicCtrl as JSON. The current track state comes back over RxBus as "cur_music"
 * datapoints and is stored in mVoiceMusicCurItem. The play and collect buttons read that stored
 * item to choose their next command. onCreate registers for messages and then sends
 * VoiceMusicCtrl(0, 0).
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.voice.VoiceMusicCtrl;
import com.brirebex.smarthome.base.entity.voice.VoiceMusicCurItem;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VoiceMusicActivity extends BaseActivity {
    @BindView(R.id.historyTitleTv)
    TextView historyTitleTv;
    @BindView(R.id.collectTitleTv)
    TextView collectTitleTv;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Intent extra key for the device uuid, which is also used to look the device up.
     */
    public final static String EXTRA_UUID = "uuid";

    @BindView(R.id.curNameTv)
    TextView curNameTv;
    @BindView(R.id.curTimeTv)
    TextView curTimeTv;
    @BindView(R.id.collectBtn)
    Button collectBtn;
    @BindView(R.id.playBtn)
    Button playBtn;

    String mUUID;
    DeviceUUIDInfo mDeviceUUIDInfo;

    /**
     * Returns false without starting anything when context is null or not an Activity, or when
     * uuid is empty.
     */
    public static boolean launchActivity(Context context, String uuid) {
        if (context == null || !(context instanceof Activity) || TextUtils.isEmpty(uuid)) return false;

        Intent intent = new Intent(context, VoiceMusicActivity.class);
        intent.putExtra(EXTRA_UUID, uuid);
        context.startActivity(intent);

        return true;
    }

    /**
     * Looks the device up by the uuid extra through getDeviceByMac. It returns false when there
     * are no extras or no matching device, and onCreate then finishes the activity.
     */
    private boolean praseIntent() {
        Intent intent = getIntent();
        if (intent == null) return false;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return false;
        this.mUUID = bundle.getString(EXTRA_UUID);
        this.mDeviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(mUUID);
        if (mDeviceUUIDInfo == null) return false;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing before setContentView means no views are bound and no message registration
        // takes place.
        if (!praseIntent()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_voice_music);
        ButterKnife.bind(this);
        initView();
        // Registering before the first musicControl call lets this activity receive the cur_music
        // push that follows the request.
        RxBusHelper.register(this);
        musicControl(new VoiceMusicCtrl(0, 0));
    }

    private void initView() {
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(getFragments());
        pagerAdapter.setTitles(getPagerTitles());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        setViewPagerTitleView(0);
        // A limit of 2 keeps both tab fragments alive while the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setViewPagerTitleView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private ArrayList<String> getPagerTitles() {
        Resources resources = BaseContext.getResources();
        ArrayList<String> titles = new ArrayList<>();
        titles.add(resources.getString(R.string.device_voice_music_title_history));
        titles.add(resources.getString(R.string.device_voice_music_title_collect));
        return titles;
    }

    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> staffFragmentList = new ArrayList<>();
        staffFragmentList.add(VoiceMusicHistoryFragment.newInstance(mUUID));
        staffFragmentList.add(VoiceMusicCollectFragment.newInstance(mUUID));
        return staffFragmentList;
    }

    /**
     * Index 0 highlights the history title and index 1 the collect title; any other index leaves
     * both colours unchanged.
     */
    public void setViewPagerTitleView(int index) {
        switch (index) {
            case 0: {
                historyTitleTv.setTextColor(Color.parseColor("#00A5C4"));
                collectTitleTv.setTextColor(Color.parseColor("#CCCCCC"));
            }
            break;
            case 1: {
                historyTitleTv.setTextColor(Color.parseColor("#CCCCCC"));
                collectTitleTv.setTextColor(Color.parseColor("#00A5C4"));
            }
        }
    }

    @OnClick({R.id.historyTitleTv, R.id.collectTitleTv, R.id.nextBtn, R.id.playBtn, R.id.collectBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.historyTitleTv: {
                viewPager.setCurrentItem(0, true);
                setViewPagerTitleView(0);
            }
            break;
            case R.id.collectTitleTv: {
                viewPager.setCurrentItem(1, true);
                setViewPagerTitleView(1);
            }
            break;
            case R.id.nextBtn: {
                onNextClick();
            }
            break;
            case R.id.playBtn: {
                onPlayClick();
            }
            break;
            case R.id.collectBtn: {
                onCollectClick();
            }
            break;
        }
    }

    /**
     * Returns without sending anything when the device info or the access token is missing. The
     * response and any error are only logged, so the screen changes only when a cur_music message
     * arrives.
     */
    private void musicControl(VoiceMusicCtrl ctrl) {
        if(mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) return;
        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        String accessToken = appApplication().getToken();
        if (TextUtils.isEmpty(accessToken)) return;
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        DeviceControlRequest.Command command = new DeviceControlRequest.Command("ctrl_music", GsonUtils.toJson(ctrl));
        commands.add(command);
        // This request uses the two-argument DeviceControlRequest constructor, with the feed id
        // and the command list.
        DeviceControlRequest request = new DeviceControlRequest(feedId, commands);
        Log.e("VoiceMusicHistory", "request:" + request);
        appComponent().getRxGsonCachedApiService().deviceControl(accessToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(deviceControlResponse -> {
                    Log.e("VoiceMusicHistory", "response:" + deviceControlResponse);
                    deviceControlResponse.isSuccess();
                }, throwable -> {
                    Log.e("VoiceMusicHistory", "", throwable);
                });
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Sends control code 3 with id 0, whether or not a current track is known.
     */
    private void onNextClick() {
        musicControl(new VoiceMusicCtrl(0, 3));
    }

    /**
     * With no current track, it sends code 2 with id 0. Otherwise it sends code 2 when collect is
     * 0 (the button reads "收藏") and code 1 when it is not, always with the track's id.
     */
    private void onCollectClick() {
        if (mVoiceMusicCurItem == null) {
            musicControl(new VoiceMusicCtrl(0, 2));
        } else if (mVoiceMusicCurItem.collect == 0) {
            musicControl(new VoiceMusicCtrl(mVoiceMusicCurItem.id, 2));
        } else {
            musicControl(new VoiceMusicCtrl(mVoiceMusicCurItem.id, 1));
        }
    }

    /**
     * Does nothing until a cur_music message has supplied a track. It then sends code 5 when play
     * is 0 (the button reads "播放") and code 6 when it is not.
     */
    private void onPlayClick() {
        if (mVoiceMusicCurItem == null) return;

        if (mVoiceMusicCurItem.play == 0) {
            musicControl(new VoiceMusicCtrl(mVoiceMusicCurItem.id, 5));
        } else {
            musicControl(new VoiceMusicCtrl(mVoiceMusicCurItem.id, 6));
        }
    }

    /**
     * Null until the first cur_music datapoint is handled; it is then replaced by each later one.
     */
    private VoiceMusicCurItem mVoiceMusicCurItem;

    /**
     * A null item is ignored, so the bar keeps showing the last known track and button labels.
     */
    private void onGetVoiceMusicCurItem(VoiceMusicCurItem item) {
        if (item == null) return;
        mVoiceMusicCurItem = item;
        curNameTv.setText(mVoiceMusicCurItem.name);
        curTimeTv.setText(mVoiceMusicCurItem.time);
        String collectText = mVoiceMusicCurItem.collect == 0 ? "收藏" : "取消收藏";
        collectBtn.setText(collectText);
        String playText = mVoiceMusicCurItem.play == 0 ? "播放" : "暂停";
        playBtn.setText(playText);
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage msg) {
        Log.e("VoiceClockEdit", "message:" + msg);
        // Without resolved device info there is no feed id to match, so every message is dropped.
        if(mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) return;
        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        if (msg == null || msg.data == null || msg.data.device == null) return;

        // Only pushes for this activity's device feed are handled.
        if (feedId != msg.data.device.feed_id) return;

        if (msg.data.streams == null) return;

        int streamsListSize = msg.data.streams.size();
        for (int i = 0; i < streamsListSize; i++) {
            TransmissionStringMessage.Streams stream = msg.data.streams.get(i);
            if (stream != null && "cur_music".equals(stream.stream_id)) {
                if (stream.datapoints != null) {
                    int datapointsSize = stream.datapoints.size();
                    for (int j = 0; j < datapointsSize; j++) {
                        TransmissionStringMessage.Datapoints dp = stream.datapoints.get(j);
                        if (dp == null) continue;
                        // Only datapoints whose objectValue is already a VoiceMusicCurItem are
                        // used. Every matching datapoint is applied in order, so the last one in
                        // the message is what the bar ends up showing.
                        Object itemObject = dp.objectValue;
                        if (itemObject == null || !(itemObject instanceof VoiceMusicCurItem)) continue;
                        onGetVoiceMusicCurItem((VoiceMusicCurItem) itemObject);
                    }
                }
            }
        }
    }
}
