package com.brirebex.smarthome.wifiapp.smartcamera.iotc;

public final class CameraParams
{
    private String label;
    private byte channelType;
    private byte channelId;
    private byte[] payload;
    private byte flags;
    private byte priority;

    public final byte getPriority()
    {
        return priority;
    }

    public final void setPriority(byte priority)
    {
        this.priority = priority;
    }

    public final byte getFlags()
    {
        return flags;
    }

    public final void setFlags(byte flags)
    {
        this.flags = flags;
    }

    public final byte getChannelType()
    {
        return channelType;
    }

    public final void setChannelType(byte channelType)
    {
        this.channelType = channelType;
    }

    public final byte getChannelId()
    {
        return channelId;
    }

    public final void setChannelId(byte channelId)
    {
        this.channelId = channelId;
    }

    public final byte[] getPayload()
    {
        return payload;
    }

    public final void setPayload(byte[] payload)
    {
        this.payload = payload;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String label)
    {
        this.label = label;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    private boolean enabled;

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
