/*
 * Request body that ties a keyword to one data stream of a device. It derives the numeric keyNum
 * from which PlugPowerSwitch stream was chosen.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.device.stream.PlugPowerSwitch;

/**
 * 语音设备key设置 请求参数
 */

public class SpeechDeviceKeyAddRequest {

    public String deviceId;
    public String keyAlias;
    public String keyStreamid;
    public int keyNum;

    /**
     * @param deviceId 设备ID
     * @param keyAlias 语音关键字
     * @param keyStreamid 数据流ID, 决定 keyNum
     */
    public SpeechDeviceKeyAddRequest(String deviceId, String keyAlias, String keyStreamid) {
        this.deviceId = deviceId;
        this.keyAlias = keyAlias;
        this.keyStreamid = keyStreamid;
        // Checks POWER1 to POWER4 in turn and sets keyNum to 1 to 4 for the matching stream id;
        // any other id leaves keyNum at its default of 0.
        if(PlugPowerSwitch.POWER1.streamid().equals(keyStreamid)) {
            keyNum = 1;
        } else if(PlugPowerSwitch.POWER2.streamid().equals(keyStreamid)) {
            keyNum = 2;
        } else if(PlugPowerSwitch.POWER3.streamid().equals(keyStreamid)) {
            keyNum = 3;
        } else if(PlugPowerSwitch.POWER4.streamid().equals(keyStreamid)) {
            keyNum = 4;
        }
    }

    @Override
    public String toString() {
        return "SpeechDeviceKeyAddRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", keyAlias='" + keyAlias + '\'' +
                ", keyStreamid='" + keyStreamid + '\'' +
                ", keyNum=" + keyNum +
                '}';
    }
}
