package com.a.a.a;

/*
 * Stand-in for the text-level events of the RxWebSockets client (RxEvent, RxEventConnected,
 * RxEventStringMessage, RxEventDisconnected), obfuscated as com.a.a.a.
 */

import okhttp3.WebSocket;

public abstract class RxEvent {

    public static class Connected extends RxEvent {
        public final WebSocket sender;

        public Connected(WebSocket sender) {
            this.sender = sender;
        }
    }

    public static class StringMessage extends RxEvent {
        public final WebSocket sender;
        public final String message;

        public StringMessage(WebSocket sender, String message) {
            this.sender = sender;
            this.message = message;
        }
    }

    public static class Disconnected extends RxEvent {
        public final Throwable exception;

        public Disconnected(Throwable exception) {
            this.exception = exception;
        }
    }
}
