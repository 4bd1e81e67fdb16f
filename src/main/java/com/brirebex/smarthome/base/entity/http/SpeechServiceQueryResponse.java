package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:语音服务支持的设备
 */
public class SpeechServiceQueryResponse extends BaseResponse {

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
        return "SpeechServiceQueryResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
