/*
 * Holds one EspTouch outcome and gives back its three constructor values unchanged.
 */
package com.espressif.iot.esptouch;

/*
 * Stand-in for EspTouch's EsptouchResult, the IEsptouchResult a task hands out.
 */

import java.net.InetAddress;

public class EsptouchResult implements IEsptouchResult {

    private final boolean suc;
    private final String bssid;
    private final InetAddress address;

    public EsptouchResult(boolean suc, String bssid, InetAddress address) {
        this.suc = suc;
        this.bssid = bssid;
        this.address = address;
    }

    @Override
    public boolean isSuc() {
        return suc;
    }

    @Override
    public String getBssid() {
        return bssid;
    }

    @Override
    public InetAddress getInetAddress() {
        return address;
    }
}
