/*
 * Holds the values the generated factories hand out: the view callback, plus a device id and name.
 * The one-argument constructor leaves deviceId at 0 and deviceName null.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

public final class IrDeviceModule {

    IrDeviceHolder.IrDeviceCallback view;
    public long deviceId;
    public String deviceName;

    public IrDeviceModule(IrDeviceHolder.IrDeviceCallback view) {
        this.view = view;
    }

    public IrDeviceModule(IrDeviceHolder.IrDeviceCallback view, long deviceId, String deviceName) {
        this.view = view;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

}
