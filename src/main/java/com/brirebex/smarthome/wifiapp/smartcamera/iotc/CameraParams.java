/*
 * Plain holder for one Wi-Fi network's settings as raw fields: SSID bytes, password, encryption
 * type, mode, signal, status and a secured flag, with no validation or derived values.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc;

public final class CameraParams
{
    private String password;
    private byte encType;
    private byte mode;
    /**
     * setSsid stores the caller's array reference, so later changes to that array show through
     * getSsid.
     */
    private byte[] ssid;
    private byte signal;
    private byte status;

    public final byte getStatus()
    {
        return status;
    }

    public final void setStatus(byte status)
    {
        this.status = status;
    }

    public final byte getSignal()
    {
        return signal;
    }

    public final void setSignal(byte signal)
    {
        this.signal = signal;
    }

    public final byte getEncType()
    {
        return encType;
    }

    public final void setEncType(byte encType)
    {
        this.encType = encType;
    }

    public final byte getMode()
    {
        return mode;
    }

    public final void setMode(byte mode)
    {
        this.mode = mode;
    }

    public final byte[] getSsid()
    {
        return ssid;
    }

    public final void setSsid(byte[] ssid)
    {
        this.ssid = ssid;
    }

    public final String getPassword()
    {
        return password;
    }

    public final void setPassword(String password)
    {
        this.password = password;
    }

    public final boolean isSecured()
    {
        return this.secured;
    }

    /**
     * Set on its own. isSecured does not look at encType or password.
     */
    private boolean secured;

    public final void setSecured(boolean secured)
    {
        this.secured = secured;
    }
}
