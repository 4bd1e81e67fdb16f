/*
 * Configures a music-pad scene action, either play with a song, mode, volume and delay or pause,
 * and turns it into a SceneTask. onCreate reads the device uuid, looks up the device, injects a
 * presenter built around a MusicPadCallback, and builds the song-picker dialog on a RecyclerView.
 * onActivityCreated calls presenter.checkMusic and restores the controls from an existing scene's
 * actions. MusicPadCallback fills the song list from the device or from the local cache when the
 * stored MD5 matches, and syncSelectedSong then marks the saved song. buildSceneTask writes the
 * actions as JSON with a parallel delay list in ext1, and isSupported refuses play without a song.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.musicdb.MusicDbManager;
import com.brirebex.smarthome.base.entity.MusicInfo;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.model.MusicItem;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.ui.widget.DrawProgressSeekbar;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util.MapBuilder;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.device.stream.MusicControl;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.musicpad.MusicPadComponentImpl;
import com.brirebex.smarthome.wifiapp.device.musicpad.MusicPadModule;
import com.brirebex.smarthome.wifiapp.device.musicpad.MusicPadPresenter;
import com.brirebex.smarthome.wifiapp.device.musicpad.MusicPadUtil;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 音乐台的场景配置界面
 */

public class MusicPadSceneConfFragment extends BaseSceneActionFragment {
    /**
     * Keys are the play-mode codes written as CHANGE_MODE values; the values are the labels shown
     * in selectPlayModeTv and the picker.
     */
    final static Map<Integer, String> playModeNames = new MapBuilder<Integer, String>()
            .put(0, "单曲循环")
            .put(1, "列表循环")
            .put(2, "顺序播放")
            .put(3, "随机播放")
            .map;

    @BindView(R.id.playOrPauseTv)
    TextView playOrPauseTv;
    @BindView(R.id.volumeSetSeekBar)
    DrawProgressSeekbar volumeSeekBar;
    @BindView(R.id.selectPlayModeTv)
    TextView selectPlayModeTv;
    @BindView(R.id.selectSongTv)
    TextView selectSongTv;
    @BindView(R.id.playMusicRL)
    RelativeLayout playMusicRL;
    @BindView(R.id.devDelaySeekBar)
    DrawProgressSeekbar devDelaySeekBar;

    /**
     * Backs the song adapter and is replaced as a whole whenever a song list arrives.
     */
    AdapterPresenter<MusicInfo> songData;
    RecyclerAdapter<MusicInfo> adapter;//歌名信息适配器
    private Dialog songDialog;//选择歌曲对话框
    /**
     * buildSceneTask dereferences this in the play branch, so isSupported rejects play while it is
     * null.
     */
    private MusicInfo selectedSong = null;//选择的设备歌曲
    /**
     * Default mode 2 matches the fallback used when a saved mode can't be parsed.
     */
    private int playMode = 2;
    /**
     * Song id read from the saved PLAY_MUSIC action, or -1 when there is none; isSelectedSong
     * compares against it.
     */
    int selectedSongId;
    private String deviceUuid;//设备uuid
    /**
     * Set only when the device lookup in onCreate succeeds, and the presenter is injected only in
     * that case.
     */
    private String deviceId;
    MusicPadPresenter presenter;
    private MusicDbManager musicCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addscene_musicpad_config_act, container, false);
        ButterKnife.bind(this, view);

        // Volume range is 0–15, and the progress is saved as the CHANGE_VOICE value.
        volumeSeekBar.setMax(15);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The selected state of playOrPauseTv is the play/pause flag: selected means play, and
        // buildSceneTask and isSupported read it.
        playOrPauseTv.setSelected(true);
        playOrPauseTv.setText("播放");

        // Without a deviceId no presenter was injected, so neither the music check nor the restore
        // runs.
        if (deviceId != null) {
            presenter.checkMusic(deviceId);

            SceneTask sceneTask = getSceneTask();
            if (sceneTask == null) {
                return;
            }
            List<SceneTask.Action> actions = sceneTask.getActionList();
            if (CollectionUtils.isEmpty(actions)) {
                return;
            }

            // A PAUSE_MUSIC action is present only in scenes saved in pause mode, so finding one
            // selects the pause branch.
            SceneTask.Action pausedAction = CollectionUtils.findFirst(actions, MusicPadSceneConfFragment::isPauseAction);
            if (pausedAction != null) {
                //说明已暂停, 改变UI的显示
                playOrPauseTv.setSelected(false);
                playOrPauseTv.setText("暂停");
                setPlaying(false);

                //delay
                SceneTask.Action startAction = CollectionUtils.findFirst(actions, MusicPadSceneConfFragment::isStartMusicAction);
                // buildSceneTask keeps the user's delay on START_MUSIC and sets 0 on the pause
                // action, so START_MUSIC is preferred.
                devDelaySeekBar.setProgress(startAction != null ? startAction.delay : pausedAction.delay);
            } else {
                //说明是播放状态
                String voiceStr = findActionValue(actions, MusicControl.CHANGE_VOICE.streamid());
                // A missing or unparseable CHANGE_VOICE value gives volume 0.
                int voice = NumberUtils.parseInt(voiceStr, 0);
                volumeSeekBar.setProgress(voice);

                String playModeStr = findActionValue(actions, MusicControl.CHANGE_MODE.streamid());
                // A value of "1" gives mode 1 and its label. A missing or unparseable value gives
                // mode 2, and a code outside 0–3 gives a null label.
                int playMode = NumberUtils.parseInt(playModeStr, 2);
                this.playMode = playMode;
                selectPlayModeTv.setText(playModeNames.get(playMode));

                //delay
                int delay = actions.get(0).delay;
                devDelaySeekBar.setProgress(delay);
            }
        }
    }

    /**
     * Requires songData to be filled, so it is called after each song-list load. It turns the
     * saved PLAY_MUSIC value into selectedSongId, finds that song in the list, updates the label
     * and restores the delay.
     */
    private void syncSelectedSong() {
        SceneTask sceneTask = getSceneTask();
        if (sceneTask == null) {
            return;
        }
        List<SceneTask.Action> actions = sceneTask.getActionList();
        if (CollectionUtils.isEmpty(actions)) {
            return;
        }

        String selectedSongId = findActionValue(actions, MusicControl.PLAY_MUSIC.streamid());
        this.selectedSongId = NumberUtils.parseInt(selectedSongId, -1);
        // No saved song, or an unparseable id, leaves selectedSong unchanged and only shows the
        // unset label.
        if (this.selectedSongId == -1) {
            selectSongTv.setText("未设置");
            return;
        }

        MusicInfo selectedSong = CollectionUtils.findFirst(songData.getData(),
                MusicPadSceneConfFragment.this::isSelectedSong);
        if (selectedSong != null) {
            selectSongTv.setText(selectedSong.title);
            this.selectedSong = selectedSong;
        } else {
            selectSongTv.setText("未设置或者已被删除");
        }

        SceneTask.Action startAction = CollectionUtils.findFirst(actions, MusicPadSceneConfFragment::isStartMusicAction);
        if (startAction != null) {
            int delay = startAction.delay;
            devDelaySeekBar.setProgress(delay);
        }
    }

    @OnClick({R.id.playOrPauseTv, R.id.selectPlayModeTv, R.id.selectSongTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playOrPauseTv:
                // Inverts the flag: a selected (play) view becomes pause, and the reverse.
                setPlaying(!view.isSelected());
                break;
            case R.id.selectPlayModeTv:
                List<Integer> playModeNames = new ArrayList<>(
                        MusicPadSceneConfFragment.playModeNames.keySet()
                );
                // Sorting the keys gives 0, 1, 2, 3, so a list position equals its mode code.
                Collections.sort(playModeNames);

                ArrayAdapter<Integer> playModeAdapter = new ArrayAdapter<Integer>(getActivity(),
                        R.layout.simple_list_item, android.R.id.text1, playModeNames) {
                    @Override
                    public final View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(MusicPadSceneConfFragment.this.getActivity())
                                    .inflate(R.layout.simple_list_item, parent, false);
                        }

                        TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
                        Integer playMode = getItem(position);
                        String playModeName = MusicPadSceneConfFragment.playModeNames.get(playMode);
                        text1.setText(playModeName);

                        return convertView;
                    }
                };

                new AlertDialog.Builder(getActivity())
                        .setSingleChoiceItems(playModeAdapter, 2, (dialog, which) -> onPlayModeSelected(playModeAdapter, dialog, which))
                        .show();
                break;
            case R.id.selectSongTv:
                songDialog.show();
                break;
        }
    }

    private void onPlayModeSelected(ArrayAdapter<Integer> playModeAdapter, DialogInterface dialog, int which) {
        // which is the row position, and getItem maps it back to the mode code.
        Integer item = playModeAdapter.getItem(which);
        String modeName = playModeNames.get(item);
        playMode = item;
        selectPlayModeTv.setText(modeName);
        dialog.dismiss();
    }

    /**
     * Sets the flag and label, then shows or hides every root child except the first two and the
     * last two. For example, with 7 children only indices 2, 3 and 4 follow playing, so play-only
     * controls hide in pause mode.
     */
    private void setPlaying(boolean playing) {
        playOrPauseTv.setSelected(playing);

        View v = getView();

        playOrPauseTv.setText(playing ? "播放" : "暂停");

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = vg.getChildAt(i);
                Action1<? super Boolean> subscriber = RxView.visibility(child);
                if (i >= 2 && i + 2 < childCount) {
                    //跳过前两个和后两个子View
                    subscriber.call(playing);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments none of the presenter, cache, adapter or song dialog is created.
        Bundle args = getArguments();
        if (args != null) {
            musicCache = AppApplication.getInstance().getRecordDb();
            deviceUuid = args.getString("uuid");
            // The uuid is looked up with getDeviceByMac; the presenter and deviceId are set only
            // if the device and its deviceInfo exist.
            DeviceUUIDInfo uuidInfo = baseAppDevicesInterface().getDeviceByMac(deviceUuid);
            if (uuidInfo != null && uuidInfo.deviceInfo != null) {
                long feedId = uuidInfo.deviceInfo.feedId();
                deviceId = uuidInfo.deviceInfo.deviceId();

                // The module gets a new MusicPadCallback, whose methods update this fragment's
                // song list and messages.
                MusicPadModule musicPadModule = new MusicPadModule(new MusicPadCallback(),
                        feedId, deviceUuid);
                MusicPadComponentImpl.builder()
                        .appComponent(appComponent())
                        .musicPadModule(musicPadModule)
                        .build()
                        .inject(this);
            }
            FragmentActivity activity = getActivity();
            // Built in code and used as the content view of the song dialog.
            RecyclerView rvSongNames = new RecyclerView(activity);
            int itemLayoutId = R.layout.fragment_musicpad_list_item;//列表中每个item的布局
            songData = new AdapterPresenter<>();
            adapter = new RecyclerAdapter.Builder<MusicInfo>()
                    .itemLayout(itemLayoutId)
                    .dataSource(songData)
                    .build(MusicPadSceneConfFragment::bindSongItem);
            rvSongNames.setLayoutManager(new LinearLayoutManager(getActivity()));//纵向显示列表
            rvSongNames.addItemDecoration(new DividerDecoration.Builder(getActivity())
                    .height(DensityUtils.dp2px(BaseContext.getContext(), 0.75f)).build());
            rvSongNames.setAdapter(adapter);
            // Tapping a song opens a confirmation dialog rather than selecting it at once.
            adapter.setOnItemClickListener(this::onSongItemClick);
            songDialog = new AlertDialog.Builder(activity)//显示歌名信息
                    .setTitle(R.string.msg_select_song)
                    .setView(rvSongNames)
                    .create();
        }
    }

    /**
     * Playing rows start the icon animation and show the title in the playing text view. Other
     * rows stop the animation and show a 1-based number, for example position 0 shows "1". Every
     * row shows the formatted duration in parentheses.
     */
    private static void bindSongItem(CommonViewHolder viewHolder, MusicInfo item) {
        int position = viewHolder.getAdapterPosition();
        boolean playing = item.isPlaying;
        ImageView playingIV = (ImageView) viewHolder.findView(R.id.playingIV);
        Drawable d = playingIV.getDrawable();
        if (playing) {//播放或者暂停
            if (d instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) d;
                ad.start();
            }
        } else {
            if (d instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) d;
                ad.stop();
            }
        }
        viewHolder.setTextColor(R.id.songLengthTV,
                Color.parseColor(playing ? "#922951" : "#666666"));
        viewHolder.setVisible(R.id.playingsongNameTV, playing);
        viewHolder.setVisible(R.id.songNameTV, !playing);
        viewHolder.setVisible(R.id.songNumTV, !playing);
        viewHolder.setVisible(R.id.playingIV, playing);
        if (playing) {
            viewHolder.setText(R.id.playingsongNameTV, item.title);
        } else {
            viewHolder.setText(R.id.songNumTV, position + 1 + "");
        }
        viewHolder.setText(R.id.songNameTV, item.title);
        viewHolder.setText(R.id.songLengthTV,
                new StringBuilder().append("(")
                        .append(MusicPadUtil.formatTime(item.duration)).append(")").toString());
        viewHolder.setVisible(R.id.divider, false);
    }

    /**
     * OK stores the song and closes the song list. Cancel keeps the previous selection. On any dismiss the
     * label updates only if a song is selected.
     */
    private void onSongItemClick(ViewGroup parent, View itemView, MusicInfo data, Integer dataIndex) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dilaog_title_alert)
                .setMessage("选取当前歌曲播放吗？")
                .setPositiveButton(R.string.ok, (dialog, which) -> onSongConfirmed(data, dialog, which))
                .setNegativeButton(R.string.cancel, this::onSongCancelled)
                .setOnDismissListener(this::onSongDialogDismissed)
                .show();
    }

    private void onSongConfirmed(MusicInfo data, DialogInterface dialog, int which) {
        selectedSong = data;
        // Closing the list dialog only hides it; the label is updated by the confirmation dialog's
        // dismiss listener.
        songDialog.dismiss();
    }

    private void onSongCancelled(DialogInterface dialog, int which) {
        // 保留之前选择的歌曲
    }

    private void onSongDialogDismissed(DialogInterface dialog) {
        if (selectedSong != null) {
            selectSongTv.setText(selectedSong.title);
        }
    }

    private Boolean isSelectedSong(MusicInfo musicInfo) {
        // Matches by id against selectedSongId, which syncSelectedSong sets before searching.
        return musicInfo.id == selectedSongId;
    }

    /**
     * Reuses the task and rebuilds actions from the current controls. Pause mode writes
     * START_MUSIC with the delay, then PAUSE_MUSIC at 0. Play mode writes START_MUSIC, PLAY_MUSIC,
     * CHANGE_MODE and CHANGE_VOICE. onActivityCreated relies on this order when it reads the first
     * action's delay.
     */
    @Override
    public final SceneTask buildSceneTask() {
        if (sceneTask == null) {
            sceneTask = new SceneTask();
        }

        // Clearing keeps actions from an earlier build from piling up when this is called again.
        if (actions != null) {
            actions.clear();
        }

        int delay = devDelaySeekBar.getProgress();//开始时间
        SceneTask.Action tempAction = new SceneTask.Action();

        final boolean playing = playOrPauseTv.isSelected();

        if (!playing) {//暂停
            //处理暂停
            tempAction.stream_id = MusicControl.START_MUSIC.streamid();
            tempAction.current_value = "1";
            tempAction.delay = delay;
            addAction(tempAction);

            tempAction = new SceneTask.Action();
            tempAction.stream_id = MusicControl.PAUSE_MUSIC.streamid();
            tempAction.current_value = "1";
            tempAction.delay = 0;
            addAction(tempAction);
        } else {
            //播放音乐,等待开始
            tempAction.stream_id = MusicControl.START_MUSIC.streamid();
            tempAction.current_value = "1";
            tempAction.delay = delay;
            addAction(tempAction);

            //播放歌曲
            SceneTask.Action songAction = new SceneTask.Action();
            songAction.stream_id = MusicControl.PLAY_MUSIC.streamid();
            // Requires a selected song, which isSupported checks for play mode.
            songAction.current_value = selectedSong.id + "";//歌曲ID
            songAction.delay = 0;
            addAction(songAction);

            //播放模式
            SceneTask.Action modeAction = new SceneTask.Action();
            modeAction.stream_id = MusicControl.CHANGE_MODE.streamid();
            modeAction.current_value = playMode + "";//播放模式
            modeAction.delay = 0;
            addAction(modeAction);

            //播放音量
            SceneTask.Action voiceAction = new SceneTask.Action();
            voiceAction.stream_id = MusicControl.CHANGE_VOICE.streamid();
            voiceAction.current_value = volumeSeekBar.getProgress() + "";//播放音量
            voiceAction.delay = 0;
            addAction(voiceAction);
        }

        //转换为json
        if (!CollectionUtils.isEmpty(actions)) {
            sceneTask.action = GsonUtils.toJson(actions);

            List<Integer> progresses;
            if (playing) {
                progresses = Arrays.asList(delay, 0, 0, 0);
            } else {
                progresses = Arrays.asList(delay, 0);
            }
            sceneTask.ext1 = GsonUtils.toJson(progresses);
        }

        return sceneTask;
    }

    @Override
    public final boolean isSupported() {
        // Pause mode needs no song, so only play without a song is refused with a toast.
        if (selectedSong == null && playOrPauseTv.isSelected()) {
            showShortToast("请选择歌曲");
            return false;
        }
        return super.isSupported();
    }

    private static Boolean isStartMusicAction(SceneTask.Action action) {
        return TextUtils.equals(action.stream_id, MusicControl.START_MUSIC.streamid());
    }

    private static Boolean isPauseAction(SceneTask.Action action) {
        return TextUtils.equals(MusicControl.PAUSE_MUSIC.streamid(), action.stream_id);
    }

    /**
     * Returns the current_value of the first action with the given stream id, or null when none
     * matches; callers then fall back to defaults through parseInt.
     */
    private static String findActionValue(List<SceneTask.Action> actions, String streamId) {
        SceneTask.Action action = CollectionUtils.findFirst(actions,
                action1 -> matchesStreamId(streamId, action1));
        if (action != null) {
            return action.current_value;
        } else {
            return null;
        }
    }

    private static Boolean matchesStreamId(String streamId, SceneTask.Action action) {
        return TextUtils.equals(action.stream_id, streamId);
    }

    /**
     * onCreate reads the "uuid" argument set here to find the device.
     */
    public static MusicPadSceneConfFragment newInstance(String uuid) {
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        MusicPadSceneConfFragment fragment = new MusicPadSceneConfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing on destroy keeps a showing dialog from outliving the fragment, and the
        // reference is dropped.
        if (songDialog != null) {
            songDialog.dismiss();
            songDialog = null;
        }
    }

    //////////////////////////////MusicPad逻辑代码/////////////////////////////////////
    public final class MusicPadCallback implements MusicPadUtil.MusicPadView {

        @Override
        public void setPresenter(DeviceContract.Presenter presenter) {
        }

        @Override
        public <T> LifecycleTransformer<T> bindUntilDestroyEvent() {
            // Presenter streams composed with this end when the fragment is destroyed.
            return MusicPadSceneConfFragment.this.bindUntilDestoryEvent();
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void showMessage(String msg) {
            MusicPadSceneConfFragment.this.showLongToast(msg);
        }

        @Override
        public void showMusicList(String songJson) {
            // A null JSON string or a failed parse leaves the current list unchanged.
            if (songJson == null) {
                return;
            }
            List<MusicInfo> names = GsonUtils.parseList(MusicInfo.class, songJson);
            if (names == null) {
                return;
            }
            // The list is replaced first so syncSelectedSong can find the stored song. Each song
            // is then cached under deviceUuid for the cache path in checkMusicListMd5.
            songData.clear();//清空
            songData.addAll(names);//更新歌曲列表

            syncSelectedSong();

            for (int i = 0; i < names.size(); i++) {
                MusicInfo info = names.get(i);
                MusicItem item = new MusicItem(info.title_key, info.title, info.size, info.id,
                        info.duration, MusicPadSceneConfFragment.this.deviceUuid);
                musicCache.insertMusic(item);
            }
        }

        @Override
        public void saveMusicListMd5(String md5) {
            // The key is deviceUuid plus "musicmd5", with an empty prefix when there is no uuid;
            // checkMusicListMd5 reads the same key.
            PreferenceUtils.put(getActivity(), (TextUtils.isEmpty(deviceUuid) ? "" : deviceUuid)
                    + "musicmd5", md5);
        }

        @Override
        public void checkMusicListMd5(String newSongMd5) {
            // A matching MD5 loads the cached songs for this uuid once through take(1); a
            // different one downloads the list from the device.
            if (newSongMd5.equals(PreferenceUtils.get(getActivity(),
                    (TextUtils.isEmpty(deviceUuid) ? "" : deviceUuid) + "musicmd5", ""))) {
                musicCache.queryByUuid(deviceUuid).take(1)
                        .subscribe(this::onSongsLoaded);
            } else {
                presenter.downloadMusic(deviceId);
            }
        }

        /**
         * Rebuilds MusicInfo from the cached duration, title and id. An empty cache triggers a
         * download when a deviceId is known.
         */
        private void onSongsLoaded(List<MusicItem> musicItems) {
            if (musicItems.size() > 0) {
                List<MusicInfo> musicInfos = new ArrayList<>();
                for (int i = 0; i < musicItems.size(); i++) {
                    MusicItem info = musicItems.get(i);
                    musicInfos.add(new MusicInfo(info.duration, info.title, info.id));
                }
                if (CollectionUtils.isNotEmpty(musicInfos)) {
                    songData.clear();
                    songData.addAll(musicInfos);
                    syncSelectedSong();
                }
            } else {
                if (!TextUtils.isEmpty(deviceId)) {
                    presenter.downloadMusic(deviceId);
                }
            }
        }

        @Override
        public void showMusicPlaying() {
        }

        @Override
        public void reloadMusicList() {
            // Always reloads the song list from the device.
            presenter.downloadMusic(deviceId);
        }

        @Override
        public void showMusicPaused() {
        }

        @Override
        public void showVolume() {
        }
    }
}
