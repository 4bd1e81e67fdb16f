package com.a.a.a.b;

/*
 * Stand-in for the object events of the RxWebSockets client (RxObjectEvent,
 * RxObjectEventConnected, RxObjectEventMessage, RxObjectEventWrongMessageFormat,
 * RxObjectEventDisconnected), obfuscated as com.a.a.a.b.
 */
public abstract class RxObjectEvent {

    public static class Connected extends RxObjectEvent {
        public final ObjectWebSocketSender sender;

        public Connected(ObjectWebSocketSender sender) {
            this.sender = sender;
        }
    }

    public static class Message extends RxObjectEvent {
        public final ObjectWebSocketSender sender;
        public final Object message;

        public Message(ObjectWebSocketSender sender, Object message) {
            this.sender = sender;
            this.message = message;
        }
    }

    public static class WrongMessageFormat extends RxObjectEvent {
        public final ObjectWebSocketSender sender;
        public final String message;
        public final ObjectParseException exception;

        public WrongMessageFormat(ObjectWebSocketSender sender, String message, ObjectParseException exception) {
            this.sender = sender;
            this.message = message;
            this.exception = exception;
        }
    }

    public static class Disconnected extends RxObjectEvent {
        public final Throwable exception;

        public Disconnected(Throwable exception) {
            this.exception = exception;
        }
    }
}
