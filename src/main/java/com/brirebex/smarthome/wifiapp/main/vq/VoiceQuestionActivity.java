/*
 * Shows a chat-style list of question and answer items and passes text and voice input to a
 * VoiceAssistant. onCreate builds the adapter and seeds the list, then creates the assistant,
 * whose callbacks append items, switch the recording display and close the screen. showRecording
 * and cancelTimer share timerSubscription and voiceSeconds to drive an elapsed-time label.
 * onDestroy stops that timer and releases the assistant.
 */
package com.brirebex.smarthome.wifiapp.main.vq;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mydevice.VoiceAssistant;
import com.brirebex.smarthome.wifiapp.main.mydevice.VoiceAssistant.ChatItem;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 语音问答：文字或语音提问，回答以对话列表显示（与语音页同一个 VoiceAssistant）。
 */
public class VoiceQuestionActivity extends BaseActivity {

    AppCompatEditText inputEt;
    TextView inputTv;
    TextView voiceTimerTv;
    LinearLayout voiceLayout;
    RecyclerView recyclerView;
    ImageView voiceInputIv;
    ImageView textInputIv;

    private AdapterPresenter<ChatItem> chatItems;
    private VoiceAssistant assistant;
    private Subscription timerSubscription;
    /**
     * Elapsed recording time in whole seconds. It resets to 0 when recording starts and rises by
     * one per tick.
     */
    private int voiceSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vq_activity_main);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.main_vq_title));

        chatItems = new AdapterPresenter<>();
        MultiItemTypeAdapter<ChatItem> adapter = new MultiItemTypeAdapter.Builder<ChatItem>()
                .setPresenter(chatItems)
                .setTypeSupport(new MultiItemTypeSupport() {
                    @Override
                    public int getItemViewType(int position, Object item) {
                        // The view type is the item's own layout id, and getLayoutId below returns
                        // it unchanged, so each ChatItem chooses its layout directly.
                        return ((ChatItem) item).getLayoutId();
                    }

                    @Override
                    public int getLayoutId(int layoutId) {
                        return layoutId;
                    }
                })
                .build((holder, item) -> item.bindView(holder));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        chatItems.setItems(Collections.singletonList(new VoiceAssistant.QuestionTipsItem()));

        assistant = new VoiceAssistant() {
            @Override
            public void addItem(ChatItem item) {
                // A callback that arrives while the list field is null changes nothing.
                if (recyclerView != null) {
                    chatItems.addItem(item);
                    // Scrolls to getCount() - 1, so after the tips item and one answer it targets
                    // position 1.
                    recyclerView.smoothScrollToPosition(chatItems.getCount() - 1);
                }
            }

            @Override
            public void startRecording() {
                showRecording(true);
            }

            @Override
            public void stopRecording() {
                showRecording(false);
            }

            @Override
            public void finishView() {
                finish();
            }
        };
        assistant.init(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and releases the assistant before super.onDestroy. Nulling assistant
        // makes the null checks in onViewClicked ignore any later click.
        cancelTimer();
        if (assistant != null) {
            assistant.release();
            assistant = null;
        }
        super.onDestroy();
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textInputIv: {
                // 文字提问：理解开始后清空输入框
                String text = inputEt.getText().toString();
                // The input is cleared only when isAdminPhone returns true; otherwise the typed
                // text stays.
                if (assistant != null && assistant.isAdminPhone(text)) {
                    inputEt.setText("");
                }
                break;
            }
            case R.id.voiceInputIv: {
                // 语音提问：再点一次停止
                if (assistant != null && ensureAudioPermission()) {
                    assistant.toggleUnderstanding();
                }
                break;
            }
        }
    }

    private boolean ensureAudioPermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Requests RECORD_AUDIO with request code 1004 and returns false, so the voice tap has no
        // further effect.
        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1004);
        return false;
    }

    private void showRecording(boolean recording) {
        if (voiceLayout == null) return;
        voiceInputIv.setImageResource(recording ? R.drawable.vq_voice_inputing : R.drawable.vq_voice_input);
        inputTv.setText(recording ? R.string.main_vq_listening : R.string.main_vq_tap_to_speak);
        voiceLayout.setVisibility(recording ? View.VISIBLE : View.GONE);
        // Cancelling on both start and stop keeps at most one interval running, even if
        // startRecording arrives twice.
        cancelTimer();
        if (recording) {
            voiceSeconds = 0;
            // Shows 00:00 at once, because the first tick comes only one second later.
            updateTimerText();
            // Ticks on the main thread so the label can be set directly, and bindUntilDestoryEvent
            // ends the ticks with the activity. The empty handler swallows errors.
            timerSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindUntilDestoryEvent())
                    .subscribe(i -> {
                        voiceSeconds++;
                        updateTimerText();
                    }, e -> {});
        }
    }

    private void updateTimerText() {
        // Minutes and seconds, each padded to two digits: 75 seconds gives 01:15. Past 99 minutes
        // the minute part widens, so 6000 seconds gives 100:00.
        voiceTimerTv.setText(String.format(Locale.getDefault(), "%02d:%02d", voiceSeconds / 60, voiceSeconds % 60));
    }

    private void cancelTimer() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        timerSubscription = null;
    }
}
