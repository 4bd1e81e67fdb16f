/*
 * Remote-control screen for a networked speaker: it sends play, pause, seek, volume, mode and
 * track commands through MusicPadPlayPresenterImpl and redraws itself from device state pushed
 * over RxBus. onEvent keeps only SongValue datapoints for this feed, copies their fields, saves
 * mode and volumes to preferences, and posts message 1 to a PlayHandler. handlePlayerMessage then
 * redraws from those fields and starts or stops message 2. Message 2 is a one-second tick that
 * advances the local position until it reaches the duration and then asks the device again. The
 * presenter is injected in onCreate, before the click, key and resume handlers use it.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.api.ws.model.message.value.SongValue;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.MusicInfo;
import com.brirebex.smarthome.base.ui.widget.HalfProgressBar;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.base.util.WeakHandler;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;

import java.util.List;

/**
 * 音箱操作界面
 */

public class MusicPadPlayActivity extends BaseActivity implements MusicPadPlayContract.MusicPadPlayView {

    public long feedId;
    public String deviceUuid;

    /**
     * Period of the message 2 tick in milliseconds; each tick separately adds a fixed 1000 ms to
     * position.
     */
    int progressInterval = 1000;

    private MusicInfo currentMusic;

    private String musicName;

    /**
     * music duration, millis
     */
    private long musicDuration;

    /**
     * position, millis
     */
    private long position;

    /**
     * playing status
     */
    private int currentStatus;

    /**
     * 0 单曲播放, 1 列表循环, 2 顺序播放, 3 随机播放
     */
    private int playMode;  //音乐播放模式

    /**
     * volume
     */
    private int currentVolume;
    /**
     * Upper bound for volumeUp. It stays 0 until the first device message, so until then neither
     * volume method sends anything.
     */
    private int maxVolume;


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.halfProgress)
    HalfProgressBar voiceProgress;
    @BindView(R.id.songNameTV)
    TextView songNameTV;
    @BindView(R.id.voicedown)
    ImageView voicedown;
    @BindView(R.id.voiceup)
    ImageView voiceup;
    @BindView(R.id.musicplay)
    ImageView musicplay;
    @BindView(R.id.lastmusic)
    ImageView lastmusic;
    @BindView(R.id.nextmusic)
    ImageView nextmusic;
    @BindView(R.id.alreadyTimeTV)
    TextView alreadyTimeTV;
    @BindView(R.id.musicTimeTV)
    TextView musicTimeTV;
    @BindView(R.id.seekBar)
    SeekBar musicProgress;
    @BindView(R.id.songmodeIV)
    ImageView songmodeIV;
    @BindView(R.id.songmodeTV)
    TextView songmodeTV;
    @BindView(R.id.background)
    RelativeLayout background;

    MusicPadPlayPresenterImpl presenter;

    /**
     * Created in onEvent on the first device message, so scheduleProgressUpdate and
     * cancelProgressUpdates do nothing before then.
     */
    private PlayHandler handler;


    /**
     * Latest track the device reported; while null, the title, duration and musicId from the
     * launch extras stay in use.
     */
    private SongValue.TrackInfo trackInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_musicpadplay);
        ButterKnife.bind(this);

        // Lets RxBus deliver TransmissionStringMessage events to onEvent; onDestroy unregisters.
        RxBusHelper.register(this);

        feedId = getIntent().getLongExtra("feedId", -1);
        deviceUuid = getIntent().getStringExtra("uuid");
        musicName = getIntent().getStringExtra("musicName");
        musicDuration = getIntent().getLongExtra("musicTime", -1);
        // A missing extra leaves -1, which matches no case in updateBackground, so the layout's
        // own background stays.
        musicId = getIntent().getIntExtra("musicId", -1);

        updateBackground(musicId);

        songNameTV.setText(musicName);
        musicTimeTV.setText(MusicPadUtil.formatTime(musicDuration));

        // Fills the presenter field; feedId and deviceUuid must already be read because the module
        // is built from them.
        MusicPadPlayComponentImpl.builder()
                .baseAppComponent(baseAppComponent())
                .musicPadPlayPresenterModule(new MusicPadPlayPresenterModule(this, feedId, deviceUuid)).build().injectMusicPadPlayActivity(this);

        presenter.getSong();

        // The volume bar starts from the values onEvent last saved, or 0 and 0 if none were saved.
        voiceProgress.setMax((Integer) PreferenceUtils.get(this, "maxVolume", 0));
        voiceProgress.setProgress((Integer) PreferenceUtils.get(this, "currentVolume", 0));

        musicProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            //这个方法可以不用。
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            //这个方法是在手指触碰SeekBar时会回调的方法，在这个回调中并没有发送请求到后台
            //所以不会频繁发送请求
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the tick from moving the thumb while the user drags it.
                canUpdateProgress = false;
            }

            /**
             * 这个回调是在手指离开SeekBar时候的回调。
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                canUpdateProgress = true;
                // Seek bar units are seconds, because its max is the duration divided by 1000, so
                // releasing at 75 seeks to 75000 ms.
                MusicPadPlayActivity.this.position = seekBar.getProgress() * 1000;
                presenter.playMusicAt(musicId + "", MusicPadPlayActivity.this.position); //播放音乐
            }
        });

    }

    private boolean canUpdateProgress = true;

    public static void start(Activity context, long feedId, String deviceUuid, String musicName, long duration, int musicId) {
        Intent intent = new Intent(context, MusicPadPlayActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("uuid", deviceUuid);
        intent.putExtra("musicName", musicName);
        intent.putExtra("musicTime", duration);
        intent.putExtra("musicId", musicId);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed so the phone's own volume does not change and the speaker's is
        // adjusted instead; mute is swallowed with no action.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeUp();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeDown();
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        Log.e("MusicPadPlayActivity", "message:" + message);

        if (message == null || message.data == null || message.data.device == null) {
            return;
        }

        // Only messages for the feed id this screen was opened with are handled.
        if (feedId != message.data.device.feed_id) return;

        List<TransmissionStringMessage.Streams> streamss = message.data.streams;
        if (streamss == null) {
            return;
        }

        int pcount = streamss.size();
        for (int i = 0; i < pcount; i++) {
            TransmissionStringMessage.Streams stream = message.data.streams.get(i);
            if (stream == null
                    || !SongValue.STREAM_ID.equals(stream.stream_id)
                    || stream.datapoints == null) {
                continue;
            }
            int count = stream.datapoints.size();
            for (int j = 0; j < count; j++) {
                TransmissionStringMessage.Datapoints datapoint = stream.datapoints.get(j);
                // The first usable SongValue found in a matching stream is applied, and the method
                // returns right after posting it.
                if (datapoint == null || datapoint.objectValue == null || !(datapoint.objectValue instanceof SongValue)) {
                    continue;
                }
                SongValue value = (SongValue) datapoint.objectValue;
                currentStatus = value.currentStatus;

                currentVolume = value.currentVolume;
                maxVolume = value.maxVolume;
                playMode = value.mode;

                position = value.position;

                // Saved so that the next onCreate can draw the volume bar before the device
                // reports again.
                PreferenceUtils.put(this, "mode", playMode);
                PreferenceUtils.put(this, "currentVolume", currentVolume);
                PreferenceUtils.put(this, "maxVolume", maxVolume);

                trackInfo = value.trackInfo;

                if (currentStatus == 2) {
                    position = position;
                }

                if (handler == null) {
                    handler = new PlayHandler(this);
                }
                // The widgets are updated in handlePlayerMessage case 1, reached through the
                // handler rather than from here.
                handler.obtainMessage(1).sendToTarget();
                return;
            }
        }
    }


    private int musicId; //当前播放音乐的id


    private void volumeUp() {
        // Only steps within 0 to maxVolume. The new level is sent at once, but the volume bar is
        // redrawn only when the device reports back.
        if (currentVolume < maxVolume) {
            currentVolume++;
            presenter.changeVoice(currentVolume);
        }
    }

    private void volumeDown() {
        if (currentVolume > 0) {
            currentVolume--;
            presenter.changeVoice(currentVolume);
        }
    }

    @OnClick({R.id.songModeLL, R.id.musiclistLL, R.id.back, R.id.voiceup, R.id.voicedown, R.id.musicplay, R.id.lastmusic, R.id.nextmusic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.songModeLL: //XXX 播放模式
                // The field grows without wrapping while the device gets playMode % 4, so 3
                // becomes 4 and sends 0. Until the device reports back, a value of 4 or more
                // matches no mode branch in handlePlayerMessage.
                playMode++;
                presenter.changeMode(playMode % 4);
                break;

            case R.id.musiclistLL:
                // The chosen song comes back through onActivityResult under request code 0.
                MusicPadListActivity.start(this, feedId, deviceUuid, 0);
                break;

            case R.id.back:
                finish();
                break;

            case R.id.voicedown: //XXX 声音减小
                volumeDown();
                break;

            case R.id.voiceup: //XXX 声音增大
                volumeUp();
                break;

            case R.id.musicplay: //XXX 播放暂停
                // Pausing also stops the local tick, and playing restarts it after 250 ms, ahead
                // of the next device report.
                if (currentStatus == 2 || currentStatus == 1) { //播放状态则暂停
                    presenter.pause();
                    cancelProgressUpdates();
                } else { //其他状态则播放
                    presenter.playMusic(musicId + "");
                    scheduleProgressUpdate(250);
                }

                break;

            case R.id.lastmusic: //XXX 上一首
                presenter.playPrevious();
                break;

            case R.id.nextmusic: //XXX 下一首
                presenter.playNext();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0
                && resultCode == Activity.RESULT_OK && data != null) {
            // Reads the MusicInfo that MusicPadListActivity put under "musicinfo". Its id starts
            // playback, and the object is kept for refreshPlayState.
            currentMusic = (MusicInfo) data.getSerializableExtra("musicinfo");
            if (currentMusic != null) {
                presenter.playMusic(currentMusic.id + "");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (presenter != null) {
            // Requests the current song each time the screen comes back to the foreground,
            // including after the list closes.
            presenter.getSong();
        }
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public <T> com.trello.rxlifecycle.LifecycleTransformer<T> bindUntilDestroyEvent() {
        return super.bindUntilDestoryEvent();
    }

    /**
     * View callback: if a song was picked from the list, shows its title and duration, stops the
     * tick and puts the thumb back to zero; otherwise it changes nothing.
     */
    @Override
    public void refreshPlayState() {

        if (null != currentMusic) {
            songNameTV.setText(currentMusic.title);
            musicTimeTV.setText(MusicPadUtil.formatTime(currentMusic.duration));
            cancelProgressUpdates();
            musicProgress.setProgress(0);
        }

    }



    /**
     * Alter the background
     *
     * @param index chooses one of the four backgrounds
     */
    private void updateBackground(int index) {
        // index % 4 picks the image, so id 6 gives 2 and the third background. A negative id gives
        // a negative remainder, which matches no case and keeps the current background.
        switch (index % 4) {
            case 0:
                background.setBackgroundResource(R.drawable.musicpad_play_bg1);
                break;
            case 1:
                background.setBackgroundResource(R.drawable.musicpad_play_bg2);
                break;
            case 2:
                background.setBackgroundResource(R.drawable.musicpad_play_bg3);
                break;
            case 3:
                background.setBackgroundResource(R.drawable.musicpad_play_bg4);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    public final void handlePlayerMessage(Message message) {
        switch (message.what) {

            case 1:

                if (trackInfo != null) {
                    // The duration comes from the device track when there is one, otherwise from
                    // the launch extra; the seek bar max below is derived from it.
                    musicDuration = trackInfo.duration;
                }

                voiceProgress.setMax(maxVolume);
                voiceProgress.setProgress(currentVolume);

                if (currentStatus == 2 || currentStatus == 1) { //播放状态则暂停
                    musicplay.setImageResource(R.drawable.musicpad_puse);
                    // A zero delay starts the tick now, and scheduleProgressUpdate first removes
                    // any pending tick so that only one chain runs.
                    scheduleProgressUpdate(0);
                } else {
                    musicplay.setImageResource(R.drawable.musicpad_play);
                    cancelProgressUpdates();
                }

                if (trackInfo != null) {
                    musicId = trackInfo.id;

                    updateBackground(musicId);

                    songNameTV.setText(trackInfo.title);
                    musicTimeTV.setText(MusicPadUtil.formatTime(trackInfo.duration));
                }

                // In seconds, the same unit onStopTrackingTouch reads, so a 245000 ms track gives
                // a max of 245.
                musicProgress.setMax((int) (musicDuration / 1000));
                if (playMode == 0) {
                    songmodeIV.setImageResource(R.drawable.musicpad_playmode_single);
                    songmodeTV.setText(R.string.musicpad_mode_single);
                } else if (playMode == 1) {
                    songmodeIV.setImageResource(R.drawable.musicpad_playmode_loop);
                    songmodeTV.setText(R.string.musicpad_mode_loop);
                } else if (playMode == 2) {
                    songmodeIV.setImageResource(R.drawable.musicpad_playmode_sequential);
                    songmodeTV.setText(R.string.musicpad_mode_sequential);
                } else if (playMode == 3) {
                    songmodeIV.setImageResource(R.drawable.musicpad_playmode_random);
                    songmodeTV.setText(R.string.musicpad_mode_random);
                }

                // The position in milliseconds is shown as whole seconds, so 61500 gives progress
                // 61.
                musicProgress.setProgress((int) (position / 1000));
                alreadyTimeTV.setText(MusicPadUtil.formatTime(position));
                break;

            case 2:

                // Each tick adds 1000 ms until the position reaches the duration, then requests
                // the song state instead. Either way the tick posts itself again until it is
                // cancelled.
                if (position < musicDuration) {
                    position += 1000;
                    // While the user drags, the time label keeps counting and only the thumb is
                    // left alone.
                    if (canUpdateProgress) {
                        musicProgress.setProgress((int) (position / 1000));
                    }
                    alreadyTimeTV.setText(MusicPadUtil.formatTime(position));
                } else {
                    presenter.getSong();
                }
                handler.sendEmptyMessageDelayed(message.what, progressInterval);
                break;
        }
    }

    /**
     * Passes handler messages to handlePlayerMessage; if getOwner returns null, the message is
     * dropped.
     */
    public static final class PlayHandler extends WeakHandler<MusicPadPlayActivity> {

        public PlayHandler(MusicPadPlayActivity owner) {
            super(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            MusicPadPlayActivity musicPadPlayActivity = getOwner();
            if (null != musicPadPlayActivity) {
                musicPadPlayActivity.handlePlayerMessage(msg);
            }
        }
    }

    private void scheduleProgressUpdate(long millis) {
        if (null != handler) {
            handler.removeMessages(2);

            // A negative delay is replaced by 10 ms.
            if (millis < 0) {
                millis = 10;
            }

            handler.sendEmptyMessageDelayed(2, millis);

        }
    }

    /**
     * Removes pending ticks only; a message 1 redraw already queued still runs.
     */
    private void cancelProgressUpdates() {
        if (null != handler) {
            handler.removeMessages(2);
        }
    }
}
