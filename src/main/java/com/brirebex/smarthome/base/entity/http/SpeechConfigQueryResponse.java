package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:语音控制已设置的设备/场景
 */
public class SpeechConfigQueryResponse extends BaseResponse {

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
        return "SpeechConfigQueryResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
