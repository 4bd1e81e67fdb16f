/*
 * Screen for a two-key scene switch: it shows each key's linked scene under its icon, with a
 * scrolling device log list below. initInject builds the component, which injects a SlotPresenter
 * into the presenter field; once the view exists, the fragment loads scene bindings and the first
 * page of logs. Bindings arrive either as a whole map from the presenter or one at a time from
 * SceneSwitchEditEvent on the event bus. Every change is drawn through refreshLabel and
 * updateLabel. Tapping a key opens the scene editor for that key, passing its current binding if
 * there is one.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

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

public class SwitchS2Fragment extends DeviceLogsFragment implements SwitchS2Contract.View {

    public static final String TAG = SwitchS2Fragment.class.getName();

    /**
     * Feed id and uuid travel in the argument Bundle, so they survive the fragment being recreated
     * by the system.
     */
    public static SwitchS2Fragment newInstance(long feedId, String uuid) {
        Bundle arguments = new Bundle();
        arguments.putLong("feedId", feedId);
        arguments.putString("uuid", uuid);
        SwitchS2Fragment fragment = new SwitchS2Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    SlotPresenter presenter;

    /**
     * inject fills the presenter field, which is then returned. The module receives this fragment
     * as the view, so the presenter's callbacks land here.
     */
    @Override public DeviceContract.Presenter initInject(long feedId, String uuid) {
        SwitchS2Component component = DaggerSwitchS2Component.builder()
                .baseAppComponent(baseAppComponent())
                .switchS2PresenterModule(new SwitchS2PresenterModule(this, feedId, uuid))
                .build();

        component.inject(this);
        return presenter;
    }

    @Override public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The cast throws ClassCastException if any presenter other than a SlotPresenter is passed
        // in.
        this.presenter = (SlotPresenter) presenter;
        Log.e(TAG, "setPresenter mSlotPresenter = " + this.presenter);
    }



    @BindView(R.id.deviceIv1) ImageView deviceIv1;
    @BindView(R.id.deviceTv1) TextView deviceTv1;
    @BindView(R.id.deviceIv2) ImageView deviceIv2;
    @BindView(R.id.deviceTv2) TextView deviceTv2;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.device_fragment_switch_s2, container, false);
        ButterKnife.bind(this, contentView);

        return contentView;
    }


    @Override public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // Scene labels are visible only for passive scene switches; for other devices they stay
        // hidden, and taps show a tip instead.
        if (isPassiveSceneSwitch()) {
            deviceTv1.setVisibility(View.VISIBLE);
            deviceTv2.setVisibility(View.VISIBLE);
        } else {
            deviceTv1.setVisibility(View.GONE);
            deviceTv2.setVisibility(View.GONE);
        }

        // presenter must already be set at this point, or these calls throw NullPointerException.
        presenter.loadScenes();

        setupList(recyclerView, swipeRefreshLayout, presenter, 0);

        presenter.loadLogs(true);
    }


    //region onEvent & onNext
    @Override public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        // Only a successful response with a non-empty stream list is used. Each non-null stream's
        // id and current value go to onSteamInfoChange, which does nothing in this class.
        if (response.isSuccess()) {
            if (response.result==null) {
                return;
            }
            List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
            if (streams==null || streams.isEmpty()) {
                return;
            }

            for (GetDeviceStreamResponse.Stream stream: streams) {
                if (stream != null) {
                    onSteamInfoChange(stream.stream_id, stream.current_value);
                }
            }

        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits the @Subscribe methods to events
        // that arrive between those two calls.
        RxBusHelper.register(this);  //订阅接收
    }

    @Override public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe public void onEvent(TransmissionStringMessage message) {
        // Events that arrive before injection are dropped, because the feed id comes from the
        // presenter.
        if (presenter == null) return;
        super.onEvent(presenter.getFeedId(), message);
    }

    // 收到流变更事件
    @Override protected void onEventSteamInfoChange(String streamId, String value) {
        super.onEventSteamInfoChange(streamId, value);
        // For touch switches, a change on either power stream animates the matching key icon and
        // shows a toast. Other stream ids and other device types get only the base handling.
        if (isTouchSwitch()) {

            if (streamId.equals(PlugPowerSwitch.POWER1.streamid())) {
                //按键1被按下
                startSwitchAnimation(deviceIv1);
                showLongToast("按键一被触发");
            } else if (streamId.equals(PlugPowerSwitch.POWER2.streamid())) {
                //按键2被按下
                startSwitchAnimation(deviceIv2);
                showLongToast("按键二被触发");
            }
        }
    }

    @Override public void onSteamInfoChange(String streamId, String value) {

    }

    @Subscribe public void onEvent(SceneSwitchEditEvent event) {
        Log.e(TAG, "event:"+event);
        // Ignores events for other devices by comparing uuids, and ignores events that carry no
        // stream id.
        if (presenter==null || TextUtils.isEmpty(event.uuid)) return;
        if (!presenter.getUUID().equals(event.uuid)) return;

        if (TextUtils.isEmpty(event.streamId)) return;

        String streamId = event.streamId;
        String streamValue = event.streamValue;
        String id = event.id;
        String sceneId = event.sceneId;

        if (!TextUtils.isEmpty(streamId)) {
            if (streamBindings==null) {
                streamBindings = new HashMap<>();
            }
            // The edited binding is put in place and its label redrawn at once; the server reload
            // that follows then replaces the whole map.
            streamBindings.put(streamId, new SwitchS2Contract.SceneBinding(streamId, streamValue, id, sceneId));
            refreshLabel(streamId);
        }

        presenter.loadScenes();

    }

    @Override
    @Subscribe public void onEvent(DeviceSetTimerDeleteSuccessEvent event) {
        super.onEvent(event);
    }

    @Override
    @Subscribe public void onEvent(DeviceSetTimerSaveSuccessEvent event) {
        super.onEvent(event);
    }

    //region scene switch


    @OnClick({R.id.deviceIv1, R.id.deviceIv2}) public void onClick(View view) {
        if (!isPassiveSceneSwitch()) {
            showLongToast(R.string.device_switch_passive_tips);
            return;
        }
        String streamId;
        // Each icon maps to its own power stream; a click from any other view is ignored.
        switch (view.getId()) {
            case R.id.deviceIv1:
                streamId = PowerOutlet.POWER1.streamid();
                break;
            case R.id.deviceIv2:
                streamId = PowerOutlet.POWER2.streamid();
                break;
            default:
                return;
        }

        // If the key is already linked, the existing scene id and binding id are passed to the
        // editor; otherwise both are null.
        DeviceAddSceneActivity.start(getActivity(), presenter.getUUID(), streamId, "1",
                findBinding(streamId) == null ? null : findBinding(streamId).sceneId,
                findBinding(streamId) == null ? null : findBinding(streamId).id);
    }


    @Override
    public final void setStreamBindings(Map<String, SwitchS2Contract.SceneBinding> streamBindings) {
        // Replaces the whole map, so a binding added only by an edit event is lost unless the
        // server result also contains it. A null map means no key is linked.
        this.streamBindings = streamBindings;
        refreshLabel(PowerOutlet.POWER1.streamid());
        refreshLabel(PowerOutlet.POWER2.streamid());
    }

    /**
     * Keyed by stream id; null until the first map or edit event arrives.
     */
    private Map<String, SwitchS2Contract.SceneBinding> streamBindings;

    private SwitchS2Contract.SceneBinding findBinding(String streamId) {
        if (streamBindings == null) return null;
        return streamBindings.get(streamId);
    }

    private void refreshLabel(String streamId) {

        SwitchS2Contract.SceneBinding sceneBinding = findBinding(streamId);
        updateLabel(streamId, sceneBinding == null ? null : sceneBinding.sceneId);
    }

    /**
     * Only the two power stream ids have labels; any other id returns without changes. An empty
     * sceneId, or a scene that SceneContract.getScene cannot find, shows the unlinked text in the
     * unbound colour. Otherwise the label shows the scene name in the bound colour, or a fixed
     * prefix plus the scene id when the name is empty.
     */
    private void updateLabel(String streamId, String sceneId) {
        TextView textView;
        if (PowerOutlet.POWER1.streamid().equals(streamId)) {
            textView = deviceTv1;
        } else if (PowerOutlet.POWER2.streamid().equals(streamId)) {
            textView = deviceTv2;
        } else {
            return;
        }
        if (TextUtils.isEmpty(sceneId)) {
            textView.setText(R.string.device_scene_switch_unlink_scene);
            textView.setTextColor(
                    ContextCompat.getColor(getActivity(), R.color.device_433_unbind_scene_color));
            return;
        }

        NewScene scene = SceneContract.getScene(sceneId);
        if (scene == null) {
            textView.setText(R.string.device_scene_switch_unlink_scene);
            textView.setTextColor(
                    ContextCompat.getColor(getActivity(), R.color.device_433_unbind_scene_color));
            return;
        }
        textView.setText(TextUtils.isEmpty(scene.name) ? "场景：" + scene.id : scene.name);
        textView.setTextColor(
                ContextCompat.getColor(getActivity(), R.color.device_433_bind_scene_color));
    }

    //endregion

}
