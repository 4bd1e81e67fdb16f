package com.brivaro.icvss.api;

import org.json.JSONObject;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): callbacks of the SDK connection. */
public interface ICVSSListener {
    void onDisconnect(int reason);

    void onPingPong(int reason);

    void onMeaasgeResponse(JSONObject msg);
}
