package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.http.TelecomNBDeviceinfoResponse;

//需要获取设备流信息
public class NeedGetSteamInfoEvent {

    /**
     * Only one of reponse and reponse1 is set per event; the other stays null.
     */
    public NeedGetSteamInfoEvent(GetDeviceStreamResponse reponse) {
        this.reponse = reponse;
    }

    /**
     * Fills reponse1 only; reponse stays null.
     */
    public NeedGetSteamInfoEvent(TelecomNBDeviceinfoResponse reponse) {
        this.reponse1 = reponse;
    }

    public GetDeviceStreamResponse reponse;

    public TelecomNBDeviceinfoResponse reponse1;

    @Override
    public String toString() {
        return "NeedGetSteamInfoEvent{" +
                "reponse=" + reponse +
                ", reponse1=" + reponse1 +
                '}';
    }
}
