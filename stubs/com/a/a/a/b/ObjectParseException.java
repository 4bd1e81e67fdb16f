package com.a.a.a.b;

/*
 * Stand-in for ObjectParseException of the RxWebSockets client (obfuscated com.a.a.a.b).
 */
public class ObjectParseException extends Exception {

    public ObjectParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
