package com.mediatek.elian;

/** Stand-in for the MediaTek Elian Wi-Fi config SDK (not available here): ElianNative. */
public class ElianNative {
}
