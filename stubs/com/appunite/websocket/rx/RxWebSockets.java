package com.appunite.websocket.rx;

/*
 * Stand-in for RxWebSockets of the RxWebSockets client (not served here). A small working
 * replacement over OkHttp 3's WebSocket, with only what the app's code calls.
 */

import com.appunite.websocket.rx.messages.RxEvent;
import com.appunite.websocket.rx.messages.RxEventConnected;
import com.appunite.websocket.rx.messages.RxEventDisconnected;
import com.appunite.websocket.rx.messages.RxEventStringMessage;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import rx.Emitter;
import rx.Observable;

public class RxWebSockets {

    private final OkHttpClient client;
    private final Request request;

    public RxWebSockets(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Opens the socket on subscribe, closes it on unsubscribe. Emits RxEventConnected, then one
     * RxEventStringMessage a text frame; on close or failure emits RxEventDisconnected and then
     * the error.
     */
    public Observable<RxEvent> webSocketObservable() {
        return Observable.create(emitter -> {
            WebSocket webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket ws, Response response) {
                    emitter.onNext(new RxEventConnected(ws));
                }

                @Override
                public void onMessage(WebSocket ws, String text) {
                    emitter.onNext(new RxEventStringMessage(ws, text));
                }

                @Override
                public void onClosing(WebSocket ws, int code, String reason) {
                    ws.close(code, null);
                }

                @Override
                public void onClosed(WebSocket ws, int code, String reason) {
                    end(new ServerRequestedCloseException(code, reason));
                }

                @Override
                public void onFailure(WebSocket ws, Throwable t, Response response) {
                    end(t);
                }

                private void end(Throwable t) {
                    emitter.onNext(new RxEventDisconnected(t));
                    emitter.onError(t);
                }
            });
            emitter.setCancellation(() -> webSocket.close(1000, null));
        }, Emitter.BackpressureMode.BUFFER);
    }
}
