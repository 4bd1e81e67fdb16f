/*
 * Reply naming the device types the voice service keeps, each given as a Result holding one
 * rsddevice string.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:语音服务保留的设备类型
 */
public class SpeechServiceQueryResponse extends BaseResponse {

    public List<Result> resultlist;

    /**
     * Each list element is an object with a single rsddevice field rather than a bare string.
     */
    public static class Result {

        public String rsddevice;

        @Override
        public String toString() {
            return "Result{" +
                    "rsddevice='" + rsddevice + '\'' +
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
