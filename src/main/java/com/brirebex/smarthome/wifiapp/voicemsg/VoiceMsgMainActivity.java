/*
 * Shows the message history of one device feed, and sends new text or recorded voice messages to
 * that device as device-control commands. onCreate reads feedId from the extras, builds the list
 * adapter and starts loadMsgList. Loaded data runs through toMsgModels into onMsgListLoaded, and
 * bindMsgItem renders each row. Sends go through sendCommand, then onTextSent or onVoiceSent,
 * which append the message locally. Playback uses one shared MediaPlayer: a voice row tap calls
 * playVoice, then prepareSource, then onPrepared, then updatePlayState, and onPlayComplete undoes
 * that. The fields playingUrl and playingPosition hold which row is playing, and
 * timeLabels/timeLabelPositions hold which rows show a date header.
 */
package com.brirebex.smarthome.wifiapp.voicemsg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.listener.SimpleTextWatcher;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.GetSpeechMsgListRequest;
import com.brirebex.smarthome.base.entity.http.GetSpeechMsgListResponse;
import com.brirebex.smarthome.base.model.VoiceMsgModel;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DateUtil;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util2.ActivityUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.date.DateUtils;
import com.brirebex.smarthome.device.stream.VoiceControlPanel;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.BuildFlags;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.voicemsg.audioconfig.AudioChannel;
import com.brirebex.smarthome.wifiapp.voicemsg.audioconfig.AudioSource;
import com.brirebex.smarthome.wifiapp.voicemsg.audioconfig.SampleRate;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

public class VoiceMsgMainActivity extends BaseActivity {

    /**
     * Read from the intent extras; sent as the feed id in the list request and in every
     * DeviceControlRequest.
     */
    private long feedId;
    private String uuid;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.inputWordEt)
    EditText inputWordEt;

    @BindView(R.id.timeSetIv)
    ImageView timeSetIv;

    @BindView(R.id.submitTv)
    TextView submitTv;

    @BindView(R.id.bottomInputLL)
    LinearLayout bottomInputLL;

    @BindView(R.id.contentFL)
    FrameLayout contentFL;

    @BindView(R.id.speakVoiceBtn)
    RelativeLayout speakVoiceBtn;

    /**
     * Holds the row data; rows are appended through it, while recyclerAdapter is the RecyclerView
     * adapter built on top of it.
     */
    private AdapterPresenter<VoiceMsgModel> msgAdapter;

    private MultiItemTypeAdapter<VoiceMsgModel> recyclerAdapter;

    /**
     * Parallel lists: each label text shown as a date header and the adapter position it was first
     * bound at. loadMsgList replaces both before each load, so headers are recomputed for fresh
     * data.
     */
    private List<String> timeLabels;
    private List<Integer> timeLabelPositions;

    /**
     * Puts feedId and uuid into extras under the same keys onCreate reads back.
     */
    public static void start(Context context, long feedId, String uuid) {

        Intent intent = new Intent(context, VoiceMsgMainActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() is null when the activity is started without extras, which would make the
        // next line fail, so launching through start() is expected; getLong yields 0 if the key is
        // absent.
        Bundle extras = getIntent().getExtras();
        feedId = extras.getLong("feedId");
        uuid = extras.getString("uuid");

        setContentView(R.layout.activity_voicemsg_main);

        ButterKnife.bind(this);

        MultiItemTypeAdapter.Builder<VoiceMsgModel> builder = new MultiItemTypeAdapter.Builder<>();

        msgAdapter = new AdapterPresenter<>();
        // Only one row type exists: getItemViewType returns 1 for every item, which maps to
        // voicemsg_list_item; any other type would map to -1.
        MultiItemTypeSupport<VoiceMsgModel> typeSupport = new MultiItemTypeSupport<VoiceMsgModel>() {
            final int first = 1;
            final int second = 2;

            @Override
            public int getLayoutId(int itemType) {
                switch (itemType) {
                    case first:
                        return R.layout.voicemsg_list_item;
                    default:
                        return -1;
                }
            }

            @Override
            public int getItemViewType(int position, VoiceMsgModel realItem) {

                return first;
            }
        };

        builder.setTypeSupport(typeSupport)
                .setOnItemBindWithPosition(VoiceMsgMainActivity::onItemAttached)
                .setPresenter(msgAdapter);

        // bindMsgItem is the per-row bind callback for every item.
        recyclerAdapter = builder.build(this::bindMsgItem);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(VoiceMsgMainActivity::onItemClick);

        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Each pull-to-refresh gesture calls refresh; stream errors are only printed.
        com.jakewharton.rxbinding.support.v4.widget.RxSwipeRefreshLayout.refreshes(mRefreshLayout).subscribe(this::refresh, Throwable::printStackTrace);

        // Output path for the recorder, with a fixed file name under the external storage root.
        String outFile = Environment.getExternalStorageDirectory().getPath()
                + "/recorded_audio.amr";

        // Recorder: microphone source, stereo, 8000 Hz, no auto start, screen kept on while
        // visible.
        EditVoiceMsgFragment voiceMsgFragment = EditVoiceMsgBuilder.create().setFilePath(outFile)
                .setColor(ContextCompat.getColor(this, R.color.recorder_bg))
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.STEREO)
                .setSampleRate(SampleRate.HZ_8000)
                .setAutoStart(false)
                .setKeepDisplayOn(true)
                .build();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The tag "inputvoiceMsg" is how onClick finds this fragment again.
        fragmentTransaction.replace(R.id.contentFL, voiceMsgFragment, "inputvoiceMsg");
        fragmentTransaction.commit();

        // After an upload, sendRecordedVoice reads the fragment's fileUrl and scheduledTime;
        // onVoiceEdit slides the recorder panel away through showBottomInput.
        voiceMsgFragment.setOnUploadSuccess(() -> sendRecordedVoice(voiceMsgFragment)).setOnVoiceEdit(this::showBottomInput);

        inputWordEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Submit is enabled only while the field holds at least one character.
                if (s.length() > 0) {
                    submitTv.setEnabled(true);
                } else {
                    submitTv.setEnabled(false);
                }
            }
        });

        loadMsgList(feedId);

    }

    /**
     * Clears existing rows first so old rows vanish while the reload runs; loadMsgList also resets
     * the date-header state.
     */
    private void refresh(Void v) {

        if (msgAdapter != null && msgAdapter.size() > 0) {
            msgAdapter.clear();
            recyclerAdapter.notifyDataSetChanged();
        }
        loadMsgList(feedId);

    }

    /**
     * Turns the fragment's upload result into a message and sends it as a speak-voice command. An
     * empty fileUrl sends nothing.
     */
    private void sendRecordedVoice(EditVoiceMsgFragment voiceMsgFragment) {

        String fileUrl = voiceMsgFragment.fileUrl;
        if (TextUtils.isEmpty(fileUrl))
            return;

        // A server-relative path gets the API base URL prepended, e.g. "/v/a.amr" becomes base +
        // "/v/a.amr".
        if (fileUrl.startsWith("/")) {
            String baseUrl = ApiConfig.getBaseUrl(ApiConfig.isTestApi(this));
            fileUrl = baseUrl + fileUrl;
        }

        // scheduledTime 0 means send now.
        long time = voiceMsgFragment.scheduledTime == 0 ? System.currentTimeMillis() : voiceMsgFragment.scheduledTime;
        VoiceMsgModel voiceMsgModel = VoiceMsgModel.newUrlInstance(fileUrl, time);
        voiceMsgModel.setUserInfo(appApplication().getLoginUser());
        //设置时长
        voiceMsgModel.duration = voiceMsgFragment.getFinalDuration() * 1000L;
        if(!TextUtils.isEmpty(voiceMsgModel.url)) {
            voiceMsgModel.url = voiceMsgModel.url + "?duration=" + voiceMsgModel.duration;
        }
        // The command is built lazily inside sendCommand; the result handler receives the same
        // model instance.
        sendCommand(() -> buildSpeakVoiceCommand(voiceMsgModel), voiceResponse -> onVoiceSent(voiceMsgModel, voiceResponse));

    }

    /**
     * Wraps the model's JSON as the value of the speak-voice stream.
     */
    private static DeviceControlRequest.Command buildSpeakVoiceCommand(VoiceMsgModel msgModel) {
        return new DeviceControlRequest.Command(VoiceControlPanel.SPEAKVOICE.streamid(), GsonUtils.toJson(msgModel));
    }

    /**
     * Both outcomes append the message locally, clear the text field and slide the panel down;
     * only failure adds a toast with the server message.
     */
    private void onVoiceSent(VoiceMsgModel msgModel, DeviceControlResponse deviceControlResponse) {

        if (deviceControlResponse.isSuccess()) {

            msgAdapter.add(msgModel);
            inputWordEt.setText("");
            toggleInputPanel(false);
        } else {

            msgAdapter.add(msgModel);
            inputWordEt.setText("");
            toggleInputPanel(false);
            showShortToast(deviceControlResponse.msg + ", 发送失败");
        }

    }

    /**
     * Passing false slides the recorder panel down; the bottom input bar reappears when that
     * animation ends.
     */
    private void showBottomInput() {
        toggleInputPanel(false);
    }

    private static void onItemAttached(CommonViewHolder commonViewHolder, Integer position) {

    }

    private static void onItemClick(ViewGroup parent, View view, VoiceMsgModel voiceMsgModel, Integer position) {

    }

    private void bindMsgItem(CommonViewHolder commonViewHolder, VoiceMsgModel msgModel) {

        // Labels are cut from the formatted strings by index: if the first four characters of now
        // and of the message time match, the label is characters 5–9, otherwise characters 0–9.
        // Both strings must be at least 10 characters long.
        String todayTime = DateUtils.formatDateTime(System.currentTimeMillis());
        String msgDayTime = DateUtils.formatDateTime(msgModel.time);

        String timeLabel;
        if (TextUtils.equals(todayTime.substring(0, 4), msgDayTime.substring(0, 4)))
            timeLabel = msgDayTime.substring(5, 10);
        else
            timeLabel = msgDayTime.substring(0, 10);

        // Compares day-of-year values only. Both branches give the same visibility: a header
        // appears on the first position bound with a given label and on later rebinds at that
        // recorded position. Rows 0 and 1 with label A and row 2 with label B show headers on rows
        // 0 and 2. The explicit hide matters because view holders are reused.
        int dayOfYear = DateUtils.getDayOfYear(new Date(System.currentTimeMillis()));
        int msgDay = DateUtils.getDayOfYear(new Date(msgModel.time));

        // On any day, the label is shown only on the first position bound with that text.
        // timeLabelPositions remembers that position so a later rebind of the same row shows it again.
        int pos = commonViewHolder.getAdapterPosition();
        if (dayOfYear != msgDay) {

            if (timeLabels == null || timeLabels.size() <= 0) {

                timeLabelPositions.add(pos);
                timeLabels.add(timeLabel);
                commonViewHolder.setVisible(R.id.ll_time, true);
                commonViewHolder.setText(R.id.tv_time, timeLabel);
            } else {

                if (!timeLabels.contains(timeLabel)) {

                    timeLabelPositions.add(pos);
                    timeLabels.add(timeLabel);
                    commonViewHolder.setVisible(R.id.ll_time, true);
                    commonViewHolder.setText(R.id.tv_time, timeLabel);
                } else if (timeLabelPositions.contains(pos)) {

                    commonViewHolder.setVisible(R.id.ll_time, true);
                    commonViewHolder.setText(R.id.tv_time, timeLabel);
                } else {

                    commonViewHolder.setVisible(R.id.ll_time, false);
                }
            }
        } else {

            if (!timeLabels.contains(timeLabel)) {

                timeLabelPositions.add(pos);
                timeLabels.add(timeLabel);
                commonViewHolder.setVisible(R.id.ll_time, true);
                commonViewHolder.setText(R.id.tv_time, timeLabel);
            } else if (timeLabelPositions.contains(pos)) {

                commonViewHolder.setVisible(R.id.ll_time, true);
                commonViewHolder.setText(R.id.tv_time, timeLabel);
            } else {

                commonViewHolder.setVisible(R.id.ll_time, false);
            }
        }

        // Hour and minute are zero-padded, so 9:05 renders as "09:05".
        ZonedDateTime dtv = DateUtil.toDateTime(msgModel.time);
        int hour = dtv.getHour();
        int minute = dtv.getMinute();

        String hourStr;
        if (hour < 10)
            hourStr = "0" + hour;
        else
            hourStr = String.valueOf(hour);
        String minuteStr;
        if (minute < 10)
            minuteStr = "0" + minute;
        else
            minuteStr = String.valueOf(minute);

        commonViewHolder.setText(R.id.voiceTimeTv, hourStr + ":" + minuteStr);

        LinearLayout inputLL = (LinearLayout) commonViewHolder.findView(R.id.inputLL);

        // Type 1 rows show the text and are not clickable; type 2 rows show a play indicator and
        // call playVoice on tap.
        if (msgModel.type == 1) {

            commonViewHolder.setText(R.id.voiceMsgTv, msgModel.text);
            commonViewHolder.setImageResource(R.id.msgTypeIv, R.drawable.voicemsg_item_inputword);
            inputLL.setBackgroundResource(R.drawable.voicemsg_title_green_bg);
            commonViewHolder.setVisible(R.id.voiceSpeakIndiIv, false);

            ViewGroup vg = (ViewGroup) commonViewHolder.findView(R.id.inputLL);
            if (vg != null) {

                vg.setClickable(false);
            }

        } else if (msgModel.type == 2) {

            commonViewHolder.setImageResource(R.id.msgTypeIv, R.drawable.ic_voice_btn);
            inputLL.setBackgroundResource(R.drawable.voicemsg_title_bg);
            commonViewHolder.setVisible(R.id.voiceSpeakIndiIv, true);

            ViewGroup vg = (ViewGroup) commonViewHolder.findView(R.id.inputLL);
            if (vg != null) {

                vg.setClickable(true);
                vg.setOnClickListener(v -> playVoice(msgModel, v));
            }
            ImageView speakIcon = (ImageView) commonViewHolder.findView(R.id.voiceSpeakIndiIv);
            // isPlaying is set by updatePlayState, so a row rebound while its clip plays restarts
            // the animated icon.
            if(msgModel.isPlaying) {

                speakIcon.setImageResource(R.drawable.device_voice_play_anim);

                Drawable dr = speakIcon.getDrawable();
                if (dr instanceof AnimationDrawable) {

                    ((AnimationDrawable) dr).start();
                }
            } else {

                Drawable dr = speakIcon.getDrawable();
                if (dr instanceof AnimationDrawable) {

                    ((AnimationDrawable) dr).stop();
                }
                speakIcon.setImageResource(R.drawable.ic_speak_voice_normal);
            }

            // Without a stored duration, the value comes from the URL's "duration" query parameter
            // in ms. A non-numeric value gives 0, and parse exceptions are printed and leave
            // duration unchanged.
            if(msgModel.duration <= 0) {
                try{
                    String durationStr = Uri.parse(msgModel.url).getQueryParameter("duration");
                    msgModel.duration = NumberUtils.isValidNumber(durationStr) ? Long.parseLong(durationStr) : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Integer division truncates: 7999 ms shows as 7 s, whereas updatePlayState rounds up.
            commonViewHolder.setText(R.id.voiceMsgTv, VoiceUtils.formatDuration((int) (msgModel.duration / 1000)));
        }

    }

    /**
     * playingPosition is the adapter position of the last prepared row, with -1 meaning none.
     * playingUrl is the source currently loaded, cleared in onPlayComplete. mediaPlayer is created
     * lazily and released on completion of the loaded URL and in onDestroy. audioManager is cached
     * by checkVolume.
     */
    int playingPosition = -1;
    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    String playingUrl;

    /**
     * Three cases. With no player, one is created and given a completion listener. The same URL at
     * the same position toggles pause and resume. Anything else stops and resets the player and
     * restores the previous row's icon. A new source is prepared only when the URL differs from
     * playingUrl.
     */
    private void playVoice(VoiceMsgModel msgModel, View vg) {

        CommonViewHolder holder = (CommonViewHolder) mRecyclerView.findContainingViewHolder(vg);
        String url = msgModel.url;
        if(TextUtils.isEmpty(url)) {
            timber.log.Timber.d("VoiceMsgMainActivity.playVoice url is empty!");
            return;
        }

        // The animated drawable is set first so the pause/resume branches below can stop or start
        // it.
        ImageView speakIcon = (ImageView) holder.findView(R.id.voiceSpeakIndiIv);
        speakIcon.setImageResource(R.drawable.device_voice_play_anim);

        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // The completion listener is registered only at creation, so its url and holder are
            // those of the first clip this player instance plays.
            mediaPlayer.setOnCompletionListener(player -> onPlayComplete(url, holder, player));
        } else if (TextUtils.equals(playingUrl, url) && holder.getAdapterPosition() == playingPosition) {

            if (mediaPlayer.isPlaying()) {

                mediaPlayer.pause();

                Drawable dr = speakIcon.getDrawable();
                if (dr instanceof AnimationDrawable) {

                    ((AnimationDrawable) dr).stop();
                }
            } else {
                Drawable dr = speakIcon.getDrawable();
                if (dr instanceof AnimationDrawable) {

                    ((AnimationDrawable) dr).start();
                }

                mediaPlayer.start();
                checkVolume();
            }

        } else {

            // stop then reset puts the player back into the idle state, where setDataSource is
            // allowed again.
            mediaPlayer.stop();
            mediaPlayer.reset();
            //通知之前播放的页面更新状态
            int prePlayingPos = this.playingPosition;
            if (prePlayingPos >= 0) {

                // Null when that row is not laid out; updatePlayState then does nothing.
                CommonViewHolder preViewHolder = (CommonViewHolder) mRecyclerView.findViewHolderForAdapterPosition(prePlayingPos);
                resetPlayState(preViewHolder, false);

            }
        }

        if (mediaPlayer != null) {

            // Replaced on every tap so onPrepared updates the row just tapped.
            mediaPlayer.setOnPreparedListener(player -> onPrepared(holder, url, player));

            // When the URL equals playingUrl, the player already holds that source, so nothing is
            // reloaded.
            if (!TextUtils.equals(playingUrl, url)) {

                // setDataSource and prepareAsync run on the main thread, the same thread that
                // resets and releases the player, and playback starts in onPrepared. The emitted
                // value is ignored.
                Observable.fromCallable(() -> prepareSource(url)).subscribe(VoiceMsgMainActivity::onResult, Throwable::printStackTrace);

                checkVolume();
            }
        }
    }

    /**
     * Sends one command for feedId and calls onSuccess with the server reply. The local uuid is
     * the user token and shadows the field. The request runs on I/O and delivers on the main
     * thread. It is dropped when the activity is destroyed. Network errors go to onSendError.
     */
    private void sendCommand(Func0<DeviceControlRequest.Command> getCmd, Action1<? super DeviceControlResponse> onSuccess) {

        String uuid = appComponent().getUserEntity().getToken();
        DeviceControlRequest.Command cmd = getCmd.call();

        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(cmd);
        DeviceControlRequest request = new DeviceControlRequest(feedId, commands);

        appComponent().getRxGsonCachedApiService().deviceControl(uuid, request)
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilDestoryEvent())
                .doOnNext(deviceControlResponse -> onCommandResult(cmd, deviceControlResponse))
                .subscribe(onSuccess, response -> onSendError(response));
    }

    private void onCommandResult(DeviceControlRequest.Command cmd, DeviceControlResponse deviceControlResponse) {

        // Only successful replies are reported, with the command's stream id and value.
        if (deviceControlResponse.isSuccess()) {

            baseAppDevicesInterface().onDeviceControlled(feedId, cmd.stream_id, cmd.current_value, deviceControlResponse);
        }
    }

    private void onSendError(Throwable response) {
        showShortToast("发送消息失败");
    }

    /**
     * Requests the first page of at most 50 messages. A refresh replaces the list instead of
     * appending.
     */
    private void loadMsgList(long feedid) {

        timeLabels = new ArrayList<>();
        timeLabelPositions = new ArrayList<>();
        RxGsonCachedApiService apiService = appComponent().getRxGsonCachedApiService();

        GetSpeechMsgListRequest request = new GetSpeechMsgListRequest();
        request.feedid = feedid;
        request.pagenum = 1;
        request.pagesize = 50;
        apiService.getUserVoiceMsgList(appApplication().getToken(), request)
                .map(VoiceMsgMainActivity::toMsgModels)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(this::onMsgListLoaded, this::onLoadError);
    }

    /**
     * Returns null on a failed reply or an empty list. Otherwise the reply order is reversed: for
     * [a, b, c], i=0 reads index 2, giving [c, b, a]. Entries with a URL become voice messages;
     * the rest become text messages built from desc.
     */
    private static List toMsgModels(GetSpeechMsgListResponse response) {

        if (response.isSuccess()) {

            List<GetSpeechMsgListResponse.MsglistBean> listBeen = response.msglist;

            if (CollectionUtils.isEmpty(listBeen))
                return null;
            List<VoiceMsgModel> voiceMsgModels = new ArrayList<>();

            int length = listBeen.size();
            int last = length - 1;
            // 按倒序取出
            for (int i = 0; i < listBeen.size(); i++) {

                GetSpeechMsgListResponse.MsglistBean msglistBean = listBeen.get(last - i);

                long timestamp = msglistBean.createtime;

                if (!TextUtils.isEmpty(msglistBean.url)) {

                    voiceMsgModels.add(VoiceMsgModel.newUrlInstance(msglistBean.url, timestamp));
                } else {

                    voiceMsgModels.add(VoiceMsgModel.newTextInstance(msglistBean.desc, timestamp));
                }
            }

            return voiceMsgModels;
        } else {

            return null;
        }
    }

    private void onMsgListLoaded(List o) {

        // Stops the refresh spinner before replacing the data.
        com.jakewharton.rxbinding.support.v4.widget.RxSwipeRefreshLayout.refreshing(mRefreshLayout).call(Boolean.FALSE);
        if (msgAdapter != null) {
            msgAdapter.setData(o);
        }
    }

    private void onLoadError(Throwable throwable) {

        com.jakewharton.rxbinding.support.v4.widget.RxSwipeRefreshLayout.refreshing(mRefreshLayout).call(Boolean.FALSE);
        // The error text is shown only when BuildFlags.ENABLED; otherwise the error is just
        // printed.
        if (BuildFlags.ENABLED)
            showShortToast(throwable.getMessage());
        throwable.printStackTrace();
    }


    @OnClick({R.id.timeSetIv, R.id.submitTv, R.id.speakVoiceBtn})
    void onClick(View view) {

        switch (view.getId()) {
            // Cancels any in-progress recording and shows the recorder. If the input method is not
            // active, the panel slides up at once. Otherwise the keyboard is hidden and the panel
            // slides up 500 ms later.
            case R.id.speakVoiceBtn:

                FragmentManager supportFragmentManager = getSupportFragmentManager();
                Fragment inputVoiceFragment = supportFragmentManager.findFragmentByTag("inputvoiceMsg");
                if (inputVoiceFragment != null) {

                    if (inputVoiceFragment instanceof EditVoiceMsgFragment) {

                        ((EditVoiceMsgFragment) inputVoiceFragment).cancel();
                    }

                    supportFragmentManager.beginTransaction().show(inputVoiceFragment).commit();
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (!imm.isActive()) {

                    toggleInputPanel(true);
                    return;
                }

                ActivityUtils.hideSoftInput(this);

                DelayedTasks.runDelayedOnMain(500L, this::showInputPanel);
                break;
            case R.id.submitTv:

                String text = inputWordEt.getText().toString();
                if (TextUtils.isEmpty(text)) {

                    showShortToast(BaseContext.getStringRes(R.string.please_input_word));
                    return;
                }

                // Keeps timeSetMillis only when it lies in the future; 0 or a time already past
                // becomes now. A time ten minutes ahead is kept, one a minute ago is replaced.
                if (timeSetMillis == 0 || (System.currentTimeMillis() - timeSetMillis > 0)) {

                    timeSetMillis = System.currentTimeMillis();
                }

                VoiceMsgModel voiceMsgModel = VoiceMsgModel.newTextInstance(text, timeSetMillis);
                voiceMsgModel.setUserInfo(appApplication().getLoginUser());
                // The text is captured here and used again by onTextSent.
                sendCommand(() -> buildSpeakTextCommand(voiceMsgModel), response -> onTextSent(text, response));
                break;
            case R.id.timeSetIv:

                // Confirm stores the picked millis as the schedule; cancel clears it to 0.
                EditTimeSetFragment editTimeSetFragment = EditTimeSetFragment.newInstance(null);
                editTimeSetFragment.setConfirmListener(millis -> onTimeSet(editTimeSetFragment, millis))
                        .setCancelListener(() -> onTimeSetCleared(editTimeSetFragment));
                editTimeSetFragment.show(getSupportFragmentManager(), "EditTimeSetFragment_Main");
                break;

        }

    }

    private void showInputPanel() {
        toggleInputPanel(true);

    }

    private void onTimeSet(EditTimeSetFragment timeSetFragment, Long millis) {

        timeSetMillis = millis;
        timeSetFragment.dismiss();
    }
    private void onTimeSetCleared(EditTimeSetFragment timeSetFragment) {

        timeSetFragment.dismiss();
        timeSetMillis = 0;
    }

    /**
     * Scheduled send time for text messages, with 0 meaning none. It is cleared after every server
     * reply, but not after a network error.
     */
    private long timeSetMillis;

    private static DeviceControlRequest.Command buildSpeakTextCommand(VoiceMsgModel msgModel) {
        return new DeviceControlRequest.Command(VoiceControlPanel.SPEAKTEXT.streamid(), GsonUtils.toJson(msgModel));
    }

    private void onTextSent(String text, DeviceControlResponse deviceControlResponse) {

        if (deviceControlResponse.isSuccess()) {
            // The local row uses the current time, not the scheduled time sent to the device.
            VoiceMsgModel voiceMsgModel = VoiceMsgModel.newTextInstance(text, System.currentTimeMillis());
            voiceMsgModel.setUserInfo(appApplication().getLoginUser());
            msgAdapter.add(voiceMsgModel);

            inputWordEt.setText("");
        } else
            showShortToast(deviceControlResponse.msg + ",发送失败");

        timeSetMillis = 0;
    }
    /**
     * 控制输入文字区域.
     */
    private void toggleInputPanel(boolean show) {

        if (show) {

            bottomInputLL.setVisibility(View.GONE);
            contentFL.setVisibility(View.VISIBLE);
            animateInputPanel(true);
        } else {

            animateInputPanel(false);
        }
    }

    /**
     * Slides contentFL by its measured height over 200 ms: with height 600, showing goes 600→0 and
     * hiding 0→600. An unmeasured container (height 0) does not move.
     */
    private void animateInputPanel(boolean show) {

        int from, to;
        if (show) {
            // 从下到上
            from = contentFL.getMeasuredHeight();
            to = 0;
        } else {
            // 从上到下
            from = 0;
            to = contentFL.getMeasuredHeight();
        }

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(contentFL, View.TRANSLATION_Y, from, to);
        animatorY.setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
        animatorY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Views are swapped only after the slide-down, so the container stays visible
                // while it animates out.
                if (!show) {

                    contentFL.setVisibility(View.GONE);
                    bottomInputLL.setVisibility(View.VISIBLE);
                }
            }
        });

        animatorY.start();
    }

    /**
     * tag is the URL captured when the player was created. If it is still loaded, that row is
     * reset and the player released, so the next playVoice builds a fresh one. Otherwise the row
     * at playingPosition is reset if it is still in range. playingUrl is always cleared, so the
     * next tap prepares again.
     */
    private void onPlayComplete(String tag, CommonViewHolder holder, MediaPlayer player) {

        if (TextUtils.equals(playingUrl, tag)) {
            resetPlayState(holder, false);
            mediaPlayer.release();
            mediaPlayer = null;
        } else {

            int prePlayingPos = this.playingPosition;
            if (prePlayingPos >= 0 && prePlayingPos < msgAdapter.size()) {

                CommonViewHolder preViewHolder = (CommonViewHolder) mRecyclerView.findViewHolderForAdapterPosition(playingPosition);
                resetPlayState(preViewHolder, false);
            }
        }
        playingUrl = null;
    }

    /**
     * Runs after prepareAsync finishes: starts playback, then records which row and URL are
     * playing, and shows the real duration.
     */
    private void onPrepared(CommonViewHolder holder, String tag, MediaPlayer player) {

        player.start();

        playingPosition = holder.getAdapterPosition();
        playingUrl = tag;
        updatePlayState(holder, true, player.getDuration());
    }

    /**
     * 更新状态
     *
     * @param duration  单位 ms.
     */
    private void updatePlayState(CommonViewHolder urlHolder, boolean playing, long duration) {

        if (urlHolder == null)
            return;

        // 跟新图标.
        ImageView speakIcon = (ImageView) urlHolder.findView(R.id.voiceSpeakIndiIv);
        if (playing) {
            speakIcon.setImageResource(R.drawable.device_voice_play_anim);
        } else {
            speakIcon.setImageResource(R.drawable.ic_speak_voice_normal);
        }
        Drawable dr = speakIcon.getDrawable();
        if (dr instanceof AnimationDrawable) {
            if (playing) {
                speakIcon.setEnabled(false);
                ((AnimationDrawable) dr).start();
            } else {
                speakIcon.setEnabled(true);
                ((AnimationDrawable) dr).stop();
            }
        }

        int pos = urlHolder.getAdapterPosition();

        // 更新数据.
        if (pos >= 0 && pos < msgAdapter.size()) {

            VoiceMsgModel msgModel = recyclerAdapter.getItem(urlHolder.getAdapterPosition());
            msgModel.isPlaying = playing;

            // 同时更新 UI的播放时长.
            if (duration != -1) {
                msgModel.duration = duration;
                // 跟新时长
                urlHolder.setText(R.id.voiceMsgTv, VoiceUtils.formatDuration((int) Math.ceil(duration / 1000f)));
            }
        }
    }

    /**
     * The playing argument is ignored; the row always goes to stopped with duration -1, so its
     * stored length is kept.
     */
    private void resetPlayState(CommonViewHolder holder, boolean playing) {

        updatePlayState(holder, false, -1);
    }

    /**
     * Warns when the music stream volume is 1 or lower, the stream the player uses.
     */
    private void checkVolume() {
        if (audioManager == null) {
            audioManager = (AudioManager) BaseContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (curVolume <= 1) {
            showShortToast("调大音量才能听到声音哦~");
        }
    }

    /**
     * Sources starting with "http" (including https) are played through the proxy URL from
     * AppApplication.getProxy; other values are passed as they are. prepareAsync returns at once
     * and playback begins in onPrepared. A setDataSource exception reaches the subscriber's error
     * handler and is printed.
     */
    private Object prepareSource(String url) throws Exception {
        if (url.startsWith("http")) {
            String proxyUrl = AppApplication.getProxy(this).getProxyUrl(url);
            mediaPlayer.setDataSource(proxyUrl);

        } else {

            mediaPlayer.setDataSource(url);
        }
        mediaPlayer.prepareAsync();

        return 1;
    }

    private static void onFileAction(File cacheFile, String url, int percentsAvailable) {
    }


    /**
     * A cache listener that forwards to onFileAction, which takes no action.
     */
    com.danikula.videocache.CacheListener fileCallback = VoiceMsgMainActivity::onFileAction;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the player only if one exists; after completion it is already null.
        if (mediaPlayer != null) {

            mediaPlayer.release();
        }
    }

    private static void onResult(Object integer) {
    }
}
