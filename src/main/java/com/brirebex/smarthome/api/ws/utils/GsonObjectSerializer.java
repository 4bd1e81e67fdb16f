/*
 * Connects Gson to the WebSocket library's serializer interface. serialize parses an incoming text
 * frame into typeOfT, and deserializeString writes an outgoing object as JSON text. The directions
 * follow the library's method names, which read the opposite way round.
 */
package com.brirebex.smarthome.api.ws.utils;

import com.appunite.websocket.rx.object.ObjectParseException;
import com.appunite.websocket.rx.object.ObjectSerializer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * WebSocket 文本报文与对象互转(Gson)
 */
public class GsonObjectSerializer implements ObjectSerializer {

    private final Gson gson;
    private final Type typeOfT;

    public GsonObjectSerializer(Gson gson, Type typeOfT) {
        this.gson = gson;
        this.typeOfT = typeOfT;
    }

    @Override
    public Object serialize(String message) throws ObjectParseException {
        try {
            // Gson's syntax errors are subclasses of JsonParseException, so malformed JSON also
            // lands in this catch.
            return gson.fromJson(message, typeOfT);
        } catch (JsonParseException e) {
            throw new ObjectParseException("Could not parse: " + message, e);
        }
    }

    @Override
    public String deserializeString(Object message) throws ObjectParseException {
        try {
            // The library only sees its own ObjectParseException, so Gson failures are rewrapped
            // with the object in the text.
            return gson.toJson(message);
        } catch (JsonParseException e) {
            throw new ObjectParseException("Could not serialize: " + message, e);
        }
    }
}
