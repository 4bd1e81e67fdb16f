/*
 * Lets the user edit the text stored under one key for one device feed and send it to the server.
 * onCreate reads the key and feed id from the launching intent, and onResume fills the field from
 * preferences under that key. Submit sends a saveintroduce command whose payload is the key and
 * text as JSON. Only a success response stores the text locally and closes the screen; a failure
 * or error just shows a toast.
 */
package com.brirebex.smarthome.wifiapp.voiceplay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * 属性修改换界面
 */
public class VoicePlayEditActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VoicePlayEditActivity.class.getSimpleName();
    @BindView(R.id.voice_play_cancle)
    ImageButton voice_play_cancle;
    @BindView(R.id.voice_play_submit)
    ImageButton voice_play_submit;
    @BindView(R.id.voice_play_content)
    EditText voice_play_content;

    private String content;
    private String key;
    /**
     * Feed id of the device that receives the command; it is 0 when the intent has no feedid
     * extra.
     */
    private long mFeedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_play_edit);
        ButterKnife.bind(this);

        voice_play_submit.setOnClickListener(this);
        voice_play_cancle.setOnClickListener(this);

        // The type extra set by the main screen, such as selfintroduce or talk, names both the
        // preference entry and the key inside the sent payload.
        key = getIntent().getStringExtra("type");
        mFeedId = getIntent().getLongExtra("feedid", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String defVlue = "";
        // Reading here rather than in onCreate refreshes the field each time the screen comes back
        // to the front; an empty or missing stored value leaves the field as it is.
        String content = (String) PreferenceUtils.get(AppApplication.getInstance(), key, defVlue);
        if (content != null && content.length() > 0) {
            voice_play_content.setText(content);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_play_cancle:
                finish();
                break;
            case R.id.voice_play_submit:
                // Kept in a field so the response callback later saves the text that was sent.
                content = voice_play_content.getText().toString();
                VoicePlayEntity entity = new VoicePlayEntity();
                entity.setKey(key);
                entity.setValue(content);
                sendMsgToServer(() -> new DeviceControlRequest.Command("saveintroduce", GsonUtils.toJson(entity)), response -> {
                    if (response.isSuccess()) {
                        PreferenceUtils.put(AppApplication.getInstance(), key, content);
                        showShortToast(response.msg + "数据保存成功");
                        finish();
                    } else {
                        showShortToast(response.msg + "发送失败");
                    }
                });

                break;
        }

    }

    /**
     * Wraps the single command in a request for mFeedId and sends it with the application's token.
     * The call goes through the io-to-main transformer and the destroy binding. Successful
     * responses are first reported to the shared device interface with the command's stream id and
     * value, then passed to onNextAction. An error shows a generic failure toast instead.
     */
    void sendMsgToServer(Func0<DeviceControlRequest.Command> commandFunc0, Action1<? super DeviceControlResponse> onNextAction) {
        String accessToken = appApplication().getToken();

        // The command is built once and reused by the success hook, so the stream id and value it
        // reports are the ones that were sent.
        DeviceControlRequest.Command command = commandFunc0.call();
        List<DeviceControlRequest.Command> commandList = new ArrayList<>();
        commandList.add(command);
        DeviceControlRequest request = new DeviceControlRequest(mFeedId, commandList);
        appComponent().getRxGsonCachedApiService().deviceControl(accessToken, request)
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilDestoryEvent())
                .doOnNext(response -> {
                    if (response.isSuccess()) {
                        //控制命令发送成功
                        baseAppDevicesInterface().onDeviceControlled(mFeedId, command.stream_id, command.current_value, response);
                    }
                })
                .subscribe(
                        onNextAction,
                        throwable -> showShortToast("发送消息失败")
                );
    }
}
