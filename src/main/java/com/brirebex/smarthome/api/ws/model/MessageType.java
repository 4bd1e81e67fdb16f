/*
 * Enumerates message kinds, each tied to an integer code, and converts them to and from JSON for
 * Gson. Reading maps a JSON number to the constant with that code, falling back to UNKONW when
 * none matches; writing emits the constant's name in lower case, not its code.
 */
package com.brirebex.smarthome.api.ws.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brirebex.smarthome.api.ws.RsdWebSocketConstant;

import java.lang.reflect.Type;
import java.util.Locale;

public enum MessageType {

    // C2S = client send to service
    // S2C = service send to client
    AUTH(RsdWebSocketConstant.CODE_C2S_AUTH),
    AUTH_REQUEST(RsdWebSocketConstant.CODE_S2C_AUTH_REQUEST),
    PING(RsdWebSocketConstant.CODE_C2S_HEARTBEAT),
    PING_REPLAY(RsdWebSocketConstant.CODE_S2C_HEARTBEAT_RESPOND),

    S2C_CONTROL_RETURN(RsdWebSocketConstant.CODE_S2C_CONTROL_RETURN),

    IR_LEARDATA(RsdWebSocketConstant.CODE_S2C_INFRARED_LEARN_DATA),
    S2C_SUB_DEVICE_LIST_CHANGE(RsdWebSocketConstant.CODE_S2C_SUB_DEVICE_LIST_CHANGE_DATA),
    S2C_TRANSMISSION(RsdWebSocketConstant.CODE_S2C_TRANSMISSION_DATA),
    /**
     * DATA and ERROR use negative codes outside the RsdWebSocketConstant ranges, so deserialize
     * selects them only for -2 or -100.
     */
    DATA(-2),
    ERROR(-100),
    UNKONW(-1); // 没有匹配到编码时使用

    public int code;

    MessageType(@RsdWebSocketConstant.Code int code) {
        this.code = code;
    }


    // 指定枚举对象和 JSON 值互相转换
    public static class SerializerDeserializer implements JsonDeserializer<MessageType>, JsonSerializer<MessageType> {

        @Override
        public MessageType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // JSON null maps to a null type; a non-number primitive, such as the string ping, is
            // rejected.
            if (json.isJsonNull()) {
                return null;
            } else if (!json.getAsJsonPrimitive().isNumber()) {
                throw new JsonParseException("Non Integer code of code");
            }

            // getAsInt truncates a fractional number, so 1001.7 is read as 1001.
            int requestCode = json.getAsInt();
            try {
                // Linear scan with first match winning; the codes are distinct, so 1002 gives
                // S2C_CONTROL_RETURN and 5 gives UNKONW.
                for (MessageType messageType : MessageType.values()) {
                    if (messageType.code == requestCode) {
                        return messageType;
                    }
                }
                return UNKONW;
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("Unknown request type: " + requestCode);
            }
        }

        @Override
        public JsonElement serialize(MessageType src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return null;
            }
            // PING_REPLAY is written as the string ping_replay, and Locale.US keeps the
            // lowercasing the same whatever the device language.
            return new JsonPrimitive(src.toString().toLowerCase(Locale.US));
        }
    }
}
