/*
 * Shows an S1 scene switch: one button image, a label naming the scene bound to its first stream,
 * and a pull-to-refresh log list. The fragment builds its presenter through
 * DaggerSwitchS1Component in initInject, and when its view is created it asks the presenter to
 * load scene bindings and logs. Bindings arrive through setSceneBindings or through a
 * SceneSwitchEditEvent on the RxBus and are kept in a map keyed by stream id. That map drives both
 * the label text and the arguments passed when the button opens DeviceAddSceneActivity. The bus
 * registration lasts from onCreate to onDestroy.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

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

/**
 * s1
 */

public class SwitchS1Fragment extends DeviceLogsFragment implements SwitchS1Contract.SwitchS1ContractView {

    public static final String TAG = SwitchS1Fragment.class.getName();

    /**
     * Filled by SwitchS1FragmentMembersInjector in initInject, or by setPresenter; the event
     * handlers guard against it still being null.
     */
    SwitchS1Presenter presenter;

    @BindView(R.id.deviceIv1)
    ImageView deviceIv1;
    @BindView(R.id.deviceTv1)
    TextView deviceTv1;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /** 场景绑定参数 */
    private  Map<String, SwitchS1Contract.SwitchS1SceneBinding> sceneBindings;

    /**
     * The ids go into the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static SwitchS1Fragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        SwitchS1Fragment fragment = new SwitchS1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.device_fragment_switch_s1, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The presenter must already be set when the view is created. loadScenes answers later on
        // the main thread through setSceneBindings, and by then deviceTv1 is bound.
        presenter.loadScenes();

        // The scene label is shown only for a passive scene switch, which matches onClick: only
        // passive switches let the user bind scenes.
        if (!isPassiveSceneSwitch()) {
            deviceTv1.setVisibility(View.GONE);
        }else {
            deviceTv1.setVisibility(View.VISIBLE);
        }
        setupList(recyclerView, swipeRefreshLayout, presenter, 0);
        presenter.loadLogs(true);
    }


    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse getDeviceStreamResponse) {
        // Each usable stream is passed on to onSteamInfoChange. An unsuccessful response, a null
        // result, a null or empty list and null entries are all skipped.
        if (!getDeviceStreamResponse.isSuccess()) {
            return;
        }
        if (getDeviceStreamResponse.result == null) return;

        List<GetDeviceStreamResponse.Stream> streams = getDeviceStreamResponse.result.streams;
        if (streams != null && !streams.isEmpty()) {
            for (GetDeviceStreamResponse.Stream stream : streams) {
                if (stream == null) continue;

                onSteamInfoChange(stream.stream_id, stream.current_value);
            }
        }
    }

    /**
     * Empty here, so current stream values from onGetDeviceStreamNext change nothing on this
     * screen.
     */
    @Override
    public void onSteamInfoChange(String streamid, String streamvalue) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; the @Subscribe handlers below receive bus events
        // only between the two calls.
        RxBusHelper.register(this);

    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Messages are ignored until a presenter exists, because the base handler needs its feed id.
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage transmissionStringMessage) {
        if (presenter == null) {
            return;
        }
        super.onEvent(presenter.getFeedId(), transmissionStringMessage);
    }

    /**
     * Only edits for this device's uuid with a non-empty stream id are used. Example: an event
     * whose uuid equals presenter.getUUID() and whose streamId is POWER1's stores a new binding
     * under that stream id, replacing any earlier one, and updates the label at once. It then
     * reloads every binding from the server, and that answer overwrites the map through
     * setSceneBindings.
     */
    @Subscribe
    public void onEvent(SceneSwitchEditEvent sceneSwitchEditEvent) {
        Log.e(TAG, "event:" + sceneSwitchEditEvent);
        if (presenter == null || TextUtils.isEmpty(sceneSwitchEditEvent.uuid))
            return;
        if (!presenter.getUUID().equals(sceneSwitchEditEvent.uuid)) {
            return;
        }

        if (TextUtils.isEmpty(sceneSwitchEditEvent.streamId)) {
            return;
        }

        String streamId = sceneSwitchEditEvent.streamId;
        String value = sceneSwitchEditEvent.streamValue;
        String id = sceneSwitchEditEvent.id;
        String sceneId = sceneSwitchEditEvent.sceneId;

        if (!TextUtils.isEmpty(streamId)) {

            // The map may not exist yet, either because no server answer has arrived or because
            // the answer held no bindings and passed null.
            if (sceneBindings == null)
                sceneBindings = new HashMap<>();

            sceneBindings.put(streamId, new SwitchS1Contract.SwitchS1SceneBinding(streamId, value, id, sceneId));

            refreshSceneLabel(streamId);
        }

        //或者从新加载所有的相关场景绑定配置信息
        presenter.loadScenes();
    }

    /**
     * After the base handling, only a touch switch reacts, and only to its first power stream: the
     * button animates and a toast is shown. Other streams are ignored.
     */
    @Override
    protected void onEventSteamInfoChange(String streamId, String streamValue) {
        super.onEventSteamInfoChange(streamId, streamValue);

        if (!isTouchSwitch())
            return;

        if (streamId.equals(PlugPowerSwitch.POWER1.streamid())) {
            //按键1被触发
            startSwitchAnimation(deviceIv1);
            showLongToast("按键一被触发");
            return;
        }
    }


    /**
     * Builds the component from the app component and a module that holds this fragment and its
     * ids, then injects this fragment. The presenter returned is the one the injection put in the
     * field.
     */
    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        DaggerSwitchS1Component.builder()
                .setAppComponent(baseAppComponent())
                .setPresenterModule(new SwitchS1Module(this, feedId, uuid))
                .build()
                .inject(this);
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter devicePresenter) {
        super.setPresenter(devicePresenter);
        // The cast throws ClassCastException if a presenter of another type is passed in.
        this.presenter = (SwitchS1Presenter) devicePresenter;
        Log.e(TAG, "setPresenter mSlotPresenter = " + presenter);

    }


    /**
     * Forwards to the base handler unchanged; the save event handler below does the same.
     */
    @Override
    @Subscribe
    public void onEvent(DeviceSetTimerDeleteSuccessEvent deviceSetTimerDeleteSuccessEvent) {
        super.onEvent(deviceSetTimerDeleteSuccessEvent);
    }

    @Override
    @Subscribe
    public void onEvent(DeviceSetTimerSaveSuccessEvent deviceSetTimerSaveSuccessEvent) {
        super.onEvent(deviceSetTimerSaveSuccessEvent);
    }

    @OnClick(R.id.deviceIv1)
    public void onClick(View view) {
        // A non-passive switch only shows a tip. For a passive one, the first button opens
        // DeviceAddSceneActivity with the uuid, the stream id, and the existing binding's scene id
        // and record id, or nulls when the stream has no binding.
        if (!isPassiveSceneSwitch()) {
            //如果当前是非被动状态的场景开关，那么不响应场景的绑定与解绑
            showLongToast(R.string.device_switch_passive_tips);
            return;
        }
        switch (view.getId()) {
            case R.id.deviceIv1: {
                String streamId = PowerOutlet.POWER1.streamid();
                DeviceAddSceneActivity.start(getActivity(), presenter.getUUID(), streamId, "1",
                        findBinding(streamId) == null ? null : findBinding(streamId).sceneId,
                        findBinding(streamId) == null ? null : findBinding(streamId).id
                );
                break;
            }
        }
    }

    /**
     * Replaces the whole map and keeps the reference it is given; a null map leaves every stream
     * unbound. Only the first stream's label is refreshed, because showSceneName handles no other
     * stream.
     */
    @Override
    public final void setSceneBindings(Map<String, SwitchS1Contract.SwitchS1SceneBinding> sceneBindings) {
        this.sceneBindings = sceneBindings;

        refreshSceneLabel(PowerOutlet.POWER1.streamid());
    }

    /**
     * Returns null both when no map exists yet and when the stream has no entry.
     */
    private SwitchS1Contract.SwitchS1SceneBinding findBinding(String streamId) {
        return sceneBindings == null ? null : sceneBindings.get(streamId);
    }

    private void refreshSceneLabel(String streamId) {

        SwitchS1Contract.SwitchS1SceneBinding config = findBinding(streamId);
        showSceneName(streamId, config == null ? null : config.sceneId);
    }

    /**
     * Only the POWER1 stream has a label; other ids do nothing. An empty scene id, or one that
     * SceneContract.getScene cannot find, shows the unlinked text in the unbound color. A found
     * scene shows its name in the bound color, or a fixed prefix plus its id when the name is
     * empty.
     */
    private void showSceneName(String streamId, String sceneId) {
        if (PowerOutlet.POWER1.streamid().equals(streamId)) {
            TextView textView = deviceTv1;
            if (TextUtils.isEmpty(sceneId)) {
                textView.setText(R.string.device_scene_switch_unlink_scene);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.device_433_unbind_scene_color));
            } else {
                NewScene scene = SceneContract.getScene(sceneId);
                if (scene == null) {
                    textView.setText(R.string.device_scene_switch_unlink_scene);
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.device_433_unbind_scene_color));
                } else {
                    textView.setText(TextUtils.isEmpty(scene.name) ? "场景：" + scene.id : scene.name);
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.device_433_bind_scene_color));
                }
            }
        }
    }
}
