/*
 * Contract for scene action screens: validate the user's choice, then build the resulting
 * SceneTask.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import com.brirebex.smarthome.base.entity.scene.SceneTask;

/**
 * 场景配置接口
 */
public interface SceneActionConfig {

    /**
     * 查看配置是否支持
     */
    boolean isSupported();

    SceneTask buildSceneTask();
}
