package com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol;

/**
 * One IR key as kept for a remote or a scene: the delay chosen for it, the raw key code (-1 when
 * unknown), the key index and the IR code string ("fafbfcfe..." hex) once known.
 */
public class IrKeyData {
    public int delay;
    public int keyCode;
    public int keyIndex;
    public String code;

    public IrKeyData(int delay, int keyCode, int keyIndex) {
        this.delay = delay;
        this.keyCode = keyCode;
        this.keyIndex = keyIndex;
    }
}
