/*
 * Opens the matching remote-control screen to edit an infrared scene task, then turns the key data
 * that screen sends back into the task's stored action fields. startEditFromTask fetches the
 * virtual device list for the task's device and picks the entry whose id equals task.vrdeviceid.
 * openIrControl then chooses a KK screen, the infrared study screen or the generic control screen,
 * based on the scene id type and device type, and passes scene and task ids as intent extras. The
 * helper stays registered on the RxBus from construction until the activity's DESTROY event.
 * During that time, onEvent rewrites the matching task's action, ext1, vrdevicebtn and devicename
 * fields and posts a SceneTaskEvent.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirebex.smarthome.base.util.Logger;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.entity.http.GetVirtualDevListRequest;
import com.brirebex.smarthome.base.entity.http.GetVirtualDevListResponse;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.event.ReceiveIrkeyDataMapEvent;
import com.brirebex.smarthome.base.event.SceneTaskEvent;
import com.brirebex.smarthome.device.stream.InfraredStream;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceEntities;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrcDevControlActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyData;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.IrDeviceStudyActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;
import com.brirebex.smarthome.wifiapp.kk.device.KKACActivity;
import com.brirebex.smarthome.wifiapp.kk.device.KKCommonDeviceActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 帮助选择的智能终端进行自动场景的编辑
 */
public class EditIrSceneHelper {


    /**
     * The activity is held weakly, so get() can return null once the activity is gone. Each screen
     * launch below passes get() straight through.
     */
    @SuppressWarnings({"WeakerAccess"})
    WeakReference<BaseActivity> activityRef;
    private ProgressDialog progressDialog;

    public EditIrSceneHelper(BaseActivity activity) {
        super();

        activityRef = new WeakReference<>(activity);
        // The dialog is built while the activity is certainly alive. It is reused for every
        // request made through this helper.
        progressDialog = new ProgressDialog(activityRef.get());
        progressDialog.setMessage(BaseContext.getResources().getString(R.string.loading));//"加载中···"

        // Registered from construction so that onEvent receives ReceiveIrkeyDataMapEvent, until the
        // activity is destroyed.
        RxBusHelper.register(this);
        // takeFirst completes after the first DESTROY event, so unregister runs exactly once, and
        // only when that event arrives.
        activity.lifecycle().takeFirst(event -> event == ActivityEvent.DESTROY)
                .subscribe(event -> RxBusHelper.unregister(this));
    }

    /**
     * 打开编辑的遥控器界面
     */
    public final void startEditFromTask(String scene_id, String scene_task_id, SceneTask task) {
        // A null task returns before the dialog is shown or a request is made.
        if (task == null) return;

        final String vrdeviceid = task.vrdeviceid;
        final String deviceid = task.deviceid;

        // Receives the matched device, or null when the list had no match or the response failed.
        // openIrControl handles that null case with a toast.
        Action1<VirtualDeviceInfo> onNextAction = (vdev) -> { //这儿就是上一次保存的虚拟按键

            openIrControl(scene_id, scene_task_id, task, vdev);
        };

        Logger.log(vrdeviceid + "=====" + deviceid);
        // Shown before the request starts. It is dismissed either in findVirtualDevice on success
        // or in showError on failure.
        progressDialog.show();
        // observeOn comes before map, so findVirtualDevice runs on the main thread. It must run
        // there because it dismisses the dialog.
        AppApplication.getInstance().getApiComponent().getRxFromCachedApiService()
                .getVirDev(new GetVirtualDevListRequest(deviceid, AppApplication.getInstance().getToken()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(d -> findVirtualDevice(vrdeviceid, d))
                .subscribe(onNextAction, throwable -> showError(throwable));
    }

    private void openIrControl(String scene_id, String scene_task_id, SceneTask task, VirtualDeviceInfo vdi) {
        final String taskid = task.id;
        long feedid = task.feedid;

        // 无虚拟设备
        if (vdi == null) {
            ToastUtils.showShort("虚拟设备已删除,请重新添加");
            return;
        }

        IrDeviceEntity dev = IrDeviceEntities.fromVirtualDevice(vdi);

        // Scene ids of type ATARW2A2 go only to KK screens: device types 1, 3, 4 and 5 open the
        // common screen, and type 2 opens the AC screen. Any other type returns without opening
        // anything and does not fall through to the screens below.
        if (UUIDA.getUUIDA(scene_id) == UUIDA.ATARW2A2) {
            switch (dev.devType) {
                case 1:
                case 3:
                case 4:
                case 5:
                    KKCommonDeviceActivity.startScene(activityRef.get(), scene_id, dev, scene_task_id, taskid);
                    return;
                case 2:
                    KKACActivity.startForScene(activityRef.get(), scene_id, dev, scene_task_id, taskid);
                    return;
                default:
                    return;
            }
        }

        //红外学习界面
        if (dev.devType == 7) {
            // Device type 7 opens the infrared study screen by template index. Its callback adds
            // scene extras without VIRTUAL_ID, unlike the generic path below.
            IrDeviceStudyActivity.startWithCallback(activityRef.get(), scene_id,
                    dev.templateIndex,
                    dev.id, feedid, true, true,
                    intent -> putSceneExtras(scene_task_id, taskid, dev, intent));
            return;
        }


        // Every other device type reaches this point. The generic control screen needs dev.cmd to
        // be present to read its command index.
        int cmdIndex = dev.cmd.cmdIndex;

        IrcDevControlActivity.startWithOptions(activityRef.get(), scene_id,
                feedid, dev.devType, cmdIndex, true, true,
                intent -> putVirtualExtras(dev, scene_task_id, taskid, intent));
    }

    /**
     * The dialog is dismissed first so it closes even when nothing matches. The method returns the
     * first entry whose id equals vrdeviceid. It returns null for a failed response, an empty or
     * null list, or no match. TextUtils.equals treats two nulls as equal.
     */
    private VirtualDeviceInfo findVirtualDevice(String vrdeviceid, GetVirtualDevListResponse response) {
        progressDialog.dismiss();
        if (response.isSuccess()) {
            List<VirtualDeviceInfo> resultlist = response.resultlist;
            if (!CollectionUtils.isEmpty(resultlist)) {
                for (VirtualDeviceInfo vdi : resultlist) {
                    if (TextUtils.equals(vdi.id, vrdeviceid)) {
                        return vdi;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The server error format string receives throwable.getMessage(), which can be null for some
     * exceptions.
     */
    private void showError(Throwable throwable) {
        progressDialog.dismiss();
        ToastUtils.showShort(BaseContext.getFormattedString(R.string.server_error_code_format, throwable.getMessage()));
        throwable.printStackTrace();
    }

    /**
     * Sets the extras read back by the study screen: scene id, scene task id and the device name
     * under vrname.
     */
    private static void putSceneExtras(String sceneId, String sceneTaskId, IrDeviceEntity dev, Intent intent) {
        intent.putExtra("scene_id", sceneId);
        intent.putExtra("scenetask_id", sceneTaskId);

        intent.putExtra("vrname", dev.devName);
    }

    /**
     * Sets the same extras as putSceneExtras, plus the virtual device id under VIRTUAL_ID for the
     * generic control screen.
     */
    private static void putVirtualExtras(IrDeviceEntity dev, String sceneId, String sceneTaskId, Intent intent) {
        intent.putExtra("VIRTUAL_ID", dev.id);
        intent.putExtra("scene_id", sceneId);
        intent.putExtra("scenetask_id", sceneTaskId);

        intent.putExtra("vrname", dev.devName);
    }

    /**
     * 记录根据遥控器模板生成的控制命令
     */
    List<SceneTask.Action> actions;
    /**
     * Resolved on the first event and reused while later events name the same task.
     */
    SceneTask sceneTask;

    /**
     * Handles key data from the control screens and rewrites the stored fields of the matching
     * scene task.
     */
    @Subscribe
    public void onEvent(ReceiveIrkeyDataMapEvent event) {
        ArrayMap<Integer, IrKeyData> irDataMap = event.irDataMap;
        // An empty or null map is ignored, so the task keeps its previous commands.
        if (CollectionUtils.isEmpty(irDataMap)) return;
        // The task is looked up again when none is cached or the event names a different task id.
        // Saved scenes are searched first, then the tasks of the scene still being configured. If
        // neither has the id, sceneTask stays null.
        if (sceneTask == null || !TextUtils.equals(sceneTask.id, event.sceneTaskId)) {
            // 根据id找到任务
            sceneTask = SceneContract.getOneSceneTask(event.sceneId, event.sceneTaskId);

            //一个新建的场景，命令没有处理
            if (sceneTask == null) {
                NewScene newScene = SceneContract.configNewScene;
                if (newScene != null) {
                    sceneTask = CollectionUtils.findFirst(newScene.getScenetasks(),
                            sceneTask1 -> TextUtils.equals(sceneTask1.id, event.sceneTaskId));
                }
            }
        }
        if (sceneTask == null) {
            return;
        }
        // Events for a different virtual device than the task's own are ignored.
        if (!TextUtils.equals(sceneTask.vrdeviceid, event.virtualId)) {
            return;
        }
        sceneTask.vrdeviceid = event.virtualId;
        // The list is reused across events and cleared here, so each event replaces the previous
        // commands rather than adding to them.
        if (actions != null && actions.size() > 0) {
            actions.clear();
        }
        // Keys are sorted so the actions, vrdevicebtn and ext1 lists line up by position. For
        // example, keys {4, 0, 2} are processed as 0, 2, 4, which gives vrdevicebtn [1, 3, 5] and
        // ext1 holding those keys' delays in the same order.
        ArrayList<Integer> integers = new ArrayList<>(irDataMap.keySet());
        Collections.sort(integers);

        List<Integer> vrdevicebtn = new ArrayList<>();
        List<Integer> ext1 = new ArrayList<>();
        for (Integer index : integers) {
            SceneTask.Action action = new SceneTask.Action();
            // Every action uses the same infrared send stream. Its value is the key's code, and
            // its delay is copied from the key data.
            action.stream_id = InfraredStream.SENDCONTROL1.streamid();

            // The key comes from the map's own key set, so the lookup is expected to find an
            // entry.
            IrKeyData irKeyData = irDataMap.get(index);
            action.current_value = irKeyData.code;

            action.delay = irKeyData.delay;

            if (actions == null) {
                actions = new ArrayList<>();
            }
            actions.add(action);
            vrdevicebtn.add(index + 1);//vrdevicebtn保存的是从1开始的
            ext1.add(action.delay);
        }
        // action and ext1 are written only when the list holds commands. vrdevicebtn and
        // devicename below are written in every case.
        if (!CollectionUtils.isEmpty(actions)) {
            sceneTask.action = GsonUtils.toJson(actions);
            sceneTask.ext1 = GsonUtils.toJson(ext1);
        }
        sceneTask.vrdevicebtn = GsonUtils.toJson(vrdevicebtn);
        sceneTask.devicename = event.irDataName;

        SceneTaskEvent sceneTaskEvent = new SceneTaskEvent(sceneTask);
        // Posted on the default bus so that scene editing screens can pick up the rewritten task.
        RxBus.get().post(sceneTaskEvent);
    }

}
