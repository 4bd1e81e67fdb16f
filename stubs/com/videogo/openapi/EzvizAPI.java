package com.videogo.openapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.videogo.exception.BaseException;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): the open-API transport. Calls go
 * to the EZVIZ open server (setServerUrl; here its stand-in in stubs/server, by the setting ys.openUrl).
 */
public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The EZVIZ open server; the setting ys.openUrl points it elsewhere (e.g. the local stand-in). */
    private String serverUrl = System.getProperty("ys.openUrl", "https://open.ys7.com");
    private String authUrl = "";

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public void setServerUrl(String serverUrl, String authUrl) {
        this.serverUrl = serverUrl;
        this.authUrl = authUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /** The app key given to EZOpenSDK.initLib; sent with each pass-through request. */
    String appKey;

    /** Sends an open-API request (JSON with method and params), adding the app's key and time, and returns the answer as sent. */
    public String transferAPI(String params) throws BaseException {
        JsonObject request = new JsonParser().parse(params).getAsJsonObject();
        if (!request.has("system")) {
            JsonObject system = new JsonObject();
            system.addProperty("key", appKey);
            system.addProperty("time", System.currentTimeMillis() / 1000);
            system.addProperty("ver", "1.0");
            request.add("system", system);
        }
        return send(new Request.Builder().url(serverUrl + "/api/method")
                .post(RequestBody.create(MediaType.parse("application/json"), request.toString())).build());
    }

    /** A form call of the SDK with the access token; the answer's data when its code is 200. */
    JsonObject call(String path, String accessToken, String... keyValues) throws BaseException {
        FormBody.Builder form = new FormBody.Builder();
        if (accessToken != null) form.add("accessToken", accessToken);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        JsonObject answer = new JsonParser().parse(send(new Request.Builder().url(serverUrl + path).post(form.build()).build())).getAsJsonObject();
        String code = answer.get("code").getAsString();
        if (!"200".equals(code)) {
            int errorCode;
            try {
                errorCode = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                errorCode = BaseException.ERROR_NETWORK;
            }
            throw new BaseException(answer.has("msg") ? answer.get("msg").getAsString() : code, errorCode);
        }
        return answer;
    }

    private static String send(Request request) throws BaseException {
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new BaseException("EZVIZ cloud: " + response.code(), BaseException.ERROR_NETWORK);
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            throw new BaseException("EZVIZ cloud not reachable", BaseException.ERROR_NETWORK);
        }
    }
}
