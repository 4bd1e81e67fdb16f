/*
 * Configures scene actions for a multi-way switch device whose uuid arrives as an argument. It
 * builds one row per device stream, each with an on/off icon, an enable toggle and a delay seek
 * bar. All state lives in itemMap, keyed by stream id. onActivityCreated seeds one SwitchItem per
 * stream as off, overlays the actions of an existing scene task, then inflates rows whose
 * listeners write back into the map. isSupported requires at least one enabled item.
 * buildSceneTask turns each enabled item into an Action and stores the matching delays as a JSON
 * list in ext1.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.model.ISteamInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 场景中选择的开关执行动作及延时时间配置
 */

public class SwitchesSceneConfFragment extends BaseSceneActionFragment {

    /**
     * Read from the "uuid" argument in onCreate; stays null when the fragment has no arguments.
     */
    private String deviceUuid;

    /**
     * Stores the uuid under the key that onCreate reads back.
     */
    public static SwitchesSceneConfFragment newInstance(String deviceUuid){

        Bundle args = new Bundle();
        args.putString("uuid", deviceUuid);

        SwitchesSceneConfFragment fragment = new SwitchesSceneConfFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if(args != null){
            deviceUuid = args.getString("uuid");
        }

        // Created here so the map exists before onActivityCreated fills it and before isSupported
        // and buildSceneTask read it.
        itemMap = new ArrayMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_addscene_switches_config_act, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @BindView(R.id.containerLL) LinearLayout containerLL;
    SceneTask configuredSceneTask;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configuredSceneTask = getSceneTask();
        // Each pass over the activity rebuilds the map from the device streams.
        if(itemMap.size() > 0){
            itemMap.clear();
        }

        SceneTask sceneTask = getSceneTask();

        UUIDA uuid = UUIDA.getUUIDA(deviceUuid);

        if(uuid != null){
            List<ISteamInfo> infos = uuid.steams;

            // Every stream starts not selected, with delay 0 and value "2" (off).
            for(int i=0; i<infos.size(); i++){
                SwitchItem item = new SwitchItem();
                item.streamId = infos.get(i).streamid();
                item.value = "2";
                itemMap.put(infos.get(i).streamid(), item);
            }

            if(sceneTask != null){
                final List<SceneTask.Action> actions = sceneTask.getActionList();

                // Each saved action marks its stream's item selected and copies that action's
                // delay and on/off value.
                for (SceneTask.Action action: actions) {
                    final String streamId = action.stream_id;
                    SwitchItem item = itemMap.get(streamId);
                    item.delay = action.delay;
                    item.selected = true;
                    item.value = action.current_value;
                    item.streamId = streamId;

                    itemMap.put(streamId, item);
                }
            }


            // Maps product uuids to a number. Rows are built only when the device's number is
            // between 1 and 4, and they come from the device's stream list, not from this number.
            // For example, ATARZ4A2 maps to 2, passes the check, and gets one row per entry in its
            // steams.
            ArrayMap<UUIDA, Integer> supportedUUIDAMap = new ArrayMap<>();
            UUIDA[] twoStreamUuida = {UUIDA.ATARW1A1,UUIDA.ATARZ1A1, UUIDA.ATARZ4A1};
            for (UUIDA productUuid: twoStreamUuida ) {
                supportedUUIDAMap.put(productUuid, 1);
            }
            supportedUUIDAMap.put(UUIDA.ATARZ4A2, 2);
            supportedUUIDAMap.put(UUIDA.ATARZ4A3, 3);
            supportedUUIDAMap.put(UUIDA.ATARWPA1, 4);
            supportedUUIDAMap.put(UUIDA.ATARs1A1,1);

            UUIDA selectedUUIDA = UUIDA.getUUIDA(deviceUuid);
            int count = supportedUUIDAMap.get(selectedUUIDA);
            List<ISteamInfo> children = selectedUUIDA.steams;
            int childCount = 0;

            if(count > 0 && count <= 4){
                for (ISteamInfo childInfo: children){
                    LinearLayout containerLL = this.containerLL;
                    // True when an existing scene task is being edited, which decides whether rows
                    // show saved state or defaults.
                    boolean isEdit = getSceneTask() != null;
                    View childRoot = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_addscene_switches_morectl, null, false);
                    ImageView stateIv = ButterKnife.findById(childRoot, R.id.stateIv);
                    TextView titleTv = ButterKnife.findById(childRoot, R.id.actionTitleTv);
                    SeekBar devDelaySeekBar = ButterKnife.findById(childRoot, R.id.devDelaySeekBar);

                    // The text is 8 characters long. Span 0–5 colors the four title characters and
                    // the space dark, and span 5–8 colors "(秒)" gray.
                    Spannable spannable = new SpannableStringBuilder("延迟时间 (秒)");
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xDE000000);
                    spannable.setSpan(colorSpan,0,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFADADAD);
                    spannable.setSpan(redSpan, 5, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleTv.setText(spannable);

                    ImageView enableView = ButterKnife.findById(childRoot, R.id.scene_enableIv);
                    // All three views carry the stream id under R.id.streamid, so the shared
                    // listeners find their item through getStreamId.
                    enableView.setTag(R.id.streamid, childInfo.streamid());
                    devDelaySeekBar.setTag(R.id.streamid, childInfo.streamid());
                    stateIv.setTag(R.id.streamid,childInfo.streamid());

                    Drawable drawable = DrawableUtil.getDrawable(BaseContext.getContext(), R.drawable.scene_switch_select);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(0x00000000);

                    // The enable icon gets a state list built from the selection drawable and a
                    // transparent drawable.
                    enableView.setImageDrawable(DrawableUtil.createStateListDrawable(drawable, drawable,gradientDrawable));

                    // In a new scene the first row starts enabled, so isSupported passes without
                    // any clicks.
                    if(childCount == 0 && !isEdit){
                        enableView.setSelected(true);

                        SwitchItem item = itemMap.get(childInfo.streamid());

                        if(item != null){
                            item.selected = true;
                        }
                    }
                    // When editing, the row shows the item's saved on/off state, enable flag and
                    // delay. A stream with no item, or any row in a new scene, starts off.
                    if(isEdit) {
                        SwitchItem item = itemMap.get(childInfo.streamid());

                        if(item != null){
                            if (TextUtils.equals(item.value, "1")) {
                                stateIv.setImageResource(R.drawable.device_switches_on);
                                stateIv.setSelected(true);
                            } else {
                                stateIv.setImageResource(R.drawable.device_switches_off);
                                stateIv.setSelected(false);
                            }
                            enableView.setSelected(item.selected);
                            devDelaySeekBar.setProgress(item.delay);
                        }else{
                            stateIv.setSelected(false);
                            stateIv.setImageResource(R.drawable.device_switches_off);
                            setItemState(childInfo.streamid(), false);
                        }
                    }else{
                        stateIv.setSelected(false);
                        stateIv.setImageResource(R.drawable.device_switches_off);
                        setItemState(childInfo.streamid(), false);
                    }

                    stateIv.setOnClickListener(this::onStateClicked);
                    View.OnClickListener clickListener = this::onItemClicked;
                    ((View)enableView.getParent()).setOnClickListener (clickListener);
                    enableView.setOnClickListener (clickListener);
                    // Every progress change is written to the tagged stream's item; a stream id
                    // with no item is ignored.
                    devDelaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            String streamId = getStreamId(seekBar);

                            if(itemMap.get(streamId) != null) {
                                itemMap.get(streamId).delay = progress;
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                    containerLL.addView(childRoot);

                    childCount++;
                }
            }

        }
    }

    /**
     * Flips the icon between on and off, then records "1" or "2" for the tagged stream.
     */
    private void onStateClicked (View v) {
        ImageView imageView = (ImageView) v;

        if (v.isSelected()) {
            imageView.setImageResource(R.drawable.device_switches_off);
            imageView.setSelected(false);
        } else {
            imageView.setImageResource(R.drawable.device_switches_on);
            imageView.setSelected(true);
        }

        String streamId = getStreamId(v);
        setItemState(streamId, v.isSelected());


    }


    private void onItemClicked(View view) {
        // A click on the row searches its subtree for the enable icon; if none is found, the click
        // is ignored.
        View v = view.getId() == R.id.scene_enableIv ? view : view.findViewById(R.id.scene_enableIv);

        if(v == null) return;

        String streamId = getStreamId(v);
        v.setSelected(!v.isSelected());

        SwitchItem item = itemMap.get(streamId);

        if(item != null){
            item.selected = v.isSelected();
        }
    }

    ArrayMap<String,SwitchItem> itemMap;


    /**
     * Encodes on as "1" and off as "2"; an unknown stream id changes nothing.
     */
    private void setItemState(String streamId, boolean selected){
        SwitchItem item = itemMap.get(streamId);
        if(item != null){
            item.value = selected ? "1" : "2";
        }
    }

    /**
     * Per-stream choice: selected means the stream is included in the task, value is "1" or "2",
     * and delay is the seek bar progress.
     */
    final class SwitchItem{
        boolean  selected = false;
        int delay;
        String streamId;
        String value;

    }

    /**
     * Counts enabled items. If none is enabled, it shows a toast and returns false; otherwise it
     * defers to the base check.
     */
    @Override
    public final boolean isSupported() {

        int count = 0;
        Collection<SwitchItem> values = itemMap.values();
        for(SwitchItem item : values){
            if(item.selected){
                count++;
            }
        }
        if(count == 0){
            showShortToast("必须选择一个动作");
            return false;
        }
        return super.isSupported();
    }

    /**
     * Returns the stream-id tag only if it is a String, otherwise null.
     */
    static String getStreamId(View view) {
        Object obj = view.getTag(R.id.streamid);
        String streamId = null;
        if (obj instanceof String) {
            streamId = (String) obj;
        }
        return streamId;
    }

    /**
     * Only selected items become actions, and delays are collected in the same loop so ext1
     * matches action order. For example, stream A selected with delay 3 and stream B not selected
     * give one action and ext1 "[3]".
     */
    @Override
    public final SceneTask buildSceneTask() {
        if (sceneTask == null) {
            sceneTask = new SceneTask();
        }
        if(actions != null){
            actions.clear();
        }
        List<Integer> delayList = new ArrayList<>();
        for(SwitchItem item : itemMap.values()){
            if(item.selected){
                SceneTask.Action action = new SceneTask.Action();
                action.stream_id = item.streamId;
                action.delay = item.delay;
                action.current_value = item.value;
                delayList.add(action.delay);
                addAction(action);
            }
        }
        // If no item is selected, action and ext1 keep whatever the reused task already held.
        if (!CollectionUtils.isEmpty(actions)) {
            sceneTask.action = GsonUtils.toJson(actions);
            sceneTask.ext1 = GsonUtils.toJson(delayList);
        }
        return sceneTask;
    }
}
