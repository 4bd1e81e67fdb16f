package com.tutk.IOTC;

/** Stand-in for the TUTK IOTC SDK LAN search result. */
public class st_LanSearchInfo {
    public byte[] UID = new byte[21];
    public byte[] IP = new byte[16];
    public int port;
}
