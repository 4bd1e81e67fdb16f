/*
 * Hosts a two-page tabbed pager inside a fragment: the first page is a VoiceClassFragment and the
 * second a VoiceMyFragment built from the feed id and uuid this fragment receives. newInstance
 * stores those two values in the argument bundle, onCreate reads them back, and onCreateView binds
 * the views and builds the pager. The arguments must therefore be read before the view is created.
 * The pages live in the child fragment manager, so they belong to this fragment rather than to the
 * activity.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainPagerAdapter;
import com.brirebex.smarthome.wifiapp.voice.VoiceClassFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的音频控制面板
 */

public class VoiceMyMusicFragment extends Fragment {

    /**
     * Boxed; stays null when no arguments were set.
     */
    private Long mFeedId;
    private String mUuid;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public final static  String ARGUMENT_FEEDID = "feedId";
    public final static  String ARGUMENT_UUID = "uuid";
    private List<String> list_title;
    private ArrayList<Fragment> list_fragment;
    @BindView(R.id.mymusic_tab) TabLayout mymusic_tab;
    @BindView(R.id.device_voice_viewpager_mymusic) ViewPager device_voice_viewpager_mymusic;

    public VoiceMyMusicFragment() {
        // Required empty public constructor
    }

    /**
     * Passing values through the arguments bundle lets the framework restore them when it
     * recreates the fragment, which a constructor parameter would not.
     */
    public static VoiceMyMusicFragment newInstance(long feedId, String uuid) {
        VoiceMyMusicFragment fragment = new VoiceMyMusicFragment();
        Bundle args = new Bundle();
        args.putLong(ARGUMENT_FEEDID, feedId);
        args.putString(ARGUMENT_UUID, uuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFeedId = getArguments().getLong(ARGUMENT_FEEDID);
            mUuid = getArguments().getString(ARGUMENT_UUID);
        }

        initData();
    }

    private void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_voice_my_music, container, false);

        ButterKnife.bind(this, view);
        initView();

        return view;
    }

    private void initView() {

        // List order decides tab order: index 0 is the class list, index 1 the personal page built
        // from the stored feed id and uuid.
        list_fragment = new ArrayList<>();
        list_fragment.add(new VoiceClassFragment());
        list_fragment.add(VoiceMyFragment.newInstance(mFeedId, mUuid));

        list_title = new ArrayList<>();
        list_title.add("分类");
        list_title.add("我的");

        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());
        adapter.setFragments(list_fragment);
        device_voice_viewpager_mymusic.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither is destroyed and rebuilt when the user swipes
        // back and forth.
        device_voice_viewpager_mymusic.setOffscreenPageLimit(2);
        //页面切换处理事件
        device_voice_viewpager_mymusic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        // setupWithViewPager makes one tab per adapter page, so titles are set afterwards by
        // index; getTabAt(0) and getTabAt(1) exist only because the adapter holds two fragments.
        mymusic_tab.setupWithViewPager(device_voice_viewpager_mymusic);
        mymusic_tab.setTabMode(TabLayout.MODE_FIXED);
        mymusic_tab.getTabAt(0).setText(list_title.get(0));
        mymusic_tab.getTabAt(1).setText(list_title.get(1));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
