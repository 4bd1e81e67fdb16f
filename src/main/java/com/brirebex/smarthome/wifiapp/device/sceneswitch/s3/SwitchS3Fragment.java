/*
 * Shows a three-key scene switch with a list of device logs below. Each key has an image and a
 * label naming the scene bound to it. When the view is created, the presenter loads scenes and
 * logs. Bindings arrive either as a whole map through setStreamInfos or one at a time through a
 * SceneSwitchEditEvent on the bus; both paths update streamInfoMap and refresh the key labels. On
 * a passive switch, tapping a key opens DeviceAddSceneActivity with that stream's current binding.
 * On a touch switch, pushed stream changes animate the matching key. initInject fills the
 * presenter field through DaggerSwitchS3Component, and setPresenter sets it again.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import android.os.Bundle;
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

public class SwitchS3Fragment extends DeviceLogsFragment implements SwitchS3Contract.View {

    public static final String TAG = SwitchS3Fragment.class.getName();

    /**
     * Left package-private so SwitchS3FragmentMembersInjector can assign it directly.
     */
    SlotPresenter presenter;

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
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Null until the first map or edit event arrives. Lookups treat a null map as "no binding".
     */
    private Map<String, SwitchS3Contract.SceneBinding> streamInfoMap;

    /**
     * Stores the feed id and uuid in the fragment arguments under the keys "feedId" and "uuid".
     */
    public static SwitchS3Fragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        SwitchS3Fragment fragment = new SwitchS3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_fragment_switch_s3, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Labels are shown only for passive switches, which matches onClick acting only on passive
        // ones.
        if (isPassiveSceneSwitch()) {
            deviceTv1.setVisibility(View.VISIBLE);
            deviceTv2.setVisibility(View.VISIBLE);
            deviceTv3.setVisibility(View.VISIBLE);
        } else {
            deviceTv1.setVisibility(View.GONE);
            deviceTv2.setVisibility(View.GONE);
            deviceTv3.setVisibility(View.GONE);
        }

        // The presenter is used here without a null check, so injection must already have
        // happened. loadScene starts the binding fetch before the log list is set up and loaded.
        presenter.loadScene();
        setupList(recyclerView, swipeRefreshLayout, presenter, 0);

        presenter.loadLogs(true);
    }

    /**
     * Returns silently on an unsuccessful response, a null result, or a null or empty stream list,
     * and skips null entries. Each remaining stream goes to onSteamInfoChange, which does nothing
     * in this class.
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

    @Override
    public void onSteamInfoChange(String streamId, String currentValue) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so bus events reach this fragment
        // for its whole lifetime, not only while its view exists.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * 接收推送数据的入口
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage event) {
        // Pushed messages that arrive before a presenter is set are dropped.
        if (presenter == null) return;
        super.onEvent(presenter.getFeedId(), event);
    }

    @Override
    protected void onEventSteamInfoChange(String streamId, String currentValue) {
        // The superclass handles the change first. The key animation below runs only for touch
        // switches and compares against the PlugPowerSwitch stream ids. streamId must be non-null,
        // since equals is called on it.
        super.onEventSteamInfoChange(streamId, currentValue);
        if (isTouchSwitch()) {
            if (streamId.equals(PlugPowerSwitch.POWER1.streamid())) {
                startSwitchAnimation(deviceIv1);
                showLongToast("按键一被触发");
            } else if (streamId.equals(PlugPowerSwitch.POWER2.streamid())) {
                startSwitchAnimation(deviceIv2);
                showLongToast("按键二被触发");
            } else if (streamId.equals(PlugPowerSwitch.POWER3.streamid())) {
                startSwitchAnimation(deviceIv3);
                showLongToast("按键三被触发");
            }
        }
    }

    @Subscribe
    public void onEvent(SceneSwitchEditEvent event) {
        Log.e(TAG, "event:" + event);
        // Events without a uuid, or for another device's uuid, are ignored. getUUID must return
        // non-null here.
        if (presenter == null || TextUtils.isEmpty(event.uuid)) return;
        if (!presenter.getUUID().equals(event.uuid)) return;

        if (TextUtils.isEmpty(event.streamId)) return;

        String streamId = event.streamId;
        String streamValue = event.streamValue;
        String id = event.id;
        String sceneId = event.sceneId;
        if (!TextUtils.isEmpty(streamId)) {
            if (streamInfoMap == null) {
                streamInfoMap = new HashMap<>();
            }

            // put replaces any earlier binding for the same stream, so the label shows the newest
            // edit right away, before the reload below finishes.
            streamInfoMap.put(streamId, new SwitchS3Contract.SceneBinding(streamId, streamValue, id, sceneId));
            updateStreamText(streamId);
        }

        // Reloads scenes from the presenter after the local update.
        presenter.loadScene();
    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        // Builds a new component on every call. The injection stores a new presenter in the field,
        // and that presenter is returned.
        DaggerSwitchS3Component.builder()
                .baseAppComponent(baseAppComponent())
                .switchS3PresenterModule(new SlotModule(this, feedId, uuid))
                .build()
                .inject(this);
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // A presenter that is not a SlotPresenter fails here with ClassCastException.
        this.presenter = (SlotPresenter) presenter;
        Log.e(TAG, "setPresenter mSlotPresenter = " + this.presenter);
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

    @OnClick(value = {R.id.deviceIv1, R.id.deviceIv2, R.id.deviceIv3})
    public void onClick(View view) {
        String streamId;

        // A non-passive switch only shows a tip, before any stream id is resolved.
        if (!isPassiveSceneSwitch()) {
            showLongToast(R.string.device_switch_passive_tips);
            return;
        }

        // Any view id other than the three keys returns without action.
        switch (view.getId()) {
            default:
                return;
            case R.id.deviceIv1:
                streamId = PowerOutlet.POWER1.streamid();
                break;
            case R.id.deviceIv2:
                streamId = PowerOutlet.POWER2.streamid();
                break;
            case R.id.deviceIv3:
                streamId = PowerOutlet.POWER3.streamid();
                break;
        }

        // The scene id and binding id come from streamInfoMap. For example, tapping key two with
        // no entry for POWER2 passes null for both.
        DeviceAddSceneActivity.start(getActivity(), presenter.getUUID(),
                streamId, "1", findStreamInfo(streamId) == null ? null : findStreamInfo(streamId).sceneId, findStreamInfo(streamId) == null ? null : findStreamInfo(streamId).id);
    }

    @Override
    public final void setStreamInfos(Map<String, SwitchS3Contract.SceneBinding> streamInfos) {
        streamInfoMap = streamInfos;

        updateStreamText(PowerOutlet.POWER1.streamid());
        updateStreamText(PowerOutlet.POWER2.streamid());
        updateStreamText(PowerOutlet.POWER3.streamid());
    }

    private SwitchS3Contract.SceneBinding findStreamInfo(String str) {
        if (streamInfoMap == null) return null;
        return streamInfoMap.get(str);
    }

    /**
     * A stream with no binding passes a null scene id, which setStreamText treats as unlinked.
     */
    private void updateStreamText(String streamId) {
        SwitchS3Contract.SceneBinding sceneBinding = findStreamInfo(streamId);

        setStreamText(streamId, sceneBinding == null ? null : sceneBinding.sceneId);
    }

    private void setStreamText(String streamId, String sceneId) {
        TextView tv = null;
        // Stream ids other than the three PowerOutlet ones match no label and are ignored.
        if (PowerOutlet.POWER1.streamid().equals(streamId)) {
            tv = deviceTv1;
        } else if (PowerOutlet.POWER2.streamid().equals(streamId)) {
            tv = deviceTv2;
        } else if (PowerOutlet.POWER3.streamid().equals(streamId)) {
            tv = deviceTv3;
        }

        if (tv == null) return;

        // An empty scene id and a scene id that SceneContract.getScene cannot resolve both show
        // the unlinked text and colour.
        if (TextUtils.isEmpty(sceneId)) {
            tv.setText(R.string.device_scene_switch_unlink_scene);
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.device_433_unbind_scene_color));
        } else {
            NewScene scene = SceneContract.getScene(sceneId);
            if (scene == null) {
                tv.setText(R.string.device_scene_switch_unlink_scene);
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.device_433_unbind_scene_color));
            } else {
                // A found scene with an empty name shows a fixed prefix followed by its id;
                // otherwise the scene's name is shown.
                tv.setText(TextUtils.isEmpty(scene.name) ? "场景：" + scene.id : scene.name);
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.device_433_bind_scene_color));
            }
        }
    }
}
