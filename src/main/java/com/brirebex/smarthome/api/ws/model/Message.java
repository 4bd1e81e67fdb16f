/*
 * Defines the base of every WebSocket message and the Gson deserializer that decodes incoming JSON
 * into the matching subclass. Decoding runs in two passes: the JSON object is first read as
 * CodeStringData to get its integer code and raw data, then the same object is decoded again as
 * the subclass that code selects. Messages compare equal, and hash, by their MessageType alone.
 */
package com.brirebex.smarthome.api.ws.model;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.brirebex.smarthome.api.ws.RsdWebSocketConstant;
import com.brirebex.smarthome.api.ws.model.message.AuthMessage;
import com.brirebex.smarthome.api.ws.model.message.AuthRetMessage;
import com.brirebex.smarthome.api.ws.model.message.CodeStringData;
import com.brirebex.smarthome.api.ws.model.message.ControlReturnMessage;
import com.brirebex.smarthome.api.ws.model.message.IrLearnWebMessage;
import com.brirebex.smarthome.api.ws.model.message.PingMessage;
import com.brirebex.smarthome.api.ws.model.message.PingReplayMessage;
import com.brirebex.smarthome.api.ws.model.message.SubDeviceListChangeMessage;
import com.brirebex.smarthome.api.ws.model.message.TransmissionMessage;

import java.lang.reflect.Type;

public abstract class Message {

    public static final String TAG = "Message";

    public final MessageType type;

    public Message(MessageType type) {
        this.type = type;
    }

    public MessageType type() {
        return type;
    }

    /**
     * Payloads are ignored, so two heartbeat replies with different contents are equal because
     * both have type PING_REPLAY.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Message)) return false;

        Message that = (Message) o;

        return (type == that.type);
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if the message was built with a null type.
        return type.hashCode();
    }

    @Override
    public String toString() {
        return "Response{" +
                "type=" + type +
                '}';
    }

    // 按 code 字段把 JSON 转成对应的消息类型
    public static class Deserializer implements JsonDeserializer<Message> {

        @Override
        public Message deserialize(JsonElement jsonElement, Type typeUnknown, JsonDeserializationContext context) throws JsonParseException {

            // A null element yields a null message instead of an exception.
            if (jsonElement == null) {
                Log.e(TAG, "jsonElement == null");
                return null;
            } else if (jsonElement.isJsonObject()) {
                // Only JSON objects can carry a code field; they go to the private overload, whose
                // result may be null.
                Message message = deserialize(jsonElement.getAsJsonObject(), typeUnknown, context);
                Log.e(TAG, "message type = " + (message == null ? null : message.type()));
                return message;
            } else if (jsonElement.isJsonNull()) {
                Log.e(TAG, "jsonElement.isJsonNull()");
            } else if (jsonElement.isJsonArray()) {
                Log.e(TAG, "jsonElement.isJsonArray()");
            } else if (jsonElement.isJsonPrimitive()) {
                Log.e(TAG, "jsonElement.isJsonPrimitive()");
            } else {
                Log.e(TAG, "jsonElement else");
            }

            // JSON null, arrays, primitives and anything else are logged by kind and then all
            // rejected with this same exception.
            throw new JsonParseException("Unknown");
        }

        private Message deserialize(JsonObject jsonObject, Type typeUnknown, JsonDeserializationContext context) throws JsonParseException {
            Log.e(TAG, "jsonObject received");

            // First pass: only the code picks the subclass, and the data field is kept for control
            // returns.
            final CodeStringData codeStringData = context.deserialize(jsonObject, CodeStringData.class);

            // A null first-pass result ends decoding with a null message rather than an error.
            if (codeStringData == null) {
                Log.e(TAG, "codeStringData == null");
                return null;
            }

            // Example: an object with code 1001 matches CODE_S2C_HEARTBEAT_RESPOND and is decoded
            // a second time as PingReplayMessage.
            switch (codeStringData.code) {
                case RsdWebSocketConstant.CODE_S2C_AUTH_REQUEST:
                    return context.deserialize(jsonObject, AuthRetMessage.class);
                case RsdWebSocketConstant.CODE_S2C_HEARTBEAT_RESPOND:
                    return context.deserialize(jsonObject, PingReplayMessage.class);
                case RsdWebSocketConstant.CODE_S2C_CONTROL_RETURN:
                    // Control returns skip the second pass and are built directly from the code
                    // and data already read.
                    return new ControlReturnMessage(codeStringData.code, codeStringData.data);

                case RsdWebSocketConstant.CODE_S2C_INFRARED_LEARN_DATA:
                    return context.deserialize(jsonObject, IrLearnWebMessage.class);
                case RsdWebSocketConstant.CODE_S2C_SUB_DEVICE_LIST_CHANGE_DATA:
                    return context.deserialize(jsonObject, SubDeviceListChangeMessage.class);
                case RsdWebSocketConstant.CODE_S2C_TRANSMISSION_DATA:
                    // Transmission data is parsed from the raw object by TransmissionMessage's own
                    // factory; a null from it becomes the same exception as an unknown code.
                    TransmissionMessage message = TransmissionMessage.getTransmissionMessage(jsonObject);
                    if (message != null) {
                        return message;
                    }
                    throw new JsonParseException("Unknown type " + codeStringData);
                // Client-to-server codes 100 and 101 are accepted too, so AuthMessage and
                // PingMessage JSON decodes back into those classes.
                case RsdWebSocketConstant.CODE_C2S_AUTH:
                    return context.deserialize(jsonObject, AuthMessage.class);
                case RsdWebSocketConstant.CODE_C2S_HEARTBEAT:
                    return context.deserialize(jsonObject, PingMessage.class);
                default:
                    // Any other code, for example 999, fails decoding with JsonParseException that
                    // includes the CodeStringData text.
                    throw new JsonParseException("Unknown type " + codeStringData);

            }
        }
    }
}
