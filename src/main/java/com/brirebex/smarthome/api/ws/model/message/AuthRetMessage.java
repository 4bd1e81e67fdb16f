/*
 * Server reply to authentication, filled from JSON with code and data. The no-arg constructor sets
 * the AUTH_REQUEST type.
 */
package com.brirebex.smarthome.api.ws.model.message;

import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.MessageType;

/**
 * 认证结果
 */
public class AuthRetMessage extends Message {

    public int code;
    public String data;

    public AuthRetMessage() {
        super(MessageType.AUTH_REQUEST);
    }

    @Override
    public String toString() {
        return "AuthRetMessage{" +
                "code=" + code +
                ", data='" + data + '\'' +
                '}';
    }
}
