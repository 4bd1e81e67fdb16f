/*
 * Shows a music pad device's song list and play state and forwards user actions to
 * MusicPadPresenter, which initInject injects. onViewCreated builds the adapter, reads the
 * arguments and asks the presenter to check the list. The presenter answers through the
 * MusicPadView callbacks: checkMusicListMd5 loads songs from the local database by uuid or
 * requests a download, and showMusicList replaces the list and rewrites the database. RxBus
 * TransmissionStringMessage events update play status, volume and the current track, then redraw
 * the controls. Volume keys from the host activity change the volume through the presenter.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.api.ws.model.message.value.SongValue;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.musicdb.MusicDbManager;
import com.brirebex.smarthome.base.entity.MusicInfo;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.model.MusicItem;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.ui.widget.MarqueeTextView;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivityCallback;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;

/**
 * 音乐板Fragment
 */
public class MusicPadFragment extends DeviceTimerBaseFragment implements MusicPadUtil.MusicPadView {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.musicstatebgIV)
    ImageView musicstatebgIV;

    @BindView(R.id.musicstateIV)
    ImageView musicstateIV;

    @BindView(R.id.textbgIV)
    ImageView textbgIV;

    /**
     * Both are created in onViewCreated. refreshPlayState and updateMusicList change the items of
     * musicInfos and then refresh the adapter.
     */
    private RecyclerAdapter<MusicInfo> adapter;
    private List<MusicInfo> musicInfos;

    /**
     * Null until onViewCreated loads it; showPlayingIcon and showPausedIcon check for that before
     * using it.
     */
    private Animation rotateAnimation;

    /**
     * 总音量
     */
    private int maxVolume;

    /**
     * 当前音量
     */
    private int currentVolume;

    /**
     * Stays -1 until a SongValue arrives. refreshPlayState and the play/pause click treat 1 and 2
     * as playing, and any other value, including -1, as stopped or paused.
     */
    private int playStatus = -1;
    /**
     * -1 means no track is known yet. In that state the play/pause click sends no play request.
     */
    private int currentTrackId = -1;
    private SongValue.TrackInfo trackInfo;
    private String songName;
    private long playPosition = 0;

    /**
     * Filled from the fragment arguments in onViewCreated. feedId filters incoming stream
     * messages, uuid scopes the local song table and the md5 preference key, and deviceId is sent
     * with list checks and downloads.
     */
    public String deviceId;
    public String uuid;
    public long feedId;

    /**
     * The argument keys must match those read in onViewCreated. Note that the device id is stored
     * under the lower-case key "deviceid".
     */
    public static MusicPadFragment newInstance(long feedId, String uuid, String deviceId) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        args.putString("deviceid", deviceId);

        MusicPadFragment fragment = new MusicPadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Inject
    MusicPadPresenter presenter;

    private MusicDbManager musicStorage;

    /**
     * Builds the MusicPad component with this fragment as the view and injects the presenter
     * field. The presenter is null until this runs, and the injected instance is returned to the
     * base fragment.
     */
    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        MusicPadComponentImpl.builder()
                .appComponent(baseAppComponent())
                .musicPadModule(new MusicPadModule(this, feedId, uuid))
                .build()
                .inject(this);
        return presenter;
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
    }

    @Override
    public void onSteamInfoChange(String streamId, String value) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_fragment_musicpad, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive bus messages. onDestroy unregisters, so events stop
        // with the fragment.
        RxBusHelper.register(this);
        
        FragmentActivity activity = getActivity();
        // Volume up and down are consumed and turned into volume requests. Mute is consumed
        // without action. Any other key returns false, so the activity handles it as usual.
        if (null != activity && activity instanceof DeviceActivityCallback) {
            ((DeviceActivityCallback) activity).setKeyCallback(new DeviceActivityCallback() {
                @Override
                public final boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            volumeUp();
                            return true;
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            volumeDown();
                            return true;
                        case KeyEvent.KEYCODE_VOLUME_MUTE:
                            // 静音键：拦截但不处理
                            return true;
                    }
                    return false;
                }

                @Override
                public final void setKeyCallback(DeviceActivityCallback callback) {

                }
            });
        }

        // 查询音量
        currentVolume = (int) PreferenceUtils.get(getActivity(), "currentVolume", -1);
        // Both values fall back to -1 when onEvent has never cached them, which keeps volumeUp and
        // volumeDown from acting until the device reports. The int cast requires the stored object
        // to be an Integer.
        maxVolume = (int) PreferenceUtils.get(getActivity(), "maxVolume", -1);

    }

    @Override
    public void onDestroy() {
        // The key callback is cleared first so the activity stops routing volume keys here. Then
        // bus delivery stops and the database query subscription is handed to
        // DelayedTasks.unsubscribe.
        FragmentActivity activity = getActivity();
        if (null != activity && activity instanceof DeviceActivityCallback) {
            ((DeviceActivityCallback) activity).setKeyCallback(null);
        }

        RxBusHelper.unregister(this);
        DelayedTasks.unsubscribe(subscription);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the current song is requested again even
        // though onViewCreated already asked once.
        presenter.getSong();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        musicStorage = AppApplication.getInstance().getRecordDb();
        // Both requests go out before the list and adapter below are built.
        presenter.startMusic();
        presenter.getSong();
        // The list is created before the adapter is built with it. showMusicList later replaces
        // the reference and hands the new list over through setData.
        musicInfos = new ArrayList<>();
        dataList = new AdapterPresenter<>();
        adapter = new RecyclerAdapter.Builder<MusicInfo>()
                .layoutId(R.layout.fragment_musicpad_list_item)
                .data(musicInfos)
                .adapterPresenter(dataList)
                .build((holder, musicInfo) -> bindMusicItem(holder, musicInfo));
        // Item clicks go to onItemClicked with the tapped MusicInfo and its adapter position.
        adapter.setOnItemClickListener((parent, view1, data, position) -> onItemClicked(parent, view1, data, position));
        // 空视图
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.fragment_musicpad_list_empty, null);
        // 设置空视图的位置
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Centred and full-size, so the empty view fills the list area when there are no songs.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        emptyView.setLayoutParams(layoutParams);
        // 对空进行操作
        adapter.setEmptyViewEnabled(true);
        adapter.setEmptyView(emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The arguments are read only after the adapter is set up. The list check is skipped when
        // no device id was passed, so the list then stays empty unless another path fills it.
        deviceId = getArguments().getString("deviceid");
        uuid = getArguments().getString("uuid");
        feedId = getArguments().getLong("feedId");
        if (deviceId != null) presenter.checkMusic(deviceId);
        // A linear interpolator keeps the rotation at constant speed while the play-state image
        // spins during playback.
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
    }

    private AdapterPresenter<MusicInfo> dataList;

    /**
     * Two layouts share one row. A playing song shows an animated icon, a marquee title and a
     * highlight colour. Any other song shows its 1-based number, so position 0 shows "1". Both
     * show the duration from MusicPadUtil.formatTime in parentheses.
     */
    private static void bindMusicItem(CommonViewHolder holder, MusicInfo info) {
        int position = holder.getAdapterPosition();
        if (info.isPlaying) {
            ImageView imageView = holder.findView(R.id.playingIV);
            imageView.setImageResource(R.drawable.musicpad_animation);
            // The cast requires musicpad_animation to inflate as an AnimationDrawable; otherwise
            // it throws ClassCastException.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
            holder.setTextColor(R.id.songLengthTV, Color.parseColor("#922951"));
            holder.setVisible(R.id.playingsongNameTV, true);
            holder.setVisible(R.id.songNameTV, false);
            holder.setVisible(R.id.songNumTV, false);
            holder.setVisible(R.id.playingIV, true);
            ((MarqueeTextView) holder.findView(R.id.playingsongNameTV)).setText(info.title);
        } else {
            holder.setVisible(R.id.playingIV, false);
            holder.setVisible(R.id.songNumTV, true);
            holder.setText(R.id.songNumTV, "" + (position + 1));
            holder.setTextColor(R.id.songLengthTV, Color.parseColor("#666666"));
            holder.setVisible(R.id.playingsongNameTV, false);
            holder.setVisible(R.id.songNameTV, true);
            holder.setText(R.id.songNameTV, info.title);
        }
        holder.setText(R.id.songLengthTV, "(" + MusicPadUtil.formatTime(info.duration) + ")");
    }

    private int selectedPosition;

    /**
     * 某一项被选中监听
     */
    private void onItemClicked(ViewGroup parent, View view, MusicInfo data, Integer position) {
        // Tapping the song that is already playing opens the play detail page. Any other song is
        // sent to the presenter as a play request by its id in text form, and its position is
        // recorded in selectedPosition.
        if (data.isPlaying) {
            MusicPadPlayActivity.start(getActivity(), feedId, uuid, songName, playPosition, currentTrackId);
        } else {
            presenter.playMusic(data.id + "");
            selectedPosition = position;
        }
    }

    Subscription subscription;

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        Log.e("MusicPadFragment", "message:" + message);
        if (null == message || null == message.data || null == message.data.device || feedId != message.data.device.feed_id || null == message.data.streams) {
            return;
        }

        int len = message.data.streams.size();
        for (int i = 0; i < len; i++) {
            TransmissionStringMessage.Streams streams = message.data.streams.get(i);
            if (null == streams || !SongValue.STREAM_ID.equals(streams.stream_id) || null == streams.datapoints) {
                continue;
            }

            int len2 = streams.datapoints.size();
            for (int j = 0; j < len2; j++) {
                TransmissionStringMessage.Datapoints datapoints = streams.datapoints.get(j);
                if (null == datapoints || null == datapoints.objectValue || !(datapoints.objectValue instanceof SongValue)) {
                    continue;
                }

                SongValue songValue = (SongValue) datapoints.objectValue;
                playStatus = songValue.currentStatus;
                currentVolume = songValue.currentVolume;
                maxVolume = songValue.maxVolume;
                // The volumes are cached so the next onCreate starts from the last reported values
                // instead of -1.
                PreferenceUtils.put(getActivity(), "currentVolume", currentVolume);
                PreferenceUtils.put(getActivity(), "maxVolume", maxVolume);
                trackInfo = songValue.trackInfo;
                // A report without track info keeps the previous currentTrackId, but trackInfo
                // itself becomes null, so refreshPlayState leaves the row highlights unchanged.
                if (null != trackInfo) {
                    currentTrackId = trackInfo.id;
                }

                refreshPlayState();
                return;
            }
        }
    }

    /**
     * Raises the volume by one step up to maxVolume. For example, at 5 of 10 it sends 6, and at 10
     * it sends nothing. An unknown volume of -1 also sends nothing.
     */
    public final void volumeUp() {
        if (currentVolume == -1 || currentVolume >= maxVolume)
            return;
        currentVolume++;
        presenter.changeVoice(currentVolume);
    }

    /**
     * Stops at 0. The -1 unknown state also satisfies the check, so nothing is sent then either.
     */
    public final void volumeDown() {
        if (currentVolume <= 0)
            return;
        currentVolume--;
        presenter.changeVoice(currentVolume);
    }

    private void refreshPlayState() {
        // The track id picks one of four backgrounds: id 7 gives 3 and icon4, id 8 gives 0 and
        // icon1. A negative id such as the initial -1 gives a negative remainder, matches no case
        // and leaves the image unchanged.
        switch (currentTrackId % 4) {
            case 0:
                musicstatebgIV.setImageResource(R.drawable.musicpad_list_bg_icon1);
                break;
            case 1:
                musicstatebgIV.setImageResource(R.drawable.musicpad_list_bg_icon2);
                break;
            case 2:
                musicstatebgIV.setImageResource(R.drawable.musicpad_list_bg_icon3);
                break;
            case 3:
                musicstatebgIV.setImageResource(R.drawable.musicpad_list_bg_icon4);
                break;
        }
        if (playStatus == 2 || playStatus == 1) {
            showPlayingIcon();
        } else {
            // 停止或暂停
            showPausedIcon();
        }

        // Exactly the rows whose id equals the reported track id are marked playing, and every
        // other row is cleared. The whole list is then rebound, because any row may have changed.
        if (null != trackInfo && null != musicInfos) {
            for (int i = 0; i < musicInfos.size(); i++) {
                if (musicInfos.get(i).id == trackInfo.id) {
                    musicInfos.get(i).setPlaying(true);
                } else {
                    musicInfos.get(i).setPlaying(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示播放标识
     */
    private void showPlayingIcon() {
        musicstateIV.setImageResource(R.drawable.musicpad_state_play);
        // Playing starts the rotation on the background image; showPausedIcon clears it.
        if (null != rotateAnimation)
            musicstatebgIV.startAnimation(rotateAnimation);
    }

    /**
     * 显示暂停标识
     */
    private void showPausedIcon() {
        musicstateIV.setImageResource(R.drawable.musicpad_state_pause);
        if (null != rotateAnimation)
            musicstatebgIV.clearAnimation();
    }

    @OnClick({R.id.top_layout, R.id.musicstatebgIV})
    public void onClick(View view) {
        // Both targets are wired by MusicPadFragment_ViewBinding through debouncing listeners.
        switch (view.getId()) {
            case R.id.top_layout:
                // 进入播放详情页
                MusicPadPlayActivity.start(getActivity(), feedId, uuid, songName, playPosition, currentTrackId);
                break;
            case R.id.musicstatebgIV:
                // 播放/暂停
                if (playStatus == 2 || playStatus == 1) {
                    presenter.pauseMusic();
                } else {
                    // Without a known track there is nothing to resume, so a click while stopped
                    // does nothing.
                    if (currentTrackId != -1)
                        presenter.playMusic(currentTrackId + "");
                }
                break;
        }
    }

    /**
     * 解析歌曲列表json，刷新列表并保存到本地数据库
     */
    @Override
    public final void showMusicList(String json) {
        if (null == json) {
            return;
        }

        // The current list is cleared and then replaced by the parsed one. If parsing returns
        // null, the current list and the database are left as they were.
        List<MusicInfo> parsed = GsonUtils.parseList(MusicInfo.class, json);
        if (null != parsed) {
            musicInfos.clear();
            musicInfos = parsed;
            adapter.setData(musicInfos);

            // 更新musicList表，清空原有数据
            musicStorage.deleteAll();

            // The table was emptied just above, so it ends up holding only the new list. Each row
            // carries this fragment's uuid so that queryByUuid in checkMusicListMd5 can find it
            // later.
            for (int i = 0; i < musicInfos.size(); i++) {
                MusicInfo vo = musicInfos.get(i);

                musicStorage.insertMusic(new MusicItem(vo.title_key, vo.title, vo.size, vo.id, vo.duration, uuid));
            }
        }
    }

    /**
     * 保存歌曲列表的md5
     */
    @Override
    public final void saveMusicListMd5(String md5) {
        // The key is prefixed with the uuid, so each device keeps its own list hash.
        PreferenceUtils.put(getActivity(), uuid + "musicmd5", md5);
    }

    /**
     * md5与本地保存的一致时从本地数据库读取歌曲列表，否则重新下载
     */
    @Override
    public final void checkMusicListMd5(String md5) {
        // md5 must not be null here. A match with the value saved by saveMusicListMd5 reuses
        // the local database; otherwise the list is downloaded again for deviceId.
        String storedMd5 = (String) PreferenceUtils.get(getActivity(), uuid + "musicmd5", "");
        if (md5.equals(storedMd5)) {
            // The query result goes to updateMusicList. The subscription is kept so that
            // updateMusicList and onDestroy can hand it to DelayedTasks.unsubscribe.
            subscription = musicStorage.queryByUuid(uuid).subscribe(list -> updateMusicList(list));
        } else {
            presenter.downloadMusic(deviceId);
        }
    }

    /**
     * 从本地数据库查询出歌曲列表，更新歌曲列表
     */
    private void updateMusicList(List<MusicItem> list) {
        // An empty result means nothing is stored for this uuid, so the list is downloaded
        // instead. Otherwise each stored MusicItem is rebuilt as a MusicInfo, with title_key
        // copied separately because the constructor takes only duration, title and id.
        if (list.size() > 0) {
            musicInfos.clear();
            for (int i = 0; i < list.size(); i++) {
                MusicItem vo = list.get(i);
                MusicInfo musicInfo = new MusicInfo(vo.duration, vo.title, vo.id);
                musicInfo.title_key = vo.title_key;
                musicInfos.add(musicInfo);
            }
            if (null != musicInfos) {
                adapter.setData(musicInfos);
                // The subscription is released after the first result is handled, on both
                // branches.
                DelayedTasks.unsubscribe(subscription);
            }
        } else {
            presenter.downloadMusic(deviceId);
            DelayedTasks.unsubscribe(subscription);
        }
    }

    /**
     * 重新下载歌曲列表
     */
    @Override
    public final void reloadMusicList() {
        presenter.downloadMusic(deviceId);
    }

    /**
     * 显示提示信息
     */
    @Override
    public final void showMessage(String message) {
        showLongToast(message);
    }


    @Override
    public final void showMusicPlaying() {
        showPlayingIcon();
    }

    @Override
    public final void showMusicPaused() {
        showPausedIcon();
    }

    /**
     * 提示当前音量
     */
    @Override
    public final void showVolume() {
        // Nothing is shown while the volume is still unknown (-1).
        if (currentVolume >= 0)
            showLongToast("操作成功！当前音量为:" + currentVolume);
    }

}
