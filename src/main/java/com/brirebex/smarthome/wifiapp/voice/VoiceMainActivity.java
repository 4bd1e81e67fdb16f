/*
 * Main voice screen for one device. It builds three pages that all receive the same feed id and
 * uuid, and shows them in a ViewPager. Three icon buttons act as tabs, and selectTab keeps their
 * highlighted images in step with the page, whether the user swipes or taps an icon. Two more
 * buttons open the settings screen and the music player, passing the same ids along.
 */
package com.brirebex.smarthome.wifiapp.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.controlcenter.voice.VoiceFragment;
import com.brirebex.smarthome.wifiapp.device.controlcenter.voice.VoiceHistoryFragment;
import com.brirebex.smarthome.wifiapp.device.controlcenter.voice.VoiceMusicPlayActivity;
import com.brirebex.smarthome.wifiapp.device.controlcenter.voice.VoiceMyFragment;
import com.brirebex.smarthome.wifiapp.main.MainPagerAdapter;
import com.brirebex.smarthome.wifiapp.voiceset.VoiceSetActivity;

import java.util.ArrayList;

/**
 * 语音主界面
 */

public class VoiceMainActivity extends BaseActivity {


    @BindView(R.id.voice_main_back)
    ImageButton voice_main_back;
    @BindView(R.id.voice_music_icon1)
    ImageButton voice_music_icon1;
    @BindView(R.id.voice_music_icon2)
    ImageButton voice_music_icon2;
    @BindView(R.id.voice_music_icon3)
    ImageButton voice_music_icon3;
    @BindView(R.id.voice_main_set)
    ImageButton voice_main_set;
    @BindView(R.id.voice_music_main_play)
    ImageButton  voice_music_main_play;//播放按钮

    @BindView(R.id.voice_main_viewpager)
    ViewPager mViewPager;//主显示界面
    /**
     * Page order fixes the tab indices used in selectTab and onClick: 0 is VoiceFragment, 1 is
     * VoiceHistoryFragment, 2 is VoiceMyFragment.
     */
    ArrayList<Fragment> fragments;
    private String uuid;


    DeviceUUIDInfo deviceInfo;
    private Long feedId;

    /**
     * Returns false without starting anything if context is null or not an Activity, or if uuid is
     * null or "". Returns true once the start request has been made.
     */
    public static boolean start(Context context,Long feedId,String uuid) {
        if (null != context && context instanceof Activity&&!TextUtils.isEmpty(uuid)) {
            Intent intent = new Intent(context, VoiceMainActivity.class);
            intent.putExtra("feedId", feedId);
            intent.putExtra("uuid", uuid);

            context.startActivity(intent);
            return true;
        }
        return false;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_main);
        ButterKnife.bind(this);
        // Falls back to 0 when the extra is absent. The uuid is also used as the MAC key for the
        // device lookup.
        feedId = getIntent().getLongExtra("feedId", 0);
        uuid = getIntent().getStringExtra("uuid");
        deviceInfo = AppApplication.getInstance().getDeviceManager().getDeviceByMac(uuid);

        fragments = new ArrayList<>();
        fragments.add(VoiceFragment.newInstance(feedId, uuid));
        fragments.add(VoiceHistoryFragment.newInstance(feedId, uuid));
        fragments.add(VoiceMyFragment.newInstance(feedId, uuid));
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs never recreates
        // a fragment.
        mViewPager.setOffscreenPageLimit(3);

        // Swipes reach selectTab through this listener, which keeps the icons in step with swipes
        // as well as taps.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public final void onPageSelected(int position) {
                selectTab(position);
            }
        });


        // After 25 ms on the main thread, reassigns the fragment list, refreshes the adapter, and
        // returns to page 0 with the tab 0 icons.
        DelayedTasks.runDelayedOnMain(25, () -> {

            resetPages(adapter);
        });


    }

    private void resetPages(MainPagerAdapter adapter) {

        adapter.setFragments(fragments);
        adapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0,false);
        resetIcons();
    }


    /**
     * Exactly one icon shows its "_sel" image for positions 0–2. Any other position leaves the
     * icons unchanged.
     */
    public final void selectTab(int position) {
        switch (position) {
            case 0: {

                resetIcons();
                break;
            }
            case 1: {
                voice_music_icon1.setImageResource(R.drawable.device_voice_main_icon1);
                voice_music_icon2.setImageResource(R.drawable.device_voice_main_icon2_sel);
                voice_music_icon3.setImageResource(R.drawable.device_voice_main_icon3);
                break;
            }
            case 2: {
                voice_music_icon1.setImageResource(R.drawable.device_voice_main_icon1);
                voice_music_icon2.setImageResource(R.drawable.device_voice_main_icon2);
                voice_music_icon3.setImageResource(R.drawable.device_voice_main_icon3_sel);
                break;
            }
        }
    }

    /**
     * This is the tab 0 state: icon1 is selected and the other two are plain.
     */
    private void resetIcons() {
        voice_music_icon1.setImageResource(R.drawable.device_voice_main_icon1_sel);
        voice_music_icon2.setImageResource(R.drawable.device_voice_main_icon2);
        voice_music_icon3.setImageResource(R.drawable.device_voice_main_icon3);
    }

    /**
     * For icon taps, selectTab runs first for instant feedback. setCurrentItem then fires
     * onPageSelected if the page actually changes, which applies the same images again and is
     * harmless.
     */
    @OnClick({R.id.voice_main_back, R.id.voice_main_set,R.id.voice_music_icon1,R.id.voice_music_icon2,R.id.voice_music_icon3,R.id.voice_music_main_play})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.voice_main_back://返回
                finish();
                break;
            case R.id.voice_main_set:
                VoiceSetActivity.start(this, feedId, uuid);
                break;
            case R.id.voice_music_icon1:
                selectTab(0);
                mViewPager.setCurrentItem(0,false);
                break;
            case R.id.voice_music_icon2:
                selectTab(1);
                mViewPager.setCurrentItem(1,false);
                break;
            case R.id.voice_music_icon3:
                selectTab(2);
                mViewPager.setCurrentItem(2,false);
                break;
            // Opens the player with the feed id under key "feedid", the uuid, and play set to 1.
            case R.id.voice_music_main_play://播放键值
                Intent intent = new Intent(VoiceMainActivity.this, VoiceMusicPlayActivity.class);
                intent.putExtra("feedid", feedId);
                intent.putExtra("uuid", uuid);
                intent.putExtra("play", 1);
                startActivity(intent);
                break;
        }
    }



}
