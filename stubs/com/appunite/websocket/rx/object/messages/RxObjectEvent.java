package com.appunite.websocket.rx.object.messages;

/*
 * Stand-in for RxObjectEvent of the RxWebSockets client: the object-level events
 * (RxObjectEventConnected, RxObjectEventMessage, RxObjectEventWrongStringMessageFormat,
 * RxObjectEventDisconnected).
 */
public abstract class RxObjectEvent {
}
