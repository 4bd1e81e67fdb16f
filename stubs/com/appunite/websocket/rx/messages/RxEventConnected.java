package com.appunite.websocket.rx.messages;

/*
 * Stand-in for RxEventConnected of the RxWebSockets client: the socket is open.
 */

import okhttp3.WebSocket;

public class RxEventConnected extends RxEventConn {

    public RxEventConnected(WebSocket sender) {
        super(sender);
    }
}
