/*
 * Announces removal of one task, named by taskId, from the scene named by sceneId; both ids are
 * needed to locate the task.
 */
package com.brirebex.smarthome.base.event;

/**
 * 删除场景中的任务
 */
public class DeleteTaskInSceneEvent {

    public String sceneId;
    public String taskId;

    public DeleteTaskInSceneEvent(String sceneId, String taskId) {
        this.sceneId = sceneId;
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "DeleteTaskInSceneEvent{" +
                "sceneId=" + sceneId +
                ", taskId=" + taskId +
                '}';
    }
}
