/*
 * Authentication frame the client sends. Each instance carries the auth code and the AUTH message
 * type, and data holds the user token.
 */
package com.brirebex.smarthome.api.ws.model.message;

import com.brirebex.smarthome.api.ws.RsdWebSocketConstant;
import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.MessageType;

/**
 * 认证报文: data 为用户 token
 */
public class AuthMessage extends Message {

    public int code = RsdWebSocketConstant.CODE_C2S_AUTH;
    public String data;

    public AuthMessage() {
        super(MessageType.AUTH);
    }

    public AuthMessage(String token) {
        // Runs the no-arg constructor first, so the type and the code are set before the token.
        this();
        this.data = token;
    }

    @Override
    public String toString() {
        return "AuthMessage{" +
                "code=" + code +
                ", data='" + data + '\'' +
                '}';
    }
}
