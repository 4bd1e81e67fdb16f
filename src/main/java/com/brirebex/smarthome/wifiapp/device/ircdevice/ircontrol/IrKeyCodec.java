/*
 * Static front end that converts infrared key codes to positions in a device type's key table and
 * back, delegating both directions to the shared IrKeyTable.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol;

public final class IrKeyCodec {
    /**
     * 红外按键编码转换为下标
     * @param irKey 红外按键编码
     */
    public static int toIndex(int irType, int irKey) {
        return IrKeyTable.getInstance().toIndex(irType, irKey);
    }

    public static int toCode(int irType, int index) {
        return IrKeyTable.getInstance().toCode(irType, index);
    }
}
