package com.espressif.iot.esptouch;

/*
 * Stand-in for EspTouch's IEsptouchResult: a device that took the Wi-Fi settings.
 */

import java.net.InetAddress;

public interface IEsptouchResult {

    boolean isSuc();

    String getBssid();

    InetAddress getInetAddress();
}
