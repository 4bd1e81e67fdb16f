/*
 * Shows an activity with four tabbed pages, each a VoiceMyMusicHistoryFragment listing songs for
 * one type value, all sharing the feed id, uuid and collect value passed to launchActivity.
 * onCreate sets the layout, binds views, registers with RxBus, reads the intent extras and only
 * then builds the pager, since the pages are created from those extras. The RxBus registration is
 * paired with unregistration in onDestroy. The collect value chooses the toolbar title and is
 * forwarded unchanged to every page.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoiceMyMusicHistory extends BaseActivity {

    /**
     * Intent extra keys shared by launchActivity, which writes them, and getData, which reads
     * them.
     */
    public static final String EXTRA_FEEDID = "feedId";
    public static final String EXTRA_UUID = "uuid";
    public static final String EXTRA_COLLECT = "collect";
    private Long mFeedId;
    private String mUuid;
    private ArrayList<Fragment> list_fragment;
    private List<String> list_title;
    @BindView(R.id.myhistory_tab)
    TabLayout mymusichhistory_tab;
    @BindView(R.id.device_voice_viewpager_myhistory)
    ViewPager device_voice_viewpager_myhistory;
    private int collect;

    /**
     * Returns false and starts nothing when the context is null, is not an Activity, or the uuid
     * is null or empty; otherwise starts the screen and returns true.
     */
    public static boolean launchActivity(Context context, Long feedId, String uuid, int collect) {
        if (context == null || !(context instanceof Activity) || TextUtils.isEmpty(uuid)) {
            return false;
        }

        Intent intent = new Intent(context, VoiceMyMusicHistory.class);
        intent.putExtra(EXTRA_FEEDID, feedId);
        intent.putExtra(EXTRA_UUID, uuid);
        intent.putExtra(EXTRA_COLLECT, collect);
        context.startActivity(intent);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_my_music_history);
        ButterKnife.bind(this);
        //注册eventBus
        RxBus.get().register(this);
        getData();
        initView();
    }

    private void getData() {
        // Missing extras fall back to feed id 0 and collect 1, so an intent without collect
        // behaves like collect 1.
        mFeedId = getIntent().getLongExtra(EXTRA_FEEDID, 0);
        mUuid = getIntent().getStringExtra(EXTRA_UUID);
        collect = getIntent().getIntExtra(EXTRA_COLLECT, 1);

    }

    public void initView() {
        // Only collect values 1 and 2 set a title; any other value sets none here.
        if (collect == 1) {
            setToolbarTitle("我的收藏");
        } else if (collect == 2) {
            setToolbarTitle("最近播放");
        }

        // The pages carry type values 2, 3, 4 and 1 in that order, paired by index with the four
        // titles below; reordering one list without the other mismatches tab labels and page
        // content.
        list_fragment = new ArrayList<>();
        list_fragment.add(VoiceMyMusicHistoryFragment.newInstance(mFeedId, mUuid, 2, collect));
        list_fragment.add(VoiceMyMusicHistoryFragment.newInstance(mFeedId, mUuid, 3, collect));
        list_fragment.add(VoiceMyMusicHistoryFragment.newInstance(mFeedId, mUuid, 4, collect));
        list_fragment.add(VoiceMyMusicHistoryFragment.newInstance(mFeedId, mUuid, 1, collect));

        list_title = new ArrayList<>();
        list_title.add("故事");
        list_title.add("笑话");
        list_title.add("新闻");
        list_title.add("音乐");

        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(list_fragment);
        device_voice_viewpager_myhistory.setAdapter(adapter);
        // A limit of 4 keeps all four pages alive, so each page keeps its loaded list while the
        // user switches tabs.
        device_voice_viewpager_myhistory.setOffscreenPageLimit(4);
        //页面切换处理事件
        device_voice_viewpager_myhistory.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        // Tabs are created from the adapter's pages and then renamed by index, so the four
        // getTabAt calls need exactly four fragments in the adapter.
        mymusichhistory_tab.setupWithViewPager(device_voice_viewpager_myhistory);
        mymusichhistory_tab.setTabMode(TabLayout.MODE_FIXED);
        mymusichhistory_tab.getTabAt(0).setText(list_title.get(0));
        mymusichhistory_tab.getTabAt(1).setText(list_title.get(1));
        mymusichhistory_tab.getTabAt(2).setText(list_title.get(2));
        mymusichhistory_tab.getTabAt(3).setText(list_title.get(3));
    }

    @Override
    public void onDestroy() {
        //解注册
        RxBus.get().unregister(this);
        super.onDestroy();
    }

}
