/*
 * Announces that several scenes are deleted and lists their ids; the list is stored by reference,
 * not copied.
 */
package com.brirebex.smarthome.base.event;

import java.util.List;

/**
 * 删除多个场景
 */
public class DeleteMultiSceneEvent {

    public List<String> sceneIds;

    public DeleteMultiSceneEvent(List<String> sceneIds) {
        this.sceneIds = sceneIds;
    }

    @Override
    public String toString() {
        return "DeleteMultiSceneEvent{" +
                "sceneIds=" + sceneIds +
                '}';
    }
}
