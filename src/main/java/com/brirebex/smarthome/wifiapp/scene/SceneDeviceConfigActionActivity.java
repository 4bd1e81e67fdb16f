/*
 * Lets the user set up one scene task (action) for a single device, either adding a new task or
 * editing an existing one. startWithUuid passes uuid, isconfig, sceneId and scenetaskid. onCreate
 * resolves the device from uuid and finishes at once if it cannot. It then looks up the task being
 * edited and hosts a fragment picked by the device's UUIDA product constant. A finished SceneTask
 * reaches fillTaskFromDevice in one of two ways: the submit button, which asks a SceneActionConfig
 * fragment to build the task, or a SceneTaskEvent on the "SceneDevActionCfg" tag. That method
 * stamps device fields and an id on the task, posts it as an untagged SceneTaskEvent, and
 * finishes. Both routes also post an ActivityFinishEvent on "AddSceneEditActivity", which closes
 * SceneCondSelectActivity.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.SceneTaskEvent;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.CameraSceneFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.CateyeSceneActionFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.InfraredSceneConfFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.MusicPadSceneConfFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.SceneActionConfig;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.SlidingWindowSceneConfigFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.SwitchesSceneConfFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.VoiceMasterSceneActionFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ReadyChecker;

import java.util.List;

public class SceneDeviceConfigActionActivity extends BaseActivity {

    /**
     * Writes the four extras that onCreate reads back. sceneTaskId only matters when isConfig is
     * true, because it selects the task to edit.
     */
    public static <T extends BaseActivity> void startWithUuid(
            T activity,
            String uuid,
            String sceneId,
            boolean isConfig,
            String sceneTaskId
    ) {
        new ActivityIntentBuilder().setActivity(activity)
                .setTargetClass(SceneDeviceConfigActionActivity.class)
                .configureAndStart(intent -> {
                    /**{@link #onCreate(Bundle)}*/
                    intent.putExtra("uuid", uuid);
                    intent.putExtra("isconfig", isConfig);
                    intent.putExtra("sceneId", sceneId);
                    intent.putExtra("scenetaskid", sceneTaskId);
                });
    }

    /**
     * Add mode: empty scene and task ids with isConfig false, so the submitted task gets a
     * generated id in fillTaskFromDevice.
     */
    public static <T extends BaseActivity> void startForDevice(T activity, DeviceUUIDInfo deviceUUIDInfo){
        startWithUuid(activity, deviceUUIDInfo.deviceInfo.uuid(), "", false, "");
    }

    
    @BindView(R.id.submitTV)
    TextView mSubmitTv;
    String sceneId;
    SceneTask sceneTask;
    String sceneTaskId;
    /**
     * Copied from the resolved device in onCreate. It is handed to the infrared fragment through
     * its arguments.
     */
    long feedId;
    String uuid;
    /**
     * False means a new task is being added. True means the task whose id equals sceneTaskId is
     * being edited.
     */
    boolean isConfig = false;
    DeviceUUIDInfo deviceInfo;
    /**
     * The hosted fragment. The submit path and back handling check whether it implements
     * SceneActionConfig or ReadyChecker.
     */
    BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each branch that fails to resolve a device clears this flag. The activity then finishes
        // before setContentView, view binding or bus registration.
        boolean hasDevice = true;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                uuid = extras.getString("uuid");
                if (!TextUtils.isEmpty(uuid)) {
                    // The uuid extra is used as the lookup key for getDeviceByMac. A null result
                    // counts as no device.
                    final DeviceUUIDInfo deviceInfo = baseAppDevicesInterface().getDeviceByMac(uuid);
                    if (deviceInfo != null) {
                        feedId = deviceInfo.deviceInfo.feedId();
                        // The edit flag and ids are read only after the device is found; otherwise
                        // they keep their defaults.
                        isConfig = getIntent().getBooleanExtra("isconfig", isConfig);
                        sceneId = getIntent().getStringExtra("sceneId");
                        sceneTaskId = getIntent().getStringExtra("scenetaskid");

                        this.deviceInfo = deviceInfo;

                    } else {
                        hasDevice = false;
                    }
                } else {
                    hasDevice = false;
                }
            } else {
                hasDevice = false;
            }
        } else {
            hasDevice = false;
        }

        if (!hasDevice){
            finish();
            return;
        }

        setContentView(R.layout.activity_addscene_config_action);
        ButterKnife.bind(this);
        RxBusHelper.register(this);

        if (isConfig) {
            // Edit mode searches the saved tasks of sceneId first. If no task matches, it falls
            // back to the tasks of the scene currently being built in
            // SceneContract.configNewScene.
            List<SceneTask> tasks = SceneContract.getSceneTask(sceneId);
            if (!CollectionUtils.isEmpty(tasks)) {
                sceneTask = CollectionUtils.findFirst(tasks, this::matchesSceneTask);
            }

            if (sceneTask == null) {
                final NewScene newScene = SceneContract.configNewScene;
                // If no task was found and no new scene is in progress, onCreate stops here. No
                // fragment is shown and the submit button gets no click handler.
                if (newScene == null) {
                    return;
                }
                sceneTask = CollectionUtils.findFirst(newScene.getScenetasks(), this::matchesNewSceneTask);
            }
        }

        mSubmitTv.setText(getString(R.string.add_sharedevice_save));

        fragment = null;

        // The fragment depends only on the product constant. Several constants share
        // SwitchesSceneConfFragment, and four share CameraSceneFragment with the same arguments.
        final UUIDA productUuid = deviceInfo.uuidaInfo.uuida;
        if (productUuid == UUIDA.ATARW1A1) {
            fragment = SwitchesSceneConfFragment.newInstance(uuid);
        } else if (productUuid == UUIDA.ATARW2A1 || productUuid == UUIDA.ATARW2A2) {
            // With the submit button gone, a task for this product can only reach
            // fillTaskFromDevice through a SceneTaskEvent on "SceneDevActionCfg".
            mSubmitTv.setVisibility(View.GONE);
            fragment = new InfraredSceneConfFragment();
            Bundle args = new Bundle();
            args.putLong("feedId", feedId);
            fragment.setArguments(args);
        } else if (productUuid == UUIDA.ATARW3A1) {
            fragment = new CateyeSceneActionFragment();
        } else if (productUuid == UUIDA.ATARW4A1) {
            fragment = CameraSceneFragment.newInstance(deviceInfo.uuidaInfo.uuid(), sceneId);
        } else if (productUuid == UUIDA.ATARW4A2) {
            fragment = CameraSceneFragment.newInstance(deviceInfo.uuidaInfo.uuid(), sceneId);
        } else if (productUuid == UUIDA.ATARW4A3) {
            fragment = CameraSceneFragment.newInstance(deviceInfo.uuidaInfo.uuid(), sceneId);
        } else if (productUuid == UUIDA.ATARW4A4) {
            fragment = CameraSceneFragment.newInstance(deviceInfo.uuidaInfo.uuid(), sceneId);
        } else if (productUuid == UUIDA.ATARW5A1
                || productUuid == UUIDA.ATARZ5A1
                || productUuid == UUIDA.ATARZbA1
                || productUuid == UUIDA.ATARW6A1
                || productUuid == UUIDA.ATARZcA1) {
            fragment = new SlidingWindowSceneConfigFragment();
        } else if (productUuid == UUIDA.ATARWBB1) {
            fragment = VoiceMasterSceneActionFragment.newInstance(uuid);
        } else if (productUuid == UUIDA.ATARZ1A1) {
            fragment = SwitchesSceneConfFragment.newInstance(uuid);
        } else if (productUuid == UUIDA.ATARZ4A1) {
            fragment = SwitchesSceneConfFragment.newInstance(uuid);
        } else if (productUuid == UUIDA.ATARZ4A2) {
            fragment = SwitchesSceneConfFragment.newInstance(uuid);
        } else if (productUuid == UUIDA.ATARZ4A3) {
            fragment = SwitchesSceneConfFragment.newInstance(uuid);
        } else if (productUuid == UUIDA.ATARWPA1) {
            fragment = SwitchesSceneConfFragment.newInstance(uuid);
        } else if (productUuid == UUIDA.ATARWAA1) {
            fragment = MusicPadSceneConfFragment.newInstance(uuid);
        } else if (productUuid == UUIDA.ATARs1A1) {
            fragment = SwitchesSceneConfFragment.newInstance(uuid);
        }

        // For a product with no matching fragment, a toast is shown and onCreate returns, so
        // nothing is hosted and submit clicks are never subscribed.
        if (fragment == null) {
            showToast("暂不支持这种设备");
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerFL, fragment)
                .commit();

        // Always true at this point, because reaching here requires a non-empty uuid. The title
        // changes only when the device has a non-empty name.
        if (feedId > 0 || !TextUtils.isEmpty(uuid)) {
            String deviceName = deviceInfo.deviceInfo.deviceName();
            if (!TextUtils.isEmpty(deviceName)) {
                setTitle(deviceName);
            }
        }

        // Each click on the submit text is handled by onSubmitClicked.
        com.jakewharton.rxbinding.view.RxView.clicks(mSubmitTv)
                .subscribe(this::onSubmitClicked);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null sceneTaskId matches a task whose id is
     * also null. findFirst returns the first match.
     */
    private Boolean matchesSceneTask(SceneTask item) {
        return TextUtils.equals(sceneTaskId, item.id);
    }

    private Boolean matchesNewSceneTask(SceneTask item) {
        return TextUtils.equals(sceneTaskId, item.id);
    }

    /**
     * Device fields overwrite whatever the fragment set, except devicename, which is kept when
     * already filled. In edit mode the found task's id is copied so the receiver can match it. In
     * add mode an empty id becomes "addTaskId" followed by the current millisecond count. In edit
     * mode with no found task and an empty id, the id stays empty.
     */
    private void fillTaskFromDevice(SceneTask task) {
        if (deviceInfo != null) {
            task.deviceid = deviceInfo.deviceInfo.deviceId();
            task.devicetype = deviceInfo.deviceInfo.device();
            if (TextUtils.isEmpty(task.devicename)) {
                task.devicename = deviceInfo.deviceInfo.deviceName();
            }
            task.feedid = deviceInfo.deviceInfo.feedId();
            task.uuid = deviceInfo.deviceInfo.uuid();

            if (isConfig && sceneTask != null) {
                task.id = sceneTask.id;
            }

            if (!isConfig && TextUtils.isEmpty(task.id)) {
                task.id = "addTaskId" + System.currentTimeMillis();
            }
            // Posted without a tag. This activity listens only on "SceneDevActionCfg", so its own
            // onEvent does not receive this post. The task is posted before finish.
            RxBus.get().post(new SceneTaskEvent(task));

            finish();
        } else {
            // When there is no device, the screen stays open after the toast and no event is
            // posted.
            showShortToast(getString(R.string.scene_device_not_found));
        }
    }

    /**
     * Lets fragments deliver a ready task without the submit button. It closes the selection
     * screen first, then stamps and forwards the task.
     */
    @Subscribe(tags = {@Tag("SceneDevActionCfg")})
    public void onEvent(SceneTaskEvent sceneTaskEvent) {
        // A null content is ignored, and neither event is posted.
        if (sceneTaskEvent.content() != null) {
            RxBus.get().post("AddSceneEditActivity", new ActivityFinishEvent());
            fillTaskFromDevice(sceneTaskEvent.content());
        }
    }

    private void onSubmitClicked(Void v) {
        // Posted before the fragment is checked, so the selection screen closes even when the
        // fragment is not a SceneActionConfig or reports itself unsupported. In those cases this
        // screen stays open and no task is sent.
        RxBus.get().post("AddSceneEditActivity", new ActivityFinishEvent());

        if (fragment instanceof SceneActionConfig) {
            final SceneActionConfig actionConfig = (SceneActionConfig) this.fragment;
            if (actionConfig.isSupported()) {
                final SceneTask task = actionConfig.buildSceneTask();
                fillTaskFromDevice(task);
            }
        }
    }

    /**
     * Returns the task being edited only in edit mode. It can still be null there when neither
     * lookup in onCreate found it.
     */
    public final SceneTask getConfiguredSceneTask() {
        if (isConfig) {
            return sceneTask;
        } else {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // A ReadyChecker fragment that is not ready blocks the back key. Any other fragment, or a
        // ready one, falls through to the default behaviour.
        if (fragment instanceof ReadyChecker && !((ReadyChecker) fragment).isReady()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the RxBusHelper.register call in onCreate.
        RxBusHelper.unregister(this);
        super.onDestroy();
    }
}
