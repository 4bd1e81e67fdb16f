package com.appunite.websocket.rx.object.messages;

/*
 * Stand-in for RxObjectEventWrongMessageFormat of the RxWebSockets client: a frame the
 * ObjectSerializer could not read.
 */

import com.appunite.websocket.rx.object.ObjectParseException;
import com.appunite.websocket.rx.object.ObjectWebSocketSender;

public abstract class RxObjectEventWrongMessageFormat extends RxObjectEventConn {

    private final ObjectParseException exception;

    public RxObjectEventWrongMessageFormat(ObjectWebSocketSender sender, ObjectParseException exception) {
        super(sender);
        this.exception = exception;
    }

    public ObjectParseException exception() {
        return exception;
    }
}
