package com.brivaro.icvss.utils;

import java.io.IOException;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): how a message reaches a peer: addresses and the sender to use. */
public class MessageRoute {
    /** Sends one message on a route. */
    public interface Sender {
        void sendMessage(String message) throws IOException;
    }

    public String from;
    public String to;
    public Sender sender;
}
