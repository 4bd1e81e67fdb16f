package com.brivaro.icvss.core.impl;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): a named task run on the engine's queue. */
public abstract class MessageTask implements Runnable {
    public String getName() {
        return getClass().getName();
    }
}
