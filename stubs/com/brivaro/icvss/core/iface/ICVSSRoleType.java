package com.brivaro.icvss.core.iface;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): role of an instance. */
public enum ICVSSRoleType {
    CLIENT, DEVICE
}
