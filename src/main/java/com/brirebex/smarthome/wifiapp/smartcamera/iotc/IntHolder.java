/*
 * Mutable int box; the constructor argument always replaces the initial 2.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc;

public final class IntHolder
{

    public IntHolder(int value)
    {
        this.value = value;
    }

    public int value = 2;
}
