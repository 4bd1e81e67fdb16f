/*
 * Sent when share settings for one device are complete, pairing its uuid with the InShareListBean.
 * This is the same uuid-to-bean shape that AddShareListEvent carries as a map.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;

/**
 * 设备分享参数设置完成
 */
public class DevShareListBeanEvent {

    public String uuid;
    public DeviceShareRequest.InShareListBean inShareListBean;

    public DevShareListBeanEvent(String uuid, DeviceShareRequest.InShareListBean inShareListBean) {
        this.uuid = uuid;
        this.inShareListBean = inShareListBean;
    }

    @Override
    public String toString() {
        return "DevShareListBeanEvent{" +
                "uuid=" + uuid +
                ", inShareListBean=" + inShareListBean +
                '}';
    }
}
