package com.appunite.websocket.rx.object;

/*
 * Stand-in for RxObjectWebSockets of the RxWebSockets client: turns the text frames of
 * RxWebSockets into objects through an ObjectSerializer, and sends objects as text frames.
 */

import com.appunite.websocket.rx.RxWebSockets;
import com.appunite.websocket.rx.messages.RxEvent;
import com.appunite.websocket.rx.messages.RxEventConnected;
import com.appunite.websocket.rx.messages.RxEventDisconnected;
import com.appunite.websocket.rx.messages.RxEventStringMessage;
import com.appunite.websocket.rx.object.messages.RxObjectEvent;
import com.appunite.websocket.rx.object.messages.RxObjectEventConnected;
import com.appunite.websocket.rx.object.messages.RxObjectEventDisconnected;
import com.appunite.websocket.rx.object.messages.RxObjectEventMessage;
import com.appunite.websocket.rx.object.messages.RxObjectEventWrongStringMessageFormat;

import okhttp3.WebSocket;
import rx.Observable;

public class RxObjectWebSockets {

    private final RxWebSockets rxWebSockets;
    private final ObjectSerializer serializer;

    public RxObjectWebSockets(RxWebSockets rxWebSockets, ObjectSerializer serializer) {
        this.rxWebSockets = rxWebSockets;
        this.serializer = serializer;
    }

    public Observable<RxObjectEvent> webSocketObservable() {
        return rxWebSockets.webSocketObservable().map(this::toObjectEvent);
    }

    private RxObjectEvent toObjectEvent(RxEvent event) {
        if (event instanceof RxEventConnected) {
            return new RxObjectEventConnected(sender(((RxEventConnected) event).sender()));
        } else if (event instanceof RxEventStringMessage) {
            RxEventStringMessage m = (RxEventStringMessage) event;
            ObjectWebSocketSender sender = sender(m.sender());
            try {
                return new RxObjectEventMessage(sender, serializer.serialize(m.message()));
            } catch (ObjectParseException e) {
                return new RxObjectEventWrongStringMessageFormat(sender, m.message(), e);
            }
        }
        return new RxObjectEventDisconnected(((RxEventDisconnected) event).exception());
    }

    private ObjectWebSocketSender sender(WebSocket webSocket) {
        // Every object goes out as a text frame through deserializeString, and the boolean from
        // OkHttp's send is returned; the library's sender can also send binary frames, which this
        // stub never does.
        return message -> webSocket.send(serializer.deserializeString(message));
    }
}
