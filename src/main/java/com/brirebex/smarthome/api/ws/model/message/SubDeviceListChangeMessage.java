/*
 * Server frame announcing a change in a gateway's sub-devices. It holds the frame code, the
 * gateway feed_id and a list of Sub entries, each with its own feed_id and type string.
 */
package com.brirebex.smarthome.api.ws.model.message;

import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.MessageType;

import java.util.List;

/**
 * 子设备列表变化: feed_id 为网关(控制中心), sub 为其子设备
 */
public class SubDeviceListChangeMessage extends Message {

    public int code;
    public long feed_id;
    /**
     * Null until filled. A frame without a sub array leaves it null, so check it before iterating.
     */
    public List<Sub> sub;

    public SubDeviceListChangeMessage() {
        super(MessageType.S2C_SUB_DEVICE_LIST_CHANGE);
    }

    /**
     * One sub-device entry in the list.
     */
    public static class Sub {
        public long feed_id;
        public String type;

        @Override
        public String toString() {
            return "Sub{" +
                    "feed_id=" + feed_id +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SubDeviceListChangeMessage{" +
                "code=" + code +
                ", feed_id=" + feed_id +
                ", sub=" + sub +
                '}';
    }
}
