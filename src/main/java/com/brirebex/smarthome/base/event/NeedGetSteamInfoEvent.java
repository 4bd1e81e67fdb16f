package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.http.TelecomNBDeviceinfoResponse;

//需要获取设备流信息
public class NeedGetSteamInfoEvent {

    /**
     * Only one of reponse and nbDeviceInfoResponse is set per event; the other stays null.
     */
    public NeedGetSteamInfoEvent(GetDeviceStreamResponse reponse) {
        this.reponse = reponse;
    }

    /**
     * Fills nbDeviceInfoResponse only; reponse stays null.
     */
    public NeedGetSteamInfoEvent(TelecomNBDeviceinfoResponse reponse) {
        this.nbDeviceInfoResponse = reponse;
    }

    public GetDeviceStreamResponse reponse;

    public TelecomNBDeviceinfoResponse nbDeviceInfoResponse;

    @Override
    public String toString() {
        return "NeedGetSteamInfoEvent{" +
                "reponse=" + reponse +
                ", nbDeviceInfoResponse=" + nbDeviceInfoResponse +
                '}';
    }
}
