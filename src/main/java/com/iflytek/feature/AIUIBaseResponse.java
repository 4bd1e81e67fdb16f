/*
 * Mutable holder for a speech-understanding reply: a result code compared against the RC_
 * constants, session identifiers, the recognized text, vendor, service and an optional answer,
 * whose text for display is chosen by SpeechUtil.
 */
package com.iflytek.feature;

public class AIUIBaseResponse {
    public static final int RC_SUCCESS = 0;//result正确
    public static final int RC_EXP_INPUT = 1;//输入内容异常
    public static final int RC_EXP_SYS_INSIDE = 2;//系统内部异常
    public static final int RC_FAIL_OPERATION = 3;//操作失败
    public static final int RC_UNMATCH = 4;//云端无匹配结果

    /**
     * One of the RC_ values; SpeechUtil treats 0, 2 and 3 alike and 4 separately.
     */
    public int rc;
    public String uuid;
    public String sid;//session id
    public String text;
    public String vendor;
    public String service;
    public AIUIBaseResponse.Answer answer;

    public static class Answer {
        public String text;
        public String type;

        @Override
        public String toString() {
            return "Answer{" +
                    "type='" + type + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AIUIBaseResponse{" +
                "rc=" + rc +
                ", uuid='" + uuid + '\'' +
                ", sid='" + sid + '\'' +
                ", text='" + text + '\'' +
                ", vendor='" + vendor + '\'' +
                ", service='" + service + '\'' +
                ", answer=" + answer +
                '}';
    }

    /**
     * May return null for an IFLYTEK or empty vendor with a non-smart-home service; see SpeechUtil
     * for the cases.
     */
    public String getSmartHomeOrNotUnderstandText() {
        return SpeechUtil.getSmartHomeOrNotUnderstandText(rc, vendor, service, text);
    }
}
