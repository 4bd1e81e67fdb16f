/*
 * Android screen for creating, editing or viewing a smart-home scene through a four-step wizard:
 * trigger mode, conditions, actions, then a summary with name, icon and enable switch. Conditions
 * and actions are each kept twice, in an editable list (sceneCondData, sceneActionData) and a
 * summary list (addedCondData, addedActionData); most handlers update both, and save reads the
 * editable lists. Other screens report their picks back through RxBus events, and draft data is
 * shared with them through SceneContract.configNewScene. Saving builds a fresh NewScene and passes
 * it to the ScenePresenter in sceneManager, whose outcomes arrive in SceneResultListener. The
 * RxBus registration made in onCreate is released in onDestroy.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.CronDescriber;
import com.brirebex.smarthome.base.listener.SimpleTextWatcher;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.AddNewSceneRequest;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneCond;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.entity.scene.SceneTimeCond;
import com.brirebex.smarthome.base.event.AddNewSceneEvent;
import com.brirebex.smarthome.base.event.DeleteSceneEvent;
import com.brirebex.smarthome.base.event.DeleteTaskInSceneEvent;
import com.brirebex.smarthome.base.event.SceneTaskEvent;
import com.brirebex.smarthome.base.event.SelectSensorDeviceCondEvent;
import com.brirebex.smarthome.base.event.SelectTimeCondEvent;
import com.brirebex.smarthome.base.model.ISteamInfo;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util.decoration.ItemDecorationCallbacks;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.stream.SensorStream;
import com.brirebex.smarthome.device.stream.StreamInfoLookup;
import com.brirebex.smarthome.device.stream.VoiceControlPanel;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.myscene.DaggerSceneComponent;
import com.brirebex.smarthome.wifiapp.main.myscene.ScenePresenter;
import com.brirebex.smarthome.wifiapp.main.myscene.SceneViewModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One activity serves three uses, chosen by its extras: a new scene (no "scene_id"), editing an
 * owned scene, or viewing a shared scene read-only ("readonly" true).
 */
public class AddSceneEditActivity extends BaseActivity {


    //情景模式。
    @BindView(R.id.condMode) TextView condMode;
    /**
     * Hidden in read-only mode, so a viewed scene can never be submitted from this screen.
     */
    @BindView(R.id.saveTV) TextView saveTV;

    //情景编辑
    @BindView(R.id.addsceneEdit) EditText addsceneEdit;
    @BindView(R.id.addsceneIcon) ImageView addsceneIcon;
    /**
     * sceneName follows the name field through a text watcher, and save reads this field rather
     * than the view. iconUrl holds the scene's raw picurl or the picked icon path; save prefixes a
     * leading "/" path with the API base URL.
     */
    String sceneName, iconUrl;

    /**
     * Never assigned within this class; the delete and save paths dereference it.
     */
    ScenePresenter sceneManager;

    /**
     * Toggled by the delete menu item. While true, the editable rows show their delete controls.
     * It is cleared by back press on new scenes and by a successful save.
     */
    boolean deleteMode = false;

    //增加条件
    @BindView(R.id.addscenecondRV) RecyclerView addscenecondRV;
    /**
     * Adapter for the editable condition list. Rows are chosen by item class: time items (cron
     * String or SceneTimeCond) or device conditions.
     */
    private MultiItemTypeAdapter<Object> sceneCondAdapter;//条件适配器
    /**
     * Editable conditions. Items are mixed: a cron time-point String, a SceneTimeCond and
     * SceneCond device conditions. Save and the add-condition button read from here.
     */
    private AdapterPresenter<Object> sceneCondData;//条件数据源

    //执行动作
    @BindView(R.id.addsceneactionRV) RecyclerView addsceneactionRV;
    /**
     * Adapter for the editable action list; one layout for every SceneTask row.
     */
    private RecyclerAdapter<Object> sceneActionAdapter;//动作适配器
    /**
     * Editable actions (SceneTask items); save reads its task list from here.
     */
    private AdapterPresenter<Object> sceneActionData;//动作数据源


    /**
     * Summary list of conditions shown on the final step, kept in step with sceneCondData.
     */
    @BindView(R.id.addedcondRV) RecyclerView addedcondRV;
    private MultiItemTypeAdapter<Object> addedCondAdapter;//条件适配器
    private AdapterPresenter<Object> addedCondData;//条件数据源

    /**
     * Summary list of actions on the final step, kept in step with sceneActionData.
     */
    @BindView(R.id.addedactionRV) RecyclerView addedactionRV;
    private RecyclerAdapter<Object> addedActionAdapter;//动作适配器
    private AdapterPresenter<Object> addedActionData;//动作数据源


    //执行模式的条件选择
    @BindView(R.id.mode_nocondition) TextView mode_nocondition;
    @BindView(R.id.mode_everycondition) TextView mode_everycondition;
    @BindView(R.id.mode_allcondition) TextView mode_allcondition;
    /**
     * Scene enable switch. Save turns it into doflag: 1 when checked, 0 otherwise.
     */
    @BindView(R.id.sceneSwitch) SwitchCompat mSwitchCompat;


    /**
     * An empty or null id means a new, unsaved scene. Many branches test this id rather than
     * isNewScene.
     */
    private String sceneId;
    private boolean isNewScene;
    /**
     * Receives presenter results. The shared-scene delete callbacks also call it directly, so both
     * delete paths finish the same way.
     */
    private SceneResultListener sceneCallback;
    private boolean readOnly;

    /**
     * Used through helperProvider to reopen tasks that target IR virtual devices (tasks with a
     * vrdeviceid).
     */
    private EditIrSceneHelper irSceneHelper;


    /**
     * Opens the editor for an existing scene. Passing null or an empty id opens a new scene
     * instead, because the extra is then left out.
     */
    public static void startEdit(Activity activity, String sceneId) {
        new ActivityIntentBuilder().setActivity(activity)
                .setTargetClass(AddSceneEditActivity.class)
                .configureAndStart(intent -> {
                    putSceneIdExtra(sceneId, intent);
                });
    }

    /**
     * Skipping empty ids leaves getStringExtra returning null, which onCreate reads as a new
     * scene.
     */
    private static void putSceneIdExtra(String sceneId, Intent intent) {
        if(!TextUtils.isEmpty(sceneId)) intent.putExtra("scene_id", sceneId);
    }

    /**
     * start 为新建场景模式
     */
    public static void startNew(Activity activity) {
        // A null id makes putSceneIdExtra omit "scene_id", so onCreate sets isNewScene to true.
        startEdit(activity, null);
    }

    /**
     * 只读模式，用于查看其他人的共享场景
     */
    public static void startReadOnly(Activity activity, String sceneId) {
        // Same launch as startEdit, but it also sets the "readonly" flag. This locks editing and
        // sends delete through the shared-scene path.
        new ActivityIntentBuilder().setActivity(activity)
                .setTargetClass(AddSceneEditActivity.class)
                .configureAndStart(intent -> {
                    putReadOnlyExtra(sceneId, intent);
                });
    }

    private static void putReadOnlyExtra(String sceneId, Intent intent) {
        if(!TextUtils.isEmpty(sceneId)) intent.putExtra("scene_id", sceneId);
        // Set even when the id is empty, so read-only can apply to a screen with no scene to load.
        intent.putExtra("readonly", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addscene_edit);
        ButterKnife.bind(this);

        // The @Subscribe onEvent methods receive picks from the condition, time and action
        // screens. onDestroy unregisters them.
        RxBus.get().register(this);

        irSceneHelper = new EditIrSceneHelper(this);

        Intent intent = getIntent();
        sceneId = intent.getStringExtra("scene_id");
        readOnly = intent.getBooleanExtra("readonly", false);
        if(readOnly) setToolbarTitle("查看场景");

        isNewScene = TextUtils.isEmpty(sceneId);
        // Existing scenes open directly on step 4, the summary. New scenes stay on step 1
        // (currentStep's initial value).
        if(!isNewScene) setStep(4);

        // Each list is set up only when the shared BaseContext is available. Without it, that
        // list's adapter and data stay unset.
        if (BaseContext.getContext() != null) {
            if (sceneCondData == null) {
                sceneCondData = new AdapterPresenter<>();
            }

            addscenecondRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
            addscenecondRV.setVerticalFadingEdgeEnabled(false);


            // Layout choice: item type 0 uses the time-condition row, and every other type uses
            // the device-condition row.
            sceneCondAdapter = new MultiItemTypeAdapter.Builder<>()
                    .setPresenter(sceneCondData)
                    .setTypeSupport(new MultiItemTypeSupport<Object>() {
                        @Override
                        public int getLayoutId(int itemType) {
                            if (itemType == 0)
                                return R.layout.main_item_addscene_condtime_item_new;
                            else return R.layout.main_item_addscene_conditem_new;
                        }

                        @Override
                        public int getItemViewType(int position, Object item) {
                            // For example, a cron String or a SceneTimeCond gives 0 (time row),
                            // and a SceneCond gives 1 (device row).
                            if (item instanceof CharSequence || item instanceof SceneTimeCond) {
                                return 0;
                            }
                            return 1;
                        }
                    })
                    .build((holder, item) -> bindSceneCondItem(holder, item));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseContext.getContext());
            addscenecondRV.setLayoutManager(linearLayoutManager);
            addscenecondRV.setAdapter(sceneCondAdapter);
            // The divider decoration asks getOverScrollFlag for its flag at each divider.
            DividerDecoration itemDecoration = new DividerDecoration.Builder(BaseContext.getContext())
                    .setFlagProvider((ItemDecorationCallbacks.FlagProvider) AddSceneEditActivity::getOverScrollFlag)
                    .build();
            addscenecondRV.addItemDecoration(itemDecoration);

            // A row click reopens the editor that produced that kind of condition (see
            // onSceneCondClick).
            sceneCondAdapter.setOnItemClickListener((group, view, item, position) -> onSceneCondClick(group, view, item, position));
        }
        //执行动作
        if (BaseContext.getContext() != null) {
            if (sceneActionData == null) {
                sceneActionData = new AdapterPresenter<>();
            }

            addsceneactionRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
            addsceneactionRV.setVerticalFadingEdgeEnabled(false);

            // Each action row is bound by bindSceneActionItem; the item click listener is attached
            // from inside that binder.
            sceneActionAdapter = new RecyclerAdapter.Builder<>()
                    .setPresenter(sceneActionData)
                    .setLayoutId(R.layout.main_item_addscene_actionitem_device_new)
                    .build((holder, item) -> bindSceneActionItem(holder, item));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseContext.getContext());
            addsceneactionRV.setLayoutManager(linearLayoutManager);
            addsceneactionRV.setAdapter(sceneActionAdapter);
        }

        //已设置的条件
        if (BaseContext.getContext() != null) {
            if (addedCondData == null) {
                addedCondData = new AdapterPresenter<>();
            }

            addedcondRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
            addedcondRV.setVerticalFadingEdgeEnabled(false);


            // Same type split as the editable list, but with the summary-row layouts, which have
            // no deleteMode toggle.
            addedCondAdapter = new MultiItemTypeAdapter.Builder<>()
                    .setPresenter(addedCondData)
                    .setTypeSupport(new MultiItemTypeSupport<Object>() {
                        @Override
                        public int getLayoutId(int itemType) {
                            if (itemType == 0) return R.layout.main_item_addedscene_condtime_item;
                            else return R.layout.main_item_addedscene_conditem;
                        }

                        @Override
                        public int getItemViewType(int position, Object item) {
                            if (item instanceof CharSequence || item instanceof SceneTimeCond) {
                                return 0;
                            }
                            return 1;
                        }
                    })
                    .build((holder, item) -> bindAddedCondItem(holder, item));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseContext.getContext());
            addedcondRV.setLayoutManager(linearLayoutManager);
            addedcondRV.setAdapter(addedCondAdapter);
            DividerDecoration itemDecoration = new DividerDecoration.Builder(BaseContext.getContext())
                    .setFlagProvider((ItemDecorationCallbacks.FlagProvider) AddSceneEditActivity::getAddedOverScrollFlag)
                    .build();
            addedcondRV.addItemDecoration(itemDecoration);

            // Row clicks are ignored in read-only mode (see onAddedCondClick).
            addedCondAdapter.setOnItemClickListener((group, view, item, position) -> onAddedCondClick(group, view, item, position));

            if (!TextUtils.isEmpty(sceneId)) {
                // Trigger mode comes from the stored conditiontype: MATCH_EVERY gives 3 ("all"),
                // MATCH_ANY_ONE gives 2 ("any"), and anything else gives 1 (manual).
                NewScene newScene = SceneContract.getScene(sceneId);
                if (newScene != null) {
                    if (newScene.conditiontype == NewScene.MATCH_EVERY)
                        conditionMode = 3;
                    else if (newScene.conditiontype == NewScene.MATCH_ANY_ONE)
                        conditionMode = 2;
                    else
                        conditionMode = 1;
                    setConditionMode(conditionMode);


                    // Time items go into fixed slots: the time point at 1 and the time condition
                    // at 0. Device conditions are appended after them.
                    if (!TextUtils.isEmpty(newScene.timepointexec)) {
                        timePointExec = newScene.timepointexec;
                        addedCondData.set(1, newScene.timepointexec);
                    }

                    SceneTimeCond sceneTimeCond = newScene.getTimeCond();
                    addedCondData.set(0, sceneTimeCond);

                    // Stored device conditions are shown and also written back into
                    // SceneContract's local config for this scene.
                    if (!CollectionUtils.isEmpty(newScene.getScenecondits())) {
                        addedCondData.addAll(newScene.getScenecondits());
                        //更新到本地
                        SceneContract.updateConfSceneConds(sceneId, newScene.getScenecondits());
                    }
                    // An empty summary list means nothing was set, so the mode falls back to
                    // manual (1).
                    if (addedCondData.size() == 0) {
                        setConditionMode(1);
                    }

                    // The editable list is filled with the same stored items, so the conditions
                    // step opens matching the summary.
                    if (!isNewScene) {
                        if (!TextUtils.isEmpty(newScene.timepointexec)) {
                            timePointExec = newScene.timepointexec;
                            sceneCondData.set(1, newScene.timepointexec);
                        }

                        SceneTimeCond timeCond = newScene.getTimeCond();
                        sceneCondData.set(0, timeCond);

                        if (!CollectionUtils.isEmpty(newScene.getScenecondits())) {
                            sceneCondData.addAll(newScene.getScenecondits());
                            //更新到本地
                            SceneContract.updateConfSceneConds(sceneId, newScene.getScenecondits());
                        }
                    }
                }
            }
        }


        if (BaseContext.getContext() != null) {

            if (addedActionData == null) {
                addedActionData = new AdapterPresenter<>();
            }
            addedactionRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
            addedactionRV.setVerticalFadingEdgeEnabled(false);
            addedActionAdapter = new RecyclerAdapter.Builder<>()
                    .setPresenter(addedActionData)
                    .setLayoutId(R.layout.main_item_addedscene_actionitem_device)
                    .build((holder, item) -> bindAddedActionItem(holder, item));
            // loadSceneTasks gives null for a new scene. For an existing one it drops locally
            // created placeholder tasks.
            List<SceneTask> tasks = loadSceneTasks();
            // An existing scene with no saved tasks gets a toast asking the user to add a device;
            // a new scene gets none.
            if (CollectionUtils.isEmpty(tasks)) {
                //第一次添加场景，任务为null，数据源为本地有，无任务
                if (!TextUtils.isEmpty(sceneId))
                    showShortToast(BaseContext.getStringRes(R.string.main_addscene_add_a_scenedevice));
            } else {
                addedActionData.clear();
                addedActionData.addAll(tasks);

                // For an existing scene, the editable list starts with the same tasks, so save has
                // them even if the user never opens the actions step.
                if (!isNewScene) {
                    sceneActionData.clear();
                    sceneActionData.addAll(tasks);
                }
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseContext.getContext());
            addedactionRV.setLayoutManager(linearLayoutManager);
            addedactionRV.setAdapter(addedActionAdapter);
        }

        /**
         * 场景名称输入监听
         */
        addsceneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Keeps sceneName current, because save and the icon result read the field and not
                // the EditText.
                sceneName = s.toString();
            }
        });
        NewScene newScene = SceneContract.getScene(sceneId);
        // The switch starts from the stored enable state. When no scene is cached, it keeps its
        // layout default.
        if (newScene != null) {
            mSwitchCompat.setChecked(newScene.isSceneEnable());
        }

        //场景图标
        if (isNewScene) {
            // The bundled default drawable is set only when SceneIcons.getCustomIcon() returns an
            // icon; the custom icon's own URL is not used for new scenes.
            SceneIcons.SceneIcon sceneIcon = SceneIcons.getCustomIcon();
            if (sceneIcon != null) {
                addsceneIcon.setImageResource(R.drawable.addscene_default);
            }
        } else {
            NewScene scene = SceneContract.getScene(sceneId);
            if (scene != null) {
                sceneName = scene.name;
                // The local iconUrl is only for display. The field keeps the unmodified picurl so
                // save sends what the server stored.
                String iconUrl = scene.picurl;
                this.iconUrl = scene.picurl;
                if (TextUtils.isEmpty(iconUrl)) {
                    SceneIcons.SceneIcon sceneIcon = SceneIcons.getCustomIcon();
                    if (sceneIcon != null) {
                        iconUrl = sceneIcon.iconUrl;
                    }
                }
                // A leading "/" marks a server-relative path: "/img/a.png" becomes the base URL
                // followed by "/img/a.png". Full URLs load unchanged.
                if (!TextUtils.isEmpty(iconUrl) && iconUrl.startsWith("/")) {
                    iconUrl = ApiConfig.getBaseUrl(false) + iconUrl;
                }
                Glide
                        .with(this)
                        .load(iconUrl)
                        .centerCrop()
                        .into(addsceneIcon);
            }
        }
        if(!TextUtils.isEmpty(sceneName)) {
            // setText also fires the watcher, which writes the same value back into sceneName. The
            // selection puts the cursor after the last character.
            addsceneEdit.setText(sceneName);
            addsceneEdit.setSelection(sceneName.length());
        }

        // Read-only locks the icon, name and switch and hides save. onClick and the row-click
        // handlers also return early.
        if(readOnly) {
            addsceneIcon.setEnabled(false);
            addsceneEdit.setEnabled(false);
            mSwitchCompat.setEnabled(false);
            saveTV.setVisibility(View.GONE);
        }

        // The listener must exist before SceneViewModule is built with it, because the component
        // receives it at construction.
        sceneCallback = new SceneResultListener();
        DaggerSceneComponent.builder()
                .sceneViewModule(new SceneViewModule(sceneCallback))
                .appComponent(appComponent())
                .build()
                .injectActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates both delete items. onPrepareOptionsMenu then hides one of them by mode.
        getMenuInflater().inflate(R.menu.main_menu_scene_add, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(isNewScene) {
            MenuItem item = menu.findItem(R.id.deleteSceneAct);
            if(item != null) {
                item.setVisible(false);
                return true;
            }
        }
        if(readOnly) {
            MenuItem item = menu.findItem(R.id.deleteScene);
            if(item != null) {
                item.setVisible(false);
                return true;
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.deleteScene:
                deleteMode = !deleteMode;
                refreshAdapters();
                if(deleteMode) {
                    menuItem.setIcon(null);
                } else {
                    menuItem.setIcon(R.drawable.main_scene_delete);
                }
                break;
            case R.id.deleteSceneAct:
                if (!appApplication().isLoggedIn()) {
                    showShortToast(BaseContext.getStringRes(R.string.please_login));
                    return true;
                }
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dilaog_title_alert)
                        .setMessage(R.string.ensure_delete_scene_msg)
                        .setPositiveButton(R.string.ok, this::onDeleteConfirmed)
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // A shared scene being viewed is removed through the static shared-scene call, with its
        // callbacks routed into sceneCallback. An owned scene is deleted through the presenter
        // using the login token.
        if(readOnly) {
            ScenePresenter.deleteMyBeSharedScene(sceneId, this::onDeleteSuccess, this::onDeleteFailure);
        } else {
            sceneManager.deleteScene(sceneId, appApplication().getToken());
        }
    }

    private void onDeleteSuccess() {
        // Both shared-delete outcomes go through deleteSceneResult, so success (event, cache
        // removal, finish) is handled in one place.
        sceneCallback.deleteSceneResult(true, sceneId);
    }

    private void onDeleteFailure() {
        sceneCallback.deleteSceneResult(false, sceneId);
    }

    /**
     * Fills one editable condition row. Time items get a text description. A device condition is
     * first resolved to a UUIDA and a device name, then its value text is built from the matching
     * stream's definition. The delete control follows deleteMode.
     */
    private void bindSceneCondItem(CommonViewHolder holder, Object item) {
        if (deleteMode) {
            holder.setVisibility(R.id.deleteSceneCond, 1);
        } else {
            holder.setVisibility(R.id.deleteSceneCond, 2);
        }
        UUIDA uuida = null;
        // A cron time point is described with CronDescriber, and a time range with WeekHelper.
        if (item instanceof CharSequence) {
            holder.setText(R.id.condNameTv, CronDescriber.describeCron((String) item));
        } else if (item instanceof SceneTimeCond) {
            holder.setText(R.id.condNameTv, WeekHelper.describeTimeCond((SceneTimeCond) item));
        } else if (item instanceof SceneCond) {
            SceneCond sceneCond = (SceneCond) item;
            String deviceType = sceneCond.deviceType;
            int creater = sceneCond.creater;
            String streamId = sceneCond.streamId;
            String devName = null;
            int selfId = AppApplication.getInstance().getUserId();
            String devUuid = null;
            // The condition was created by another user, so its device is not in this user's
            // device list. The loop scans every UUIDA for one whose device type matches and whose
            // streams include the condition's stream id; the first hit supplies the type and a
            // cached name.
            if (selfId != creater) {
                // 分享到我的场景
                MULTI_UUIDA_LOOP:
                for (UUIDA ele: UUIDA.values()) {
                    if (TextUtils.equals(ele.device, deviceType)){
                        List<ISteamInfo> steams = ele.steams;
                        ISteamInfo first = CollectionUtils.findFirst(steams, steamInfo ->
                                TextUtils.equals(steamInfo.streamid(), streamId));
                        if(first != null) {
                            uuida = ele;
                            devName = UuidaDevNameCache.getDevName(ele);
                            break MULTI_UUIDA_LOOP;
                        }
                    }
                }
            } else {
                // 我创建的场景
                DeviceUUIDInfo byId = AppApplication.getInstance().getDeviceManager().getDeviceById(sceneCond.deviceId);
                if (byId != null) {
                    uuida = byId.getUUIDA();
                    devName = byId.deviceInfo.deviceName();
                    devUuid = byId.deviceInfo.uuid();
                }
            }
            // With no resolved type or name, the method returns before setting the icon, texts or
            // delete listener.
            if(uuida == null || TextUtils.isEmpty(devName)) return;

            if (uuida.sceneIconResId > 0) {
                holder.setImageResource(R.id.deviceIv, uuida.sceneIconResId);
            }
            holder.setText(R.id.condNameTv, devName);
            ISteamInfo steamInfo = StreamInfoLookup.findStreamInfo(uuida, streamId);
            if(steamInfo != null) {

                String valueText = "";

                // Numeric streams (humidity, temperature, or any ATARZ8A1 stream) read as name +
                // operation + value + unit. For example, name "Temperature", operation ">", value
                // "26" and unit "°C" give "Temperature>26°C".
                if ((steamInfo == VoiceControlPanel.HUMIDITY)
                        | (steamInfo == VoiceControlPanel.TEMPERATURE)
                        | (uuida == UUIDA.ATARZ8A1)) {
                    valueText = steamInfo.streamname() + SceneCond.getOperationName(sceneCond.operation) + sceneCond.value + steamInfo.unitname();
                } else {
                    // Other streams map the stored value through the stream's key-to-label table.
                    // For example, value "1" with {"1": "On"} shows "On", and a value missing from
                    // the table leaves the text empty.
                    Map<String, String> keyvalue = steamInfo.keyvalue();
                    if (!CollectionUtils.isEmpty(keyvalue)) {
                        for (String key: keyvalue.keySet()) {
                            if (TextUtils.equals(sceneCond.value, key)) {
                                valueText = keyvalue.get(key);
                                break;
                            }
                        }
                    }
                    // Multi-switch devices prefix the stream name, so conditions on different
                    // channels of one device can be told apart.
                    if(UUIDA.isMultiSwitch(UUIDA.getUUIDA(devUuid))) { // 多控
                        valueText = steamInfo.streamname() + valueText;
                    }
                }

                holder.setText(R.id.condTv, valueText);
            }

        }
        // The listener is bound on every bind, so it always removes the item currently shown in
        // this row.
        holder.setOnClickListener(R.id.deleteSceneCond, v -> removeSceneCond(item, v));
    }

    /**
     * Removes the item from both lists, writes the remaining device conditions from the editable
     * list back to SceneContract, and clears the matching time field on the shared draft so a
     * reopened picker does not bring it back.
     */
    private void removeSceneCond(Object item, View v) {
        // 从数据源中删除
        sceneCondData.remove(item);
        addedCondData.remove(item);
        List<SceneCond> conds = sceneCondData.getItemsOfType(SceneCond.class);
        SceneContract.updateConfSceneConds(sceneId, conds);
        NewScene newScene = SceneContract.configNewScene;
        if(newScene != null) {
            if(item instanceof CharSequence) {
                newScene.timepointexec = "";
            } else if(item instanceof SceneTimeCond) {
                newScene.setTimeCond(null);

            }
        }
    }

    /**
     * The divider decoration gets 0 when the list has no child views and 2 otherwise;
     * dividerPosition is ignored.
     */
    private static int getOverScrollFlag(int dividerPosition, RecyclerView parent) {
        if (parent.getChildCount() == 0) {
            return 0;
        }
        return 2;
    }

    /**
     * Routes by item kind: a cron String opens the time-point picker, a SceneTimeCond the
     * time-range picker, and a SceneCond the device condition screen. A device condition opens
     * only if its device is still in the local list.
     */
    private void onSceneCondClick(ViewGroup group, View view, Object item, Integer position) {
        if (item instanceof CharSequence) {
            SceneTimeSetSelctActivity.start(this, (String)item);
        } else if (item instanceof SceneTimeCond) {
            SceneTimeCondSelctActivity.launch(this, (SceneTimeCond) item);
        } else if (item instanceof SceneCond) {
            SceneCond sceneCond = (SceneCond) item;
            DeviceUUIDInfo deviceUUIDInfo = AppApplication.getInstance().getDeviceManager().getDeviceById(sceneCond.deviceId);
            if (deviceUUIDInfo != null) {
                SceneDeviceConfigCondActivity
                        .buildLauncher(this, deviceUUIDInfo, sceneId)
                        .configureAndStart(intent -> putCondExtras(sceneCond, deviceUUIDInfo, intent));
            }
        }
    }

    /**
     * A condition without an id gets a temporary "addSceneCondId" + current millis id. The config
     * screen receives it as "conditonid", and when the edited condition comes back, matchSceneCond
     * finds it by that id and replaces it instead of adding a duplicate.
     */
    private void putCondExtras(SceneCond sceneCond, DeviceUUIDInfo deviceUUIDInfo, Intent intent) {
        if(TextUtils.isEmpty(sceneCond.id)) sceneCond.id = "addSceneCondId" + System.currentTimeMillis();
        //保存一部分数据到本地
        NewScene newScene = SceneContract.configNewScene;
        if (newScene == null) newScene = new NewScene();
        List<SceneCond> sceneConds = sceneCondData.getItemsOfType(SceneCond.class);
        newScene.setScenecondits(sceneConds);
        SceneContract.configNewScene = newScene;
        intent.putExtra("conditonid", sceneCond.id);
        // ATARWBB1 conditions also pass their stream id, flagged as an outer-transform stream, so
        // the screen edits that one channel.
        if (deviceUUIDInfo.getUUIDA() == UUIDA.ATARWBB1) {
            //对于WBB1,多路转发
            String streamId = sceneCond.streamId;
            intent.putExtra("streamIsOuterTransform", true);
            intent.putExtra("streamId", streamId);
        }
    }

    /**
     * Summary-row version of bindSceneCondItem. It resolves the device type and name the same way,
     * but shows its delete control (sceneDelIv) regardless of deleteMode.
     */
    private void bindAddedCondItem(CommonViewHolder holder, Object item) {
        UUIDA uuida = null;
        if (item instanceof CharSequence) {
            String condDesc = CronDescriber.describeCron((String) item);
            holder.setText(R.id.condNameTv, condDesc);
        } else if (item instanceof SceneTimeCond) {
            String condDesc = WeekHelper.describeTimeCond((SceneTimeCond) item);
            holder.setText(R.id.condNameTv, condDesc);
        } else if (item instanceof SceneCond) {
            SceneCond sceneCond = (SceneCond) item;
            String deviceType = sceneCond.deviceType;
            int creater = sceneCond.creater;
            String streamId = sceneCond.streamId;
            String devName = null;
            int selfId = AppApplication.getInstance().getUserId();
            String devUuid = null;
            if (selfId != creater) {
                // 分享到我的场景
                MULTI_UUIDA_LOOP:
                for (UUIDA ele: UUIDA.values()) {
                    if (TextUtils.equals(ele.device, deviceType)){
                        List<ISteamInfo> steams = ele.steams;
                        ISteamInfo first = CollectionUtils.findFirst(steams, steamInfo ->
                                TextUtils.equals(steamInfo.streamid(), streamId));
                        if(first != null) {
                            uuida = ele;
                            devName = UuidaDevNameCache.getDevName(ele);
                            break MULTI_UUIDA_LOOP;
                        }
                    }
                }
            } else {
                // 我创建的场景
                DeviceUUIDInfo byId = AppApplication.getInstance().getDeviceManager().getDeviceById(sceneCond.deviceId);
                if (byId != null) {
                    uuida = byId.getUUIDA();
                    devName = byId.deviceInfo.deviceName();
                    devUuid = byId.deviceInfo.uuid();
                }
            }
            if(uuida == null || TextUtils.isEmpty(devName)) return;

            if (uuida.sceneIconResId > 0) {
                holder.setImageResource(R.id.deviceIv, uuida.sceneIconResId);
            }
            holder.setText(R.id.condNameTv, devName);
            ISteamInfo steamInfo = StreamInfoLookup.findStreamInfo(uuida, streamId);
            if(steamInfo != null) {

                String valueText = "";

                if ((steamInfo == VoiceControlPanel.HUMIDITY)
                        | (steamInfo == VoiceControlPanel.TEMPERATURE)
                        | (uuida == UUIDA.ATARZ8A1)) {
                    valueText = steamInfo.streamname() + SceneCond.getOperationName(sceneCond.operation) + sceneCond.value + steamInfo.unitname();
                } else {
                    Map<String, String> keyvalue = steamInfo.keyvalue();
                    if (!CollectionUtils.isEmpty(keyvalue)) {
                        for (String key: keyvalue.keySet()) {
                            if (TextUtils.equals(sceneCond.value, key)) {
                                valueText = keyvalue.get(key);
                                break;
                            }
                        }
                    }
                    if(UUIDA.isMultiSwitch(UUIDA.getUUIDA(devUuid))) { // 多控
                        valueText = steamInfo.streamname() + valueText;
                    }
                }

                holder.setText(R.id.condTv, valueText);
            }
        }
        holder.setOnClickListener(R.id.sceneDelIv, v -> removeAddedCond(item, v));
    }

    /**
     * Removes the item from the summary list and the editable one that save reads (an edited
     * scene's time condition is a copy there), and stores the conditions that remain.
     */
    private void removeAddedCond(Object item, View v) {
        // 从数据源中删除
        sceneCondData.remove(item instanceof SceneTimeCond ? sceneCondData.findFirst((i, type) -> isInstanceOfClass(i, type), SceneTimeCond.class) : item);
        addedCondData.remove(item);
        // The remaining device conditions are taken from the summary list here, while
        // removeSceneCond takes them from the editable list.
        List<SceneCond> conds = addedCondData.getItemsOfType(SceneCond.class);
        SceneContract.updateConfSceneConds(sceneId, conds);
        NewScene newScene = SceneContract.configNewScene;
        if(newScene != null) {
            if(item instanceof CharSequence) {
                newScene.timepointexec = "";
            } else if(item instanceof SceneTimeCond) {
                newScene.setTimeCond(null);

            }
        }
    }

    /**
     * Same rule as getOverScrollFlag, for the summary list's dividers.
     */
    private static int getAddedOverScrollFlag(int dividerPosition, RecyclerView parent) {
        if (parent.getChildCount() == 0) {
            return 0;
        }
        return 2;
    }

    private void onAddedCondClick(ViewGroup group, View view, Object item, Integer position) {
        // Viewing a shared scene only shows conditions; the row clicks do not open any editor.
        if(readOnly) return;
        if (item instanceof CharSequence) {
            SceneTimeSetSelctActivity.start(this, (String) item);
        } else if (item instanceof SceneTimeCond) {
            SceneTimeCondSelctActivity.launch(this, (SceneTimeCond) item);
        } else if (item instanceof SceneCond) {
            SceneCond sceneCond = (SceneCond) item;
            DeviceUUIDInfo deviceUUIDInfo = AppApplication.getInstance().getDeviceManager().getDeviceById(sceneCond.deviceId);
            if (deviceUUIDInfo != null) {
                SceneDeviceConfigCondActivity.buildLauncher(this, deviceUUIDInfo, sceneId)
                        .configureAndStart(intent -> putAddedCondExtras(sceneCond, deviceUUIDInfo, intent));
            }
        }
    }

    /**
     * Same as putCondExtras, except the draft's device conditions are copied from the summary
     * list.
     */
    private void putAddedCondExtras(SceneCond sceneCond, DeviceUUIDInfo deviceUUIDInfo, Intent intent) {
        if(TextUtils.isEmpty(sceneCond.id)) sceneCond.id = "addSceneCondId" + System.currentTimeMillis();
        //保存一部分数据到本地
        NewScene newScene = SceneContract.configNewScene;
        if (newScene == null) newScene = new NewScene();
        List<SceneCond> sceneConds = addedCondData.getItemsOfType(SceneCond.class);
        newScene.setScenecondits(sceneConds);
        SceneContract.configNewScene = newScene;
        intent.putExtra("conditonid", sceneCond.id);
        if (deviceUUIDInfo.getUUIDA() == UUIDA.ATARWBB1) {
            //对于WBB1,多路转发
            String streamId = sceneCond.streamId;
            intent.putExtra("streamIsOuterTransform", true);
            intent.putExtra("streamId", streamId);
        }
    }


    /**
     * Fills one editable action row. The title is the task's devicename, or a cached name for its
     * uuid's type when devicename is null. The text summarises the action list. The icon comes
     * from the matching local device, or from the UUIDA type when the device is not found.
     */
    private void bindSceneActionItem(CommonViewHolder holder, Object item) {
        if (deleteMode) {
            holder.setVisibility(R.id.deleteSceneAction, 1);
        } else {
            holder.setVisibility(R.id.deleteSceneAction, 2);
        }
        if (item instanceof SceneTask) {
            SceneTask sceneTask = (SceneTask) item;
            String devicename = sceneTask.devicename;
            holder.setText(R.id.condNameTv, devicename == null ? UuidaDevNameCache.getDevName(UUIDA.getUUIDA(sceneTask.uuid)) : devicename);
            holder.setText(R.id.condTv, SceneActionFormatter.describeActions(sceneTask.getActionList()));
            String uuid = sceneTask.uuid;
            DeviceUUIDInfo deviceUUIDInfo;
            DeviceRepository deviceManager = AppApplication.getInstance().getDeviceManager();
            // Tasks without a uuid are looked up by their feed handle; otherwise by MAC-style
            // uuid. findTaskDevice uses the same rule.
            if (TextUtils.isEmpty(uuid)) {
                deviceUUIDInfo = deviceManager.getDeviceByHandle(sceneTask.feedid);
            } else {
                deviceUUIDInfo = deviceManager.getDeviceByMac(uuid);
            }
            if (deviceUUIDInfo != null) {
                int sceneActionIconResId = deviceUUIDInfo.uuidaInfo.uuida.sceneIconResId;
                if (sceneActionIconResId > 0) {
                    holder.setImageResource(R.id.deviceIv, sceneActionIconResId);
                }
            } else {
                UUIDA uuidaEnum = UUIDA.getUUIDA(uuid);
                if (uuidaEnum != null) {
                    int sceneActionIconResId = uuidaEnum.sceneIconResId;
                    if (sceneActionIconResId > 0) {
                        holder.setImageResource(R.id.deviceIv, sceneActionIconResId);
                    }
                }
            }
        }
        // Both the delete listener and the adapter-wide item click are set during binding, so
        // clicks work once any row has been bound.
        holder.setOnClickListener(R.id.deleteSceneAction, v -> removeSceneAction(item, v));
        sceneActionAdapter.setOnItemClickListener((group, view, item1, position) -> onSceneActionClick(group, view, item1, position));
    }
    private void removeSceneAction(Object item, View v) {
        // A scene must keep at least one action. With a single row left, deletion is refused with
        // a toast.
        if (sceneActionData.size() == 1) {
            showShortToast(BaseContext.getStringRes(R.string.msg_contain_a_sence_action));
            return;
        }
        sceneActionData.remove(item);
        sceneActionAdapter.notifyDataSetChanged();
        addedActionData.remove(item);
        addedActionAdapter.notifyDataSetChanged();
    }

    /**
     * Tasks with a vrdeviceid target IR virtual devices and are reopened through
     * EditIrSceneHelper. Others open the device action screen with the scene id and task id, so
     * the edited task returns through SceneTaskEvent with the same id.
     */
    private void onSceneActionClick(ViewGroup group, View view, Object item, Integer position) {
        if (item instanceof SceneTask) {
            SceneTask sceneTask = (SceneTask) item;
            DeviceUUIDInfo deviceUUIDInfo = findTaskDevice(sceneTask);
            if(deviceUUIDInfo != null) {
                if(!TextUtils.isEmpty(sceneTask.vrdeviceid)) { // 处理红外虚拟设备
                    helperProvider.getHelper().startEditFromTask(deviceUUIDInfo.deviceInfo.uuid(), sceneId, sceneTask);
                } else {
                    SceneDeviceConfigActionActivity.startWithUuid(this, deviceUUIDInfo.deviceInfo.uuid(), sceneId, true, sceneTask.id);
                }
            }
        }
    }

    /**
     * Gives the IR helper to the click handlers; it is created in onCreate before any row can be
     * clicked.
     */
    final SceneHelperHolder.HelperProvider helperProvider = new SceneHelperHolder.HelperProvider() {
        @Override
        public EditIrSceneHelper getHelper() {
            return irSceneHelper;
        }
    };

    private void bindAddedActionItem(CommonViewHolder holder, Object item) {
        // The last row hides its bottom divider. With 3 tasks, position 2 hides it and positions
        // 0–1 show it.
        if (holder.getAdapterPosition() == (addedActionData.size() - 1)) {
            holder.setVisible(R.id.bottomLine, false);
        } else {
            holder.setVisible(R.id.bottomLine, true);
        }
        if (item instanceof SceneTask) {
            SceneTask sceneTask = (SceneTask) item;
            String devicename = sceneTask.devicename;
            holder.setText(R.id.condNameTv, devicename == null ? UuidaDevNameCache.getDevName(UUIDA.getUUIDA(sceneTask.uuid)) : devicename);
            holder.setText(R.id.condTv, SceneActionFormatter.describeActions(sceneTask.getActionList()));
            String uuid = sceneTask.uuid;
            DeviceUUIDInfo deviceUUIDInfo;
            DeviceRepository deviceManager = AppApplication.getInstance().getDeviceManager();
            if (TextUtils.isEmpty(uuid)) {
                deviceUUIDInfo = deviceManager.getDeviceByHandle(sceneTask.feedid);
            } else {
                deviceUUIDInfo = deviceManager.getDeviceByMac(uuid);
            }
            if (deviceUUIDInfo != null) {
                int sceneActionIconResId = deviceUUIDInfo.uuidaInfo.uuida.sceneIconResId;
                if (sceneActionIconResId > 0) {
                    holder.setImageResource(R.id.deviceIv, sceneActionIconResId);
                }
            } else {
                UUIDA uuidaEnum = UUIDA.getUUIDA(uuid);
                if (uuidaEnum != null) {
                    int sceneActionIconResId = uuidaEnum.sceneIconResId;
                    if (sceneActionIconResId > 0) {
                        holder.setImageResource(R.id.deviceIv, sceneActionIconResId);
                    }
                }
            }

        }
        holder.setOnClickListener(R.id.sceneDelIv, v -> removeAddedAction(item, v));
        addedActionAdapter.setOnItemClickListener((group, view, item1, position) -> onAddedActionClick(group, view, item1, position));
    }
    /**
     * The last action cannot be removed. This removes it from both lists, since save reads the
     * editable one.
     */
    private void removeAddedAction(Object item, View v) {
        if (addedActionData.size() == 1) {
            showShortToast(BaseContext.getStringRes(R.string.msg_contain_a_sence_action));
            return;
        }
        sceneActionData.remove(item);
        addedActionData.remove(item);
        addedActionAdapter.notifyDataSetChanged();
    }

    private void onAddedActionClick(ViewGroup group, View view, Object item, Integer position) {
        if (item instanceof SceneTask) {
            // The read-only check comes after the type check, so in view mode non-task items
            // return as well, without any action.
            if(readOnly) return;
            SceneTask sceneTask = (SceneTask) item;
            DeviceUUIDInfo deviceUUIDInfo = findTaskDevice(sceneTask);
            if(deviceUUIDInfo != null) {
                if(!TextUtils.isEmpty(sceneTask.vrdeviceid)) { // 处理红外虚拟设备
                    helperProvider.getHelper().startEditFromTask(deviceUUIDInfo.deviceInfo.uuid(), sceneId, sceneTask);
                } else {
                    SceneDeviceConfigActionActivity.startWithUuid(this, deviceUUIDInfo.deviceInfo.uuid(), sceneId, true, sceneTask.id);
                }
            }
        }
    }

    /**
     * Returns null for a new scene or an uncached one. For a cached scene it copies the task list,
     * drops placeholders (ids starting "addTaskId"), stores the filtered list back on the cached
     * scene and returns it.
     */
    private List<SceneTask> loadSceneTasks() {
        List<SceneTask> list = null;
        if (TextUtils.isEmpty(sceneId)) {
            return list;
        }
        NewScene scene = SceneContract.getScene(sceneId);
        if (scene != null) {

            if (CollectionUtils.isNotEmpty(scene.getScenetasks())) {
                scene.setScenetasks(CollectionUtils.reject(new ArrayList<>(scene.getScenetasks()), AddSceneEditActivity::isNewTask));
            }
            return scene.getScenetasks();
        }
        return list;
    }

    /**
     * Placeholder test: a task whose id starts with "addTaskId" was added locally but has no
     * server id yet. An empty id is not a placeholder.
     */
    private static Boolean isNewTask(SceneTask it) {
        return !TextUtils.isEmpty(it.id) && it.id.startsWith("addTaskId");
    }

    /**
     * Resolves a task's device by uuid, or by feed handle when the uuid is empty. Returns null
     * when the device is not in the local list, and the click handlers then do nothing.
     */
    private static DeviceUUIDInfo findTaskDevice(SceneTask sceneTask) {
        DeviceUUIDInfo deviceUUIDInfo;
        String uuid = sceneTask.uuid;
        if (TextUtils.isEmpty(uuid)) {
            deviceUUIDInfo = AppApplication.getInstance().getDeviceManager().getDeviceByHandle(sceneTask.feedid);
        } else {
            deviceUUIDInfo = AppApplication.getInstance().getDeviceManager().getDeviceByMac(uuid);
        }
        return deviceUUIDInfo;
    }

    /***
     * 监听配置任务
     */
    @Subscribe
    public void onEvent(SceneTaskEvent event) {
        SceneTask task = event.content();
        if (isNewScene) {
            if (TextUtils.isEmpty(sceneId)) {
                NewScene newScene = SceneContract.configNewScene;
                if (newScene == null)
                    newScene = new NewScene();
                SceneContract.configNewScene = newScene;
                newScene.addSceneTask(task);
            }
        }

        int index;
        index = sceneActionData.indexOf((item, queryKey) -> matchSceneTask(item, queryKey), task);
        if (index >= 0)
            sceneActionData.set(index, task);
        else
            sceneActionData.add(task);

        index = addedActionData.indexOf((item, queryKey) -> matchAddedSceneTask(item, queryKey), task);
        if (index >= 0)
            addedActionData.set(index, task);
        else
            addedActionData.add(task);

        // After 120 ms the editable task list is written to SceneContract. saveSceneTasks does
        // nothing for an unsaved scene.
        DelayedTasks.runDelayed(120L, () -> saveSceneTasks());
    }

    /**
     * Matches only on the same device id plus the same non-empty task id. For example, item d1/t5
     * matches query d1/t5, but a query with an empty id never matches and is appended.
     */
    private static Boolean matchSceneTask(Object item, SceneTask queryKey) {
        return item instanceof SceneTask &&
                TextUtils.equals(((SceneTask) item).deviceid, queryKey.deviceid) && !TextUtils.isEmpty(queryKey.id) && TextUtils.equals(((SceneTask) item).id, queryKey.id);
    }

    private static Boolean matchAddedSceneTask(Object item, SceneTask queryKey) {
        return item instanceof SceneTask &&
                TextUtils.equals(((SceneTask) item).deviceid, queryKey.deviceid) && !TextUtils.isEmpty(queryKey.id) && TextUtils.equals(((SceneTask) item).id, queryKey.id);
    }

    private void saveSceneTasks() {
        // Unsaved scenes have no SceneContract entry to update; their tasks live in the draft
        // instead.
        if (TextUtils.isEmpty(sceneId)) return;

        List<SceneTask> SceneTasks = sceneActionData.getItemsOfType(SceneTask.class);
        SceneContract.updateSceneTasks(sceneId, SceneTasks);
    }

    /**
     * 定时
     */
    @Subscribe
    public void onEvent(SelectTimeCondEvent event) {
        if (event != null && event.mSceneTimeCond != null) {
            SceneTimeCond sceneTimeCond = event.mSceneTimeCond;
            String timepointexec = event.mSceneTimeCond.timepointexec;
            if (!TextUtils.isEmpty(timepointexec)) {
                sceneCondData.replaceOrAdd((item, queryKey) -> matchTimePoint(item, queryKey), timepointexec);
                addedCondData.replaceOrAdd((item, queryKey) -> matchAddedTimePoint(item, queryKey), timepointexec);
                this.timePointExec = timepointexec;
            } else {
                sceneCondData.replaceOrAdd((item, queryKey) -> matchTimeCond(item, queryKey), sceneTimeCond);
                addedCondData.replaceOrAdd((item, queryKey) -> matchAddedTimeCond(item, queryKey), sceneTimeCond);
            }
        }
    }

    /**
     * Any String item matches and the key is ignored, so each list holds at most one time point.
     */
    private static Boolean matchTimePoint(Object item, String queryKey) {
        return item instanceof String;
    }

    private static Boolean matchAddedTimePoint(Object item, String queryKey) {
        return item instanceof String;
    }

    /**
     * Any SceneTimeCond matches, so each list holds at most one time range.
     */
    private static Boolean matchTimeCond(Object item, SceneTimeCond queryKey) {
        return item instanceof SceneTimeCond;
    }

    private static Boolean matchAddedTimeCond(Object item, SceneTimeCond queryKey) {
        return item instanceof SceneTimeCond;
    }

    /**
     * 选择了条件
     */
    @Subscribe
    public void onEvent(SelectSensorDeviceCondEvent event) {
        if (event != null && event.mSceneCond != null) {
            SceneCond sceneCond = event.mSceneCond;
            sceneCond.sceneId = sceneId;
            if(TextUtils.isEmpty(sceneCond.id)) sceneCond.id = "addSceneCondId" + System.currentTimeMillis();
            sceneCondData.replaceOrAdd((item, queryKey) -> matchSceneCond(item, queryKey), sceneCond);
            List<SceneCond> sceneConds = sceneCondData.getItemsOfType(SceneCond.class);
            SceneContract.updateConfSceneConds(sceneId, sceneConds);
            sceneCondAdapter.notifyDataSetChanged();
            addedCondData.replaceOrAdd((item, queryKey) -> matchAddedSceneCond(item, queryKey), sceneCond);
            addedCondAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares ids when both sides have one. Otherwise it compares device id and stream id. For
     * example, an item without an id on d1/s2 matches any query on d1/s2.
     */
    private static Boolean matchSceneCond(Object item, SceneCond queryKey) {
        if (item instanceof SceneCond) {
            SceneCond cond = (SceneCond) item;
            if (!TextUtils.isEmpty(cond.id) && !TextUtils.isEmpty(queryKey.id)) {
                return TextUtils.equals(cond.id, queryKey.id);
            }
            return TextUtils.equals(cond.deviceId, queryKey.deviceId) && TextUtils.equals(cond.streamId, queryKey.streamId);
        }
        return Boolean.FALSE;
    }

    private static Boolean matchAddedSceneCond(Object item, SceneCond queryKey) {
        if (item instanceof SceneCond) {
            SceneCond cond = (SceneCond) item;
            if (!TextUtils.isEmpty(cond.id) && !TextUtils.isEmpty(queryKey.id)) {
                return TextUtils.equals(cond.id, queryKey.id);
            }
            return TextUtils.equals(cond.deviceId, queryKey.deviceId) && TextUtils.equals(cond.streamId, queryKey.streamId);
        }
        return Boolean.FALSE;
    }

    @OnClick({R.id.addactionBtn, R.id.addcondBtn,
            R.id.addsceneIcon, R.id.mode_nocondition, R.id.mode_everycondition,
            R.id.mode_allcondition, R.id.step1Iv,
            R.id.step2Iv, R.id.step3Iv, R.id.step4Iv,
            R.id.next_step2, R.id.next_step3, R.id.saveTV})
    public void onClick(View view) {
        // View mode ignores every wizard button, including step navigation and save.
        if(readOnly) return;
        switch (view.getId()) {
            //添加场景条件及时间配置
            case R.id.addcondBtn:
                if(readOnly) return;
                // The limit counts every item, time items included. A time point plus a time range
                // plus one device condition already makes 3.
                if (sceneCondData.size() >= 3) {
                    showShortToast(BaseContext.getStringRes(R.string.msg_over_max_conds));
                    return;
                }

                //保存一部分数据到本地
                NewScene newScene = SceneContract.configNewScene;
                if (newScene == null) newScene = new NewScene();
                SceneContract.configNewScene = newScene;
                // The time point is passed on only if it is still in the list; a removed one
                // becomes "".
                newScene.timepointexec = sceneCondData.getData().contains(this.timePointExec) ? this.timePointExec : "";
                List<SceneCond> sceneConds = sceneCondData.getItemsOfType(SceneCond.class);
                newScene.setScenecondits(sceneConds);
                // The time range is found by exact class, so only a plain SceneTimeCond item
                // counts.
                SceneTimeCond sceneTimeCond = (SceneTimeCond) sceneCondData.findFirst((item, type) -> isInstanceOfClass(item, type), SceneTimeCond.class);
                newScene.setTimeCond(sceneTimeCond);

                ArrayList<String> condDeviceUuids = collectCondDeviceIds();

                // The selector gets the trigger type and the ids of devices already used, which it
                // should not offer again (see collectCondDeviceIds).
                SceneCondSelectActivity.launchWithConditionType(this, sceneId, conditionType, condDeviceUuids);
                break;
            case R.id.addsceneIcon:
                ScendAddIconActivity.start(this);
                break;
            case R.id.next_step2:
                setStep(3);
                break;
            case R.id.next_step3:
                setStep(4);
                break;
            case R.id.step1Iv:
                setStep(1);
                break;
            case R.id.step2Iv:
                // Manual mode (1) has no conditions step, so its header click returns to mode
                // choice; mode 0 means no mode has been picked yet.
                if (conditionMode == 0) {
                    showLongToast("请选择触发模式！");
                } else if (conditionMode == 1) {
                    setStep(1);
                    setConditionMode(1);
                } else {
                    setStep(2);
                }
                break;
            case R.id.step3Iv:
                if (conditionMode == 0) {
                    showLongToast("请选择触发模式！");
                } else {
                    setStep(3);

                }
                break;

            case R.id.step4Iv:
                if (conditionMode == 0) {
                    showLongToast("请选择触发模式！");
                } else {
                    setStep(4);

                }

                break;
            // Manual mode skips the conditions step and goes straight to actions (step 3). The
            // other two modes open the conditions step.
            case R.id.mode_nocondition:
                if(readOnly) return;
                setStep(3);
                setConditionMode(1);
                break;
            case R.id.mode_everycondition:
                if(readOnly) return;
                setStep(2);
                setConditionMode(2);
                break;
            case R.id.mode_allcondition:
                if(readOnly) return;
                setStep(2);
                setConditionMode(3);
                break;


            case R.id.addactionBtn:
                if(readOnly) return;
                // Devices already used by actions or conditions are excluded from the picker (see
                // collectActionUuids).
                SceneCondSelectActivity.launchExcludingUuids(this, getString(R.string.main_scene_commit_action), collectActionUuids());
                break;
            case R.id.saveTV:
                // If the editable action list is empty, the cached scene's saved tasks are used.
                // Without any, save stops with a toast.
                if (sceneActionData.size() == 0) {
                    //如果没有动作任务
                    List<SceneTask> tasks = loadSceneTasks();
                    if (CollectionUtils.isEmpty(tasks)) {
                        showShortToast(BaseContext.getStringRes(R.string.add_scene_actionlist_empty));
                        return;
                    } else {
                        sceneActionData.addAll(tasks);
                    }
                }

                String token = appApplication().getToken();
                User user = appApplication().getLoginUser();

                // The name is required and must not collide with another scene's.
                // ScenePresenter.sceneExists also receives this scene's id.
                if (TextUtils.isEmpty(sceneName)) {
                    showShortToast(BaseContext.getStringRes(R.string.main_addscene_input_scenename));
                    break;
                }
                if (ScenePresenter.sceneExists(sceneId, sceneName)) {
                    showShortToast(BaseContext.getStringRes(R.string.is_scenename_exist));
                    break;
                }

                // A fresh object is sent rather than the cached scene. Only an existing scene gets
                // an id, so the server updates it instead of creating one.
                NewScene scene = new NewScene();

                scene.name = sceneName;
                if (!isNewScene && !TextUtils.isEmpty(sceneId))
                    scene.id = sceneId;
                scene.creater = user.getId();
                scene.owner = user.getId();
                // The time point is sent only while it is still in the editable list; otherwise an
                // empty string clears it.
                if (!TextUtils.isEmpty(timePointExec) && sceneCondData.getData().contains(timePointExec)) {
                    scene.timepointexec = timePointExec;
                } else {
                    scene.timepointexec = "";
                }
                if (!TextUtils.isEmpty(iconUrl) && iconUrl.startsWith("/")) {
                    iconUrl = ApiConfig.getBaseUrl(false) + iconUrl;
                }
                scene.picurl = iconUrl;

                // Without a time range, every time field is blanked and weekvalid set to 0, so an
                // edited scene loses a range the user removed.
                SceneTimeCond timeCond = (SceneTimeCond) sceneCondData.findFirst((item, type) -> isAddedInstanceOfClass(item, type), SceneTimeCond.class);
                if (timeCond != null) {
                    scene.timebegin = timeCond.timebegin;
                    scene.timeend = timeCond.timeend;
                    scene.datebeg = timeCond.datebeg;
                    scene.dateend = timeCond.dateend;
                    scene.weekvalid = timeCond.weekvalid;
                } else {
                    scene.timebegin = "";
                    scene.timeend = "";
                    scene.datebeg = "";
                    scene.dateend = "";
                    scene.weekvalid = 0;
                }

                //执行动作任务
                List<SceneTask> scenetasks = sceneActionData.getItemsOfType(SceneTask.class);

                if (!CollectionUtils.isEmpty(scenetasks)) {
                    scene.setScenetasks(scenetasks);
                    // Tasks are numbered in list order (sort 0, 1, 2…) and each gets checkId()
                    // before sending. actioncounts is the count as text, e.g. 3 tasks give "3".
                    for (int i = 0; i < scene.getScenetasks().size(); i++) {
                        scene.getScenetasks().get(i).sort = i;
                        scene.getScenetasks().get(i).checkId();
                    }
                    scene.actioncounts = "" + scene.getScenetasks().size();
                }

                //执行条件
                List<SceneCond> sceneCondList = sceneCondData.getItemsOfType(SceneCond.class);
                scene.setScenecondits(sceneCondList);
                // Conditions come from the editable list. clearWillAddCondIds runs on them before
                // sending.
                scene.clearWillAddCondIds();
                scene.conditiontype = conditionType;

                scene.doflag = mSwitchCompat != null && mSwitchCompat.isChecked() ? 1 : 0;

                AddNewSceneRequest request = new AddNewSceneRequest(token, scene);
                // The presenter calls back to show and hide the progress dialog; the outcome
                // arrives in SceneResultListener.addNewSceneResult.
                sceneManager.addNewSceneTimed(token, request, () -> showProgress(), () -> hideProgress());
                break;
            default:
                break;
        }

    }

    /**
     * Exact class equality, so subclasses of the requested type do not match.
     */
    private static Boolean isInstanceOfClass(Object item, Class<?> type) {
        return item.getClass().equals(type);
    }

    private static Boolean isAddedInstanceOfClass(Object item, Class<?> type) {
        return item.getClass().equals(type);
    }

    /**
     * Created on first use. Its message is chosen once, by whether the scene id was empty at that
     * moment.
     */
    ProgressDialog progressDialog;

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            if (TextUtils.isEmpty(sceneId))
                progressDialog.setMessage(BaseContext.getStringRes(R.string.scene_new_loading));
            else
                progressDialog.setMessage(BaseContext.getStringRes(R.string.scene_update_loading));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Presenter callbacks for this screen. They finish the activity on success and broadcast the
     * change on RxBus so other screens update.
     */
    private final class SceneResultListener extends SceneContract.SimpleView {
        @Override
        public void deleteSceneResult(boolean result, String sceneid) {
            // Only success is handled: a DeleteSceneEvent is posted, the scene is dropped from
            // SceneContract, and the screen closes. A failed delete shows nothing.
            if (result) {
                DeleteSceneEvent repeatEvent = new DeleteSceneEvent(sceneid);
                RxBus.get().post(repeatEvent);

                SceneContract.removeScene(sceneid);

                finish();
            }
        }

        @Override
        public void addNewSceneResult(boolean isSuccess, NewScene newScene) {
            // On success, edits also push the returned tasks and conditions into SceneContract.
            // deleteMode is reset before AddNewSceneEvent is posted and the screen closes.
            if (newScene != null && isSuccess) {
                if (isNewScene) {
                    showShortToast(getString(R.string.main_add_a_scene_success));
                } else {
                    showShortToast(getString(R.string.main_update_a_scene_success));
                    //更新Task
                    SceneContract.addSceneTaskConditionList(newScene);
                }
                deleteMode = false;
                RxBus.get().post(new AddNewSceneEvent(newScene));
                finish();
            }
            if (!isSuccess) {
                if (isNewScene) {
                    showShortToast(getString(R.string.main_add_a_scene_failed));
                } else {
                    String msg = null;
                    // A failed edit with exactly one action left gets a hint appended asking for a
                    // device to act on.
                    if (sceneActionData != null && sceneActionData.size() == 1) {
                        msg = "请添加场景执行动作的设备";
                    }
                    if(!TextUtils.isEmpty(msg)) {
                        showShortToast(getString(R.string.main_update_a_scene_failed) + msg);
                    } else {
                        showShortToast(getString(R.string.main_update_a_scene_failed));
                    }
                }
            }
        }

        @Override
        public <T> com.trello.rxlifecycle.LifecycleTransformer<T> bindUntilDestoryEvent() {
            // Ties the presenter's Rx streams to this activity's lifecycle.
            return AddSceneEditActivity.this.bindUntilDestoryEvent();
        }

        @Override
        public void deleteTaskInSceneResult(boolean success, String taskId) {
            // On success, the task with that id is removed from the editable list and
            // DeleteTaskInSceneEvent tells other screens. The summary list is left as it is.
            if (success) {
                //匹配条件之后，删除
                sceneActionData.removeWhere((item, queryKey) -> matchTaskId(taskId, item, queryKey), taskId);

                sceneActionAdapter.notifyDataSetChanged();
                DeleteTaskInSceneEvent deleteTaskInSceneEvent = new DeleteTaskInSceneEvent(sceneId, taskId);
                RxBus.get().post(deleteTaskInSceneEvent);
            } else {
                showShortToast(getString(R.string.main_delete_taskin_scene_failed));
            }
        }

        private Boolean matchTaskId(String taskId, Object item, String queryKey) {
            return item instanceof SceneTask && TextUtils.equals(((SceneTask) item).id, taskId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Handles a result carrying an icon name and URL. The icon name becomes the scene name
            // only if the user has not typed one, and the raw URL is kept for save.
            if (requestCode == 258) {
                String iconName = data.getStringExtra("scene_add_icon_name");
                String iconUrl = data.getStringExtra("scene_add_icon_url");
                if (TextUtils.isEmpty(sceneName)) {
                    sceneName = iconName;
                }
                this.iconUrl = iconUrl;
                if (!TextUtils.isEmpty(sceneName) && addsceneEdit != null) {
                    addsceneEdit.setText(sceneName);
                    addsceneEdit.setSelection(sceneName.length());
                }
                // The base URL is prepended unconditionally here, so the picker result is expected
                // to carry a server-relative path.
                Glide
                        .with(this)
                        .load(ApiConfig.getBaseUrl(false) + iconUrl)
                        .centerCrop()
                        .into(addsceneIcon);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In manual mode step 3 was reached directly from step 1, so back returns there.
        if(currentStep == 3) {
            if(conditionMode == 1) { // 点击无条件手动触发
                setStep(1);
                return;
            }
        }
        // For new scenes, back first leaves delete mode, then steps back one step at a time. For
        // example, step 4 goes to 3, then to 2 (or to 1 in manual mode), then 1, then finish.
        // Existing scenes close at once.
        if(isNewScene) {
            if(deleteMode) {
                deleteMode = false;
                invalidateOptionsMenu();
                refreshAdapters();
                return;
            }
            if(currentStep != 1) {
                setStep(currentStep - 1);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Re-binds the rows so their delete controls follow deleteMode.
     */
    private void refreshAdapters() {
        sceneCondAdapter.notifyDataSetChanged();
        sceneActionAdapter.notifyDataSetChanged();
        addedActionAdapter.notifyDataSetChanged();
        addedActionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subscription made in onCreate.
        RxBus.get().unregister(this);
    }

    /**
     * Trigger type sent on save. Modes 1 and 2 both map to MATCH_ANY_ONE, and mode 3 maps to
     * MATCH_EVERY.
     */
    private int conditionType = NewScene.MATCH_ANY_ONE;
    /**
     * Last cron time point picked or loaded. Save and the add-condition button use it only while
     * the editable list still contains it.
     */
    private String timePointExec;
    //触发模式，0 表示尚未选择
    private int conditionMode;

    /**
     * Records the mode, sets its label and trigger type, and highlights its button while resetting
     * the other two. Any other value, such as 0, clears all highlights and keeps the previous
     * trigger type.
     */
    private void setConditionMode(int mode) {
        conditionMode = mode;
        switch (mode) {
            case 1:
                condMode.setText("无条件（手动触发）");
                conditionType = NewScene.MATCH_ANY_ONE;

                mode_nocondition.setBackgroundResource(R.drawable.add_scene_choosedmode_bg);
                mode_nocondition.setTextColor(ContextCompat.getColor(this, R.color.white));

                mode_everycondition.setBackgroundResource(R.drawable.add_scene_choosemode_bg);
                mode_everycondition.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                mode_allcondition.setBackgroundResource(R.drawable.add_scene_choosemode_bg);
                mode_allcondition.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case 2:
                condMode.setText("满足任一条件触发");
                conditionType = NewScene.MATCH_ANY_ONE;

                mode_everycondition.setBackgroundResource(R.drawable.add_scene_choosedmode_bg);
                mode_everycondition.setTextColor(ContextCompat.getColor(this, R.color.white));

                mode_nocondition.setBackgroundResource(R.drawable.add_scene_choosemode_bg);

                mode_nocondition.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                mode_allcondition.setBackgroundResource(R.drawable.add_scene_choosemode_bg);
                mode_allcondition.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case 3:
                condMode.setText("满足所有条件触发");
                conditionType = NewScene.MATCH_EVERY;

                mode_allcondition.setBackgroundResource(R.drawable.add_scene_choosedmode_bg);
                mode_allcondition.setTextColor(ContextCompat.getColor(this, R.color.white));

                mode_everycondition.setBackgroundResource(R.drawable.add_scene_choosemode_bg);
                mode_everycondition.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                mode_nocondition.setBackgroundResource(R.drawable.add_scene_choosemode_bg);
                mode_nocondition.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            default:
                mode_nocondition.setBackgroundResource(R.drawable.add_scene_choosemode_bg);
                mode_nocondition.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                mode_everycondition.setBackgroundResource(R.drawable.add_scene_choosemode_bg);
                mode_everycondition.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                mode_allcondition.setBackgroundResource(R.drawable.add_scene_choosemode_bg);
                mode_allcondition.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;

        }
    }

    @BindView(R.id.step1Iv) ImageView step1Iv;
    @BindView(R.id.step1RL) RelativeLayout step1RL;
    @BindView(R.id.step1Tv) TextView step1Tv;
    @BindView(R.id.step2Iv) ImageView step2Iv;
    @BindView(R.id.step2RL) RelativeLayout step2RL;
    @BindView(R.id.step2Tv) TextView step2Tv;
    @BindView(R.id.step3Iv) ImageView step3Iv;
    @BindView(R.id.step3RL) RelativeLayout step3RL;
    @BindView(R.id.step3Tv) TextView step3Tv;
    @BindView(R.id.step4Iv) ImageView step4Iv;
    @BindView(R.id.step4RL) RelativeLayout step4RL;
    @BindView(R.id.step4Tv) TextView step4Tv;
    /**
     * 1 is mode choice, 2 conditions, 3 actions and 4 summary. Back navigation reads it.
     */
    private int currentStep = 1;

    /**
     * Shows only the panel for the given step and marks header steps 2 up to that step as complete
     * (white text, complete icon). For example, step 3 marks 2 and 3 and leaves 4 pending. Other
     * numbers only update currentStep.
     */
    private void setStep(int number) {
        currentStep = number;
        switch (number) {
            case 1:
                step1RL.setVisibility(View.VISIBLE);
                step2RL.setVisibility(View.GONE);
                step3RL.setVisibility(View.GONE);
                step4RL.setVisibility(View.GONE);
                step2Iv.setImageResource(R.drawable.addscene_title2);
                step3Iv.setImageResource(R.drawable.addscene_title2);
                step4Iv.setImageResource(R.drawable.addscene_title3);
                step2Tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                step3Tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                step4Tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                break;
            case 2:
                step2RL.setVisibility(View.VISIBLE);
                step1RL.setVisibility(View.GONE);
                step3RL.setVisibility(View.GONE);
                step4RL.setVisibility(View.GONE);
                step2Iv.setImageResource(R.drawable.addscene_title_complete2);
                step3Iv.setImageResource(R.drawable.addscene_title2);
                step4Iv.setImageResource(R.drawable.addscene_title3);
                step2Tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                step3Tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                step4Tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case 3:
                step3RL.setVisibility(View.VISIBLE);
                step2RL.setVisibility(View.GONE);
                step1RL.setVisibility(View.GONE);
                step4RL.setVisibility(View.GONE);
                step2Iv.setImageResource(R.drawable.addscene_title_complete2);
                step3Iv.setImageResource(R.drawable.addscene_title_complete2);
                step4Iv.setImageResource(R.drawable.addscene_title3);
                step2Tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                step3Tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                step4Tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case 4:
                step4RL.setVisibility(View.VISIBLE);
                step2RL.setVisibility(View.GONE);
                step3RL.setVisibility(View.GONE);
                step1RL.setVisibility(View.GONE);
                step2Iv.setImageResource(R.drawable.addscene_title_complete2);
                step3Iv.setImageResource(R.drawable.addscene_title_complete2);
                step4Iv.setImageResource(R.drawable.addscene_title_complete3);
                step2Tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                step3Tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                step4Tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
            default:
                break;
        }
    }


    /**
     * 收集已选动作及已选条件的设备的UUID，用于在选择动作时排除。
     */
    private ArrayList<String> collectActionUuids() {
        ArrayList<String> excludingUuidas = null;
        // Every action device is excluded except those whose uuid starts with one of the three
        // prefixes in the empty branches, so those devices can take more actions. The result is
        // null when there are no actions and no resolvable conditions.
        if (sceneActionData.size() > 0) {
            excludingUuidas = new ArrayList<>();
            List<SceneTask> actions = sceneActionData.getItemsOfType(SceneTask.class);
            for (SceneTask task: actions) {
                String uuida = task.uuid;
                if (TextUtils.isEmpty(uuida)) continue;

                if (uuida.startsWith(UUIDA.ATARW2A1.prefix)) {
                    // 二路
                } else if (uuida.startsWith(UUIDA.ATARWBB1.prefix)) {
                    // 多路转发器
                } else if (uuida.startsWith(UUIDA.ATARW2A2.prefix)) {
                    // 红外
                } else {
                    excludingUuidas.add(uuida);
                }
            }
        }
        if(sceneCondData != null) {
            //加入已选条件的设备
            List<SceneCond> conds = sceneCondData.getItemsOfType(SceneCond.class);
            if(CollectionUtils.isNotEmpty(conds)) {
                for (SceneCond cond: conds) {
                    String deviceId = cond.deviceId;
                    // Condition devices are added by their type uuid. Devices missing from the
                    // local list are skipped.
                    DeviceUUIDInfo device = baseAppDevicesInterface().getDeviceById(deviceId);
                    if(device != null && device.uuidaInfo != null) {
                        String uuida = device.uuidaInfo.uuid();
                        if(excludingUuidas == null) excludingUuidas = new ArrayList<>();
                        excludingUuidas.add(uuida);
                    }
                }
            }
        }
        return excludingUuidas;
    }

    /**
     * 收集已选条件的设备ID。只有一个温度或湿度条件的设备会被移除一次。
     */
    private ArrayList<String> collectCondDeviceIds() {
        // Returns an empty list, never null, when there are no conditions.
        ArrayList<String> excludingDeviceIds = new ArrayList<>();
        if(sceneCondData.size() == 0) return excludingDeviceIds;
        List<SceneCond> conds = sceneCondData.getItemsOfType(SceneCond.class);
        if(CollectionUtils.isNotEmpty(conds)) {
            String hStreamId = SensorStream.HUMIDITY.streamid();
            String tStreamId = SensorStream.TEMPERATURE.streamid();
            ArrayMap<String, Integer> counter = new ArrayMap<>();
            for(SceneCond cond: conds) {
                String deviceId = cond.deviceId;
                String streamId = cond.streamId;
                if(TextUtils.equals(streamId, hStreamId) || TextUtils.equals(streamId, tStreamId)) {
                    Integer count = counter.get(deviceId);
                    if(counter.containsKey(deviceId)) {
                        count = count + 1;
                    } else {
                        count = 1;
                    }
                    counter.put(deviceId, count);
                }
                // Every condition adds its device id, so a device used twice appears twice.
                excludingDeviceIds.add(deviceId);
            }
            Set<String> ids = counter.keySet();
            // A device with exactly one temperature or humidity condition has one copy removed, so
            // its other stream can still be picked. For example, d1 (temp, humidity), d2 (temp)
            // and d3 (switch) give [d1, d1, d2, d3], counts d1=2 and d2=1, and a final list of
            // [d1, d1, d3].
            for(String deviceId: ids) {
                Integer count = counter.get(deviceId);
                if(count == 1) {
                    excludingDeviceIds.remove(deviceId);
                }
            }

        }
        return excludingDeviceIds;
    }
}
