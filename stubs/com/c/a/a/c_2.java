package com.c.a.a;

/*
 * Stand-in for EspTouch's IEsptouchListener (Espressif Wi-Fi configuration), which the app used
 * under the obfuscated name com.c.a.a.c_2. a(result) is onEsptouchResultAdded.
 */

public interface c_2 {
    void a(d_2 result);
}
