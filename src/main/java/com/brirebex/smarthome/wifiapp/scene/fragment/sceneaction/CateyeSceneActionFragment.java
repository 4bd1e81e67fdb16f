/*
 * Scene-action screen for the cat-eye camera with a single switch. It restores the switch from an
 * existing task's video-stream action and refuses submission while the switch is off. On build it
 * replaces the task's actions with one video action whose value is "1". The view must exist before
 * isSupported runs, since that method reads cateyeSwitch directly.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.entity.scene.SceneTask.Action;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.device.stream.CameraStream;
import com.brirebex.smarthome.wifiapp.R;

import java.util.Collections;

public final class CateyeSceneActionFragment extends BaseSceneActionFragment {

    SwitchCompat cateyeSwitch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addscene_cateye_config_act, container, false);
        cateyeSwitch = (SwitchCompat) ButterKnife.findById(view, R.id.cateyeOpenSiwtch);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SceneTask sceneTask = getSceneTask();
        // With no existing task the switch keeps the state given by the layout.
        if (sceneTask == null) return;

        Action action = CollectionUtils.findFirst(sceneTask.getActionList(), CateyeSceneActionFragment::isVideoAction);
        if (action == null) return;

        String value = action.current_value;
        // Only the exact string "1" checks the switch; null, empty or any other value leaves it
        // unchecked.
        cateyeSwitch.setChecked(TextUtils.equals("1", value));
    }

    /**
     * Predicate for findFirst that matches actions whose stream_id equals the camera's VIDEO
     * stream id.
     */
    private static Boolean isVideoAction(Action action) {
        return TextUtils.equals(action.stream_id, CameraStream.VIDEO.streamid());
    }

    @Override
    public boolean isSupported() {
        if (!cateyeSwitch.isChecked()) {
            showShortToast("请选择场景动作");
            return false;
        }
        return super.isSupported();
    }

    @Override
    public SceneTask buildSceneTask() {
        if (sceneTask == null) {
            sceneTask = new SceneTask();
        }
        // Clearing first means the built task holds only the action added below, not entries left
        // in the list by an earlier build.
        if (actions != null) {
            actions.clear();
        }

        Action action = new Action();
        action.stream_id = CameraStream.VIDEO.streamid();
        action.current_value = "1";
        addAction(action);

        if (!CollectionUtils.isEmpty(actions)) {
            sceneTask.action = GsonUtils.toJson(actions);
            // ext1 holds the delays as a one-element JSON list, parallel to the one-action JSON
            // list stored in action.
            sceneTask.ext1 = GsonUtils.toJson(Collections.singletonList(action.delay));
        }

        return sceneTask;
    }
}
