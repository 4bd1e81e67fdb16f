package com.appunite.websocket.rx.object.messages;

/*
 * Stand-in for RxObjectEventDisconnected of the RxWebSockets client: the socket closed or failed.
 */
public class RxObjectEventDisconnected extends RxObjectEvent {

    private final Throwable exception;

    public RxObjectEventDisconnected(Throwable exception) {
        this.exception = exception;
    }

    public Throwable exception() {
        return exception;
    }
}
