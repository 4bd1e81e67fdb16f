/*
 * Announces that the devices whose uuids are in the set can be accessed again; being a Set, it
 * holds each uuid once.
 */
package com.brirebex.smarthome.base.event;

import java.util.Set;

/**
 * 设备重新可以访问（uuid 集合）
 */
public class DeviceVaildAccessReVaildEvent {

    public Set<String> uuids;

    public DeviceVaildAccessReVaildEvent(Set<String> uuids) {
        this.uuids = uuids;
    }

    @Override
    public String toString() {
        return "DeviceVaildAccessReVaildEvent{" +
                "uuids=" + uuids +
                '}';
    }
}
