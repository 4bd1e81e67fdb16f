package com.espressif.iot.esptouch;

/*
 * Stand-in for EspTouch's IEsptouchListener (Espressif Wi-Fi configuration).
 */

public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
