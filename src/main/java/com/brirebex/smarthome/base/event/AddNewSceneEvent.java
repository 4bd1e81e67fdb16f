/*
 * Posted after a scene is added or edited successfully, carrying the resulting NewScene in
 * mNewScene.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.scene.NewScene;

/**
 * 新增/修改场景成功
 */
public class AddNewSceneEvent {

    public NewScene mNewScene;

    public AddNewSceneEvent(NewScene mNewScene) {
        this.mNewScene = mNewScene;
    }

    @Override
    public String toString() {
        return "AddNewSceneEvent{" +
                "mNewScene=" + mNewScene +
                '}';
    }
}
