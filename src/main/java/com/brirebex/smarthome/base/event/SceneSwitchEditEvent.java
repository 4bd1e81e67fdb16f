/*
 * Announces that the scene bound to a scene switch key has changed. It carries the device uuid,
 * the key's stream id and value, the binding record id and the new scene id.
 */
package com.brirebex.smarthome.base.event;

/**
 * 场景开关按键绑定的场景已修改
 */
public class SceneSwitchEditEvent {

    public String uuid;
    public String streamId;
    public String streamValue;
    public String id;
    public String sceneId;

    /**
     * Parameter order is uuid, streamId, streamValue, id, sceneId; all are Strings, so swapped
     * arguments still compile.
     */
    public SceneSwitchEditEvent(String uuid, String streamId, String streamValue, String id, String sceneId) {
        this.uuid = uuid;
        this.streamId = streamId;
        this.streamValue = streamValue;
        this.id = id;
        this.sceneId = sceneId;
    }

    @Override
    public String toString() {
        return "SceneSwitchEditEvent{" +
                "uuid=" + uuid +
                ", streamId=" + streamId +
                ", streamValue=" + streamValue +
                ", id=" + id +
                ", sceneId=" + sceneId +
                '}';
    }
}
