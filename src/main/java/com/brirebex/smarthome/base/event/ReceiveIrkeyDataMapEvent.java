/*
 * Carries infrared key data, keyed by integer, for the device given at construction.
 */
package com.brirebex.smarthome.base.event;

import android.support.v4.util.ArrayMap;

import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyData;

public class ReceiveIrkeyDataMapEvent {

    public ReceiveIrkeyDataMapEvent(String deviceId, ArrayMap<Integer, IrKeyData> irDataMap) {
        // The deviceId argument is stored as virtualId; irDataName, sceneTaskId and sceneId stay
        // null until set.
        this.virtualId = deviceId;
        this.irDataMap = irDataMap;
    }

    public String irDataName;
    public String virtualId;
    public ArrayMap<Integer, IrKeyData> irDataMap;

    public String sceneTaskId;

    public String sceneId;

}
