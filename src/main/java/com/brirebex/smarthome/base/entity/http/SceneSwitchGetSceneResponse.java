/*
 * Reply listing the scenes bound to the keys of a scene switch. Each Result pairs a stream id and
 * value with a binding record id and a scene id.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:场景开关各按键关联的场景
 */
public class SceneSwitchGetSceneResponse extends BaseResponse {

    public List<Result> resultlist;

    /**
     * One key binding. These fields use camelCase streamId and sceneId, while the edit request
     * spells them streamid and sceneid.
     */
    public static class Result {

        public String id;
        public String streamId;
        public String value;
        public String sceneId;

        @Override
        public String toString() {
            return "Result{" +
                    "id='" + id + '\'' +
                    ", streamId='" + streamId + '\'' +
                    ", value='" + value + '\'' +
                    ", sceneId='" + sceneId + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SceneSwitchGetSceneResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
