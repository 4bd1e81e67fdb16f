/*
 * Decodes pass-through messages whose data field is itself a JSON string. getTransmissionMessage
 * checks the outer code against S2C_TRANSMISSION and parses the data string into an object. It
 * then reads the inner code and, for a device state report, binds the whole tree into a
 * TransmissionStringMessage and runs its secondParse. Every other shape yields null.
 */
package com.brirebex.smarthome.api.ws.model.message;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.MessageType;
import com.brirebex.smarthome.base.util.GsonUtils;

/**
 * <p>透传</p>
 *
 * <p>
 *     外层 code 需与 {@link MessageType#S2C_TRANSMISSION} 对应,
 *     外层 data 是字符串,其内容再解析为 Json 对象
 * </p>
 */

public class TransmissionMessage<D> extends Message {

    /**
     * Inner code that marks a device state report; it is the only inner code
     * getTransmissionMessage turns into a message.
     */
    public final static int CODE_DEVICE_STATE_REPORT = 103;

    public int code;
    public D data;//data的类型随code而不同

    public TransmissionMessage() {
        super(MessageType.S2C_TRANSMISSION);
    }

    @Override
    public String toString() {
        return "TransmissionMessage{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Logs at error level under the class name; getTransmissionMessage calls it after each
     * accepted step.
     */
    public static void log(String messag){
        Log.e("TransmissionMessage",messag);
    }

    /**
     * @param jsonObject 转换Transmission或子类
     */
    public static TransmissionMessage getTransmissionMessage(JsonObject jsonObject) throws JsonSyntaxException {

        Gson gson = GsonUtils.getGson();
        JsonParser jsonParser = new JsonParser();

        /*---解析第一次---*/
        // code1不一样则返回null
        JsonElement codeElement = jsonObject.get("code");
        if (codeElement == null || !codeElement.isJsonPrimitive() ||
                !codeElement.getAsJsonPrimitive().isNumber())
            return null;
        int code1 = codeElement.getAsInt();
        log("code1:" + code1);
        if (code1 != MessageType.S2C_TRANSMISSION.code)
            return null;

        /*---解析第二次---*/
        // data 不存在或不是字符串则返回null
        JsonElement data1Element = jsonObject.get("data");
        if (data1Element == null || !data1Element.isJsonPrimitive() ||
                !data1Element.getAsJsonPrimitive().isString())
            return null;
        String data1String = data1Element.getAsString();
        log("data1String:" + data1String);

        // 解析结果不是 Json 对象则返回null
        JsonElement data2Element = jsonParser.parse(data1String);
        // Malformed text makes parse throw JsonSyntaxException to the caller, while valid JSON
        // that is not an object, such as an array, returns null here.
        if (data2Element == null || !data2Element.isJsonObject())
            return null;

        /*---对象解析第三次---*/
        JsonObject data2JsonObject = data2Element.getAsJsonObject();

        // 二次解析的code不是数字则返回 null
        JsonElement code2Element = data2JsonObject.get("code");
        if (code2Element == null || !code2Element.isJsonPrimitive() ||
                !code2Element.getAsJsonPrimitive().isNumber())
            return null;
        int code2 = code2Element.getAsInt();
        log("code2:" + code2);
        // Replaces the data string in the caller's JsonObject with the parsed object so Gson can
        // bind it to the nested Data class; the caller sees this change even when null is returned
        // afterwards.
        jsonObject.add("data", data2JsonObject);

        // For example, the outer code S2C_TRANSMISSION with data holding the text
        // {"code":103,"streams":[...]} reaches case 103 and returns the bound message after
        // secondParse, while inner code 104 falls through to null.
        switch (code2) {
            case CODE_DEVICE_STATE_REPORT://设备状态上报
                TransmissionStringMessage transmissionMessage = gson.fromJson(jsonObject, TransmissionStringMessage.class);
                if (transmissionMessage != null)
                    return transmissionMessage.secondParse();
                break;
        }


        //未定义的类型
        return null;
    }
}
