/*
 * Carries a list of NewScene entries; the empty constructor leaves the list null, so the sender
 * must assign selectSceneIds.
 */
package com.brirebex.smarthome.base.event;

import java.util.List;
import com.brirebex.smarthome.base.entity.scene.NewScene;

/**
 * 选中的场景
 */
public class SelectNewSceneEvent {

    public List<NewScene> selectSceneIds;

    public SelectNewSceneEvent() {
    }

    @Override
    public String toString() {
        return "SelectNewSceneEvent{" +
                "selectSceneIds=" + selectSceneIds +
                '}';
    }
}
