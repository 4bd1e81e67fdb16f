package com.appunite.websocket.rx.object.messages;

/*
 * Stand-in for RxObjectEventWrongStringMessageFormat of the RxWebSockets client: a text frame
 * the ObjectSerializer could not read.
 */

import com.appunite.websocket.rx.object.ObjectParseException;
import com.appunite.websocket.rx.object.ObjectWebSocketSender;

public class RxObjectEventWrongStringMessageFormat extends RxObjectEventWrongMessageFormat {

    private final String message;

    public RxObjectEventWrongStringMessageFormat(ObjectWebSocketSender sender, String message,
                                                 ObjectParseException exception) {
        super(sender, exception);
        this.message = message;
    }

    public String message() {
        return message;
    }
}
