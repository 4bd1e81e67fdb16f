package com.appunite.websocket.rx.object.messages;

/*
 * Stand-in for RxObjectEventConnected of the RxWebSockets client: the socket is open.
 */

import com.appunite.websocket.rx.object.ObjectWebSocketSender;

public class RxObjectEventConnected extends RxObjectEventConn {

    public RxObjectEventConnected(ObjectWebSocketSender sender) {
        super(sender);
    }
}
