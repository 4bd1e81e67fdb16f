/*
 * Lists three voice-device action types for a scene and routes a tap to a configuration page.
 * Positions 0 and 2 open VoiceConfigActionFragment pages in this fragment's container. Position 1
 * starts a separate activity for infrared setup. When the parent already holds a scene task,
 * onActivityCreated reopens the matching page without animation. showPage, handleBack and
 * buildSceneTask share currentTag and streamId: buildSceneTask reads the page under currentTag to
 * fill a one-action task. The fragment registers with the event bus in onCreate and unregisters in
 * onDestroy.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.event.ReceiveIrkeyDataMapEvent;
import com.brirebex.smarthome.base.event.SpecialActFinishEvent;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.device.stream.InfraredStream;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.LaunchFragmentActivity;
import com.brirebex.smarthome.wifiapp.scene.fragment.condition.BaseCondFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class VoiceMasterActionSelectFragment extends
        BaseCondFragment {
    private String deviceUuid;
    private long feedId;
    /**
     * Insertion order fixes list positions 0, 1 and 2. The switches in onActionSelected and
     * onActivityCreated depend on that order, so reordering entries changes routing.
     */
    static final LinkedHashMap<String, String> actionLabels = new LinkedHashMap<>();

    static {
        actionLabels.put("ctrl_music", "语音");
        actionLabels.put(InfraredStream.SENDCONTROL1.streamid(), "红外发射");
        actionLabels.put("stream_voice_alarm", "声光报警");
    }

    private String streamId;
    private String sceneId;
    private int containerId;
    private String currentTag;
    private boolean hasExistingTask = false;
    private SceneTask sceneTask;
    private SceneTask pendingTask;

    @Override
    public void convert(CommonViewHolder c, Object item) {
        String key = (String) item;
        ImageView img = (ImageView) c.findView(R.id.devicetypeIV);
        img.setImageDrawable(null);
        img.setVisibility(View.GONE);
        c.setText(R.id.devicetypeTV, actionLabels.get(key));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent args = getActivity().getIntent();
        sceneId = args.getStringExtra("scene_id");
        deviceUuid = args.getStringExtra("uuid");
        // Config pages are added under this id, and this list is hidden, so a page takes the
        // list's place.
        containerId = this.getId();

        feedId = getDeviceFeedIdByUUid(deviceUuid);
        RxBusHelper.register(this);

        // 如果是修改的话，直接显示
        Fragment parent = getParentFragment();
        // Edit mode is on only when the parent provides a non-null task. That flag controls both
        // the prefill in showPage and the result of handleBack.
        if (parent instanceof VoiceMasterSceneActionFragment) {
            VoiceMasterSceneActionFragment voiceMasterFragment = (VoiceMasterSceneActionFragment) parent;
            sceneTask = voiceMasterFragment.getSceneTask();
            hasExistingTask = sceneTask != null;
        }
    }

    @Override
    protected final int getItemLayoutId() {
        return R.layout.main_addscene_item_cond;
    }

    @Override
    protected final void setupContent() {
        adapter.setOnItemClickListener((g, v, i, p) -> onActionSelected((ViewGroup) g, (View) v, (String) i, (Integer) p));
        // Items are the stream id keys, so the click handler receives a stream id as the item.
        listAdapter.setItems(new ArrayList<>(actionLabels.keySet()));
    }

    @Override
    protected final String getEmptyText() {
        return "";
    }

    /**
     * 点击每一个条件
     */
    private void onActionSelected(ViewGroup parent, View v, String item, Integer pos) {
        // Taps do nothing when the uuid is empty or no device matches it.
        if (TextUtils.isEmpty(deviceUuid) || baseAppDevicesInterface().getDeviceByMac(deviceUuid) == null)
            return;

        //item 是streamId
        streamId = item;
        // pos is the list position, matching the actionLabels order, e.g. 2 is
        // "stream_voice_alarm".
        switch (pos) {
            case 0:
                showPage(VOICE_CONF, true);
                break;
            case 1:
                Bundle args = new Bundle();
                // The infrared page receives the device's feed id.
                args.putLong("feedId", feedId);
                new LaunchFragmentActivity.Builder()
                        .setTitle("红外发射")
                        .setFragmentName(InfraredSceneConfFragment.class.getName())
                        .setArgs(args)
                        .startFromActivity(getActivity(), -1);
                break;
            case 2:
                showPage(VOICE_ALARM, true);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 如果已经设置过，则初始化信息
        if (hasExistingTask) {
            List<SceneTask.Action> actions = sceneTask.getActionList();
            for (SceneTask.Action action : actions) {
                int index = -1;
                for (String k : actionLabels.keySet()) {
                    index++;
                    if (TextUtils.equals(k, action.stream_id)) {
                        streamId = k;
                        switch (index) {
                            case 0:
                                showPage(VOICE_CONF, false);
                                break;
                            case 2:
                                showPage(VOICE_ALARM, false);
                                break;
                        }
                        break;
                    }
                }
            }
        }
    }

    // ---------------------------------
    private static final String VOICE_CONF = "voice_conf";
    private static final String VOICE_ALARM = "voice_alarm";

    // ---------------------------------

    private void showPage(String pageTag, boolean animation) {
        currentTag = pageTag;

        FragmentManager fm = getFragmentManager();
        // An existing page with this tag is shown again; otherwise a new one is created.
        Fragment toFragment = fm.findFragmentByTag(pageTag);

        FragmentTransaction ft = fm.beginTransaction();

        if (animation) {
            ft.setCustomAnimations(R.anim.ui_slide_in_right,
                    R.anim.ui_slide_out_left_fast);
        }

        if (toFragment == null) {

            // 创建新的fragment
            switch (pageTag) {
                case VOICE_CONF:
                    // The second argument matches the list position for that page: 0 for voice, 2
                    // for alarm.
                    toFragment = VoiceConfigActionFragment.Factory.create(deviceUuid, 0);
                    break;
                case VOICE_ALARM:
                    toFragment = VoiceConfigActionFragment.Factory.create(deviceUuid, 2);
                    break;
                default:
                    break;
            }

            if (toFragment != null) {
                ft.add(containerId, toFragment, pageTag);
                // In edit mode, the new page receives the current streamId and the saved actions
                // before the transaction commits.
                if (hasExistingTask) {
                    List<SceneTask.Action> actions = sceneTask.getActionList();
                    ((VoiceConfigActionFragment) toFragment).setActionData(streamId, actions);
                }
            }

        } else {
            ft.show(toFragment);
        }

        // The list is hidden so that only the page is visible.
        ft.hide(this);
        ft.commit();

        notifyParentVisible(true);
    }

    /**
     * Forwards the flag to the parent's submit control: showPage passes true and handleBack passes
     * false.
     */
    private void notifyParentVisible(boolean parentHide) {
        Fragment parent = getParentFragment();
        if (parent instanceof VoiceMasterSceneActionFragment) {
            VoiceMasterSceneActionFragment p = (VoiceMasterSceneActionFragment) parent;
            p.setSubmitVisible(parentHide);
        }
    }

    @Subscribe
    public void onEvent(ReceiveIrkeyDataMapEvent event) {
        if (CollectionUtils.isEmpty(event.irDataMap)) {
            return;
        }
        SpecialActFinishEvent finishEvent = new SpecialActFinishEvent(LaunchFragmentActivity.class);
        RxBus.get().post(finishEvent);
    }

    /**
     * Returns true while editing an existing task, while this list is visible, or when no page was
     * ever opened. Otherwise it hides the open page, shows the list, hides the parent's submit
     * control and returns false.
     */
    public final boolean handleBack() {
        if (hasExistingTask || isVisible()) {
            return true;
        } else {
            if (!TextUtils.isEmpty(currentTag)) {
                FragmentManager fm = getFragmentManager();
                Fragment fragment = fm.findFragmentByTag(currentTag);
                FragmentTransaction ft = fm.beginTransaction().hide(fragment);
                ft.setCustomAnimations(R.anim.ui_slide_in_left_medium,
                        R.anim.ui_slide_out_left_fast);

                ft.show(this);
                ft.commitAllowingStateLoss();

                notifyParentVisible(false);

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Reuses one pendingTask across calls and fills it with a single action for streamId. Delay
     * and value are copied from the open config page; if no such page is found, they stay as a new
     * Action has them. The action list is stored as JSON in action, and a one-element JSON array
     * holding the delay is stored in ext1.
     */
    public final SceneTask buildSceneTask() {
        if (pendingTask == null) {
            pendingTask = new SceneTask();
        }

        SceneTask.Action act = new SceneTask.Action();
        List<SceneTask.Action> actions = new ArrayList<>();
        actions.add(act);

        act.stream_id = streamId;

        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag(currentTag);
        if (f instanceof VoiceConfigActionFragment) {
            VoiceConfigActionFragment child = (VoiceConfigActionFragment) f;
            SceneTask.Action childAct = child.getAction();
            act.delay = childAct.delay;
            act.current_value = childAct.current_value;
        }

        pendingTask.action = GsonUtils.toJson(actions);
        pendingTask.ext1 = GsonUtils.toJson(Collections.singletonList(act.delay));

        return pendingTask;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusHelper.unregister(this);
    }
}
