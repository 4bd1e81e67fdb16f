/*
 * Removes listed customers from one shared scene. sceneId picks the scene, and customerIds names
 * every member to drop.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:删除我分享的场景的成员
 */
public class DeleteMySharedSceneRequest {

    public String sceneId;
    public List<String> customerIds;

    public DeleteMySharedSceneRequest() {
    }

    @Override
    public String toString() {
        return "DeleteMySharedSceneRequest{" +
                "sceneId='" + sceneId + '\'' +
                ", customerIds=" + customerIds +
                '}';
    }
}
