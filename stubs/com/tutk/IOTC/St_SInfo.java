package com.tutk.IOTC;

/** Stand-in for the TUTK IOTC SDK session info. */
public class St_SInfo {
    public byte Mode;
    public int RemotePort;
    public byte[] RemoteIP = new byte[17];
}
