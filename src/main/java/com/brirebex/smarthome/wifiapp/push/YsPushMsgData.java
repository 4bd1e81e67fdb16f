/*
 * Parses a push message with Gson: getData registers ContentAdapter for this type, the adapter
 * maps the plain fields, and for code T1101 it also maps the content object into a YsAlarmModel
 * held in data, which stays null for every other code.
 */
package com.brirebex.smarthome.wifiapp.push;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.brirebex.smarthome.base.util.GsonUtils;

import java.lang.reflect.Type;

/**
 * 萤石推送解析
 */
public class YsPushMsgData {
    public String msg;
    public String code;
    public String desc;
    public String sound;
    public String title;
    public boolean remind;
    public String _t;
    /** 根据 code 规则 解析出的数据*/
    @Expose(deserialize = false, serialize = false)
    public Object data;

    /**
     * Builds a new Gson on each call; malformed JSON makes Gson throw JsonSyntaxException rather
     * than return null.
     */
    public static YsPushMsgData getData(String json) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(YsPushMsgData.class, new ContentAdapter());
        return builder.create().fromJson(json, YsPushMsgData.class);
    }

    public static class ContentAdapter implements JsonDeserializer<YsPushMsgData>, JsonSerializer<YsPushMsgData> {

        @Override
        public YsPushMsgData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = null;
            if (json.isJsonObject()) {
                object = json.getAsJsonObject();
            }
            YsPushMsgData data = GsonUtils.fromJsonElement(json, YsPushMsgData.class);
            String code = data != null ? data.code : null;

            if (data != null) {
                JsonObject content = null;
                // content must be a JSON object when present; a string, array or JSON null there
                // makes getAsJsonObject throw IllegalStateException.
                if (object != null && object.has("content")) {
                    content = object.get("content").getAsJsonObject();
                }

                // TextUtils.equals is null-safe, so a missing code simply skips the alarm mapping.
                if (TextUtils.equals(code, "T1101") && content != null) {
                    data.data = GsonUtils.fromJsonElement(content, YsAlarmModel.class);
                }
            }
            return data;
        }

        @Override
        public JsonElement serialize(YsPushMsgData src, Type typeOfSrc, JsonSerializationContext context) {

            return null;
        }
    }

    /**
     * Alarm fields from content, all kept as strings; time is not parsed here.
     */
    public class YsAlarmModel {
        public String definedContent;
        public String alarmType;
        public String picUrl;
        public String definedType;
        public String videoUrl;
        public String cn;
        public String sn;
        public String time;//告警时间
        public String msgType;
    }
}
