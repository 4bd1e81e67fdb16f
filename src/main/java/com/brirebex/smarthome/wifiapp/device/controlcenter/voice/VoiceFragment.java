/*
 * Shows the voice device's control center as a single-column list of cards. Each card either opens
 * a feature screen or, for the alarm card, sends a control command straight to the server.
 * newInstance stores the feed ID and UUID as arguments, and onCreateView reads them back. Dagger
 * fills mVoicePresenter through initInject, and setPresenter stores it as well. Transmission
 * messages from the bus are filtered by feed: an alarm stream shows a toast and stops there, while
 * any other message goes to the base class with the presenter's feed ID.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.event.DeviceSetTimerDeleteSuccessEvent;
import com.brirebex.smarthome.base.event.DeviceSetTimerSaveSuccessEvent;
import com.brirebex.smarthome.base.model.IDeviceInfo;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrcDevListActivity;
import com.brirebex.smarthome.wifiapp.voicemsg.VoiceMsgMainActivity;
import com.brirebex.smarthome.wifiapp.voiceplay.VoicePlayMainActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

public class VoiceFragment extends DeviceTimerBaseFragment implements VoiceConract.View {


    /**
     * newInstance writes these bundle keys and onCreateView reads them. If only one side is
     * renamed, mFeedId falls back to 0 and mUuid to null.
     */
    public static final String ARGUMENT_FEEDID = "feedId";
    public static final String ARGUMENT_UUID = "uuid";
    public static final String TAG = VoiceFragment.class.getSimpleName();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Set by VoiceFragment_MembersInjector and again in setPresenter. It is null until then, which
     * is why onViewCreated and onEvent check it.
     */
    VoicePresenter mVoicePresenter;
    private Long mFeedId;
    private String mUuid;
    /**
     * Card type codes. Both the Item constructor and the click handler switch on these values, so
     * a new type needs a case in both places.
     */
    public static final int TYPE_SPEAK_MSG = 1;//语音信息
    public static final int TYPE_INFRARED = 2;//红外控制
    public static final int TYPE_ALARM_VOICE = 3;//报警语音
    public static final int TYPE_VOICE_CONFIG = 4;//语音配置
    public static final int TYPE_PLAY = 5;
    public static final int TYPE_CLOCK = 6;//智能时钟

    public static final int TYPE_MUSIC = 7;//音乐铃声
    public static final int TYPE_WIFI = 8;//wifi

    /**
     * A source-only marker on Item's constructor parameter. It lists no values, so it does not
     * limit which ints are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunctionType {
    }

    public VoiceFragment() {
    }

    /**
     * Puts the feed ID and UUID in the fragment arguments so that they survive when the framework
     * recreates the fragment.
     */
    public static VoiceFragment newInstance(long feedId, String uuid) {
        Bundle arguments = new Bundle();
        arguments.putLong(ARGUMENT_FEEDID, feedId);
        arguments.putString(ARGUMENT_UUID, uuid);
        VoiceFragment fragment = new VoiceFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so bus events arrive for the whole fragment
        // lifetime, not only while the view exists.
        RxBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_fragment_voice_control_center, container, false);
        ButterKnife.bind(this, view);

        // Read here, not in onCreate, so these fields hold valid values only once the view exists.
        // getArguments() is non-null only when the fragment was built with newInstance.
        mFeedId = getArguments().getLong(ARGUMENT_FEEDID);
        mUuid = getArguments().getString(ARGUMENT_UUID);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list order is the on-screen card order.
        List<Item> items = new ArrayList<>();
        items.add(new Item(TYPE_SPEAK_MSG));
        items.add(new Item(TYPE_INFRARED));
        items.add(new Item(TYPE_ALARM_VOICE));
        items.add(new Item(TYPE_VOICE_CONFIG));
        items.add(new Item(TYPE_PLAY));
        items.add(new Item(TYPE_CLOCK));
        // music and Wi-Fi cards: their click cases open VoiceMusicActivity / VoiceWiFiActivity
        items.add(new Item(TYPE_MUSIC));
        items.add(new Item(TYPE_WIFI));

        // Skipped while mVoicePresenter is null. Otherwise it looks up the presenter's UUID in the
        // device list, and for a device whose mainSubType is TYPE_MAIN it adds a voice config card
        // only if none is present, so the card never appears twice.
        if (mVoicePresenter != null) {
            String uuid = mVoicePresenter.getUUID();
            if (!TextUtils.isEmpty(uuid)) {
                DeviceUUIDInfo uuidInfo = baseAppDevicesInterface().getDeviceByMac(uuid);
                if (uuidInfo != null) {
                    if (uuidInfo.deviceInfo != null) {
                        int mainSubType = uuidInfo.deviceInfo.mainSubType();
                        if (mainSubType == IDeviceInfo.TYPE_MAIN && !containsType(items, TYPE_VOICE_CONFIG)) {
                            items.add(new Item(TYPE_VOICE_CONFIG));
                        }
                    }
                }
            }
        }

        // Each card binds its icon, its name and two example texts. Any resource ID that is not
        // above 0 is skipped, so that view is left as it is; TYPE_MUSIC sets no examples at all.
        RecyclerAdapter<Item> adapter = new RecyclerAdapter.Builder<Item>()
                .data(items)
                .presenter(new AdapterPresenter<>())
                .layoutId(R.layout.item_device_voice_control_center_functions)
                .build((holder, item) -> {
                    if (item.iconResId > 0) {
                        holder.setImageResource(R.id.iconIv, item.iconResId);
                    }
                    if (item.nameResId > 0) {
                        holder.setTextRes(R.id.nameTv, item.nameResId);
                    }

                    if (item.example1ResId > 0) {
                        holder.setTextRes(R.id.tv_example1, item.example1ResId);
                    }

                    if (item.example2ResId > 0) {
                        holder.setTextRes(R.id.tv_example2, item.example2ResId);
                    }

                    // The click switches on the type of the item this lambda captured; a type with
                    // no case does nothing.
                    holder.setOnClickListener(R.id.cv_CardView, v -> {
                        switch (item.functionType) {
                            case TYPE_SPEAK_MSG:
                                //语音信息
                                VoiceMsgMainActivity.start(getActivity(), mFeedId, mUuid);
                                break;
                            case TYPE_INFRARED:
                                //红外控制
                                DeviceUUIDInfo uuidInfo = AppApplication.getDeviceManager().getDeviceByMac(mUuid);
                                IrcDevListActivity.launchActivity(getActivity(), uuidInfo);
                                break;
                            case TYPE_ALARM_VOICE:
                                //报警语音

                                sendVoiceMsgToServer(() -> new DeviceControlRequest.Command(VoiceContant.STREAM_VOICE_ALARM, ""),
                                        r -> r.isSuccess());

                                break;
                            case TYPE_VOICE_CONFIG:
                                //语音配置
                                VoiceConfigActivity.launchActivity(getActivity(), mUuid);
                                break;
                            case TYPE_PLAY:
                                VoicePlayMainActivity.start(getActivity(), mFeedId, mUuid);
                                break;
                            case TYPE_CLOCK:
                                //智能时钟
                                VoiceClockActivity.launchActivity(getActivity(), mUuid);
                                break;
                            case TYPE_MUSIC:
                                //音乐铃声
                                VoiceMusicActivity.launchActivity(getActivity(), mUuid);
                                break;
                            case TYPE_WIFI:
                                //wifi
                                VoiceWiFiActivity.launchActivity(getActivity(), mUuid);
                                break;
                        }
                    });
                });

        // A span count of 1 gives a single vertical column; 30 is the spacing passed to
        // SpaceItemDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A linear scan by type that returns false for an empty list.
     */
    private static boolean containsType(List<Item> items, int functionType) {
        for (Item item : items) {
            if (item.functionType == functionType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发送语音消息到服务器
     */
    public void sendVoiceMsgToServer(Func0<DeviceControlRequest.Command> commandFunc,
                                     Action1<? super DeviceControlResponse> action) {

        // The token is fetched on each call, so it belongs to whichever user entity is current
        // when the command is sent.
        String token = AppApplication.getInstance().getApiComponent().getUserEntity().getToken();

        // The command is built once and reused in doOnNext, so the stream_id and current_value
        // reported afterwards are exactly the ones that were sent.
        DeviceControlRequest.Command command = commandFunc.call();
        List<DeviceControlRequest.Command> commands = new ArrayList<DeviceControlRequest.Command>();
        commands.add(command);

        // A batch of one command, addressed to this fragment's feed ID.
        DeviceControlRequest message = new DeviceControlRequest(mFeedId, commands);
        AppApplication.getInstance().getApiComponent().getRxGsonCachedApiService().deviceControl(token, message)
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilDestoryEvent())
                .doOnNext(r -> {
                    // doOnNext runs before the caller's action for each response. A response that
                    // reports failure shows the device-offline toast, while an error from the call
                    // itself skips doOnNext and shows the network toast.
                    if (r.isSuccess()) {

                        // Reports the change to the app's device interface, using the sent stream
                        // ID and value together with the response.
                        baseAppDevicesInterface().onDeviceControlled(mFeedId, command.stream_id, command.current_value, r);
                    } else {
                        showShortToast("设备不在线，发送失败");
                    }
                })
                .subscribe(action, throwable -> showShortToast("请检查网络，发送失败"));
    }

    /**
     * One card's data: the type and its resource IDs, where 0 means unset and the binder skips it.
     */
    public static class Item {
        public int functionType;
        public int iconResId;
        public int nameResId;
        public int example1ResId;
        public int example2ResId;

        /**
         * Fills the resources from the type. An unknown type leaves every resource ID at 0, so its
         * card binds nothing and its click does nothing.
         */
        public Item(@FunctionType int functionType) {
            this.functionType = functionType;
            switch (functionType) {

                case TYPE_SPEAK_MSG:
                    iconResId = R.drawable.device_voice_fun_speak_msg;
                    nameResId = R.string.device_voice_funciton_speak_msg;
                    example1ResId = R.string.message_example1;
                    example2ResId = R.string.message_example2;
                    break;
                case TYPE_INFRARED:
                    iconResId = R.drawable.device_voice_fun_infrared;
                    nameResId = R.string.device_voice_funciton_infrared;
                    example1ResId = R.string.control_example1;
                    example2ResId = R.string.control_example2;
                    break;
                case TYPE_ALARM_VOICE:
                    iconResId = R.drawable.device_voice_fun_alarm_voice_light;
                    nameResId = R.string.device_voice_funciton_alarm_voice;
                    example1ResId = R.string.alarm_example1;
                    example2ResId = R.string.alarm_example2;
                    break;
                case TYPE_VOICE_CONFIG:
                    iconResId = R.drawable.device_voice_fun_voice_config;
                    nameResId = R.string.device_voice_funciton_voice_config;
                    example1ResId = R.string.configuration_example1;
                    example2ResId = R.string.configuration_example2;
                    break;
                case TYPE_PLAY:
                    iconResId = R.drawable.device_voice_play;
                    nameResId = R.string.device_voice_play;
                    example1ResId = R.string.play_example1;
                    example2ResId = R.string.play_example2;
                    break;
                case TYPE_CLOCK:
                    iconResId = R.drawable.device_voice_clock;
                    nameResId = R.string.device_voice_funciton_clock;
                    example1ResId = R.string.schedule_example1;
                    example2ResId = R.string.schedule_example2;
                    break;
                // Both example IDs stay 0, so the binder leaves the example views of this card
                // untouched.
                case TYPE_MUSIC:
                    iconResId = R.drawable.device_voice_play_selector;
                    nameResId = R.string.device_voice_funciton_music;
                    break;
                case TYPE_WIFI:
                    iconResId = R.drawable.device_voice_play_selector;
                    nameResId = R.string.device_voice_funciton_wifi;
                    example1ResId = R.string.wifi_example1;
                    example2ResId = R.string.wifi_example2;
                    break;
            }
        }
    }

    /**
     * Passes each non-null stream of a successful response to onSteamInfoChange. Failed responses,
     * a null result and null or empty stream lists are ignored.
     */
    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        if (response.isSuccess()) {
            if (response.result == null) {
                return;
            }
            List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
            if (streams == null || streams.isEmpty()) {
                return;
            }
            for (GetDeviceStreamResponse.Stream stream : streams) {
                if (stream == null) {
                    continue;
                }
                onSteamInfoChange(stream.stream_id, stream.current_value);
            }
        }
    }

    /**
     * The body is empty, so stream values passed on by onGetDeviceStreamNext change nothing on
     * this screen.
     */
    @Override
    public void onSteamInfoChange(String streamId, String currentValue) {

    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        DaggerVoiceComponent.builder()
                .baseAppComponent(baseAppComponent())
                .voicePresenterModule(new VoicePresenterModule(this, feedId, uuid))
                .build()
                .inject(this);
        return mVoicePresenter;
    }


    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);

        // The cast expects a VoicePresenter; any other Presenter type throws ClassCastException.
        mVoicePresenter = (VoicePresenter) presenter;
        Log.e(TAG, "setPresenter mVoicePresenter = " + mVoicePresenter);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Drops a message that is null, has no device data, or carries a feed_id different from
        // mFeedId.
        if (message == null || message.data == null || message.data.device == null ||
                mFeedId != message.data.device.feed_id) {
            return;
        }

        if (message.data.streams == null) {
            return;
        }

        // The first alarm stream found shows its toast and returns, so such a message never
        // reaches the base handler.
        int count = message.data.streams.size();
        for (int i = 0; i < count; i++) {
            TransmissionStringMessage.Streams streams = message.data.streams.get(i);
            if (streams == null) {
                continue;
            }

            if (VoiceContant.STREAM_VOICE_ALARM.equals(streams.stream_id)) {
                if (streams.datapoints != null) {
                    // Only the first datapoint is read, so the list needs at least one entry. "1"
                    // shows the on toast, "0" the off toast, and any other value shows nothing.
                    String data = streams.datapoints.get(0).value;
                    if (TextUtils.equals(data, "1")) {
                        showShortToast("报警已打开");
                    } else if (TextUtils.equals(data, "0")) {
                        showShortToast("报警已关闭");
                    }
                }
                return;
            }
        }

        // Any other message goes up with the presenter's feed ID, so it is dropped until injection
        // has set the presenter.
        if (mVoicePresenter == null) {
            return;
        }
        super.onEvent(mVoicePresenter.getFeedId(), message);
    }

    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerDeleteSuccessEvent event) {
        super.onEvent(event);
    }

    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerSaveSuccessEvent event) {
        super.onEvent(event);
    }
}
