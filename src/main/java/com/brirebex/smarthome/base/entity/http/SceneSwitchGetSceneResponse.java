package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:场景开关各按键关联的场景
 */
public class SceneSwitchGetSceneResponse extends BaseResponse {

    public List<Result> resultlist;

    public static class Result {

        @Override
        public String toString() {
            return "Result{" +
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
