/*
 * Announces devices that are now outside their valid access time. uuids may be null when there are
 * none, so check it before iterating.
 */
package com.brirebex.smarthome.base.event;

import java.util.Set;

/**
 * 设备不在有效访问时间内（uuid 集合，没有时为 null）
 */
public class DeviceVaildAccessUnVaildEvent {

    public Set<String> uuids;

    public DeviceVaildAccessUnVaildEvent(Set<String> uuids) {
        this.uuids = uuids;
    }

    @Override
    public String toString() {
        return "DeviceVaildAccessUnVaildEvent{" +
                "uuids=" + uuids +
                '}';
    }
}
