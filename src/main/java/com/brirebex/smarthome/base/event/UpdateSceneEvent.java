/*
 * Pairs a scene id with a scene name, both strings stored as given without validation; toString
 * prints them unquoted, so a null shows as null.
 */
package com.brirebex.smarthome.base.event;

/**
 * 场景已修改（名称）
 */
public class UpdateSceneEvent {

    public String sceneId;
    public String sceneName;

    public UpdateSceneEvent(String sceneId, String sceneName) {
        this.sceneId = sceneId;
        this.sceneName = sceneName;
    }

    @Override
    public String toString() {
        return "UpdateSceneEvent{" +
                "sceneId=" + sceneId +
                ", sceneName=" + sceneName +
                '}';
    }
}
