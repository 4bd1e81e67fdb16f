/*
 * Configures a camera as a scene action by embedding a live-view SimplePlayFragment, a delay seek
 * bar and an optional preset-point button, then turning those choices into a SceneTask. onCreate
 * resolves the device from the uuid argument. onActivityCreated builds the camera model and child
 * fragment, then restores an earlier delay and preset state from getSceneTask(). presetSaved is
 * shared state: it is set by the child's success callback or by the restore, and read by
 * buildSceneTask. Before a preset is started, stored scenes are scanned so the user can confirm
 * overwriting a preset that another scene already holds.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.model.IDeviceInfo;
import com.brirebex.smarthome.device.stream.DeviceStream;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.device.uuida.info.BaseUUIDAInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui.SimplePlayFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;

import java.util.Collections;
import java.util.List;

import rx.functions.Action0;

public class CameraSceneFragment extends BaseSceneActionFragment {

    @BindView(R.id.presenPointIcon)
    ImageView presenPointIconIv;
    @BindView(R.id.addPresentCodeIv)
    ImageView addRetIconIv;
    @BindView(R.id.addPresentcodeRL)
    RelativeLayout addPresentcodeRL;
    @BindView(R.id.devDelaySeekBar)
    SeekBar mSeekBar;

    private String uuid;
    private String sceneId;

    DeviceUUIDInfo device;
    SimplePlayFragment cameraFragment;


    /**
     * onCreate reads these two argument keys back; sceneId may be null when a new scene is being
     * made.
     */
    public static CameraSceneFragment newInstance(String uuid, String sceneId) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("sceneid", sceneId);
        CameraSceneFragment fragment = new CameraSceneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            uuid = args.getString("uuid");
            sceneId = args.getString("sceneid");
        }

        // device stays null when no uuid was given or no device matches it; onActivityCreated then
        // stops once the icons are set.
        if (!TextUtils.isEmpty(uuid)) {
            this.device = baseAppDevicesInterface().getDeviceByMac(uuid);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_addscene_camera_config_act, container, false);
        // Binding must happen here, before onActivityCreated uses the @BindView fields.
        ButterKnife.bind(this, contentView);

        return contentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenPointIconIv.setImageResource(R.drawable.ic_present_point_icon);
        addRetIconIv.setImageResource(R.drawable.present_point_add);

        DeviceUUIDInfo device = this.device;
        if (device == null) return;

        IDeviceInfo deviceInfo = device.deviceInfo;
        BaseUUIDAInfo uuidaInfo = device.uuidaInfo;
        String deviceName = deviceInfo.deviceName();
        String snid = uuidaInfo.cameraSnid();
        String username = deviceInfo.directuser();
        String password = deviceInfo.directpwd();

        getActivity().setTitle(deviceName);

        // The camera model is built from the camera snid and the device's direct user and
        // password.
        CameraModel model = new CameraModel(snid, username, password);
        UUIDA uuida = uuidaInfo.uuida;
        // Each of the four listed uuida values sets a device type on the model. The last three
        // also hide the add-preset row, and since both the restore below and buildSceneTask
        // require that row to be visible, preset handling is off for them. Any other uuida leaves
        // the type unset and the row visible.
        if (uuida == UUIDA.ATARW4A1) {
            model.setDevType(1001);
        } else if (uuida == UUIDA.ATARW4A2) {
            model.setDevType(1003);
            if (addPresentcodeRL != null) {
                com.jakewharton.rxbinding.view.RxView.visibility(addPresentcodeRL).call(false);
            }
        } else if (uuida == UUIDA.ATARW4A3) {
            model.setDevType(1003);
            if (addPresentcodeRL != null) {
                com.jakewharton.rxbinding.view.RxView.visibility(addPresentcodeRL).call(false);
            }
        } else if (uuida == UUIDA.ATARW4A4) {
            model.setDevType(1002);
            if (addPresentcodeRL != null) {
                com.jakewharton.rxbinding.view.RxView.visibility(addPresentcodeRL).call(false);
            }
        }

        VideoAlertManager manager = VideoAlertManager.getInstance();
        //只有当前的设备播放视频时才会关闭视频
        if (manager.isCurrentDevice(snid)) {
            manager.hide(false);
        }

        Bundle args = new Bundle();
        args.putParcelable("cameraModle", model);
        SimplePlayFragment fragment = new SimplePlayFragment();
        fragment.setArguments(args);
        cameraFragment = fragment;

        // replace puts this child into the cameraContent container in place of any fragment
        // already there.
        getChildFragmentManager().beginTransaction().replace(R.id.cameraContent, cameraFragment).commit();
        //接收到预置点保存成功的回调结果
        cameraFragment.setOnSuccessCallback((Action0) CameraSceneFragment.this::onPresetSaved);


        // There is only something to restore when a task already exists, as when a scene is being
        // edited.
        SceneTask sceneTaskSrc = this.getSceneTask();
        if (sceneTaskSrc != null){
            List<SceneTask.Action> actions = sceneTaskSrc.getActionList();
            List<Integer> actualDelayList = sceneTaskSrc.getActualDelayList();
            if (!CollectionUtils.isEmpty(actions)) {
                int delayTime = actions.get(0).delay;
                // The delay comes from the first action, but the first entry of the actual delay
                // list wins when both exist and differ: for example, an action delay of 0 with a
                // list of [5] sets progress to 5.
                if (CollectionUtils.isNotEmpty(actualDelayList) && delayTime != actualDelayList.get(0)){
                    delayTime = actualDelayList.get(0);
                }
                mSeekBar.setProgress(delayTime);
                SceneTask.Action presetAction = CollectionUtils.findFirst(actions, CameraSceneFragment::isPresetAction);
                // A preset action whose value parses to 6 marks the preset as already saved, but
                // only while the preset row is visible; an unparseable value becomes -1 and is
                // ignored.
                if (presetAction != null && NumberUtils.parseInt(presetAction.current_value, -1) == 6) {
                    if (addPresentcodeRL != null && addPresentcodeRL.getVisibility() == View.VISIBLE) {// 开启了增加预置点
                        addRetIconIv.setImageResource(R.drawable.add_present_success);
                        presetSaved = true;
                    }
                }
            }
        }
    }

    /**
     * Runs when the child reports a saved preset; presetSaved then makes buildSceneTask emit the
     * value-6 preset action.
     */
    private void onPresetSaved() {
        addRetIconIv.setImageResource(R.drawable.add_present_success);
        presetSaved = true;
    }

    /**
     * Returns a Boolean so it can serve as a predicate for findFirst.
     */
    private static Boolean isPresetAction(SceneTask.Action action) {
        return TextUtils.equals(DeviceStream.PRESET.streamid(), action.stream_id);
    }

    @OnClick(R.id.addPresentCodeIv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addPresentCodeIv:
                List<NewScene> sceneList = SceneContract.getSceneList();
                // Finds the first stored scene, other than the one being edited, that holds a
                // valid preset action.
                NewScene presetScene = CollectionUtils.findFirst(sceneList, this::hasPresetInScene);
                // If such a scene exists, the user must confirm before its preset is overwritten;
                // otherwise the preset starts at once, provided the child exists.
                if (presetScene != null) {
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setMessage("场景" + presetScene.name + "已经设置了预置点，继续设置会覆盖当前预置点，是否继续？")
                            .setPositiveButton(R.string.ok, this::onConfirmOverwrite)
                            .setNegativeButton(R.string.cancel, null).show();
                } else if (cameraFragment != null) {// 没有新加的有设置预置点的场景
                    cameraFragment.startPtzPreset();
                }
                break;
        }
    }

    private Boolean hasPresetInScene(NewScene newVrsc) {
        // With an empty sceneId, as for a new scene, every stored scene is checked.
        if (!TextUtils.isEmpty(sceneId) && TextUtils.equals(newVrsc.id, sceneId)) {// 编辑场景时，自己存在的预置点不算
            return false;
        } else {
            SceneTask presetTask = CollectionUtils.findFirst(newVrsc.getScenetasks(), CameraSceneFragment::hasPresetAction);
            return presetTask != null;
        }
    }

    private static Boolean hasPresetAction(SceneTask sceneTask) {
        List<SceneTask.Action> actionList = sceneTask.getActionList();
        // A task counts as having a preset when at least one action passes the filter; a null
        // result counts as none.
        List<SceneTask.Action> actions = CollectionUtils.filter(actionList, CameraSceneFragment::isValidPresetAction);
        return actions != null && actions.size() > 0;
    }

    /**
     * A valid preset is a preset-stream action whose value is between 0 and 6 inclusive. The -1
     * that buildSceneTask writes for "no preset", and any unparseable value, do not count.
     */
    private static Boolean isValidPresetAction(SceneTask.Action action) {
        if (TextUtils.equals(action.stream_id, DeviceStream.PRESET.streamid())) {
            int preset = NumberUtils.parseInt(action.current_value, -1);
            return preset >= 0 && preset <= 6;
        } else {
            return false;
        }
    }

    private void onConfirmOverwrite(DialogInterface dialogInterface, int i) {
        // Reached only from the overwrite dialog's OK button; it starts the preset just as the
        // no-conflict branch does.
        cameraFragment.startPtzPreset();
    }

    /**
     * Read by buildSceneTask together with the preset row's visibility.
     */
    boolean presetSaved = false;

    @Override
    public final SceneTask buildSceneTask() {
        if (sceneTask == null) {
            sceneTask = new SceneTask();
        }
        if (actions != null) {
            actions.clear();
        }
        // The video action has value "1" and uses the seek-bar progress as its delay; the preset
        // action added after it gets no delay.
        SceneTask.Action action = new SceneTask.Action();
        action.stream_id = DeviceStream.VIDEO.streamid();
        action.current_value = "1";
        int seekBarValue = mSeekBar.getProgress();
        action.delay = seekBarValue;
        addAction(action);
        int delay = mSeekBar.getProgress();

        // For example, a visible row with presetSaved true gives a preset value of "6", while a
        // hidden row gives "-1" even when presetSaved is true.
        if (addPresentcodeRL != null && addPresentcodeRL.getVisibility() == View.VISIBLE && presetSaved) {
            SceneTask.Action preset = new SceneTask.Action();
            preset.stream_id = DeviceStream.PRESET.streamid();
            preset.current_value = "6";
            addAction(preset);
        } else {
            SceneTask.Action noPreset = new SceneTask.Action();
            noPreset.stream_id = DeviceStream.PRESET.streamid();
            noPreset.current_value = "-1";
            addAction(noPreset);
        }

        // ext1 holds the seek-bar delay as a one-element JSON list; a progress of 5 is stored as
        // [5].
        if (!CollectionUtils.isEmpty(actions)) {
            sceneTask.action = GsonUtils.toJson(actions);
            sceneTask.ext1 = GsonUtils.toJson(Collections.singletonList(delay));
        }
        return sceneTask;
    }
}
