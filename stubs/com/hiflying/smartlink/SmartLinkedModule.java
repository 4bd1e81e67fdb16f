package com.hiflying.smartlink;

/*
 * Stand-in for the HiFlying SmartLink Wi-Fi configuration SDK (com.hiflying.smartlink): a module
 * that answered the configuration broadcast.
 */

public class SmartLinkedModule {

    private final String mac;
    private final String ip;

    public SmartLinkedModule(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }
}
