package com.a.a.a.b;

/*
 * Stand-in for ObjectWebSocketSender of the RxWebSockets client (obfuscated com.a.a.a.b).
 */
public interface ObjectWebSocketSender {

    /** Queues the object as a text frame; false when the socket is closing or closed. */
    boolean sendObjectMessage(Object message) throws ObjectParseException;
}
