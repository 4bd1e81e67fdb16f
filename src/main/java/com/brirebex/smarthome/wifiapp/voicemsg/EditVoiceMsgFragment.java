/*
 * Records a voice message into a file, plays it back, and uploads it, while driving a GL wave
 * visualization and a once-per-second time counter. onCreate reads the file path and audio
 * settings from the arguments or from saved state. onViewCreated inserts the visualization behind
 * the controls, and clicks are routed through onClick. Recording and playback share the recording
 * flag, one Timer, the renderer and the visualization: each start path first stops the other mode,
 * and each stop path releases the visualization and cancels the timer. A successful upload stores
 * the returned URL and calls the action given to setOnUploadSuccess.
 */
package com.brirebex.smarthome.wifiapp.voicemsg;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.entity.http.UploadFileResponse;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.voicemsg.audioconfig.AudioChannel;
import com.brirebex.smarthome.wifiapp.voicemsg.audioconfig.AudioSource;
import com.brirebex.smarthome.wifiapp.voicemsg.audioconfig.SampleRate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.functions.Action0;

/**
 * 音频编辑
 */
public class EditVoiceMsgFragment extends BaseFragment {

    @BindView(R.id.voiceEditIv)
    ImageView voiceEditIv;
    @BindView(R.id.recordIv)
    ImageView recordIv;
    @BindView(R.id.playIv)
    ImageView playIv;
    @BindView(R.id.recordTimeTv)
    TextView recordTimeIv;
    @BindView(R.id.timeEditIv)
    ImageView timeEditIv;
    @BindView(R.id.clickSpeakVoiceTv)
    TextView clickSpeakVoiceTv;
    @BindView(R.id.bottomSubmitLL)
    LinearLayout bottomSubmitLL;

    GLAudioVisualizationView visualizationView;

    ProgressDialog progressDialog;

    private String filePath;
    private AudioSource source;
    private AudioChannel channel;
    private SampleRate sampleRate;
    private boolean keepDisplayOn;

    /**
     * Seconds counted by timer ticks while recording; stopRecording copies it into finalDuration
     * and then sets it back to zero.
     */
    private int recordedSeconds;
    private int playedSeconds;
    /**
     * Upper limit checked on each tick: when recordedSeconds reaches 60, onTimerTick stops the
     * recording.
     */
    private int maxRecordSeconds = 60;
    /**
     * A new renderer is created and linked to the visualization at each recording start, and
     * onAmplitudeChanged feeds it levels.
     */
    AmplitudeRenderer renderer;

    /**
     * Set only by beginRecording and cleared when recording stops or fails to start; the timer
     * tick, the amplitude handler and isPlaybackActive all branch on it.
     */
    private boolean recording;
    private int color;
    private AudioRecorder recorder;
    private Timer timer;

    private MediaPlayer mediaPlayer;

    private AudioManager audioManager;

    RelativeLayout rootLayout;

    public EditVoiceMsgFragment() {
    }

    /**
     * Length in seconds of the last finished recording; it stays zero until a recording has been
     * stopped.
     */
    private int finalDuration;

    private Action0 uploadSuccessAction;

    /**
     * Returns this so both callback setters can be chained when the fragment is built.
     */
    public final EditVoiceMsgFragment setOnUploadSuccess(Action0 action) {
        this.uploadSuccessAction = action;
        return this;
    }

    private Action0 voiceEditAction;

    public final EditVoiceMsgFragment setOnVoiceEdit(Action0 action) {
        this.voiceEditAction = action;
        return this;
    }

    public final int getFinalDuration() {
        return finalDuration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All fields below are written in onSaveInstanceState and read back on re-creation.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
            source = (AudioSource) savedInstanceState.getSerializable("source");
            channel = (AudioChannel) savedInstanceState.getSerializable("channel");
            sampleRate = (SampleRate) savedInstanceState.getSerializable("sampleRate");
            color = savedInstanceState.getInt("color");
            keepDisplayOn = savedInstanceState.getBoolean("keepDisplayOn");
        } else {
            // On first creation an arguments Bundle must be present, because its getters are
            // called on it directly; a missing color falls back to black and a missing
            // keepDisplayOn falls back to false.
            Bundle bundle = getArguments();
            filePath = bundle.getString("filePath");
            source = (AudioSource) bundle.getSerializable("source");
            channel = (AudioChannel) bundle.getSerializable("channel");
            sampleRate = (SampleRate) bundle.getSerializable("sampleRate");
            color = bundle.getInt("color", Color.BLACK);
            keepDisplayOn = bundle.getBoolean("keepDisplayOn", false);
        }

        //屏幕保持亮
        if (keepDisplayOn) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The recorder writes to the same filePath that startPlayback later reads and okSubmitTv
        // uploads, so all three act on one file.
        recorder = new AudioRecorder(filePath); //录音
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_voidce_msg_edit, container, false);
        ButterKnife.bind(this, view);

        rootLayout = (RelativeLayout) view;

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Converts dp to pixels so the wave height and the bubble size scale with screen density.
        float bHeight = DensityUtils.dpToPx(getActivity(), 60.0F);
        float bSpace = DensityUtils.dpToPx(getActivity(), 30.0F);
        color = 0xff303f9f;
        visualizationView = new GLAudioVisualizationView.Builder(getActivity())
                .setLayersCount(1)
                .setWavesCount(6)
                .setWavesHeight(bHeight)
                .setWavesFooterHeight(R.dimen.inputVoiceHeight)
                .setBubblesPerLayer(20)
                .setBubblesSize(bSpace)
                .setBubblesRandomizeSize(true)
                .setBackgroundColor(VoiceUtils.darken(color))
                .setLayerColors(new int[]{color})
                .build();

        // Passing -1 for both sizes means MATCH_PARENT. Adding the view at index 0 puts it behind
        // the other children of the root layout, so the buttons are drawn on top of the waves.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        visualizationView.setLayoutParams(layoutParams);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rootLayout.addView(visualizationView, 0);

        // audio data listener
        recorder.setAmplitudeListener(amplitude -> onAmplitudeChanged(amplitude));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * While not recording the value passed on is 0, which flattens the waves. beginRecording
     * assigns renderer before it calls recorder.start, so a renderer exists by the time amplitudes
     * arrive.
     */
    private void onAmplitudeChanged(Integer amplitude) {
        float value = 0;
        if (recording) {
            value = amplitude;
        }
        renderer.onDataReceived(value);
    }

    @OnClick({R.id.cancelTV, R.id.recordIv, R.id.playIv, R.id.timeEditIv, R.id.voiceEditIv, R.id.okSubmitTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelTV:
                resetUi();
                break;
            case R.id.okSubmitTv:
                // Uploads the recorded file. One progress dialog is created on the first submit
                // and reused after that; both response handlers dismiss it.
                File file = new File(filePath);
                String fileName = file.getName();

                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(BaseContext.getStringRes(R.string.loading));
                }
                progressDialog.show();

                //创建请求部分
                Map<String, RequestBody> params = new HashMap<>();
                RequestBody requestBody = RequestBody.create(MediaType.parse("audio/*"), file);
                // The map key holds the part name followed by a filename clause. For a file named
                // a.amr the key reads file"; filename="a.amr.
                params.put("file\"; filename=\"" + fileName, requestBody);

                //上传文件服务
                Observable<UploadFileResponse> fileResponseObservable = appComponent().getRxFromCachedApiService().upLoadFile(params);
                // bindUntilEvent(DESTROY), from RxLifecycle, ends the subscription when the
                // fragment is destroyed, so neither handler runs after that.
                fileResponseObservable.compose(DelayedTasks.ioToMainTransformer()).compose(this.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY))
                        .subscribe(response -> onUploadResponse(response)
                                , error -> onUploadError(error));

                break;
            case R.id.playIv:
                recording = false;

                isDetached();

                playIv.setVisibility(View.GONE);
                recordIv.setVisibility(View.VISIBLE);
                // The submit bar appears only when at least two seconds have been counted.
                if (recordedSeconds >= 2) {
                    bottomSubmitLL.setVisibility(View.VISIBLE);
                }
                visualizationView.release();
                if (renderer != null) {
                    renderer.resetRender();
                }
                cancelTimer();

                // Playback starts 100 ms later. startPlayback toggles, so when a player is already
                // playing it stops the player instead.
                VoiceUtils.runDelayed(100, () -> startPlayback());

                break;
            case R.id.recordIv:
                // Recording needs both storage and microphone permission. If either is missing,
                // the request is sent with code 1005, and getWriteExternalStoragPers starts
                // recording once both are granted.
                Action0 action = () -> {
                    startAnimation();
                };
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                    EasyPermissions.requestPermissions(this,
                            BaseContext.getStringRes(R.string.show_pers_audio_storage), 1005, perms);
                    break;
                }
                action.call();
                break;
            case R.id.timeEditIv:
                // Opens the time picker. Confirm stores the chosen value in scheduledTime, and
                // cancel sets it back to 0; both close the dialog.
                EditTimeSetFragment timeSetFragment = EditTimeSetFragment.newInstance((Bundle) null);
                timeSetFragment.setConfirmListener(time -> onTimeSet(timeSetFragment, time))
                        .setCancelListener(() -> onTimeReset(timeSetFragment));
                timeSetFragment.show(getChildFragmentManager(), "EditTimeSetFragment");
                break;
            case R.id.voiceEditIv:
                Action0 editAction = this.voiceEditAction;
                if (editAction != null) {
                    editAction.call();
                }
                break;
        }
    }

    //定时时间
    long scheduledTime = 0;

    private void onTimeSet(EditTimeSetFragment f, Long aLong) {
        scheduledTime = aLong;
        f.dismiss();
    }

    private void onTimeReset(EditTimeSetFragment f) {
        f.dismiss();
        scheduledTime = 0;
    }

    /**
     * Public entry that does the same as the cancel button.
     */
    public final void cancel() {
        resetUi();
    }

    /**
     * Stops playback first and then recording. stopRecording shows the play button and the submit
     * bar, so the visibility changes that follow must come after it to bring the screen back to
     * the idle state.
     */
    private void resetUi() {
        stopPlayback();
        stopRecording();
        recordIv.setImageResource(R.drawable.ic_voice_click_selector);
        playIv.setVisibility(View.GONE);
        recordIv.setVisibility(View.VISIBLE);
        bottomSubmitLL.setVisibility(View.GONE);
        clickSpeakVoiceTv.setVisibility(View.VISIBLE);

        if (recordTimeIv.getVisibility() == View.VISIBLE) {
            recordTimeIv.setText("00:00");
        }
    }

    /**
     * EasyPermissions calls this after permissions for request 1005 are granted; both permissions
     * are checked again before recording starts.
     */
    @AfterPermissionGranted(1005)
    void getWriteExternalStoragPers() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            startAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            visualizationView.onResume();
        } catch (Exception e) {
        }
    }

    /**
     * Keeps what the restore branch in onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("filePath", filePath);
        outState.putSerializable("source", source);
        outState.putSerializable("channel", channel);
        outState.putSerializable("sampleRate", sampleRate);
        outState.putInt("color", color);
        outState.putBoolean("keepDisplayOn", keepDisplayOn);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Ends any active recording or playback before the visualization pauses.
        stopAll();
        try {
            visualizationView.onPause();
        } catch (Exception e) {
        }
        super.onPause();
    }

    //音波

    public void startAnimation() {
        // Stops playback if it is running, then begins recording 100 ms later.
        if (isPlaybackActive()) {
            stopPlayback();
        }
        VoiceUtils.runDelayed(100, () -> beginRecording());
    }

    private void beginRecording() {
        // Acts as a toggle: calling it again while recording stops the recording instead of
        // starting a new one.
        if (recording) {
            stopRecording();
            return;
        }
        recording = true;
        recordTimeIv.setVisibility(View.VISIBLE);
        playIv.setVisibility(View.GONE);
        recordIv.setVisibility(View.VISIBLE);
        clickSpeakVoiceTv.setVisibility(View.GONE);
        recordIv.setImageResource(R.drawable.ic_voice_record_selector);
        renderer = new AmplitudeRenderer();
        visualizationView.linkTo(renderer);

        if (recorder == null) {
            recordTimeIv.setText("00:00");
        }
        // A failed start is reported and the screen returns to idle without starting the timer.
        try {
            recorder.start();
        } catch (Exception e) {
            timber.log.Timber.e(e);
            recording = false;
            visualizationView.release();
            renderer.resetRender();
            recordIv.setImageResource(R.drawable.ic_voice_click_selector);
            clickSpeakVoiceTv.setVisibility(View.VISIBLE);
            bottomSubmitLL.setVisibility(View.GONE);
            recordTimeIv.setText("00:00");
            return;
        }

        startTimer();
    }


    /**
     * Toggles playback. A previous MediaPlayer is released before a new one is created, and
     * prepare runs synchronously before start. The visualizer handler is linked to the new
     * player's audio.
     */
    private void startPlayback() {
        if (isPlaybackActive()) {
            stopPlayback();
            return;
        }
        try {
            if (recording) {
                stopRecording();
            }
            recordTimeIv.setVisibility(View.VISIBLE);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            visualizationView.linkTo(com.cleveroad.audiovisualization.DbmHandler.Factory.newVisualizerHandler(getActivity(), mediaPlayer));
            // The completion listener is attached on a later UI pass, through post; when the track
            // ends it calls stopPlayback.
            visualizationView.post(() -> bindPlaybackListener());
            recordTimeIv.setText("00:00");
            playIv.setVisibility(View.VISIBLE);
            playIv.setImageResource(R.drawable.ic_voice_record_selector);
            recordIv.setVisibility(View.GONE);
            // Resets the played-seconds count so the display counts from zero for each playback.
            playedSeconds = 0;
            startTimer();

            if (audioManager == null) {
                audioManager = (AudioManager) BaseContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            }
            // Warns when the media stream volume is 0 or 1, because playback would be hard to
            // hear.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 1) {
                showShortToast("调大音量才能听到声音哦~");
            }
        } catch (Exception e) {
            // On any failure the player is released, and stopPlayback restores the play button and
            // cancels the timer.
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            stopPlayback();
            showShortToast("播放失败");
        }
    }

    /**
     * Handles three states: recording, playing, or idle. In the idle case a fresh renderer is
     * linked and then released to clear the waves. In every case both counters end at zero and the
     * time text reads 00:00.
     */
    private void stopAll() {
        if (recording) {
            stopRecording();
        } else if (isPlaybackActive()) {
            stopPlayback();
        } else {
            renderer = new AmplitudeRenderer();
            visualizationView.linkTo(renderer);
            visualizationView.release();
            if (renderer != null) {
                renderer.resetRender();
            }
        }

        if (recording) {
            playIv.setVisibility(View.GONE);
        } else {
            // The play button is shown only when the record button is hidden, which means a
            // recording is available.
            if (recordIv.getVisibility() != View.VISIBLE) {
                playIv.setVisibility((View.VISIBLE));
            }
        }
        recordTimeIv.setText("00:00");
        recordedSeconds = 0;
        playedSeconds = 0;
    }

    /**
     * Switches to the review state with the play button and submit bar visible. For example,
     * stopping after 12 ticks sets finalDuration to 12 and recordedSeconds to 0.
     */
    private void stopRecording() {
        playIv.setVisibility(View.VISIBLE);
        recordIv.setVisibility(View.GONE);
        clickSpeakVoiceTv.setVisibility(View.GONE);
        bottomSubmitLL.setVisibility(View.VISIBLE);
        visualizationView.release();

        if (renderer != null) {
            renderer.resetRender();
        }

        finalDuration = recordedSeconds;
        recordedSeconds = 0;

        if (recorder != null) {
            recorder.stop();
        }

        cancelTimer();

        recording = false;
    }

    private void onPlaybackCompleted(MediaPlayer player) {
        stopPlayback();
    }

    private void bindPlaybackListener() {
        mediaPlayer.setOnCompletionListener(player -> onPlaybackCompleted(player));
    }

    /**
     * stop and reset leave the player reusable. Their exceptions are ignored because MediaPlayer
     * throws when stop is called in a state that does not allow it.
     */
    private void stopPlayback() {
        playIv.setVisibility((View.VISIBLE));
        playIv.setImageResource(R.drawable.ic_voice_play_selector);
        recordIv.setVisibility(View.GONE);
        visualizationView.release();

        if (renderer != null) {
            renderer.resetRender();
        }

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Exception e) {
            }
        }

        cancelTimer();
    }

    /**
     * Reports false while recording even if the player is playing. It also reports false when
     * isPlaying throws, as it can on a released player.
     */
    private boolean isPlaybackActive() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying() && !recording;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Cancels any earlier timer so that only one ticks. The first tick runs at once and then one
     * every 1000 ms on the Timer thread, and each tick is passed to the main thread. A recording
     * therefore shows 00:01 at once, and the 60th tick, about 59 s later, stops it.
     */
    private void startTimer() {
        cancelTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                DelayedTasks.runDelayedOnMain(0L, () -> onTimerTick());
            }
        }, 0L, 1000L);
    }

    /**
     * Cancels the timer and clears the reference so that the next startTimer creates a new Timer.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Only one counter advances per tick. Recording takes priority, and playback counts only while
     * isPlaybackActive is true.
     */
    private void onTimerTick() {
        if (recording) {
            recordedSeconds++;
            recordTimeIv.setText(VoiceUtils.formatDuration(recordedSeconds));
            if (recordedSeconds >= maxRecordSeconds) {
                stopRecording();
            }
        } else if (isPlaybackActive()) {
            playedSeconds++;
            recordTimeIv.setText(VoiceUtils.formatDuration(playedSeconds));
        }
    }

    //上传声音文件（获取文件地址）
    String fileUrl;

    /**
     * A response that is not successful only dismisses the dialog. On success, fileUrl is stored
     * before the callback runs, so the callback can read it.
     */
    private void onUploadResponse(UploadFileResponse response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (response.isSuccess()) {
            fileUrl = response.fileurl;
            Action0 uploadAction = this.uploadSuccessAction;
            if (uploadAction != null) {
                uploadAction.call();
            }
        }
    }

    private void onUploadError(Throwable e) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Stops everything and releases the player, then sets the host activity's result to
     * RESULT_CANCELED before the visualization is released.
     */
    @Override
    public void onDestroy() {
        stopAll();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        getActivity().setResult(Activity.RESULT_CANCELED);
        try {
            visualizationView.release();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
