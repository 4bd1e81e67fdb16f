package com.brivaro.icvss.core.module.user;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): a peer (device or user) known to the session, by uid and network id. */
public class Buddy {
    public String uid;
    public String nid;
}
