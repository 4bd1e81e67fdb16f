/*
 * Scene list reply: the inherited code and msg plus resultlist, a list of NewScene entries.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.entity.scene.NewScene;
import java.util.List;

/**
 * 描述:场景列表
 */
public class SceneGetListResponse extends BaseResponse {

    public List<NewScene> resultlist;

    /**
     * List.toString prints each NewScene through its own toString, and a missing list prints as
     * null.
     */
    @Override
    public String toString() {
        return "SceneGetListResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
