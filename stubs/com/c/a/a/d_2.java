package com.c.a.a;

/*
 * Stand-in for EspTouch's IEsptouchResult, used by the app as com.c.a.a.d_2:
 * a() isSuc, b() getBssid, c() getInetAddress.
 */

import java.net.InetAddress;

public class d_2 {

    private final boolean suc;
    private final String bssid;
    private final InetAddress address;

    public d_2(boolean suc, String bssid, InetAddress address) {
        this.suc = suc;
        this.bssid = bssid;
        this.address = address;
    }

    public boolean a() {
        return suc;
    }

    public String b() {
        return bssid;
    }

    public InetAddress c() {
        return address;
    }
}
