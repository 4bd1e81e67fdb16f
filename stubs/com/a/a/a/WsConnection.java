package com.a.a.a;

/*
 * Stand-in for the RxWebSockets client (com.appunite.websocket.rx.RxWebSockets), which the app
 * used under the obfuscated name com.a.a.a. A small working replacement over OkHttp 3's WebSocket,
 * with only what the app's code calls.
 */

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import rx.Emitter;
import rx.Observable;

public class WsConnection {

    private final OkHttpClient client;
    private final Request request;

    public WsConnection(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Opens the socket on subscribe, closes it on unsubscribe. Emits Connected, then one
     * StringMessage a text frame; on close or failure emits Disconnected and then the error.
     */
    public Observable<RxEvent> webSocketObservable() {
        return Observable.create(emitter -> {
            WebSocket webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket ws, Response response) {
                    emitter.onNext(new RxEvent.Connected(ws));
                }

                @Override
                public void onMessage(WebSocket ws, String text) {
                    emitter.onNext(new RxEvent.StringMessage(ws, text));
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
                    emitter.onNext(new RxEvent.Disconnected(t));
                    emitter.onError(t);
                }
            });
            emitter.setCancellation(() -> webSocket.close(1000, null));
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** The server closed the socket. */
    public static class ServerRequestedCloseException extends IOException {
        public final int code;

        public ServerRequestedCloseException(int code, String reason) {
            super("closed by server: " + code + " " + reason);
            this.code = code;
        }
    }
}
