/*
 * Server reply to a heartbeat, holding code and data. The no-arg constructor sets the PING_REPLAY
 * type.
 */
package com.brirebex.smarthome.api.ws.model.message;

import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.MessageType;

/**
 * 心跳回复
 */
public class PingReplayMessage extends Message {

    public int code;
    public String data;

    public PingReplayMessage() {
        super(MessageType.PING_REPLAY);
    }

    @Override
    public String toString() {
        return "PingReplayMessage{" +
                "code=" + code +
                ", data='" + data + '\'' +
                '}';
    }
}
