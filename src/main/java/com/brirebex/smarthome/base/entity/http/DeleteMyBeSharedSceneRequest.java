/*
 * Lists the ids of scenes shared with the user that are to be dropped in one batch. The list stays
 * null until assigned.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:删除别人分享给我的场景
 */
public class DeleteMyBeSharedSceneRequest {

    /** 场景id */
    public List<String> ids;

    public DeleteMyBeSharedSceneRequest() {
    }

    @Override
    public String toString() {
        return "DeleteMyBeSharedSceneRequest{" +
                "ids=" + ids +
                '}';
    }
}
