/*
 * Announces deletion of the single scene whose id is in sceneId; toString prints that id unquoted.
 */
package com.brirebex.smarthome.base.event;

/**
 * 删除场景
 */
public class DeleteSceneEvent {

    public String sceneId;

    public DeleteSceneEvent(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public String toString() {
        return "DeleteSceneEvent{" +
                "sceneId=" + sceneId +
                '}';
    }
}
