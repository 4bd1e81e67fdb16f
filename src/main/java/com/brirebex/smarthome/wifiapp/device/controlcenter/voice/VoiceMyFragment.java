/*
 * Shows two entries, play history and collection, that both open VoiceMyMusicHistory for the same
 * device. newInstance puts the feed id and uuid into the arguments bundle and onCreate reads them
 * back, so they survive the fragment being recreated. onClick then passes them on, with 2 for
 * history and 1 for the collection.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.wifiapp.R;

public class VoiceMyFragment extends Fragment {


    public static final String ARGUMENT_FEEDID = "feedId";
    public static final String ARGUMENT_UUID = "uuid";


    private Long mFeedId;
    private String mUuid;
    private Unbinder mUnbinder;


    @BindView(R.id.musichistory)
    LinearLayout musichistory;
    @BindView(R.id.mycollect)
    LinearLayout mycollect;

    /**
     * Values travel in arguments rather than constructor parameters because the system recreates
     * fragments through the no-argument constructor.
     */
    public static VoiceMyFragment newInstance(long mFeedId, String muuid) {
        VoiceMyFragment fragment = new VoiceMyFragment();
        Bundle args = new Bundle();
        args.putLong(ARGUMENT_FEEDID, mFeedId);
        args.putString(ARGUMENT_UUID, muuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);

        // Without arguments both fields stay null.
        if (getArguments() != null) {
            mFeedId = getArguments().getLong(ARGUMENT_FEEDID);
            mUuid = getArguments().getString(ARGUMENT_UUID);
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voice_my, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        // The bus registration made in onCreate is dropped here, together with the view bindings.
        RxBus.get().unregister(this);
    }


    @OnClick({R.id.musichistory, R.id.mycollect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.musichistory://播放历史
                VoiceMyMusicHistory.launchActivity(getActivity(), mFeedId, mUuid, 2);
                break;
            case R.id.mycollect://收藏列表
                VoiceMyMusicHistory.launchActivity(getActivity(), mFeedId, mUuid, 1);
                break;
        }
    }
}
