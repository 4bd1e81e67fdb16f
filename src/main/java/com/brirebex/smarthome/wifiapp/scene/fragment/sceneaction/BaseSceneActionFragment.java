/*
 * Abstract base for scene action fragments. It gathers actions into a public list that is created
 * on first use, and it reads the scene task from the host activity. Subclasses report themselves
 * as supported unless they override isSupported.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.support.v4.app.FragmentActivity;

import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.wifiapp.scene.SceneDeviceConfigActionActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSceneActionFragment extends BaseFragment implements SceneActionConfig {

    public List<SceneTask.Action> actions;

    public final void addAction(SceneTask.Action action) {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.add(action);
    }

    /**
     * Returns null when the fragment is detached or its host is any other activity, so callers
     * must check the result before using it.
     */
    protected final SceneTask getSceneTask() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SceneDeviceConfigActionActivity) {
            SceneDeviceConfigActionActivity host = (SceneDeviceConfigActionActivity) activity;
            return host.getConfiguredSceneTask();
        }
        return null;
    }

    protected SceneTask sceneTask;


    @Override
    public boolean isSupported() {
        return true;
    }

}
