package com.appunite.websocket.rx.object;

/*
 * Stand-in for ObjectSerializer of the RxWebSockets client; text frames only.
 */
public interface ObjectSerializer {

    /** Text frame to object. */
    Object serialize(String message) throws ObjectParseException;

    /** Object to text frame. */
    String deserializeString(Object message) throws ObjectParseException;
}
