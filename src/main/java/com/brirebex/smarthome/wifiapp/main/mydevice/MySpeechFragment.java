/*
 * Runs a chat-style assistant screen: a list of ChatItems that starts with a single question tips
 * item, above an input bar. The bar has three states: a prompt to switch to text, a text field,
 * and a voice panel with a running mm:ss timer. The click handler moves between states locally and
 * hands the typed text or the voice tap to the host activity when that activity implements
 * MyDeviceView. startVoiceInput and stopVoiceInput are called from outside to show or hide the
 * voice panel, and they start or cancel the one-second timer. appendMessage adds items and can ask
 * the host to speak ReturnItem text. A KeyboardWatcher collapses the text field when the soft
 * keyboard hides.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.ui.KeyboardWatcher;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.util2.ActivityUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mydevice.VoiceAssistant.ChatItem;
import com.brirebex.smarthome.wifiapp.main.mydevice.VoiceAssistant.QuestionTipsItem;
import com.brirebex.smarthome.wifiapp.main.mydevice.VoiceAssistant.ReturnItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 我的语音
 */
public class MySpeechFragment extends BaseFragment {

    /**
     * The arguments are empty and the fragment declares that it has an options menu.
     */
    public static MySpeechFragment newInstance() {
        Bundle bundle = new Bundle();

        MySpeechFragment fragment = new MySpeechFragment();
        fragment.setArguments(bundle);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        // The listener is set only when the host activity implements MyDeviceView; otherwise every
        // callback below is skipped.
        if (null != activity && activity instanceof MyDeviceView) {
            listener = (MyDeviceView) activity;
        }
    }

    /**
     * 隐藏键盘
     */
    public final void hideKeyboard() {
        // inputEt is null before the views are bound and after unbind, so the call does nothing
        // then.
        if (inputEt != null) {
            ActivityUtils.hideSoftInput(getActivity(), inputEt);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the host activity so that no callback reaches it after
        // destruction.
        listener = null;

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.vq_fragment_main, container, false);
        // The Unbinder is kept for onDestroyView.
        binding = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //标题
        mToolbar.setTitle(R.string.main_menu_myspeech);

        //recyclerview
        chatAdapter = new AdapterPresenter<>();
        // The view type is the item's own layout id, and getLayoutId returns it unchanged, so each
        // ChatItem chooses the layout it is drawn with.
        wrapperAdapter = new MultiItemTypeAdapter.Builder<ChatItem>()
                .setPresenter(chatAdapter)
                .setTypeSupport(new MultiItemTypeSupport() {
                    @Override
                    public final int getItemViewType(int position, Object item) {
                        return ((ChatItem) item).getLayoutId();
                    }

                    @Override
                    public final int getLayoutId(int layoutId) {
                        return layoutId;
                    }
                })
                .build((holder, item) -> bindMessage(holder, item));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(wrapperAdapter);
        // The chat starts with a single QuestionTipsItem.
        List<ChatItem> initData = new ArrayList<>();
        initData.add(new QuestionTipsItem());
        chatAdapter.setItems(initData);
        //输入框
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon switches to its typing image as soon as the field has any text,
                // and back when the field is emptied.
                if (TextUtils.isEmpty(s.toString())) {
                    textInputIv.setImageResource(R.drawable.vq_text_input);
                } else {
                    textInputIv.setImageResource(R.drawable.vq_text_inputing);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });
        //键盘监听器
        keyboardWatcher = new KeyboardWatcher(getActivity());
        // Only the keyboard-hidden case changes the layout; see updateInputMode.
        keyboardWatcher.setListener((isShowing, keyboardHeight) -> updateInputMode(isShowing, keyboardHeight));
    }

    Unbinder binding;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The watcher is null if onViewCreated did not reach its creation, so the null check
        // guards release.
        if (keyboardWatcher != null) {
            keyboardWatcher.release();
        }
        // Nulls the bound views, so any later call that touches them must check for null first.
        binding.unbind();
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * When true, each ReturnItem with non-empty text is also passed to the host's speak method.
     */
    public boolean sendOnVoiceResult;

    public final void appendMessage(ChatItem item) {
        // Calls made before the view exists are ignored, so the item is dropped.
        if (recyclerView != null && null != chatAdapter) {
            chatAdapter.addItem(item);
            // The count is read after the add, so it targets the new last row; with three items,
            // the list scrolls to position 2.
            recyclerView.smoothScrollToPosition(chatAdapter.getCount() - 1);

            // Only ReturnItem replies are spoken, and only when their text is non-empty and a
            // listener exists.
            if (sendOnVoiceResult && item instanceof ReturnItem) {
                ReturnItem returnItem = (ReturnItem) item;
                if (!TextUtils.isEmpty(returnItem.text) && null != listener) {
                    listener.speak(returnItem.text);
                }
            }
        }
    }

    private AdapterPresenter<ChatItem> chatAdapter;
    private MultiItemTypeAdapter<ChatItem> wrapperAdapter;
    private MyDeviceView listener;
    private static void bindMessage(CommonViewHolder holder, ChatItem item) {

        // Each item binds its own views, which lets the adapter stay unaware of item types.
        item.bindView(holder);
    }
    // 键盘监听器
    private KeyboardWatcher keyboardWatcher;
    //键盘变化监听器：收起、唤醒时调用
    private void updateInputMode(boolean isShowing, int keyboardHeight) {
        // Nothing changes when the keyboard shows. When it hides, the text field closes, and the
        // prompt reappears only when the voice panel is not visible, so an active recording panel
        // stays on screen.
        if (!isShowing) {
            inputLayout.setVisibility(View.GONE);
            if (voiceLayout.getVisibility() != View.VISIBLE) {
                changeToTextTv.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
            }
        }
    }
    @BindView(R.id.changeToTextTv)
    TextView changeToTextTv;  //切换为文本
    @BindView(R.id.inputLayout)
    LinearLayout inputLayout;
    /* ***********************************************************************************************
     * 处理录音
     */
    @BindView(R.id.voiceLayout)
    LinearLayout voiceLayout;
    @BindView(R.id.voiceTimerTv)
    TextView voiceTimerTv;

    @BindView(R.id.textInputIv)
    ImageView textInputIv;
    @BindView(R.id.voiceInputIv)
    ImageView voiceInputIv;
    @BindView(R.id.inputEt)
    AppCompatEditText inputEt;

    @OnClick({R.id.changeToTextTv, R.id.textInputIv, R.id.voiceInputIv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Swaps the prompt for the text field, gives the field focus, and asks the input
            // method to show the keyboard.
            case R.id.changeToTextTv: {//弹出键盘
                changeToTextTv.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
                EditText editText = inputEt;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();

                Context activity = getActivity();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
            break;
            // Closes the text field and passes the trimmed text to the listener; the field is not
            // cleared here.
            case R.id.textInputIv: {//文本输入
                changeToTextTv.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);

                String text = inputEt.getText().toString().trim();
                if (listener != null) {
                    listener.isAdminPhone(text);
                }
            }
            break;
            // The voice button does nothing here but pass the tap to the listener.
            case R.id.voiceInputIv: {//语音输入
                if (listener != null) {
                    listener.finishView();
                }
            }
            break;
        }
    }


    /**
     * 关闭计时器
     */
    private void cancelTimer() {
        // Cancels only a live subscription, then nulls the field, so repeated calls are harmless.
        if (null != timerSubscription && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    /**
     * 更新计时文字
     */
    private void updateTimerText(int seconds) {
        // For example, 75 seconds gives 75 / 60 = 1 and 75 % 60 = 15, shown as "01:15"; minutes
        // widen past two digits once they reach 100.
        voiceTimerTv.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
    }

    /**
     * 恢复输入按钮并停止计时
     */
    public final void stopVoiceInput() {
        // Restores the idle icon and the text prompt, then stops the timer, so the display keeps
        // the last time shown.
        voiceInputIv.setImageResource(R.drawable.vq_voice_input);

        changeToTextTv.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);

        cancelTimer();
    }

    /**
     * 显示录音界面并开始计时
     */
    public final void startVoiceInput() {
        voiceInputIv.setImageResource(R.drawable.vq_voice_inputing);

        changeToTextTv.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.VISIBLE);

        // Resetting to zero shows "00:00" before the first tick; cancelTimer keeps a restart from
        // leaving two timers running.
        voiceSeconds = 0;
        updateTimerText(voiceSeconds);
        cancelTimer();
        // The first tick comes one second after the start and then one comes every second; ticks
        // are delivered on the main thread because onTick updates a TextView.
        timerSubscription = Observable.interval(1, 1, TimeUnit.SECONDS) //延时间隔
                .observeOn(AndroidSchedulers.mainThread()) // Be notified on the main thread
                .compose(this.bindUntilDestoryEvent()) //绑定Rx生命周期
                .subscribe(i -> onTick(i)
                        , throwable -> onTimerError(throwable)
                );
    }

    /**
     * The number of whole seconds since the last startVoiceInput call.
     */
    int voiceSeconds; //语音秒数
    private Subscription timerSubscription;

    /**
     * Errors are swallowed, so the timer simply stops advancing.
     */
    private static void onTimerError(Throwable throwable) {
    }

    private void onTick(Long integer) {
        // The interval's own tick value is ignored, and the fragment's counter is incremented
        // instead.
        voiceSeconds++;

        updateTimerText(voiceSeconds);
    }
}
