/*
 * Lets the user pick one trigger condition on a single device's data streams for a scene, and
 * hands the result to the scene editor. onCreate resolves the device from the "uuid" extra and
 * builds an outer list of up to three rows: a header row, a nested single-choice list of candidate
 * conditions, and, for sensor devices only, a numeric value input. The nested list is filled from
 * the device's streams, labels and the scene's already saved conditions. findCond preselects the
 * condition being edited. Submitting posts a SelectSensorDeviceCondEvent, possibly after a
 * conflict dialog, and then an ActivityFinishEvent that also closes this screen.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneCond;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.SelectSensorDeviceCondEvent;
import com.brirebex.smarthome.base.model.ISteamInfo;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.ListBuilder;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util2.ActivityUtils;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.device.labels.DeviceLabels;
import com.brirebex.smarthome.device.stream.DoorLockStreams;
import com.brirebex.smarthome.device.stream.GasStream;
import com.brirebex.smarthome.device.stream.HumitureSensorStream;
import com.brirebex.smarthome.device.stream.SensorStream;
import com.brirebex.smarthome.device.stream.StreamInfoLookup;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Action4;

/**
 * 场景设置添加触发设备
 */

@SuppressWarnings("unchecked")
public class SceneDeviceConfigCondActivity extends BaseActivity {


    @BindView(R.id.addsceneRV)
    RecyclerView mAddsceneRV;
    @BindView(R.id.submitTV)
    TextView mSubmitTV;

    /**
     * These values serve as row positions and view types.
     */
    final int TYPE_SELECT = 0;
    final int TYPE_VALUE_LIST = 1;
    final int TYPE_CONFIG = 2;
    /**
     * Each sensor stream gets one candidate row per entry here, in this order: less than, equal
     * to, greater than.
     */
    int[] itemTypes = new int[]{SceneCond.OPERATION_SMALLTHAN, SceneCond.OPERATION_EQUAL, SceneCond.OPERATION_LARGETHAN};

    /**
     * True only for sensor devices, as decided by hasSensorStreams. It adds the value input row,
     * checks that a value was typed on submit, and matches a preselected row by operation as well
     * as by stream.
     */
    boolean needsValueInput;
    /**
     * Row in the nested list that the next bind should select, set while the edited condition is
     * located. -1 means no selection is waiting. bindItem clears it after one use.
     */
    int pendingScrollPos = -1;

    /**
     * Outer adapter; each row's view type is chosen from its position, so the row order in
     * selectAdapter must stay select, value list, config.
     */
    MultiItemTypeAdapter<Integer> condAdapter;

    String uuid;

    /**
     * Looked up from the "uuid" extra; onCreate finishes early when it or its uuidaInfo is
     * missing, so later code reads both without checks.
     */
    DeviceUUIDInfo deviceInfo;

    String sceneId;

    String condId;
    String deviceId;
    long feedId;
    /**
     * Candidate streams. This is either the single stream named by the "streamId" extra or every
     * stream of the device.
     */
    List<ISteamInfo> steams;

    /**
     * Stream of the row currently selected in the nested list. It is null after a deselect.
     * onSelectItem compares it with the newly tapped row to decide whether the typed value is
     * cleared.
     */
    String selectedStreamId;
    /**
     * Reused backing list for the nested adapter; it is cleared and refilled when that adapter is
     * first created.
     */
    List<ConfigItem> condItems;

    /**
     * Holds the outer rows as Integer positions; it is filled at the end of onCreate.
     */
    AdapterPresenter<Integer> selectAdapter;
    /**
     * Single conflict dialog, created on the first conflict and then reused with a new message.
     */
    AlertDialog dialog;
    /**
     * Read by the dialog's positive button at click time, so a reused dialog always runs the save
     * action of the latest conflict.
     */
    Action2<DialogInterface, Integer> dialogOkClick;
    /**
     * Read from the intent. When true, only the stream named by the "streamId" extra is offered.
     */
    private boolean streamIsOuterTransform = false;

    /**
     * Launches this screen through buildLauncher; the intent extras come only from buildLauncher's
     * map.
     */
    public static void start(Activity activity, DeviceUUIDInfo deviceInfo, String sceneId) {
        HashMap<String, Serializable> extras = new HashMap<>();
        extras.put("uuid", deviceInfo.getUuid());
        extras.put("scene_id", sceneId);
        extras.put("streamIsOuterTransform", false);
        buildLauncher(activity, deviceInfo, sceneId).startActivity();
    }

    /**
     * Returns a builder that is not yet started, so callers can launch it themselves. Only the
     * uuid and scene id reach the intent here.
     */
    public static ActivityIntentBuilder buildLauncher(Activity activity,
                                                      DeviceUUIDInfo deviceInfo, String sceneId) {

        Map<String, Serializable> extras = new HashMap<>();
        extras.put("uuid", deviceInfo.getUuid());
        extras.put("scene_id", sceneId);
        extras.put("streamIsOuterTransform", false);
        return newLauncher(activity, extras, null);
    }

    /**
     * Wraps intent setup in a configure callback, so the extras are written when the builder
     * creates its intent.
     */
    private static ActivityIntentBuilder newLauncher(Activity activity, Map<String, Serializable> extras, Action1<Intent> apply) {
        return new ActivityIntentBuilder()
                .setActivity(activity)
                .setTargetClass(SceneDeviceConfigCondActivity.class)
                .configure(intent -> {
                    SceneDeviceConfigCondActivity.putExtras(extras, apply, intent);
                });
    }

    /**
     * Copies only the "uuid" and "scene_id" entries onto the intent. The optional apply callback
     * runs afterwards and can add or overwrite extras.
     */
    private static void putExtras(Map extras, Action1 apply, Intent intent) {
        intent.putExtra("uuid", (Serializable) extras.get("uuid"));
        intent.putExtra("scene_id", (Serializable) extras.get("scene_id"));
        if (apply != null) {
            apply.call(intent);
        }
    }

    /**
     * Decides whether the device takes a numeric threshold. ATARZ8A1 always does. ATARWBB1 does
     * only if its stream list holds the humidity or the temperature stream. Every other type
     * returns false.
     */
    private boolean hasSensorStreams() {
        if (deviceInfo.uuidaInfo.uuida == UUIDA.ATARZ8A1) {
            return true;
        }

        if (deviceInfo.uuidaInfo.uuida == UUIDA.ATARWBB1) {
            int humid = steams.indexOf(HumitureSensorStream.HUMIDITY);
            int temp = steams.indexOf(HumitureSensorStream.TEMPERATURE);
            return humid >= 0 || temp >= 0;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays false unless the device and its uuidaInfo resolve. Otherwise the activity finishes
        // before any layout is set.
        boolean valid = false;
        Intent data = getIntent();
        if (null != data) {
            Bundle extras = data.getExtras();
            if (null != extras) {
                uuid = extras.getString("uuid");
                sceneId = extras.getString("scene_id");
                condId = extras.getString("conditonid");
                streamIsOuterTransform = extras.getBoolean("streamIsOuterTransform");

                if (!TextUtils.isEmpty(uuid)) {
                    deviceInfo = baseAppDevicesInterface().getDeviceByMac(uuid);
                    if (null != deviceInfo) {
                        deviceId = deviceInfo.deviceInfo.deviceId();
                        feedId = deviceInfo.deviceInfo.feedId();

                        if (null != deviceInfo.uuidaInfo) {
                            // With the outer-transform flag, the stream list holds just the one
                            // looked-up stream. If "streamId" is empty, steams stays null.
                            if (streamIsOuterTransform) {
                                String streamId = extras.getString("streamId");
                                if (!TextUtils.isEmpty(streamId)) {
                                    steams = Collections.singletonList(StreamInfoLookup.findStreamInfo(uuid, streamId));
                                }
                            } else {
                                steams = deviceInfo.getSteams();
                            }
                            // Computed after steams is set, because the ATARWBB1 case searches
                            // that list.
                            needsValueInput = hasSensorStreams();
                            valid = true;
                        }
                    }
                }
            }
        }

        // Finishing before setContentView means no views are bound and nothing is registered on
        // the bus, so onDestroy's unregister must cope with that.
        if (!valid) {
            finish();
            return;
        }

        setContentView(R.layout.activity_addscene);
        ButterKnife.bind(this);
        // Registers the @Subscribe method onEvent so the finish event can close this screen.
        RxBusHelper.register(this);

        String deviceName = deviceInfo.deviceInfo.deviceName();
        if (!TextUtils.isEmpty(deviceName)) {
            setTitle(deviceName);
        }

        mSubmitTV.setText(R.string.add_sharedevice_save);
        selectAdapter = new AdapterPresenter<>();
        // The outer adapter starts with no data; its rows come from selectAdapter, and
        // bindCondItem fills each row from its view type.
        condAdapter = new MultiItemTypeAdapter.Builder<Integer>()
                .setData((List) null)
                .setTypeSupport(new MultiItemTypeSupport() {
                    @Override
                    public final int getLayoutId(int viewType) {
                        // Any view type not listed falls through to the select layout through the
                        // leading default label.
                        switch (viewType) {
                            default:
                            case TYPE_SELECT:
                                return R.layout.main_addscene_item_cond_select;
                            case TYPE_VALUE_LIST:
                                return R.layout.main_addscene_item_cond_vallist;
                            case TYPE_CONFIG:
                                return R.layout.main_addscene_item_cond_config;
                        }
                    }

                    @Override
                    public final int getItemViewType(int position, Object obj) {
                        // Maps positions 0, 1 and 2 to the three row types; any later position
                        // would also get the select type.
                        switch (position) {
                            default:
                            case 0:
                                return TYPE_SELECT;
                            case 1:
                                return TYPE_VALUE_LIST;
                            case 2:
                                return TYPE_CONFIG;
                        }
                    }
                }).setPresenter(selectAdapter).build((h, d) -> {
                    bindCondItem(h, d);
                });

        // Runs once per created holder, so the value input gets its filters once rather than on
        // every rebind.
        condAdapter.setOnViewHolderCreated((h, d) -> {
            setupValueFilter(h, d);
        });

        mAddsceneRV.addItemDecoration(new DividerDecoration.DividerDecorationBuilder(this).useDefaults().build());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAddsceneRV.setLayoutManager(layoutManager);
        mAddsceneRV.setAdapter(condAdapter);

        // The header and the condition list are always shown; the value row follows only for
        // sensor devices.
        selectAdapter.add(TYPE_SELECT);
        selectAdapter.add(TYPE_VALUE_LIST);

        if (needsValueInput) {
            selectAdapter.add(TYPE_CONFIG);
        }

        // Submit clicks arrive through RxBinding, which emits a Void per click.
        com.jakewharton.rxbinding.view.RxView.clicks(mSubmitTV).subscribe((v) -> {
            onSubmitClick(v);
        });

    }

    /**
     * Builds a SceneCond from the selected nested row, the optional typed value and the device
     * type. It then either opens the conflict dialog or posts the result and closes.
     */
    private void onSubmitClick(Void v) {
        // Outer position 1 is the condition list row; its holder is looked up to reach the nested
        // RecyclerView.
        RecyclerView rv = (RecyclerView) ((CommonViewHolder) mAddsceneRV.findViewHolderForAdapterPosition(TYPE_VALUE_LIST)).findView(R.id.recyclerView);
        if (rv != null) {
            RecyclerAdapter adapter = (RecyclerAdapter) rv.getAdapter();

            int selected = -1;
            // The nested presenter is single-choice, so the first selected index found is the only
            // one.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                AdapterPresenter presenter = adapter.getPresenter();
                if (presenter.isSelected(i)) {
                    selected = i;
                    break;
                }
            }


            // No selected row leads to the "please select" toast at the end instead of a save.
            if (selected >= 0) {
                ConfigItem cond = (ConfigItem) adapter.getItem(selected);
                SceneCond condition = new SceneCond();
                condition.deviceId = deviceId;
                condition.streamId = cond.streamId;
                condition.operation = cond.operation;
                condition.enable = SceneCond.ENABLE;
                // deviceType is set only when the uuid maps to a known UUIDA; otherwise the field
                // keeps its default.
                UUIDA uuida = UUIDA.getUUIDA(uuid);
                if (uuida != null) {
                    condition.deviceType = uuida.device;
                }
                // For sensors the value comes from the typed text, and an empty field stops the
                // save with a toast. Other devices take it from the selected row.
                if (needsValueInput) {
                    EditText valEt = getValueEdit();
                    if (valEt == null || valEt.getText().length() == 0) {
                        showShortToast(BaseContext.getStringRes(R.string.please_input_value));
                        return;
                    }
                    condition.value = valEt.getText().toString();
                } else {
                    // Switch-style rows store "1" when the row's state icon is selected and "2"
                    // otherwise; a row scrolled off screen has no holder and counts as "2".
                    if (isSpecialUuid(UUIDA.getUUIDA(uuid))) {
                        boolean isSelect = false;
                        CommonViewHolder holder = (CommonViewHolder) rv.findViewHolderForAdapterPosition(selected);
                        if (holder != null) {
                            View stateIv = holder.findView(R.id.stateIv);
                            if (stateIv != null && stateIv.isSelected()) {
                                isSelect = true;
                            }
                        }
                        condition.value = isSelect ? "1" : "2";
                    } else if (!TextUtils.isEmpty(cond.value)) {
                        condition.value = cond.value;
                    }
                }

                //判断同一设备的同一个流是否已存在条件
                boolean isSaveOk = false;
                // The duplicate check runs only when SceneContract knows a scene for this id. The
                // fallback to configNewScene handles an empty scene id.
                if (SceneContract.getScene(sceneId) != null) {
                    List<SceneCond> saveConds;
                    if (!TextUtils.isEmpty(sceneId)) {
                        saveConds = SceneContract.getConfigSceneConds(sceneId);
                    } else {
                        if (SceneContract.configNewScene != null) {
                            saveConds = SceneContract.configNewScene.getScenecondits();
                        } else {
                            saveConds = null;
                        }
                    }
                    // A match has the same device and the same stream, whatever the operation or
                    // value. Any match sets isSaveOk, which here means a clash exists.
                    List<SceneCond> tempConds = CollectionUtils.filter(saveConds, (c) -> isSameCond(condition, c));
                    isSaveOk = (tempConds != null ? tempConds.size() : 0) > 0;

                    //冲突检测
                    if (isSaveOk && TextUtils.isEmpty(condId)
                            ) {
                        // The clash dialog shows only when adding, when condId is empty. When
                        // editing, the save goes on and takes the edited condition's id below.
                        SceneCond checkCond = tempConds.get(0);
                        String name = "";
                        ISteamInfo steamInfo = StreamInfoLookup.findStreamInfo(uuid, checkCond.streamId);
                        if (steamInfo != null) {
                            // ATARZ8A1 describes the clash as stream name, operation name, value
                            // and unit. Other devices use the label whose key equals the saved
                            // value, or an empty text if none matches.
                            if (deviceInfo.uuidaInfo.uuida == UUIDA.ATARZ8A1) {
                                name = steamInfo.streamname()
                                        + SceneCond.getOperationName(checkCond.operation) + checkCond.value
                                        + steamInfo.unitname();
                            } else {
                                Map<String, String> values = steamInfo.keyvalue();
                                if (!CollectionUtils.isEmpty(values)) {
                                    for (String key : values.keySet()) {
                                        if (key.equals(checkCond.value)) {
                                            name += values.get(key);
                                            break;
                                        }
                                    }
                                }
                            }
                        }


                        String msg = BaseContext.getFormattedString(R.string.dialog_msg_cond_exits,
                                deviceInfo.deviceInfo.deviceName() + " " + name);
                        // The new condition takes the clashing one's id, so confirming the dialog
                        // posts it under that id.
                        condition.id = checkCond.id;
                        Action2<DialogInterface, Integer> okClick = (d, w)
                                -> saveCondAndFinish(condition, d, w);
                        // A dialog that is still showing is dismissed before the same instance is
                        // shown again with the new text.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        dialogOkClick = okClick;
                        // The dialog is built once; later conflicts change its message and save action.
                        if (dialog == null) {
                            dialog = builder
                                    .setTitle(R.string.dilaog_title_alert)
                                    .setMessage(msg)
                                    .setPositiveButton(R.string.ok, (d, w) -> callAction(dialogOkClick, d, w))
                                    .setNegativeButton(R.string.cancel, SceneDeviceConfigCondActivity::onCancel)
                                    .create();
                        } else {
                            dialog.setMessage(msg);
                        }

                        dialog.show();
                        return;
                    }
                }


                // When editing, the stored condition's id is carried over so the posted condition
                // refers to it.
                SceneCond checkCond = findCond(sceneId, condId);
                if (checkCond != null) {
                    condition.id = checkCond.id;
                }

                ActivityUtils.hideKeyboard(this);

                //选择设备传感器结束
                SelectSensorDeviceCondEvent event = new SelectSensorDeviceCondEvent(condition);
                // The scene editor picks up the chosen condition from this event.
                RxBus.get().post(event);
                // Posted on the "AddSceneEditActivity" tag, which onEvent here also subscribes to,
                // so this screen finishes along with any other subscriber.
                RxBusHelper.post("AddSceneEditActivity", new ActivityFinishEvent());
            } else {
                showShortToast(getString(R.string.please_select_input_scene_conde));
            }
        }
    }

    /**
     * Compares the device against this screen's deviceId field rather than condition.deviceId; the
     * two hold the same id on the submit path.
     */
    private Boolean isSameCond(SceneCond condition, SceneCond c) {
        return TextUtils.equals(c.deviceId, deviceId)
                && TextUtils.equals(c.streamId, condition.streamId);
    }

    /**
     * Positive-button action of the conflict dialog. It does the same posting as a normal submit,
     * and the condition already carries the clashing id.
     */
    private void saveCondAndFinish(SceneCond condition, DialogInterface d, Integer w) {

        ActivityUtils.hideKeyboard(this);

        //选择设备传感器结束
        SelectSensorDeviceCondEvent event = new SelectSensorDeviceCondEvent(condition);
        RxBus.get().post(event);
        RxBusHelper.post("AddSceneEditActivity", new ActivityFinishEvent());
    }

    /**
     * Built lazily on the first isSpecialUuid call and reused after that.
     */
    UUIDA[] uuidaArray;

    //以开关样式显示触发条件的设备
    private boolean isSpecialUuid(UUIDA uuida) {
        if (uuidaArray == null) {
            uuidaArray = new UUIDA[]{UUIDA.ATARW1A1, UUIDA.ATARZ4A1, UUIDA.ATARZ4A2, UUIDA.ATARZ4A3};
        }

        for (UUIDA u : uuidaArray) {
            if (u == uuida) {
                return true;
            }
        }

        return false;
    }

    /**
     * True for a condition on this device whose stream is either of the two sensor stream ids.
     * This counts how many sensor conditions a device already has.
     */
    private static Boolean matchesStream(String humidity, String temp, String deviceId, SceneCond c) {
        if (!TextUtils.equals(c.streamId, humidity) && !TextUtils.equals(c.streamId, temp)) {
            return false;
        }
        return TextUtils.equals(c.deviceId, deviceId);
    }

    /**
     * True when a saved condition has this stream, this screen's device and the same id as condId.
     */
    private Boolean matchesEditingCond(String streamId, SceneCond c) {
        return TextUtils.equals(c.streamId, streamId) && TextUtils.equals(c.deviceId, deviceId)
                && TextUtils.equals(c.id, condId);
    }

    /**
     * Fills outer rows. The nested list row builds its adapter and items only once and afterwards
     * just refreshes; the value row prefills the stored value.
     */
    private void bindCondItem(CommonViewHolder holder, Integer position) {

        switch (holder.getItemViewType()) {
            case TYPE_VALUE_LIST:

                RecyclerView rv = (RecyclerView) holder.findView(R.id.recyclerView);
                rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                rv.setVerticalFadingEdgeEnabled(false);

                // A MultiItemTypeAdapter already on the nested view means it was set up before, so
                // a rebind only refreshes.
                boolean setup = (rv.getAdapter() == null || !(rv.getAdapter() instanceof MultiItemTypeAdapter));
                if (setup) {
                    AdapterPresenter presenter = new AdapterPresenter<ConfigItem>();
                    // Single choice lets onSubmitClick and ValueRangeFilter take the first
                    // selected index as the one choice.
                    presenter.singleChoice = true;
                    // The same listener is passed to bindItem, so a row that is already selected
                    // can be redrawn as selected without a change event.
                    Action2<Boolean, RecyclerView.ViewHolder> action = SceneDeviceConfigCondActivity::setItemSelected;
                    presenter.setOnSelectChangeListener(action);

                    MultiItemTypeAdapter<ConfigItem> adapter
                            = new MultiItemTypeAdapter.Builder<ConfigItem>()
                            .setPresenter(presenter)
                            .setTypeSupport(new MultiItemTypeSupport() {
                                @Override
                                public final int getLayoutId(int viewType) {
                                    switch (viewType) {
                                        case TYPE_SELECT:
                                            return R.layout.main_addscene_item_cond_condlist;
                                        case 1:
                                            return R.layout.main_addscene_item_switches_cond;
                                        default:
                                            return 0;
                                    }
                                }

                                @Override
                                public final int getItemViewType(int position, Object obj) {
                                    return ((ConfigItem) obj).viewType;
                                }
                            }).build((h, d) -> {
                                bindItem(presenter, action, h, d);
                            });

                    rv.setLayoutManager(new LinearLayoutManager(this));
                    rv.setAdapter(adapter);

                    rv.addItemDecoration(new DividerDecoration.DividerDecorationBuilder(this)
                            .setMargins(0, 0, DensityUtils.dp2px(this, 44f), 0)
                            .build());

                    // Taps go through onSelectItem, which toggles the selection and adjusts the
                    // value input.
                    adapter.setOnItemClickListener((parent, view, data, position2) -> {
                        onSelectItem(presenter, rv, parent, view, data, position2);
                    });

                    // With no streams the nested list stays empty, and submit can only show the
                    // "please select" toast.
                    if (!CollectionUtils.isEmpty(steams)) {
                        List<ISteamInfo> streams = this.steams;
                        // Clearing rather than recreating keeps any existing reference to the list
                        // valid.
                        if (condItems == null) {
                            condItems = new ArrayList<>(2);
                        } else if (!condItems.isEmpty()) {
                            condItems.clear();
                        }


                        // The condition being edited, if any, which relaxes the per-device limit
                        // for its own stream below.
                        SceneCond sceneCond = findCond(sceneId, condId);
                        ConfigItem item;
                        UUIDA uuida = deviceInfo.getUUIDA();
                        String deviceId = deviceInfo.deviceInfo.deviceId();
                        for (ISteamInfo steam : streams) {
                            // Sensor devices get threshold rows, ATARW8A1 gets gas work-state
                            // rows, switch devices get one row per button, and the rest get one
                            // row per label.
                            if (hasSensorStreams()) {
                                // Example: a device with humidity and temperature streams and no
                                // saved conditions gives six rows, three per stream.
                                for (int type : itemTypes) {
                                    item = new ConfigItem(steam.streamid(), steam.streamname(), null, type);

                                    String sId = this.sceneId;
                                    String humidity = SensorStream.HUMIDITY.streamid();
                                    String temp = SensorStream.TEMPERATURE.streamid();
                                    List<SceneCond> saveConds;
                                    // Saved conditions come from the scene being configured, or
                                    // from the new scene draft when there is no scene id.
                                    if (TextUtils.isEmpty(sId)) {
                                        if (SceneContract.configNewScene != null) {
                                            saveConds = SceneContract.configNewScene.getScenecondits();
                                        } else {
                                            saveConds = null;
                                        }
                                    } else {
                                        saveConds = SceneContract.getConfigSceneConds(sId);
                                    }
                                    // Counts this device's saved conditions on the humidity or
                                    // temperature stream.
                                    int saveCount = 0;
                                    if (!CollectionUtils.isEmpty(saveConds)) {
                                        List<SceneCond> tempConds = CollectionUtils.filter(saveConds,
                                                (c) -> matchesStream(humidity, temp, deviceId, c));
                                        saveCount = (tempConds != null ? tempConds.size() : 0);
                                    }
                                    boolean canAdd;
                                    // When editing, rows are kept while fewer than two sensor
                                    // conditions are saved. With two saved, only the edited
                                    // stream's rows stay: editing humidity then keeps its three
                                    // rows and drops the temperature rows.
                                    if (sceneCond != null) {
                                        canAdd = saveCount < 2 || TextUtils.equals(steam.streamid(), sceneCond.streamId);
                                    } else {
                                        // When adding, a row is dropped only if a saved condition
                                        // matches its stream, this device and condId.
                                        String streamId = item.streamId;
                                        List<SceneCond> conds = SceneContract.getConfigSceneConds(this.sceneId);
                                        canAdd = true;
                                        if (!CollectionUtils.isEmpty(conds)) {
                                            List<SceneCond> tempConds = CollectionUtils.filter(conds,
                                                    (c) -> matchesEditingCond(streamId, c));
                                            // An empty filter result means no match, so the row is
                                            // added.
                                            canAdd = !CollectionUtils.isNotEmpty(tempConds);
                                        }
                                    }
                                    if (canAdd) {
                                        condItems.add(item);
                                    }
                                }
                            } else if (uuida == UUIDA.ATARW8A1) {
                                // Only the gas STATE1 stream contributes, with one equal-to row
                                // per work status whose key is "2" or "3".
                                if (steam == GasStream.STATE1) {
                                    Map<String, String> statuses = DeviceLabels.workStatuses;
                                    List<String> canKeys = new ListBuilder<String>()
                                            .add("2")
                                            .add("3")
                                            .getItems();
                                    for (Map.Entry<String, String> entry : statuses.entrySet()) {
                                        if (canKeys.contains(entry.getKey())) {
                                            condItems.add(new ConfigItem(
                                                    steam.streamid(), entry.getValue(), entry.getKey(), SceneCond.OPERATION_EQUAL));
                                        }
                                    }
                                }
                            } else if (isSpecialUuid(uuida)) {
                                // The row label is the fixed prefix followed by the stream id's
                                // last character read as a number; a stream id ending in "3" gives
                                // button 3, and a non-digit gives 1.
                                String streamId = steam.streamid();
                                // The -1 operation keeps the default operation, and view type 1
                                // selects the switch layout.
                                String name = "按键" + NumberUtils.parseInt(streamId.substring(streamId.length() - 1), 1);
                                item = new ConfigItem(steam.streamid(), name, null, -1);
                                item.viewType = 1;
                                condItems.add(item);
                            } else {
                                Map<String, String> keyValues = steam.keyvalue();
                                if (!CollectionUtils.isEmpty(keyValues)) {
                                    // For these two door-lock types only the STATE1 stream gives
                                    // rows. Every other device lists all label keys of every
                                    // stream.
                                    if (uuida == UUIDA.ATARZaA1 || uuida == UUIDA.ATARNaA1) {
                                        if (steam == DoorLockStreams.STATE1) {
                                            for (String key : keyValues.keySet()) {
                                                condItems.add(new ConfigItem(steam.streamid(), keyValues.get(key), key, SceneCond.OPERATION_EQUAL));
                                            }
                                        }
                                    } else {
                                        for (String key : keyValues.keySet()) {
                                            condItems.add(new ConfigItem(steam.streamid(), keyValues.get(key), key, SceneCond.OPERATION_EQUAL));
                                        }
                                    }
                                }
                            }
                        }

                        List<ConfigItem> showItems = condItems;

                        // Finds which row to preselect for the edited condition. The row is only
                        // recorded here and is selected later when bindItem binds it.
                        SceneCond cond = findCond(this.sceneId, this.condId);
                        if (cond != null) {
                            for (int i = 0; i < showItems.size(); i++) {
                                ConfigItem shown = showItems.get(i);
                                // Sensor rows differ only by operation, so the match needs stream
                                // and operation. Other rows match on stream and stored value.
                                if (needsValueInput) {
                                    if (TextUtils.equals(shown.streamId, cond.streamId)
                                            && shown.operation == cond.operation) {
                                        pendingScrollPos = i;
                                        selectedStreamId = cond.streamId;
                                        break;
                                    }
                                } else if (TextUtils.equals(shown.streamId, cond.streamId)) {
                                    // A switch device has one row per stream, so the stream alone
                                    // decides the match.
                                    boolean b = isSpecialUuid(UUIDA.getUUIDA(uuid)) || TextUtils.equals(shown.value, cond.value);
                                    if (b) {
                                        pendingScrollPos = i;
                                        selectedStreamId = cond.streamId;
                                        break;
                                    }
                                }
                            }
                        }

                        // Handing the items to the presenter is what populates the nested adapter.
                        presenter.setItems(showItems);
                    }
                } else {
                    // RecyclerView throws if notified while it is computing a layout, so the
                    // refresh is skipped then.
                    if (!rv.isComputingLayout()) {
                        rv.getAdapter().notifyDataSetChanged();
                    }
                }


                break;

            case TYPE_CONFIG:
                // Prefills the typed value from the edited condition, if one is found.
                SceneCond cond = findCond(this.sceneId, this.condId);
                if (cond != null) {
                    holder.setText(R.id.valEt, String.valueOf(cond.value));
                }


                break;
            default:

                break;
        }

    }

    /**
     * The three-character limit applies before the range filter, so typed text never reaches the
     * 9999 fallback.
     */
    private void setupValueFilter(CommonViewHolder holder, Integer viewType) {

        switch (viewType) {

            case TYPE_CONFIG:
                EditText et = (EditText) holder.findView(R.id.valEt);
                // Only the value row gets filters; other view types pass through.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3), new ValueRangeFilter()});

                break;
        }
    }

    /**
     * With no condId, the condition comes from the "sceneCond" parcelable extra. Otherwise it
     * comes from the stored scene or the new-scene draft, and a draft entry with the same scene
     * and id supplies the value.
     */
    private SceneCond findCond(String id, String condId) {
        SceneCond cond = null;
        if (TextUtils.isEmpty(condId)) {
            Intent data = getIntent();
            if (data.hasExtra("sceneCond")) {
                cond = data.getParcelableExtra("sceneCond");
            }
        } else {
            // Ids starting with "addSceneCondId" are searched in the draft instead of the stored
            // scene, and so is any id when the scene id is empty.
            NewScene newScene = SceneContract.configNewScene;
            boolean readDb = true;
            if (!TextUtils.isEmpty(id)) {
                if (TextUtils.isEmpty(condId) || !condId.startsWith("addSceneCondId")) {
                    cond = SceneContract.getOneSceneCond(id, condId);
                    readDb = false;
                }
            }
            if (readDb) {
                if (newScene != null && CollectionUtils.isNotEmpty(newScene.getScenecondits())) {
                    cond = CollectionUtils.findFirst(newScene.getScenecondits(),
                            (c) -> matchesCondId(condId, c));
                }
            }

            // The draft's value overrides the looked-up value when the draft holds a condition
            // with the same scene id and id. Note that this changes the returned object itself.
            if (newScene != null && cond != null) {
                SceneCond found = cond;
                SceneCond contains = CollectionUtils.findFirst(newScene.getScenecondits(),
                        (c) -> matchesScene(found, c));
                if (contains != null) {
                    cond.value = contains.value;
                }
            }
        }

        return cond;
    }

    /**
     * Empty ids never match, so draft conditions without an id are skipped.
     */
    private static Boolean matchesCondId(String condId, SceneCond c) {
        return !TextUtils.isEmpty(c.id) && TextUtils.equals(c.id, condId);
    }

    private static Boolean matchesScene(SceneCond cond, SceneCond c) {
        return TextUtils.equals(cond.sceneId, c.sceneId)
                && TextUtils.equals(cond.id, c.id);
    }

    /**
     * Returns null when the value row is absent or not laid out. Callers treat null as "no value".
     */
    private EditText getValueEdit() {
        CommonViewHolder holder = (CommonViewHolder) mAddsceneRV.findViewHolderForAdapterPosition(TYPE_CONFIG);
        if (holder != null) {
            return (EditText) holder.findView(R.id.valEt);
        }
        return null;
    }

    /**
     * Shows the check mark and mirrors the selection onto the switch icon, if the row has one.
     */
    private static void setItemSelected(Boolean selected, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof CommonViewHolder) {
            CommonViewHolder h = (CommonViewHolder) viewHolder;
            h.setVisible(R.id.itemSelectedIv, selected);
            View stateIv = h.findView(R.id.stateIv);
            if (stateIv != null) {
                stateIv.setSelected(selected);
            }
        }
    }

    /**
     * Binds one nested row. Threshold rows append the operation name to the label, and switch rows
     * enable their icon only while selected. The row named by pendingScrollPos is selected as it
     * binds.
     */
    private void bindItem(AdapterPresenter adapterPresenter, Action2 selection, CommonViewHolder holder, ConfigItem item) {
        switch (holder.getItemViewType()) {
            case TYPE_SELECT:
                String stepname = item.name;
                // Only sensor devices show the operation; an operation of 0 or less adds no
                // suffix.
                if (hasSensorStreams()) {
                    if (item.operation > 0) {
                        stepname = stepname + SceneCond.getOperationName(item.operation);
                    }
                }
                holder.setText(R.id.devicetypeTV, stepname);
                break;
            // Switch row: the icon shows on when the row's value is "1", and it can be toggled
            // only while the row is selected.
            case 1: //触发状态

                ImageView stateIv = (ImageView) holder.findView(R.id.stateIv);
                int pos = holder.getAdapterPosition();
                boolean on = TextUtils.equals("1", item.value);
                boolean canUseItem = adapterPresenter.isSelected(pos);
                if (canUseItem) {
                    stateIv.setEnabled(true);
                    stateIv.setSelected(on);
                } else {
                    stateIv.setEnabled(false);
                }
                holder.setText(R.id.devicetypeTV, item.name);

                stateIv.setOnClickListener((v) -> {
                    onItemClick(holder, adapterPresenter, item, v);
                });

                break;
        }

        // If the pending row was already selected, setSelected may fire no change, so the listener
        // is called directly to draw it as selected.
        if (pendingScrollPos >= 0
                && holder.getAdapterPosition() == pendingScrollPos) {
            boolean perform = !adapterPresenter.isSelected(holder.getAdapterPosition());
            adapterPresenter.setSelected(holder.getAdapterPosition(), true);
            if (!perform) {
                selection.call(Boolean.TRUE, holder);
            }
            pendingScrollPos = -1;
        }
    }

    /**
     * Toggles a selected switch row between "1" and "2" and stores the new state in the item.
     */
    private static void onItemClick(CommonViewHolder holder, AdapterPresenter adapterPresenter, ConfigItem item, View stateIv) {
        int pos = holder.getAdapterPosition();
        boolean canUseItem = adapterPresenter.isSelected(pos);
        if (canUseItem) {
            stateIv.setSelected(!stateIv.isSelected());
            item.value = stateIv.isSelected() ? "1" : "2";
        }
    }

    /**
     * For ATARZ8A1 it first adapts the value input to the tapped stream. It then toggles the row's
     * selection and sets the switch icon and selectedStreamId to match.
     */
    private void onSelectItem(AdapterPresenter adapterPresenter, RecyclerView rv, ViewGroup parent, View view, ConfigItem data, Integer position) {
        if (deviceInfo.uuidaInfo.uuida == UUIDA.ATARZ8A1) {
            EditText valEt = getValueEdit();

            if (valEt != null) {
                // Unparsable text, such as an empty field or a lone minus, reads as 9999 and
                // leaves the text unchanged.
                int value = NumberUtils.parseInt(valEt.getText().toString(), 9999);
                if (data.name.equals(SensorStream.HUMIDITY.streamName)) {
                    valEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    if (value != 9999) {
                        // Humidity values above 100 are divided by ten, so 250 becomes 25 and 999
                        // becomes 99.
                        if (value > 100) {
                            int newVal = value / 10;
                            String valStr = "" + newVal;
                            valEt.setText(String.valueOf(valStr));
                        }
                    }
                } else if (data.name.equals(SensorStream.TEMPERATURE.streamName)) {
                    valEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    if (value != 9999) {
                        // Temperature values above 60 are replaced by 60.
                        if (value > 60) {
                            valEt.setText(String.valueOf("60"));
                        }
                    }
                }
                valEt.setSelection(valEt.getText().length());
                // Moving to a different stream clears the typed value; tapping the same stream
                // keeps it.
                if (!TextUtils.equals(data.streamId, selectedStreamId)) {
                    valEt.setText("");
                }
            }
        }

        // Tapping a selected row deselects it. With single choice, selecting a row is assumed to
        // clear the others in the presenter.
        boolean selected = adapterPresenter.isSelected(position);
        boolean aBoolean = !selected;
        adapterPresenter.setSelected(position, aBoolean);
        adapterPresenter.refreshItem(position);

        CommonViewHolder holder = (CommonViewHolder) rv.getChildViewHolder(view);
        // `selected` holds the state before the tap, so this branch is the row becoming selected.
        if (!selected) {

            if (holder != null) {
                View stateIv = holder.findView(R.id.stateIv);
                if (stateIv != null) {
                    stateIv.setEnabled(true);
                }
            }
            selectedStreamId = data.streamId;
        } else {
            if (holder != null) {
                View stateIv = holder.findView(R.id.stateIv);
                if (stateIv != null) {
                    stateIv.setSelected(false);
                    stateIv.setEnabled(false);
                }
            }
            selectedStreamId = null;
        }

    }


    /**
     * Finishes on any non-null finish event on this tag, including the one this screen posts after
     * a submit.
     */
    @Subscribe(tags = {@Tag("AddSceneEditActivity")})
    public void onEvent(ActivityFinishEvent event) {
        if (event == null) return;
        finish();
    }


    /**
     * Positive-button handler; it ignores a null action.
     */
    private static void callAction(Action2 action, DialogInterface dialog, int which) {
        if (action != null) action.call(dialog, which);
    }

    /**
     * Does nothing; the negative button just closes the dialog.
     */
    private static void onCancel(DialogInterface d, int w) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate.
        RxBusHelper.unregister(this);
    }

    /**
     * 触发条件选项
     */
    final class ConfigItem {
        /**
         * Starts as the select layout; switch rows set it to 1 after construction.
         */
        int viewType = TYPE_SELECT;
        String streamId;//流ID
        String name;//显示名称
        String value;//触发条件值
        int operation = SceneCond.OPERATION_EQUAL;//operation

        /**
         * The fourth argument is the comparison operation, not a view type.
         */
        ConfigItem(String streamId, String name, String value, int operation) {
            this.streamId = streamId;
            this.name = name;
            this.value = value;
            // An argument of -1 keeps the default operation 2.
            if (operation != -1) this.operation = operation;
        }

    }

    /**
     * 按所选的湿度或温度流限制输入值范围
     */
    private final class ValueRangeFilter implements InputFilter {

        /**
         * Reused scratch buffer; each call first overwrites it with the current text.
         */
        SpannableStringBuilder builder = new SpannableStringBuilder();

        @Override
        public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the text as it would look after the edit, with the dest range replaced by
            // the source slice.
            builder.replace(0, builder.length(), dest);
            builder.replace(dstart, dend, source, start, end);
            // Text that does not parse, such as "" or "-", reads as 9999 and is always accepted,
            // which allows a minus sign before the digits.
            int value = NumberUtils.parseInt(builder.toString(), 9999);
            String result = null;
            // The range check below runs only for parsed numbers.
            boolean all = value == 9999;
            if (!all) {
                ConfigItem type = null;

                // The limits depend on the stream of the selected nested row; with no row
                // selected, any number is accepted.
                CommonViewHolder holder = (CommonViewHolder) mAddsceneRV.findViewHolderForAdapterPosition(TYPE_VALUE_LIST);
                if (holder != null) {
                    RecyclerView rv = (RecyclerView) holder.findView(R.id.recyclerView);
                    if (rv != null) {
                        RecyclerAdapter adapter = (RecyclerAdapter) rv.getAdapter();
                        AdapterPresenter<ConfigItem> presenter = adapter.getPresenter();
                        int pos = -1;
                        for (int i = 0; i < presenter.getCount(); i++) {
                            if (presenter.isSelected(i)) {
                                pos = i;
                                break;
                            }
                        }

                        if (pos != -1) {
                            type = presenter.getItems().get(pos);
                        }
                    }
                }
                if (type != null) {
                    if (TextUtils.equals(type.streamId, SensorStream.HUMIDITY.streamid())) {
                        // Humidity must be 0 to 100. Typing "1" after "10" gives 101, which is
                        // rejected.
                        if (value < 0 || value > 100) {
                            result = "";
                        }
                    } else if (TextUtils.equals(type.streamId, SensorStream.TEMPERATURE.streamid())) {
                        // Temperature must be -15 to 60. Typing "5" after "6" gives 65, which is
                        // rejected, and "-20" is rejected too.
                        if ((value < -15 || value > 60)) {
                            result = "";
                        }
                    }
                }

                builder.replace(builder.length() - 1, builder.length(), "");
            }

            // Returning null keeps the edit, and returning an empty string drops the typed
            // characters.
            return result;
        }
    }
}
