package com.a.a.a.b;

/*
 * Stand-in for ObjectSerializer of the RxWebSockets client (obfuscated com.a.a.a.b); text frames
 * only.
 */
public interface ObjectSerializer {

    /** Text frame to object. */
    Object serialize(String message) throws ObjectParseException;

    /** Object to text frame. */
    String deserializeString(Object message) throws ObjectParseException;
}
