package com.appunite.websocket.rx.messages;

/*
 * Stand-in for RxEventDisconnected of the RxWebSockets client: the socket closed or failed.
 */
public class RxEventDisconnected extends RxEvent {

    private final Throwable exception;

    public RxEventDisconnected(Throwable exception) {
        this.exception = exception;
    }

    public Throwable exception() {
        return exception;
    }
}
