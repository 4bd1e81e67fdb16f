/*
 * Hosts one IR key-learning template screen for a device. start and startWithCallback pack the
 * template index, edit flag, virtual id, access uuid, optional feeId and scene flag into the
 * intent, and onCreate reads them back. onCreate then resolves the device by feeId, builds an
 * IrKeyPresenter bound to this activity's destroy event, and picks one of four template fragments
 * by index, handing it the presenter. The fragment is committed 50 ms later, and the add dialog
 * then opens unless editing. Saving, from the menu or from an IrDataSaveEvent on RxBus, packs the
 * fragment's key map and scene fields into a ReceiveIrkeyDataMapEvent, posts it and finishes.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.IrDataSaveEvent;
import com.brirebex.smarthome.base.event.ReceiveIrkeyDataMapEvent;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceHolder;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrControlFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyData;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.BaseIrTemplateFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.IrKeyPresenter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.IrStudyAltFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.IrStudyFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.IrStudyView;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.IrTemplate1Fragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.Template2Fragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class IrDeviceStudyActivity extends BaseActivity {

    @BindView(R.id.fabAddAb)
    FloatingActionButton fab;

    /**
     * Device handle used for lookup; an intent value of -1 means absent and is replaced by
     * IrDeviceHolder.sortNumber in onCreate.
     */
    long feeId;
    String virtualId;//自定义名称对应的id
    String deviceUuid;
    String deviceId;
    String accessUuid;
    String virtualName;//自定义的名称，如客厅空调，主卧风扇
    boolean isEdit = false;
    boolean addToScene = false;

    /**
     * Stays null for a template index outside 0–3, and then nothing is placed in the content
     * frame; saveStudiedKeys may replace it with the view's getFragment() result.
     */
    BaseFragment currentPage;
    int templateIndex;
    /**
     * Built in onCreate only after the device lookup succeeds, so it is still null if the activity
     * finished early.
     */
    IrKeyPresenter templateHelper;

    public static void start(Activity activity, String uuid, int templateIndex) {
        // Passes null virtualId, -1 feeId (so no "feeid" extra is written and onCreate falls
        // back), not editing, not a scene, and no callback.
        startWithCallback(activity, uuid, templateIndex, null, -1, false, false, null);
    }

    public static void startWithCallback(Activity activity, String uuid, int templateIndex, String virtualId, long feeId, boolean isEdit, boolean addToScene, Action1<Intent> callback) {

        new ActivityIntentBuilder()
                .setActivity(activity)
                .setTargetClass(IrDeviceStudyActivity.class)
                .configureAndStart(intent -> {
                    intent.putExtra("TEMPLATE_INDEX", templateIndex);

                    intent.putExtra("EDIT", isEdit);
                    intent.putExtra("VIRTUAL_ID", virtualId);

                    intent.putExtra("uuid", uuid);

                    // -1 is the "absent" marker: leaving the extra out makes getLongExtra return
                    // its -1 default in onCreate.
                    if (feeId != -1) {
                        intent.putExtra("feeid", feeId);
                    }

                    intent.putExtra("isaddscene", addToScene);

                    // Runs after the standard extras, so it can add more, such as the "vrname"
                    // extra onCreate reads for the title, or overwrite them.
                    if (callback != null) {
                        callback.call(intent);
                    }
                });
    }

    @Override
    public String needCheckVaildAccessUUID() {
        // A null or empty uuid both give null.
        if (TextUtils.isEmpty(accessUuid)) {
            return null;
        }
        return accessUuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ir_study);

        accessUuid = getIntent().getStringExtra("uuid");
        // The default is the field's current value, 0 on a fresh instance, so a missing extra
        // selects the first template.
        templateIndex = getIntent().getIntExtra("TEMPLATE_INDEX", templateIndex);

        isEdit = getIntent().getBooleanExtra("EDIT", isEdit);
        virtualId = getIntent().getStringExtra("VIRTUAL_ID");

        addToScene = getIntent().getBooleanExtra("isaddscene", addToScene);

        // Local copy shadows the field until it is written back below.
        long feeId = getIntent().getLongExtra("feeid", -1);
        if (feeId == -1) {
            feeId = IrDeviceHolder.sortNumber;
        }
        this.feeId = feeId;

        DeviceUUIDInfo deviceUUIDInfo = baseAppDevicesInterface().getDeviceByHandle(feeId);
        // With no device for the handle the activity finishes at once, skipping the presenter,
        // fragment, title and RxBus registration below.
        if (deviceUUIDInfo == null) {
            finish();
            return;
        }

        deviceUuid = deviceUUIDInfo.deviceInfo.uuid();
        deviceId = deviceUUIDInfo.deviceInfo.deviceId();


        // The anonymous subclass supplies the lifecycle transformer, so presenter streams end when
        // this activity is destroyed.
        templateHelper = new IrKeyPresenter(this) {
            @Override
            public final <T> com.trello.rxlifecycle.LifecycleTransformer<T> bindUntilDestoryEvent() {
                return IrDeviceStudyActivity.this.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY);
            }
        }.init(feeId, deviceUuid, deviceId);

        templateHelper.vrDeviceId = virtualId;

        currentPage = null;

        // Indices match the pager positions 0–3 that SelectIrTemplateActivity passes through
        // start.
        switch (templateIndex) {
            case 0:
                currentPage = IrTemplate1Fragment.newInstance();
                break;
            case 1:
                currentPage = Template2Fragment.newInstance();
                break;
            case 2:
                currentPage = IrStudyFragment.newInstance();
                break;
            case 3:
                currentPage = IrStudyAltFragment.newInstance();
                break;
            default:
                break;
        }

        // The cast relies on each of the four fragments implementing IrStudyView; the edit flag
        // decides whether the page loads existing keys.
        if (currentPage != null) {
            ((IrStudyView) currentPage).setPresenter(templateHelper);
            ((IrStudyView) currentPage).setNeedLoadKeys(isEdit);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (currentPage != null) {
            ft.replace(R.id.contentFrameLayout, currentPage);
        }

        // The commit is deferred 50 ms onto the main thread and bound to destroy, so a destroy
        // within the delay means no commit and no add dialog.
        Observable.just(null)
                .delay(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilDestoryEvent())
                .subscribe(o -> commitFragment(ft, o), Throwable::printStackTrace);

        virtualName = getIntent().getStringExtra("vrname");
        if (!TextUtils.isEmpty(virtualName)) {
            setTitle(virtualName);
        }

        RxBusHelper.register(this);
    }

    private void commitFragment(FragmentTransaction ft, Object o) {
        ft.commit();

        // In edit mode the page opens as is; a new device instead gets the add dialog for its
        // template index.
        if (isEdit) {
            return;
        }

        templateHelper.showAddDialog(templateIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ir_key_save, menu);

        // These calls only make items visible; whatever visibility they start with comes from the
        // menu resource.
        if (isEdit) {
            menu.findItem(R.id.menuRename).setVisible(true);
        }

        if (!isEdit && addToScene) {
            menu.findItem(R.id.menuSave).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuRename:
                if (templateHelper != null) {
                    templateHelper.showRenameDialog(virtualId, virtualName,
                            title -> IrDeviceStudyActivity.this.setTitleDelayed(title));
                }
                break;
            case R.id.menuSave:
                saveStudiedKeys();
                break;
        }

        // Super is still called after either handled item.
        return super.onOptionsItemSelected(item);
    }

    private void setTitleDelayed(String title) {
        // The new title is applied 500 ms later on the main thread.
        DelayedTasks.runDelayedOnMain(500L, () -> applyTitle(title));
    }

    private void applyTitle(String title) {
        setTitle(title);
    }

    private void saveStudiedKeys() {
        android.support.v4.util.ArrayMap<Integer, IrKeyData> keyStates = null;

        if (currentPage instanceof IrStudyView) {
            keyStates = ((IrStudyView) currentPage).getFragment().keyStates;
        }

        // When no keys were gathered nothing is posted and the screen stays open.
        if (CollectionUtils.isEmpty(keyStates)) {
            return;
        }

        ReceiveIrkeyDataMapEvent event = new ReceiveIrkeyDataMapEvent(virtualId, keyStates);

        // From here currentPage holds the fragment returned by getFragment, so the type checks
        // below test that fragment.
        if (currentPage instanceof IrStudyView) {
            currentPage = ((IrStudyView) currentPage).getFragment();
        }

        String sceneId = null;
        String sceneTaskId = null;
        String irDataName = null;
        // If the fragment is neither type, sceneId, sceneTaskId and irDataName all stay null.
        if (currentPage instanceof BaseIrTemplateFragment) {
            sceneId = ((BaseIrTemplateFragment) currentPage).sceneId;
            sceneTaskId = ((BaseIrTemplateFragment) currentPage).sceneTaskId;
            irDataName = ((BaseIrTemplateFragment) currentPage).sceneAction.getInput();
        } else if (currentPage instanceof IrControlFragment) {
            sceneId = ((IrControlFragment) currentPage).sceneId;
            sceneTaskId = ((IrControlFragment) currentPage).sceneTaskId;
            irDataName = ((IrControlFragment) currentPage).sceneAction.getInput();
        }
        event.sceneId = sceneId;
        event.sceneTaskId = sceneTaskId;

        // In the add-to-scene flow with no task id, a unique one is made from "addTaskId" plus the
        // current epoch milliseconds.
        if (addToScene && TextUtils.isEmpty(event.sceneTaskId)) {
            event.sceneTaskId = "addTaskId" + System.currentTimeMillis();
        }

        // Only a non-empty name overwrites the event's irDataName.
        if (!TextUtils.isEmpty(irDataName)) {
            event.irDataName = irDataName;
        }

        // The event is posted before finish, so subscribers receive it while this activity is
        // still alive.
        RxBus.get().post(event);
        finish();
    }

    @Subscribe
    public void onEvent(IrDataSaveEvent event) {
        if (event == null) {
            return;
        }

        // A save request from RxBus takes the same path as the menu Save item.
        saveStudiedKeys();
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }
}
