/*
 * Wraps one shared Gson instance for serialising objects and for parsing JSON text into elements,
 * objects, typed values, lists and an Integer-to-String map. Most parse methods print the error
 * and return null on bad input, while toList lets Gson's exceptions reach the caller. getValue
 * reads one field and returns it only when its runtime type fits the requested class.
 */
package com.brirebex.smarthome.base.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GsonUtils {


    /**
     * Created lazily on first use by getGson and reused by every method here.
     */
    static Gson gson ;

    public static Gson getGson(){
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }

    /**
     * Any failure, including JSON that is not an array, is caught and gives null rather than a
     * partial list.
     */
    public static <T> List<T> parseList(Class<T> clazz, String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            List<T> list = new ArrayList<>(5);
            for (JsonElement element : array) {
                T body = getGson().fromJson(element, clazz);
                list.add(body);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonElement parseJsonElement(String json) {
        JsonParser parser = new JsonParser();
        JsonElement object = null;
        try {
            object = parser.parse(json);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Unlike parseList, this catches no exception, so one bad element stops the whole conversion.
     */
    public static <T> List<T> toList(Class<T> clazz, JsonArray array) {

        List<T> list = new ArrayList<>(5);
        for (JsonElement element : array) {
            T body = getGson().fromJson(element, clazz);
            list.add(body);
        }
        return list;
    }

    public static JsonObject parseJsonObject(String json) {
        JsonParser parser = new JsonParser();
        JsonObject object = null;
        try {
            // Valid JSON that is not an object, such as an array, yields null just as a syntax
            // error does.
            if (parser.parse(json).isJsonObject())
                object = parser.parse(json).getAsJsonObject();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Null or empty text gives null before Gson sees it.
            if (TextUtils.isEmpty(json))
                return null;
            return getGson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromJsonElement(JsonElement element, Class<T> clazz) {
        try {
            return getGson().fromJson(element, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonElement getJsonElement(JsonObject object, String key) {
        return object != null && object.has(key) ? object.get(key) : null;
    }

    public static <T> T getValue(JsonObject object, String key, Class<T> clazz) {

        JsonElement element = object != null && object.has(key) ? object.get(key) : null;

        if (element != null) {

            Object targetObj = null;

            // Numbers are converted to the requested Integer, Long or Double, so for {"n":5} with
            // Long.class the result is 5L. Any other class receives the parsed Number as it is.
            if (element.isJsonPrimitive()) {
                JsonPrimitive primitive = element.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    if (clazz == Integer.class) {
                        targetObj = primitive.getAsInt();
                    } else if (clazz == Long.class) {
                        targetObj = primitive.getAsLong();
                    } else if (clazz == Double.class) {
                        targetObj = primitive.getAsDouble();
                    } else {
                        targetObj = primitive.getAsNumber();
                    }
                } else if (primitive.isBoolean()) {
                    targetObj = primitive.getAsBoolean();
                } else if (primitive.isString()) {
                    targetObj =primitive.getAsString();
                } else if (primitive.isJsonObject()) {
                    targetObj =primitive.getAsJsonObject();
                } else if (primitive.isJsonArray()) {
                    targetObj =primitive.getAsJsonArray();
                }
            } else if (element.isJsonArray()) {
                targetObj =element.getAsJsonArray();
            } else if (element.isJsonObject()) {
                targetObj = element.getAsJsonObject();
            } else if (element.isJsonNull()) {
                targetObj = null;
            }

            // The value is returned only if its runtime class fits clazz. So a string "5"
            // requested as Integer.class gives null, and so does a JSON null.
            if (targetObj != null) {
                if (!clazz.isAssignableFrom(targetObj.getClass())) {
                    //类型不同
                } else {
                    return (T) targetObj;
                }
            }
        }
        return null;
    }

    public static Map<Integer,String> parseIntStringMap(String json){
        Map<Integer,String> result;
        try {
            // The TypeToken keeps the generic Map type, so Gson turns the JSON keys into Integers.
            // Keys that are not numbers make parsing fail, and the method then returns null.
            result = getGson().fromJson(json,new TypeToken<Map<Integer,String>>(){}.getType());
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
