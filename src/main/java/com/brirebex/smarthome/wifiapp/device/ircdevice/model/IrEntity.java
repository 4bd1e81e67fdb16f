package com.brirebex.smarthome.wifiapp.device.ircdevice.model;

/**
 * One key of an IR remote grid: its label and its IR key code.
 */
public class IrEntity {
    public String keyString;
    public int irKey;

    public IrEntity() {
    }

    public IrEntity(String keyString, int irKey) {
        this.keyString = keyString;
        this.irKey = irKey;
    }
}
