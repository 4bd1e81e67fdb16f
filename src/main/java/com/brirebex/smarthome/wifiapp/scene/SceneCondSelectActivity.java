/*
 * Opens a screen that shows one scene condition or action selection fragment, chosen by the
 * integer extra "SCENE_SELECTTYPE". Each static launcher writes its own fixed value from 0 to 4,
 * together with a title, a scene id and an optional exclusion list. onCreate reads the extras and
 * places the matching fragment in contentFL. The activity registers on RxBus in onCreate and
 * unregisters in onDestroy. While registered, it closes itself whenever an ActivityFinishEvent is
 * posted on the "AddSceneEditActivity" tag.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.fragment.condition.BaseCondFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.condition.SceneActionDeviceFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.condition.SceneCondSensorFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.condition.SceneCondSwitchFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.condition.SceneCondTypeFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.condition.TitledDevicesTypeFourCondFragment;

import java.util.ArrayList;

/**
 * [选择条件]
 */
public class SceneCondSelectActivity extends BaseActivity {

    /**
     * Defaults to 0, so an Intent without "SCENE_SELECTTYPE" shows SceneActionDeviceFragment.
     */
    private int selectType = 0;
    private int conditionType;
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_scene_slectcond);

        RxBus.get().register(this);

        Intent intent = getIntent();
        // The current field value is passed as the fallback, so a missing extra keeps 0 and a
        // missing "conditiontype" keeps the field's default.
        selectType = intent.getIntExtra("SCENE_SELECTTYPE", selectType);
        conditionType = intent.getIntExtra("conditiontype", conditionType);
        title = intent.getStringExtra("title");
        // A null title leaves the toolbar title as the layout and base class set it.
        if (title != null) {
            setToolbarTitle(title);
        }

        BaseCondFragment fragment = null;
        // The cases match the launchers: 0 is launchExcludingUuids, 1 is launchWithConditionType,
        // 2 is launchForSensorDevices, 3 is launchForSwitchDevices and 4 is buildLauncher. Any
        // other value leaves fragment null.
        switch (selectType) {
            case 0:
                fragment = new SceneActionDeviceFragment();
                break;
            case 1:
                fragment = new SceneCondTypeFragment();
                break;
            case 2:
                fragment = new SceneCondSensorFragment();
                break;
            case 3:
                fragment = new SceneCondSwitchFragment();
                break;
            case 4:
                fragment = new TitledDevicesTypeFourCondFragment();
                break;
        }

        // For an unknown select type, nothing is put in contentFL and the screen stays empty.
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment already sits in contentFL, so a recreated activity
            // ends up with one fragment there rather than two stacked ones.
            transaction.replace(R.id.contentFL, fragment);
            transaction.commit();
        }
    }

    /**
     * Any post on this tag closes the screen. SceneDeviceConfigActionActivity posts here when a
     * device task is submitted, so the selection screen under it is dropped.
     */
    @Subscribe(tags = {@Tag("AddSceneEditActivity")})
    public void onEvent(ActivityFinishEvent event) {
        if (event == null) {
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        RxBus.get().unregister(this);
    }


    /**
     * @param sourceAty         source activity
     * @param title             title
     * @param cantSelectUuidArr can not select devices with uuid
     */
    public static void launchExcludingUuids(final BaseActivity sourceAty, final String title, final ArrayList<String> cantSelectUuidArr) {
        // Select type 0 with a title. The uuid exclusion list goes under "exclude_uuids_list", and
        // only when it is non-empty, so a null or empty list adds no extra at all.
        new ActivityIntentBuilder()
                .setActivity(sourceAty)
                .setTargetClass(SceneCondSelectActivity.class)
                .configureAndStart(intent -> {
                    intent.putExtra("SCENE_SELECTTYPE", 0);
                    intent.putExtra("title", title);

                    if (CollectionUtils.isNotEmpty(cantSelectUuidArr)) {
                        intent.putExtra("exclude_uuids_list", cantSelectUuidArr);
                    }
                });
    }

    /**
     * Select type 1. conditionType is carried as "conditiontype" and read into the conditionType
     * field in onCreate. Device ids to exclude use the key "exclude_devids_list", not the uuid key
     * used by type 0.
     */
    public static void launchWithConditionType(final BaseActivity sourceAty, final String sceneId, int conditionType, final ArrayList<String> cantSelectDevIdArr) {
        new ActivityIntentBuilder()
                .setActivity(sourceAty)
                .setTargetClass(SceneCondSelectActivity.class)
                .configureAndStart(intent -> {
                    intent.putExtra("scene_id", sceneId);
                    intent.putExtra("conditiontype", conditionType);
                    intent.putExtra("SCENE_SELECTTYPE", 1);

                    if (CollectionUtils.isNotEmpty(cantSelectDevIdArr)) {
                        intent.putExtra("exclude_devids_list", cantSelectDevIdArr);
                    }
                });
    }

    /**
     * Select type 2, carrying the scene id, title and, only when non-empty, the device-id
     * exclusion list.
     */
    public static void launchForSensorDevices(final BaseActivity sourceAty, final String sceneId, final String title, final ArrayList<String> cantSelectDevIdArr) {
        new ActivityIntentBuilder()
                .setActivity(sourceAty)
                .setTargetClass(SceneCondSelectActivity.class)
                .configureAndStart(intent -> {
                    intent.putExtra("scene_id", sceneId);
                    intent.putExtra("SCENE_SELECTTYPE", 2);
                    intent.putExtra("title", title);

                    if (CollectionUtils.isNotEmpty(cantSelectDevIdArr)) {
                        intent.putExtra("exclude_devids_list", cantSelectDevIdArr);
                    }
                });
    }

    /**
     * Select type 3, with the same extras and the same non-empty check as the sensor launcher.
     */
    public static void launchForSwitchDevices(final BaseActivity sourceAty, final String sceneId, final String title, final ArrayList<String> cantSelectDevIdArr) {
        new ActivityIntentBuilder()
                .setActivity(sourceAty)
                .setTargetClass(SceneCondSelectActivity.class)
                .configureAndStart(intent -> {
                    intent.putExtra("scene_id", sceneId);
                    intent.putExtra("SCENE_SELECTTYPE", 3);
                    intent.putExtra("title", title);

                    if (CollectionUtils.isNotEmpty(cantSelectDevIdArr)) {
                        intent.putExtra("exclude_devids_list", cantSelectDevIdArr);
                    }
                });
    }

    /**
     * Select type 4. It returns the builder instead of calling configureAndStart, so the caller
     * decides when to launch. cantSelectDevIdArr is accepted but never written into the Intent.
     */
    public static ActivityIntentBuilder buildLauncher(
            final BaseActivity sourceAty,
            final String sceneId,
            final String title,
            final ArrayList<String> cantSelectDevIdArr
    ) {
        return new ActivityIntentBuilder().setActivity(sourceAty)
                .setTargetClass(SceneCondSelectActivity.class)
                .configure((intent) -> {
                    intent.putExtra("scene_id", sceneId);
                    intent.putExtra("SCENE_SELECTTYPE", 4);
                    intent.putExtra("title", title);
                    // the exclusion list is not applied for this selection type
                });
    }
}
