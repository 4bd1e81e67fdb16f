package com.videogo.openapi;

import com.videogo.exception.BaseException;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): the open-API transport. The EZVIZ cloud is not reachable here: transferAPI throws. */
public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();

    private String serverUrl = "";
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

    public String transferAPI(String params) throws BaseException {
        throw new BaseException("EZVIZ cloud not reachable", BaseException.ERROR_NETWORK);
    }
}
