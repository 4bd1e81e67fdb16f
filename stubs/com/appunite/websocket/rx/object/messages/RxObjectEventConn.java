package com.appunite.websocket.rx.object.messages;

/*
 * Stand-in for RxObjectEventConn of the RxWebSockets client: an event of an open socket.
 */

import com.appunite.websocket.rx.object.ObjectWebSocketSender;

public abstract class RxObjectEventConn extends RxObjectEvent {

    private final ObjectWebSocketSender sender;

    public RxObjectEventConn(ObjectWebSocketSender sender) {
        this.sender = sender;
    }

    /** Sends objects on the open socket, until RxObjectEventDisconnected. */
    public ObjectWebSocketSender sender() {
        return sender;
    }
}
