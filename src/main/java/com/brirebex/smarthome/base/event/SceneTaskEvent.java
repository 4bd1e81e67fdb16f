/*
 * Wraps a SceneTask for receivers; deviceId returns null instead of failing when no task was
 * given.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.scene.SceneTask;

public class SceneTaskEvent {

    public SceneTaskEvent(SceneTask sceneTask) {
        mSceneTask = sceneTask;
    }

    public SceneTask mSceneTask;

    public String vrdevicebtn;

    public SceneTask content() {
        return mSceneTask;
    }

    public String deviceId() {
        return mSceneTask == null ? null : mSceneTask.deviceid;
    }

    /**
     * Package-private and true by default; only code in this package can change it.
     */
    boolean isValid = true;
}
