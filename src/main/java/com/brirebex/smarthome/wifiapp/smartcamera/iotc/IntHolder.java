package com.brirebex.smarthome.wifiapp.smartcamera.iotc;

public final class IntHolder
{

    public IntHolder(int i)
    {
        value = i;
    }

    public int value = 2;
}
