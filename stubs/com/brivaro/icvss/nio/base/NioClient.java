package com.brivaro.icvss.nio.base;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): the SDK's socket client for the internet network type. */
public class NioClient {
    private static NioClient instance;

    public static synchronized NioClient getInstance() {
        if (instance == null) {
            instance = new NioClient();
        }
        return instance;
    }

    public synchronized void release() {
        instance = null;
    }
}
