/*
 * Reply listing the devices and scenes already set up for voice control, one Result per entry with
 * its id, voice alias, device and scene fields.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:语音控制已设置的设备/场景, scene 为空时是普通设备
 */
public class SpeechConfigQueryResponse extends BaseResponse {

    public List<Result> resultlist;

    /**
     * An entry with an empty scene is a plain device, and device equal to "group" marks a scene
     * group. scene splits on "|", so "A|B" names two scenes; String.split needs the escaped regex
     * "\\|".
     */
    public static class Result {

        public String did;
        /** 语音别名 */
        public String alias;
        /** "group": 场景组 */
        public String device;
        /** "|" 分隔的场景名 */
        public String scene;

        @Override
        public String toString() {
            return "Result{" +
                    "did='" + did + '\'' +
                    ", alias='" + alias + '\'' +
                    ", device='" + device + '\'' +
                    ", scene='" + scene + '\'' +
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
