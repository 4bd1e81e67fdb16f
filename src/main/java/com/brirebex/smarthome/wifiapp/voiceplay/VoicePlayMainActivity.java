/*
 * Shows a two-column grid of four voice functions for one device feed. Tapping an item's icon
 * sends a device control command that carries that function's key as JSON. A long press opens
 * VoicePlayEditActivity with the key and the feed id so the text for that key can be edited. The
 * feed id and uuid arrive as intent extras written by start, and parseIntent reads them before
 * initView builds the grid. The TYPE_ constants link each Item to its icon, its label and its key.
 */
package com.brirebex.smarthome.wifiapp.voiceplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

public class VoicePlayMainActivity extends BaseActivity {

    /**
     * Function ids shared by Item, the long-press handler and sendControlMsg; their switches map 1
     * to talk, 2 to selfintroduce, 3 to remind and 4 to whatido.
     */
    public static final int TYPE_SPEAK_CHAT = 1;
    public static final int TYPE_SELF_INTRODUCTION = 2;
    public static final int TYPE_REMIND = 3;
    public static final int TYPE_SPEAK_WHAT = 4;

    @BindView(R.id.play_recycleview)
    RecyclerView mRecyclerView;
    /**
     * Set by parseIntent and copied into both the edit screen's intent and every control request.
     */
    long mFeedId;
    private String mUUID;

    /**
     * Writes exactly the feedId and uuid extras that parseIntent reads back.
     */
    public static void start(Context context, long feedId, String uuid) {
        Intent starter = new Intent(context, VoicePlayMainActivity.class);
        starter.putExtra("feedId", feedId);
        starter.putExtra("uuid", uuid);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_play_main);
        ButterKnife.bind(this);
        parseIntent();
        initView();

    }

    private void parseIntent() {
        Bundle bundle = getIntent().getExtras();
        // getLong gives 0 when feedId is absent; launching through start makes sure the extras
        // bundle exists.
        mFeedId = bundle.getLong("feedId");
        mUUID = bundle.getString("uuid");
    }

    private void initView() {
        // Insertion order sets the grid order, filled two per row: self introduction and speak
        // what first, then chat and remind.
        List<Item> items = new ArrayList<>();
        items.add(new Item(TYPE_SELF_INTRODUCTION));
        items.add(new Item(TYPE_SPEAK_WHAT));
        items.add(new Item(TYPE_SPEAK_CHAT));
        items.add(new Item(TYPE_REMIND));

        RecyclerAdapter findCarAdapter = new RecyclerAdapter.Builder<Item>()
                .data(items)
                .presenter(new AdapterPresenter<Item>())
                .layout(R.layout.activity_play_with_him)
                .build((adapterHolder, itemEntity) -> {
                    // Both resource ids stay 0 for an unknown function type, so these checks leave
                    // the cell's image and text unchanged in that case.
                    if (itemEntity.iconResId > 0) {
                        adapterHolder.setImageResource(R.id.iv_ImageView, itemEntity.iconResId);
                    }
                    if (itemEntity.nameResId > 0) {
                        adapterHolder.setTextRes(R.id.tv_TextView, itemEntity.nameResId);
                    }

                    adapterHolder.setOnClickListener(R.id.iv_ImageView, v -> {
                        sendControlMsg(itemEntity.functionType);
                    });

                    adapterHolder.setOnLongClickListener(R.id.iv_ImageView, new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Intent intent = new Intent(VoicePlayMainActivity.this, VoicePlayEditActivity.class);
                            // An unmatched function type adds no type extra, so the edit screen
                            // gets a null key.
                            switch (itemEntity.functionType) {
                                case TYPE_SELF_INTRODUCTION:
                                    intent.putExtra("type", "selfintroduce");
                                    break;
                                case TYPE_SPEAK_CHAT:
                                    intent.putExtra("type", "talk");
                                    break;
                                case TYPE_SPEAK_WHAT:
                                    intent.putExtra("type", "whatido");
                                    break;
                                case TYPE_REMIND:
                                    intent.putExtra("type", "remind");
                                    break;
                            }
                            intent.putExtra("feedid", mFeedId);
                            startActivity(intent);
                            // Returning true consumes the long press, so it is not also handled as
                            // a click.
                            return true;
                        }
                    });
                });

        // Two columns with vertical scrolling, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(findCarAdapter);

    }

    /**
     * 服务器发送控制指令
     */
    private void sendControlMsg(int functiontype) {
        VoicePlayEntity entity = new VoicePlayEntity();
        // An unknown function type leaves the key unset in the payload.
        switch (functiontype) {
            case TYPE_SELF_INTRODUCTION:
                entity.setKey("selfintroduce");
                break;
            case TYPE_SPEAK_CHAT:
                entity.setKey("talk");
                break;
            case TYPE_SPEAK_WHAT:
                entity.setKey("whatido");
                break;
            case TYPE_REMIND:
                entity.setKey("remind");
                break;
        }

        // The command name is selfintroduce for every function; the functions differ only in the
        // key inside the JSON value.
        sendMsgToServer(() -> new DeviceControlRequest.Command("selfintroduce", GsonUtils.toJson(entity)), response -> {
            if (response.isSuccess()) {
                showShortToast(response.msg + "发送成功");

            } else {
                showShortToast(response.msg + "发送失败");
            }
        });
    }

    /**
     * Same request flow as in VoicePlayEditActivity: a single command for mFeedId, a success hook
     * that reports to the device interface, then onNextAction, or a generic toast on error.
     */
    void sendMsgToServer(Func0<DeviceControlRequest.Command> commandFunc0, Action1<? super DeviceControlResponse> onNextAction) {
        String accessToken = appApplication().getToken();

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

    /**
     * One grid cell: a function type plus the drawable and string ids the constructor picks for
     * it.
     */
    public static class Item {
        public int iconResId;
        public int nameResId;
        public int functionType;

        public Item(int functionType) {
            this.functionType = functionType;
            switch (functionType) {
                case TYPE_SPEAK_CHAT:
                    iconResId = R.drawable.device_voice_chat;
                    nameResId = R.string.device_voice_chat;
                    break;
                case TYPE_SELF_INTRODUCTION:
                    iconResId = R.drawable.device_voice_self_introducation;
                    nameResId = R.string.device_voice_self_introducation;

                    break;
                case TYPE_REMIND:
                    iconResId = R.drawable.device_voice_remind;
                    nameResId = R.string.device_voice_remind;

                    break;
                case TYPE_SPEAK_WHAT:
                    iconResId = R.drawable.device_voice_speak_what;
                    nameResId = R.string.device_voice_speak_what;
                    break;
            }

        }
    }
}
