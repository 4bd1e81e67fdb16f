package com.appunite.websocket.rx;

/*
 * Stand-in for ServerRequestedCloseException of the RxWebSockets client.
 */

import java.io.IOException;

/** The server closed the socket. */
public class ServerRequestedCloseException extends IOException {
    public final int code;

    public ServerRequestedCloseException(int code, String reason) {
        super("closed by server: " + code + " " + reason);
        this.code = code;
    }
}
