/*
 * Shows an S4 scene switch with four keys, each an image plus a label naming the linked scene,
 * above a refreshable device log list. initInject builds the component that supplies the
 * presenter. onViewCreated then asks the presenter to fetch scenes and load logs. The result
 * arrives in showSceneItems, which caches it in streamInfos and redraws every label. Bus events
 * registered in onCreate keep the cache current, and tapping a key in passive mode opens
 * DeviceAddSceneActivity for that key's stream.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.event.DeviceSetTimerDeleteSuccessEvent;
import com.brirebex.smarthome.base.event.DeviceSetTimerSaveSuccessEvent;
import com.brirebex.smarthome.base.event.SceneSwitchEditEvent;
import com.brirebex.smarthome.device.stream.PlugPowerSwitch;
import com.brirebex.smarthome.device.stream.PowerOutlet;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;
import com.brirebex.smarthome.wifiapp.device.sceneswitch.DeviceAddSceneActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchS4Fragment extends DeviceLogsFragment implements SceneSwitchS4Contract.SwitchS4View{

    public static final String TAG = SwitchS4Fragment.class.getName();

    @BindView(R.id.deviceIv1)
    ImageView deviceIv1;
    @BindView(R.id.deviceTv1)
    TextView deviceTv1;
    @BindView(R.id.deviceIv2)
    ImageView deviceIv2;
    @BindView(R.id.deviceTv2)
    TextView deviceTv2;
    @BindView(R.id.deviceIv3)
    ImageView deviceIv3;
    @BindView(R.id.deviceTv3)
    TextView deviceTv3;
    @BindView(R.id.deviceIv4)
    ImageView deviceIv4;
    @BindView(R.id.deviceTv4)
    TextView deviceTv4;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The ids are stored in the arguments bundle under "feedId" and "uuid", so they are still
     * there when the fragment is recreated.
     */
    public static SwitchS4Fragment newInstance(long feedId, String uuid) {

        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        SwitchS4Fragment fragment = new SwitchS4Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_fragment_switch_s4, container, false);
        // Fills the @BindView fields and connects the four key-image clicks to onClick through
        // SwitchS4Fragment_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Labels are visible only for a passive scene switch. In any other mode all four are set
        // to GONE, so they also take up no layout space.
        if (isPassiveSceneSwitch()) {
            deviceTv1.setVisibility(View.VISIBLE);
            deviceTv2.setVisibility(View.VISIBLE);
            deviceTv3.setVisibility(View.VISIBLE);
            deviceTv4.setVisibility(View.VISIBLE);
        } else {
            deviceTv1.setVisibility(View.GONE);
            deviceTv2.setVisibility(View.GONE);
            deviceTv3.setVisibility(View.GONE);
            deviceTv4.setVisibility(View.GONE);
        }

        // presenter must be set by this point. The scene fetch starts before the log list is wired
        // up and loaded.
        presenter.fetchScenes();

        setupList(recyclerView, swipeRefreshLayout, presenter, 0);

        presenter.loadLogs(true);
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        // Failed responses, null results and empty stream lists are ignored. Each non-null
        // stream's id and current value go to onSteamInfoChange.
        if (response.isSuccess()) {
            if (response.result == null) return;
            List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
            if (streams == null || streams.isEmpty()) return;
            for (GetDeviceStreamResponse.Stream stream : streams) {
                if (stream != null) {
                    onSteamInfoChange(stream.stream_id, stream.current_value);
                }
            }
        }
    }

    @Override
    protected void onEventSteamInfoChange(String streamID, String streamValue) {
        // The base handler always runs first; the animation and toast follow only in touch-switch
        // mode.
        super.onEventSteamInfoChange(streamID, streamValue);
        // 是否是开关模式
        if (isTouchSwitch()) {
            // streamID must be non-null because equals is called on it. An id that matches none of
            // the four PlugPowerSwitch streams is ignored.
            if (streamID.equals(PlugPowerSwitch.POWER1.streamid())) {
                startSwitchAnimation(deviceIv1);
                showLongToast("按键一被触发");
            } else if (streamID.equals(PlugPowerSwitch.POWER2.streamid())) {
                startSwitchAnimation(deviceIv2);
                showLongToast("按键二被触发");
            } else if (streamID.equals(PlugPowerSwitch.POWER3.streamid())) {
                startSwitchAnimation(deviceIv3);
                showLongToast("按键三被触发");
            } else if (streamID.equals(PlugPowerSwitch.POWER4.streamid())) {
                startSwitchAnimation(deviceIv4);
                showLongToast("按键四被触发");
            }
        }
    }

    /**
     * Stream snapshots from onGetDeviceStreamNext change nothing on screen here; live key presses
     * are handled in onEventSteamInfoChange.
     */
    @Override
    public void onSteamInfoChange(String streamID, String streamValue) {
    }

    /**
     * Assigned by setPresenter and null until then, which is why the bus handlers return early
     * when it is null.
     */
    SwitchS4PresenterImpl presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the bus events below. It is paired with unregister in onDestroy, which
        // runs before super.onDestroy.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerDeleteSuccessEvent event) {
        super.onEvent(event);
    }

    /**
     * Same pattern as the delete event: annotated here and handled by the base class.
     */
    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerSaveSuccessEvent event) {
        super.onEvent(event);
    }

    /**
     * 扩展消息
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Messages that arrive before the presenter is set are dropped. Otherwise the base handler
        // receives them together with this device's feed id.
        if (presenter == null) return;
        super.onEvent(presenter.getFeedId(), message);
    }

    /**
     * 联动场景编辑
     */
    @Subscribe
    public void onEvent(SceneSwitchEditEvent event) {
        Log.e(TAG, "event:" + event);
        // An event is accepted only when the presenter is set, the event's UUID is non-empty and
        // equals this device's UUID, and the stream id is non-empty. Anything else is dropped
        // without notice.
        if (presenter == null) return;
        if (TextUtils.isEmpty(event.uuid)) return;
        if (!presenter.getUUID().equals(event.uuid)) return;
        if (TextUtils.isEmpty(event.streamId)) return;

        final String streamId = event.streamId;
        final String streamValue = event.streamValue;
        final String id = event.id;
        final String sceneId = event.sceneId;

        if (!TextUtils.isEmpty(streamId)) {
            // The cached map may be the object passed to showSceneItems, so this put writes into
            // that same map. For example, an edit for the PowerOutlet.POWER2 stream with sceneId
            // "s1" replaces that entry, and deviceTv2 then shows scene s1.
            if (streamInfos == null) {
                streamInfos = new HashMap<>();
            }
            streamInfos.put(streamId, new SceneSwitchS4Contract.SceneSwitchItem(streamId, streamValue, id, sceneId));
            refreshStream(streamId);
        }
        // The refetch runs after the local update, so the label changes at once and is redrawn
        // again if a new map later reaches showSceneItems.
        presenter.fetchScenes();
    }

    @Override
    public DeviceContract.Presenter initInject(long mFeedId, String mUUID) {
        // Builds the component with a module that carries this fragment as the view plus the feed
        // id and UUID, then injects into this fragment. The return value is whatever that
        // injection left in presenter.
        SwitchS4ComponentImpl.builder()
                .setBaseAppComponent(baseAppComponent())
                .setPresenterModule(new SwitchS4PresenterModule(this, mFeedId, mUUID))
                .build().inject(this);
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The cast assumes the presenter is a SwitchS4PresenterImpl. Any other type throws
        // ClassCastException.
        this.presenter = (SwitchS4PresenterImpl) presenter;
        Log.e(TAG,"setPresenter mSlotPresenter = " + this.presenter);
    }

    @OnClick({R.id.deviceIv1, R.id.deviceIv2, R.id.deviceIv3, R.id.deviceIv4})
    public void onClick(View view) {
        // Outside passive mode, a tap only shows a tip and opens nothing.
        if (!isPassiveSceneSwitch()) {
            showLongToast(R.string.device_switch_passive_tips);
            return;
        }
        String streamId;
        // Maps each key image to its PowerOutlet stream; any other view id returns without doing
        // anything.
        switch (view.getId()) {
            case R.id.deviceIv1:
                streamId = PowerOutlet.POWER1.streamid();
                break;
            case R.id.deviceIv2:
                streamId = PowerOutlet.POWER2.streamid();
                break;
            case R.id.deviceIv3:
                streamId = PowerOutlet.POWER3.streamid();
                break;
            case R.id.deviceIv4:
                streamId = PowerOutlet.POWER4.streamid();
                break;
            default:
                return;
        }

        FragmentActivity activity = getActivity();
        // presenter must already be set. The activity receives this device's UUID, the stream id,
        // "1", and the cached scene id and item id for that stream. Both ids are null when no
        // entry is cached.
        String uuid = presenter.getUUID();
        SceneSwitchS4Contract.SceneSwitchItem sceneItem = findStreamInfo(streamId);
        String sceneId = sceneItem == null ? null : sceneItem.sceneId;
        SceneSwitchS4Contract.SceneSwitchItem idItem = findStreamInfo(streamId);
        DeviceAddSceneActivity.start(activity, uuid, streamId, "1", sceneId, idItem == null ? null : idItem.id);
    }

    /**
     * Cache from stream id to scene item. It stays null until showSceneItems or a matching edit
     * event fills it, and onClick and the label refresh read from it.
     */
    private Map<String, SceneSwitchS4Contract.SceneSwitchItem> streamInfos;

    @Override
    public final void showSceneItems(Map<String, SceneSwitchS4Contract.SceneSwitchItem> streamInfos) {
        // The map is stored as given, not copied, and all four labels are redrawn. A null map
        // shows every key as unlinked.
        this.streamInfos = streamInfos;
        refreshStream(PowerOutlet.POWER1.streamid());
        refreshStream(PowerOutlet.POWER2.streamid());
        refreshStream(PowerOutlet.POWER3.streamid());
        refreshStream(PowerOutlet.POWER4.streamid());
    }

    private SceneSwitchS4Contract.SceneSwitchItem findStreamInfo(String streamId) {
        if (streamInfos == null) return null;
        return streamInfos.get(streamId);
    }

    /**
     * 刷新Stream streamInfo
     *
     * @param streamId
     */
    private void refreshStream(String streamId) {
        SceneSwitchS4Contract.SceneSwitchItem streamInfo = findStreamInfo(streamId);
        updateStreamText(streamId, streamInfo == null ? null : streamInfo.sceneId);
    }

    private void updateStreamText(String streamId, String sceneId) {
        final TextView textView;
        // Stream ids other than the four PowerOutlet keys select no label, so the method returns.
        if (PowerOutlet.POWER1.streamid().equals(streamId)) {
            textView = deviceTv1;
        } else if (PowerOutlet.POWER2.streamid().equals(streamId)) {
            textView = deviceTv2;
        } else if (PowerOutlet.POWER3.streamid().equals(streamId)) {
            textView = deviceTv3;
        } else if (PowerOutlet.POWER4.streamid().equals(streamId)) {
            textView = deviceTv4;
        } else {
            return;
        }

        // Both an empty scene id and a scene id that SceneContract.getScene cannot resolve show
        // the unlinked text in the unbind colour.
        if (TextUtils.isEmpty(sceneId)) {
            textView.setText(R.string.device_scene_switch_unlink_scene);
            textView.setTextColor(ContextCompat.getColor(getActivity(),R.color.device_433_unbind_scene_color));
            return;
        }

        NewScene scene = SceneContract.getScene(sceneId);
        if (scene == null) {
            textView.setText(R.string.device_scene_switch_unlink_scene);
            textView.setTextColor(ContextCompat.getColor(getActivity(),R.color.device_433_unbind_scene_color));
            return;
        }

        // A resolved scene shows its name, or a prefix followed by its id when the name is empty,
        // in the bind colour.
        textView.setText(TextUtils.isEmpty(scene.name) ? "场景：" +scene.id:scene.name);
        textView.setTextColor(ContextCompat.getColor(getActivity(),R.color.device_433_bind_scene_color));
    }
}
