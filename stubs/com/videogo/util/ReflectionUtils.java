package com.videogo.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): an object's fields as JSON. */
public class ReflectionUtils {
    public static JSONObject convObjectToJSON(Object object) throws JSONException {
        return new JSONObject(new Gson().toJson(object));
    }
}
