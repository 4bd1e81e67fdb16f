/*
 * Shows the four keys of a scene switch device, each with the scene it triggers, above the device
 * log list inherited from DeviceLogsFragment. initInject builds the presenter, and onViewCreated
 * asks it for the linked scenes. onSwitchItemsLoaded stores the returned map in switchItems and
 * rewrites the four labels. Tapping a key opens DeviceAddSceneActivity with that key's stream id
 * and current link. A SceneSwitchEditEvent from the bus patches the map and label at once, then
 * reloads from the server.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.brirebex.smarthome.base.model.IDeviceInfo;
import com.brirebex.smarthome.device.stream.PowerOutlet;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;
import com.brirebex.smarthome.wifiapp.device.sceneswitch.SceneSwitchContract.SceneSwitchItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneSwitchFragment extends DeviceLogsFragment implements SceneSwitchContract.View {

    public static final String TAG = SceneSwitchFragment.class.getName();

    /**
     * Package-private so SceneSwitchFragment_MembersInjector can assign it; setPresenter can also
     * replace it.
     */
    SceneSwitchPresenter presenter;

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
     * Maps stream id to linked scene. It stays null until the first successful load or edit event,
     * and onSwitchItemsLoaded replaces it as a whole.
     */
    private Map<String, SceneSwitchItem> switchItems;

    /**
     * Android keeps fragment arguments when the fragment is re-created, so the ids travel in the
     * bundle rather than in constructor parameters.
     */
    public static SceneSwitchFragment newInstance(long feedId, String uuid) {
        Bundle arguments = new Bundle();
        arguments.putLong("feedId", feedId);
        arguments.putString("uuid", uuid);
        SceneSwitchFragment fragment = new SceneSwitchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.device_fragment_scene_switch, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires presenter to be set already, through initInject or setPresenter. The scene
        // request is started before the log list is set up, and the two results arrive
        // independently.
        presenter.loadSceneSwitches();

        setupList(recyclerView, swipeRefreshLayout, presenter, 0);
        presenter.loadLogs(true);
    }

    @Override
    public void onSteamInfoChange(String streamId, String value) {

    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse getDeviceStreamResponse) {
        if (!getDeviceStreamResponse.isSuccess()) return;
        if (getDeviceStreamResponse.result == null) return;
        List<GetDeviceStreamResponse.Stream> streams = getDeviceStreamResponse.result.streams;
        if (streams == null || streams.isEmpty()) return;
        for (GetDeviceStreamResponse.Stream stream : streams) {
            if (stream == null) continue;
            onSteamInfoChange(stream.stream_id, stream.current_value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so the bus stops delivering events to this fragment
        // once it is destroyed.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Bus messages can arrive before injection, so they are dropped until a presenter exists.
        // The presenter's feed id is passed along with each message.
        if (presenter == null) return;
        super.onEvent(presenter.getFeedId(), message);
    }

    //场景编辑成功
    @Subscribe
    public void onEvent(SceneSwitchEditEvent event) {
        Log.e(TAG, "event:" + event);
        // Ignores an event with an empty uuid, an event whose uuid differs from this device's, and
        // an event without a stream id.
        if (presenter != null && !TextUtils.isEmpty(event.uuid)) {
            if (!presenter.getUUID().equals(event.uuid) || TextUtils.isEmpty(event.streamId)) return;
            //refresh
            String streamId = event.streamId;
            String value = event.streamValue;
            String id = event.id;
            String sceneId = event.sceneId;
            if (!TextUtils.isEmpty(streamId)) {
                // Updates the local map at once so the label changes without waiting for the
                // network. The reload below then replaces the whole map; if the server reports no
                // linked scenes, the map becomes null and all four labels fall back to the
                // unlinked text.
                if (switchItems == null) {
                    switchItems = new HashMap<>();
                }
                switchItems.put(streamId, new SceneSwitchItem(streamId, value, id, sceneId));
                refreshLabel(streamId);
            }
            //需要重新拉取数据
            presenter.loadSceneSwitches();
        }
    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        // Builds a new component around a module holding this view, feedId and uuid. inject
        // assigns presenter, which is then returned to the caller.
        DaggerSceneSwitchComponent.builder()
                .baseAppComponent(baseAppComponent())
                .sceneSwitchPresenterModule(new SceneSwitchPresenterModule(this, feedId, uuid))
                .build()
                .inject(this);
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The passed presenter must be a SceneSwitchPresenter, or this cast throws
        // ClassCastException.
        this.presenter = (SceneSwitchPresenter) presenter;

        Log.e(TAG, "setPresenter mSlotPresenter = " + this.presenter);
    }

    @Override
    @Subscribe
    public void onEvent(DeviceSetTimerDeleteSuccessEvent event) {
        super.onEvent(event);
    }

    @Override
    @Subscribe
    public void onEvent(DeviceSetTimerSaveSuccessEvent event) {
        super.onEvent(event);
    }

    @OnClick({R.id.deviceIv1, R.id.deviceIv2, R.id.deviceIv3, R.id.deviceIv4})
    public void onClick(View view) {
        // A tap is ignored when the device is found and its mainSubType is not
        // IDeviceInfo.TYPE_MAIN. An unknown device, or one without deviceInfo, does not block the
        // tap.
        if (presenter != null) {
            long feedId = presenter.getFeedId();
            DeviceUUIDInfo info = baseAppDevicesInterface().getDeviceByHandle(feedId);
            if (info != null && info.deviceInfo != null) {
                if (info.deviceInfo.mainSubType() != IDeviceInfo.TYPE_MAIN)
                    return;
            }
        }
        String streamId;
        // Maps each key image to its outlet stream id, for example deviceIv3 to
        // PowerOutlet.POWER3; any other view id ends the method.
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
        String id = presenter.getUUID();
        // For a key with no entry, both the scene id and the item id are null, so the activity
        // opens with no existing link.
        String itemSceneId = getSwitchItem(streamId) == null ? null : getSwitchItem(streamId).sceneId;
        String itemId = getSwitchItem(streamId) == null ? null : getSwitchItem(streamId).id;
        DeviceAddSceneActivity.start(activity, id, streamId, "1", itemSceneId, itemId);
    }

    @Override
    public final void onSwitchItemsLoaded(Map<String, SceneSwitchItem> switchItems) {

        // May be null; getSwitchItem treats null as no links at all.
        this.switchItems = switchItems;

        // All four labels are refreshed, so a key missing from the new map is reset to the
        // unlinked text instead of keeping an old scene name.
        refreshLabel(PowerOutlet.POWER1.streamid());
        refreshLabel(PowerOutlet.POWER2.streamid());
        refreshLabel(PowerOutlet.POWER3.streamid());
        refreshLabel(PowerOutlet.POWER4.streamid());
    }

    private SceneSwitchContract.SceneSwitchItem getSwitchItem(String streamId) {
        if (switchItems == null) return null;
        return switchItems.get(streamId);
    }

    private void refreshLabel(String streamId) {
        SceneSwitchItem item = getSwitchItem(streamId);
        setSceneLabel(streamId, item == null ? null : item.sceneId);
    }

    /**
     * @param streamId stream id of one of the {@link PowerOutlet} keys
     * @param sceneId  id of the linked scene, empty when no scene is linked
     */
    private void setSceneLabel(String streamId, String sceneId) {
        TextView textView;
        // Any stream id other than the four outlet ids leaves every label untouched.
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
        if (TextUtils.isEmpty(sceneId)) {
            textView.setText(R.string.device_scene_switch_unlink_scene);
        } else {
            // Looks up the scene by id. If the id is unknown here, the key shows as unlinked; a
            // scene with an empty name is shown by its id after a fixed prefix.
            NewScene scene = SceneContract.getScene(sceneId);
            if (scene == null) {
                textView.setText(R.string.device_scene_switch_unlink_scene);
            } else {
                textView.setText(TextUtils.isEmpty(scene.name) ? "场景：" + scene.id : scene.name);
            }
        }
    }
}
