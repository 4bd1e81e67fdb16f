package com.appunite.websocket.rx.messages;

/*
 * Stand-in for RxEvent of the RxWebSockets client: the text-level events (RxEventConnected,
 * RxEventStringMessage, RxEventDisconnected).
 */
public abstract class RxEvent {
}
