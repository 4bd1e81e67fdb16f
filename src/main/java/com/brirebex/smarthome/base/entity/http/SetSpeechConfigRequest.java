/*
 * Request that sets or removes the devices or scenes under voice control. Every field is a String,
 * including the numeric codes in type and operate.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:设置语音控制的设备/场景
 */
public class SetSpeechConfigRequest {

    /**
     * The token travels inside the request body together with the other fields.
     */
    public String token;
    /** 1: 设备, 2: 场景 */
    public String type;
    /** 逗号分隔 */
    public String deviceids;
    /** 逗号分隔 */
    public String sceneids;
    /** 1: 设置, 2: 移除 */
    public String operate;

    public SetSpeechConfigRequest() {
    }

    /**
     * Arguments follow field order. deviceids and sceneids must already be comma-joined, e.g.
     * "d1,d2" for two devices.
     */
    public SetSpeechConfigRequest(String token, String type, String deviceids, String sceneids, String operate) {
        this.token = token;
        this.type = type;
        this.deviceids = deviceids;
        this.sceneids = sceneids;
        this.operate = operate;
    }

    @Override
    public String toString() {
        return "SetSpeechConfigRequest{" +
                "token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", deviceids='" + deviceids + '\'' +
                ", sceneids='" + sceneids + '\'' +
                ", operate='" + operate + '\'' +
                '}';
    }
}
