/*
 * Heartbeat frame the client sends. The code defaults to the heartbeat constant and the type to
 * PING, so a new instance needs no setup.
 */
package com.brirebex.smarthome.api.ws.model.message;

import com.brirebex.smarthome.api.ws.RsdWebSocketConstant;
import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.MessageType;

/**
 * 心跳报文
 */
public class PingMessage extends Message {

    public int code = RsdWebSocketConstant.CODE_C2S_HEARTBEAT;

    public PingMessage() {
        super(MessageType.PING);
    }

    @Override
    public String toString() {
        return "PingMessage{" +
                "code=" + code +
                '}';
    }
}
