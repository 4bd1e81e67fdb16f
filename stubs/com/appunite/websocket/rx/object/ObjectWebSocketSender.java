package com.appunite.websocket.rx.object;

/*
 * Stand-in for ObjectWebSocketSender of the RxWebSockets client.
 */
public interface ObjectWebSocketSender {

    /** Queues the object as a text frame; false when the socket is closing or closed. */
    boolean sendObjectMessage(Object message) throws ObjectParseException;
}
