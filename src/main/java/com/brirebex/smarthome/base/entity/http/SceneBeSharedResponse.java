/*
 * Lists scenes that others have shared with the user. Each BeShareSceneBean gives the scene id,
 * name and picture url.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:别人分享给我的场景
 */
public class SceneBeSharedResponse extends BaseResponse {

    /**
     * Stays null until filled. toString prints it through each bean's toString, for example
     * [BeShareSceneBean{sceneId='...', ...}].
     */
    public List<BeShareSceneBean> resultlist;

    public static class BeShareSceneBean {

        public String sceneId;
        public String sceneName;
        public String picurl;

        @Override
        public String toString() {
            return "BeShareSceneBean{" +
                    "sceneId='" + sceneId + '\'' +
                    ", sceneName='" + sceneName + '\'' +
                    ", picurl='" + picurl + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SceneBeSharedResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
