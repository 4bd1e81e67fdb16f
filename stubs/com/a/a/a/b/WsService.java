package com.a.a.a.b;

/*
 * Stand-in for RxObjectWebSockets (com.appunite.websocket.rx.object.RxObjectWebSockets) of the
 * RxWebSockets client, obfuscated as com.a.a.a.b: turns the text frames of WsConnection into
 * objects through an ObjectSerializer, and sends objects as text frames.
 */

import com.a.a.a.RxEvent;
import com.a.a.a.WsConnection;

import okhttp3.WebSocket;
import rx.Observable;

public class WsService {

    private final WsConnection connection;
    private final ObjectSerializer serializer;

    public WsService(WsConnection connection, ObjectSerializer serializer) {
        this.connection = connection;
        this.serializer = serializer;
    }

    public Observable<RxObjectEvent> webSocketObservable() {
        return connection.webSocketObservable().map(this::toObjectEvent);
    }

    private RxObjectEvent toObjectEvent(RxEvent event) {
        if (event instanceof RxEvent.Connected) {
            return new RxObjectEvent.Connected(sender(((RxEvent.Connected) event).sender));
        } else if (event instanceof RxEvent.StringMessage) {
            RxEvent.StringMessage m = (RxEvent.StringMessage) event;
            ObjectWebSocketSender sender = sender(m.sender);
            try {
                return new RxObjectEvent.Message(sender, serializer.serialize(m.message));
            } catch (ObjectParseException e) {
                return new RxObjectEvent.WrongMessageFormat(sender, m.message, e);
            }
        }
        return new RxObjectEvent.Disconnected(((RxEvent.Disconnected) event).exception);
    }

    private ObjectWebSocketSender sender(WebSocket webSocket) {
        return message -> webSocket.send(serializer.deserializeString(message));
    }
}
