package com.appunite.websocket.rx.messages;

/*
 * Stand-in for RxEventStringMessage of the RxWebSockets client: a text frame came.
 */

import okhttp3.WebSocket;

public class RxEventStringMessage extends RxEventConn {

    private final String message;

    public RxEventStringMessage(WebSocket sender, String message) {
        super(sender);
        this.message = message;
    }

    public String message() {
        return message;
    }
}
