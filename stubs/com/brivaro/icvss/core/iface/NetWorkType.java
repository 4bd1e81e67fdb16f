package com.brivaro.icvss.core.iface;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): network the SDK runs on (its own intent network or the internet). */
public enum NetWorkType {
    INTENT, INTERNET
}
