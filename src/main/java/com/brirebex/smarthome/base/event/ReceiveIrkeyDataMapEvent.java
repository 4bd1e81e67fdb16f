package com.brirebex.smarthome.base.event;

import android.support.v4.e.a_2;

import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyData;

public class ReceiveIrkeyDataMapEvent {

    /**
     * deviceId is stored as virtualId. irDataName, sceneTaskId and sceneId stay null until set.
     */
    public ReceiveIrkeyDataMapEvent(String deviceId, a_2<Integer, IrKeyData> irDataMap) {
        this.virtualId = deviceId;
        this.irDataMap = irDataMap;
    }

    public String irDataName;
    public String virtualId;
    public a_2<Integer, IrKeyData> irDataMap;

    public String sceneTaskId;

    public String sceneId;

}
