package com.appunite.websocket.rx.object;

/*
 * Stand-in for ObjectParseException of the RxWebSockets client.
 */
public class ObjectParseException extends Exception {

    public ObjectParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
