package com.appunite.websocket.rx.messages;

/*
 * Stand-in for RxEventConn of the RxWebSockets client: an event of an open socket.
 */

import okhttp3.WebSocket;

public abstract class RxEventConn extends RxEvent {

    private final WebSocket sender;

    public RxEventConn(WebSocket sender) {
        this.sender = sender;
    }

    /** The open socket, to send on until RxEventDisconnected. */
    public WebSocket sender() {
        return sender;
    }
}
