/*
 * Carries the result of binding a device, holding one of four response types in its own field.
 * Each one-argument constructor fills exactly one field and leaves the other three null. The
 * no-argument constructor leaves all four null. Receivers tell the binding path apart by which
 * field is set.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.http.ChairDeviceBindResponse;
import com.brirebex.smarthome.base.entity.http.DeviceBindResponse;
import com.brirebex.smarthome.base.entity.http.PadDeviceBindResponse;
import com.brirebex.smarthome.device.bind.WifiDeviceUdpBindResponse;

/**
 *  绑定新设备
 */
public class BindNewDeviceEvent {


    public WifiDeviceUdpBindResponse mWifiDeviceUdpBindResponse;
    public DeviceBindResponse mDeviceBindResponse;
    public PadDeviceBindResponse mPadDeviceBindResponse;
    public ChairDeviceBindResponse mChairDeviceBindResponse;

    /**
     * An instance built this way works only as a signal, since every field reads null.
     */
    public BindNewDeviceEvent() {
    }

    public BindNewDeviceEvent(WifiDeviceUdpBindResponse mWifiDeviceUdpBindResponse) {
        this.mWifiDeviceUdpBindResponse = mWifiDeviceUdpBindResponse;
    }

    public BindNewDeviceEvent(DeviceBindResponse mDeviceBindResponse) {
        this.mDeviceBindResponse = mDeviceBindResponse;
    }

    public BindNewDeviceEvent(PadDeviceBindResponse mPadDeviceBindResponse) {
        this.mPadDeviceBindResponse = mPadDeviceBindResponse;
    }

    public BindNewDeviceEvent(ChairDeviceBindResponse mChairDeviceBindResponse) {
        this.mChairDeviceBindResponse = mChairDeviceBindResponse;
    }

    @Override
    public String toString() {
        return "BindNewDeviceEvent{" +
                "mWifiDeviceUdpBindResponse=" + mWifiDeviceUdpBindResponse +
                ", mDeviceBindResponse=" + mDeviceBindResponse +
                ", mPadDeviceBindResponse=" + mPadDeviceBindResponse +
                '}';
    }
}
