/*
 * Shows the track a voice device is playing and sends it playback commands. Song state arrives as
 * RxBus TransmissionStringMessage events. onEvent keeps only those for this activity's feed id,
 * parses the 'stream_voice_music_current' JSON into currentSong, refreshes the labels, icons and
 * seek bars, then starts a one-second ticker that advances the shown position while isPlay is
 * true. Button clicks and volume changes each build one DeviceControlRequest.Command and pass it
 * through sendVoiceMsgToServer. onEvent writes currentSong, isPlay and isCollect, and onClick
 * reads them, so the controls follow the last state the device reported rather than the last
 * command sent.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

public class VoiceMusicPlayActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.voice_songName)
    TextView voiceSongName;
    @BindView(R.id.voicedown)
    ImageView voicedown;
    @BindView(R.id.seekBar2)
    SeekBar seekBar2;
    @BindView(R.id.lin_voice)
    LinearLayout linVoice;
    @BindView(R.id.voice_music_img)
    ImageView voiceMusicImg;
    @BindView(R.id.alreadyTimeTV)
    TextView alreadyTimeTV;
    @BindView(R.id.voice_seekBar)
    SeekBar voiceSeekBar;
    @BindView(R.id.musicTimeTV)
    TextView musicTimeTV;
    @BindView(R.id.music_collect)
    ImageView musicCollect;
    @BindView(R.id.music_pro)
    ImageView musicPro;
    @BindView(R.id.music_play)
    ImageView musicPlay;
    @BindView(R.id.music_next)
    ImageView musicNext;
    @BindView(R.id.music_cycle)
    ImageView musicCycle;
    @BindView(R.id.music_order)
    ImageView musicOrder;
    @BindView(R.id.music_random)
    ImageView musicRandom;
    private Long mFeedId;
    private String mUuid;
    /**
     * Mirrors the device's play state as set in onEvent (1 gives true, 0 gives false); onClick
     * uses it to choose between pause and play, and the ticker counts only while it is true.
     */
    private boolean isPlay = false;
    /**
     * Holds the last reported collect flag; any value other than 0 or 1 makes the collect button
     * do nothing.
     */
    private int isCollect = 0;
    private final static int CYCLE = 1;  // 选择为列表循环
    private final static int ORDER = 2;  // 选择为顺序播放
    private final static int RANDOM = 3; // 选择为随机播放
    /**
     * Starts as an empty SongPlayInfo so the controls act before the first report; it is replaced,
     * possibly by null, each time a current-song datapoint is parsed.
     */
    private SongPlayInfo currentSong = new SongPlayInfo();
    /**
     * One shared JSON object reused for previous, pause and next; each use replaces its 'function'
     * key with the current song's value.
     */
    JsonObject EMPTY_JSONOBJ = new JsonObject();
    /**
     * Created on the main thread, so the ticker posts run there and may touch views; stopTime sets
     * it to null when the activity is destroyed.
     */
    Handler handler = new Handler();
    /**
     * Static, so the elapsed and total seconds are shared by every instance of this activity;
     * initProcess is the elapsed second count shown on voiceSeekBar and initTotals is its maximum.
     */
    private static int initProcess = 0;
    private static int initTotals = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before registering on RxBus, so any event delivered after registration
        // finds the bound fields set.
        setContentView(R.layout.activity_voice_music_play);
        ButterKnife.bind(this);
        RxBus.get().register(this);
        initData();
        initView();
    }

    private void initView() {
        // The volume bar runs from 0 to 15, matching the playVolume value onEvent copies into it;
        // position 0 switches the speaker icon to its muted image.
        seekBar2.setMax(15);
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    voicedown.setImageResource(R.drawable.voice_sound_off);
                }else {
                    voicedown.setImageResource(R.drawable.voice_play);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The volume is sent only when the finger lifts, so a drag produces one command
            // instead of one per step; the value is the progress as a decimal string, for example
            // "7".
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendVoiceMsgToServer(() -> new DeviceControlRequest.Command("stream_voice_volume_set", seekBar.getProgress() + ""), ctlResp -> {
                    if (!ctlResp.isSuccess()) {
                        showShortToast(ctlResp.msg + ",发送失败");
                    }
                });
            }
        });
    }

    private void initData() {
        // A missing 'feedid' extra gives 0, which then goes into every request and is compared
        // against incoming events.
        mFeedId = getIntent().getLongExtra("feedid", 0);
        mUuid = getIntent().getStringExtra("mUuid");

        // When 'play' is 1 the device is asked to report its current song; the song itself arrives
        // later through onEvent, not through the request's callback.
        if (getIntent().getIntExtra("play", 0) == 1) {
            getCurrentMusic();
        }

    }

    @OnClick({R.id.back, R.id.music_collect, R.id.music_pro, R.id.music_play, R.id.music_next, R.id.music_cycle, R.id.music_order, R.id.music_random})
    public void onClick(View view) {
        //暂停，播放，下一首，收藏，列表循环，顺序播放，随机播放
        if (currentSong == null && view.getId() != R.id.back) {
            // With no parsed song only the back button acts; currentSong is null when the last
            // parse of a datapoint returned null.
            return;
        }
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.music_collect://收藏与取消收藏
                if (currentSong == null) {
                    return;
                }
                // The choice follows the last reported flag; the icon and isCollect change only
                // when the next report arrives.
                if (this.isCollect == 0) {//收藏
                    sendMusicControl("stream_voice_music_collect", currentSong);
                } else if (this.isCollect == 1) {//取消收藏
                    sendMusicControl("stream_voice_music_uncollect", currentSong);
                }
                break;
            case R.id.music_pro://上一首
                // Previous, pause and next send only the song's 'function' value, whereas play and
                // collect send the whole song serialized as JSON.
                EMPTY_JSONOBJ.remove("function");
                EMPTY_JSONOBJ.addProperty("function", currentSong.getFunction());
                sendStringControl("stream_voice_music_previous", EMPTY_JSONOBJ.toString());
                break;
            case R.id.music_play://播放与暂停
                if (this.isPlay) {//暂停
                    EMPTY_JSONOBJ.remove("function");
                    EMPTY_JSONOBJ.addProperty("function", currentSong.getFunction());
                    sendStringControl("stream_voice_music_pause", EMPTY_JSONOBJ.toString());
                } else {//播放
                    sendMusicControl("stream_voice_music_play", currentSong);
                }
                break;
            case R.id.music_next://下一首
                EMPTY_JSONOBJ.remove("function");
                EMPTY_JSONOBJ.addProperty("function", currentSong.getFunction());
                sendStringControl("stream_voice_music_next", EMPTY_JSONOBJ.toString());
                break;
            // The three mode buttons form a loop: each click hides itself, shows the next mode
            // (cycle to order, order to random, random to cycle) and stores the new mode number in
            // currentSong; no command is sent here.
            case R.id.music_cycle://切换为顺序播放
                initVisible(ORDER);
                currentSong.setPlayMode(2);
                break;
            case R.id.music_order://切换为随机播放
                initVisible(RANDOM);
                currentSong.setPlayMode(3);
                break;
            case R.id.music_random://切换为列表循环
                initVisible(CYCLE);
                currentSong.setPlayMode(1);
                break;
        }
    }

    private void sendMusicControl(String type, SongPlayInfo songPlayInfo) {
        // Serializes the whole song with GsonUtils and sends it as the command value; a null song
        // sends nothing.
        if (songPlayInfo == null) return;
        String value = GsonUtils.toJson(songPlayInfo);
        sendStringControl(type, value);
    }

    private void sendStringControl(String type, String value) {
        // Shared sender for play-control commands: a success is only logged with the returned feed
        // id, and a failed response shows its message as a toast.
        sendVoiceMsgToServer(() -> new DeviceControlRequest.Command(type, value), ctlResp -> {
            if (ctlResp.isSuccess()) {
                Log.e("VoiceMusicPlay", "sendMusicControl: ctlResp.feedid = " + ctlResp.feedid);
            } else {
                showShortToast(ctlResp.msg + ",发送失败");
            }
        });
    }


    /**
     * 发送语音消息到服务器
     *
     * @param commandFunc    command
     * @param onNextCallback 回调
     */
    public void sendVoiceMsgToServer(Func0<DeviceControlRequest.Command> commandFunc, Action1<? super DeviceControlResponse> onNextCallback) {
        // The token is read on each call rather than kept in a field.
        String token = AppApplication.getInstance().getApiComponent().getUserEntity().getToken();
        // The command is built once and reused by the success hook below, so the stream id and
        // value reported there match what was sent.
        DeviceControlRequest.Command command = commandFunc.call();
        List<DeviceControlRequest.Command> commandList = new ArrayList<>();
        commandList.add(command);
        // Each request carries exactly one command, addressed to this activity's feed id.
        DeviceControlRequest requestParam = new DeviceControlRequest(mFeedId, commandList);
        AppApplication.getInstance()
                .getApiComponent()
                .getRxGsonCachedApiService()
                .deviceControl(token, requestParam)
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilDestoryEvent())
                .doOnNext(ctlResp -> {
                    if (ctlResp.isSuccess()) {
                        baseAppDevicesInterface().onDeviceControlled(mFeedId, command.stream_id, command.current_value, ctlResp);
                    }
                })
                .subscribe(onNextCallback, throwable -> {
                    showShortToast("发送消息失败");
                });
    }


    /*停止计时*/
    private void stopTime() {
        // Called from onDestroy; removing the pending tick keeps it from updating views after
        // destruction.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }


    /**
     * 开始计时
     */
    private void startTime() {
        // Cancelling any pending tick first keeps a single tick chain when a new report arrives
        // mid-playback; the first tick runs at once, so the shown position moves one second past
        // the reported one right away.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler.postDelayed(runnable, 0L);
    }


    /**
     * 初始化播放模式
     */
    private void initVisible(int flag) {
        // Shows exactly one of the three mode icons; a value outside 1 to 3 changes nothing.
        switch (flag) {
            case CYCLE:
                musicCycle.setVisibility(View.VISIBLE);
                musicOrder.setVisibility(View.GONE);
                musicRandom.setVisibility(View.GONE);

                break;
            case ORDER:
                musicCycle.setVisibility(View.GONE);
                musicOrder.setVisibility(View.VISIBLE);
                musicRandom.setVisibility(View.GONE);
                break;
            case RANDOM:
                musicCycle.setVisibility(View.GONE);
                musicOrder.setVisibility(View.GONE);
                musicRandom.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {

        Log.e("MusicPadPlayActivity", "message:" + message);

        if (message == null || message.data == null || message.data.device == null) {
            return;
        }

        // Messages from devices other than this feed id are ignored.
        if (this.mFeedId.longValue() != message.data.device.feed_id) {
            return;
        }

        if (message.data.streams == null) return;

        int size = message.data.streams.size();
        for (int i = 0; i < size; i++) {
            TransmissionStringMessage.Streams streams = message.data.streams.get(i);
            if (streams == null) continue;
            // Only the current-song stream is handled, and from it only the first datapoint; other
            // stream ids in the same message are skipped.
            if ("stream_voice_music_current".equals(streams.stream_id)) {
                if (streams.datapoints == null) continue;
                // 获取当前播放的歌曲信息 需要的数据有很多
                TransmissionStringMessage.Datapoints datapoints = streams.datapoints.get(0);
                if (datapoints.value != null) {
                    // The parsed song replaces currentSong even when parsing yields null, which
                    // then leaves every button except back inert.
                    currentSong = GsonUtils.fromJson(datapoints.value, SongPlayInfo.class);

                    if (currentSong != null) {
                        //歌曲名称
                        voiceSongName.setText(currentSong.getSongName()); //歌曲名称
                        //音量
                        seekBar2.setProgress(currentSong.getPlayVolume());

                        // 是否收藏 0未收藏 1已收藏
                        this.isCollect = currentSong.getCollect();
                        // Only 0 and 1 change the collect icon; other values keep the previous
                        // image.
                        if (this.isCollect == 0) {
                            musicCollect.setImageResource(R.drawable.voice_music_coll);
                        } else if (this.isCollect == 1) {
                            musicCollect.setImageResource(R.drawable.voice_music_collected);
                        }

                        //播放模式
                        initVisible(currentSong.getPlayMode());

                        int playState = currentSong.getPlayState();
                        // Play states other than 0 and 1 leave isPlay and the button image
                        // unchanged.
                        if (0 == playState) {//暂停
                            isPlay = false;
                            musicPlay.setImageResource(R.drawable.voice_music_play);
                        } else if (1 == playState) {//播放
                            isPlay = true;
                            musicPlay.setImageResource(R.drawable.voice_music_stop);
                        }

                        // 获取歌曲时长
                        String getFormatTime = getFormatTime(currentSong.getPlayDuration());
                        musicTimeTV.setText(getFormatTime);

                        // 获取当前播放位置
                        String ProTime = getFormatTime(currentSong.getPlayCurrentPosition());
                        alreadyTimeTV.setText(ProTime);

                        /*设置滑动条监听播放进度*/
                        voiceSeekBar.setEnabled(false);
                        // 滑动条最大值
                        if (currentSong.getPlayDuration() == 0) {
                            initProcess = 0;
                            voiceSeekBar.setProgress(initProcess);
                        } else {
                            // Total seconds are parsed back from the "mm:ss" or "HH:mm:ss" text. For example,
                            // 225000 ms gives "03:45", which becomes 3*60+45 = 225.
                            String[] split = getFormatTime.split(":");
                            int totals = 0;
                            for (String part : split) {
                                totals = totals * 60 + Integer.parseInt(part.trim());
                            }
                            initTotals = totals;
                            voiceSeekBar.setMax(initTotals);

                            //滑动条当前进度
                            String[] split1 = ProTime.split(":");
                            int Process = 0;
                            for (String part : split1) {
                                Process = Process * 60 + Integer.parseInt(part.trim());
                            }
                            if (Process <= 0) {
                                initProcess = 0;
                            } else {
                                initProcess = Process;
                            }
                            Log.d("TAG", "124onEvent: initProcess=" + initProcess);
                            // The ticker is restarted on every report, so counting always resumes
                            // from the device's own figures.
                            startTime();
                        }
                    }

                }

            }

        }

    }

    /**
     * Runs once per second while isPlay is true: it adds a second, caps the display at the total
     * and reposts itself; once isPlay is false it stops reposting, and only the next startTime
     * resumes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 每隔1s更新一下进度
            if (isPlay) {
                initProcess++;
                // Example: with initTotals 225 and initProcess 224, the tick makes 225, so the bar
                // is pinned at 225 and the label reads "03:45"; later ticks keep it there while
                // initProcess keeps counting.
                if (initProcess >= initTotals) {
                    voiceSeekBar.setProgress(initTotals);
                    String formatTime = getFormatTime(initTotals * 1000);
                    alreadyTimeTV.setText(formatTime);
                } else {
                    voiceSeekBar.setProgress(initProcess);
                    String formatTime = getFormatTime(initProcess * 1000);
                    alreadyTimeTV.setText(formatTime);
                }

                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Formats milliseconds as "mm:ss", or "HH:mm:ss" from one hour up, with two-digit zero
     * padding; zero or negative input gives "00:00". Example: 3725000 ms is 3725 s, so hour 1,
     * minute (3725-3600)/60 = 2 and second 5, giving "01:02:05"; 225000 ms gives "03:45".
     */
    public String getFormatTime(long timeMs) {
        if (timeMs <= 0) {
            return "00:00";
        } else {
            long timeSeconds = (timeMs / 1000);
            int hour = (int) (timeSeconds / 60 / 60);
            int minute = (int) ((timeSeconds - hour * 60 * 60) / 60);
            int second = (int) (timeSeconds % 60);

            String HHStr = hour >= 10 ? String.valueOf(hour) : "0" + String.valueOf(hour);
            String mmStr = minute >= 10 ? String.valueOf(minute) : "0" + String.valueOf(minute);
            String ssStr = second >= 10 ? String.valueOf(second) : "0" + String.valueOf(second);

            if (hour > 0) {
                return HHStr + ":" + mmStr + ":" + ssStr;
            } else {
                return mmStr + ":" + ssStr;
            }
        }
    }

    /***
     * 主动获取当前播放的音乐信息
     */
    public void getCurrentMusic() {
        // Sends a 'stream_voice_music_current' command with an empty value; the song data is
        // delivered later as a TransmissionStringMessage handled by onEvent.
        sendVoiceMsgToServer(() -> new DeviceControlRequest.Command("stream_voice_music_current", ""), ctlResp -> {
            if (!ctlResp.isSuccess()) {
                showShortToast(ctlResp.msg + ",发送失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from writing into this activity's views, and stopTime
        // cancels the pending tick.
        RxBus.get().unregister(this);
        stopTime();
    }
}
