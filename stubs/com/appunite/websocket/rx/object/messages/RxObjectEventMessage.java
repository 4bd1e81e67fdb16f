package com.appunite.websocket.rx.object.messages;

/*
 * Stand-in for RxObjectEventMessage of the RxWebSockets client: a text frame, read into an
 * object by the ObjectSerializer.
 */

import com.appunite.websocket.rx.object.ObjectWebSocketSender;

public class RxObjectEventMessage extends RxObjectEventConn {

    private final Object message;

    public RxObjectEventMessage(ObjectWebSocketSender sender, Object message) {
        super(sender);
        this.message = message;
    }

    /** The object read; a caller that asks for another type gets a ClassCastException. */
    @SuppressWarnings("unchecked")
    public <T> T message() {
        return (T) message;
    }
}
