package com.brivaro.icvss.core.impl;

import org.json.JSONObject;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): an incoming message. */
public class IcvssMessage {
    public JSONObject body;

    public IcvssMessage(JSONObject body) {
        this.body = body;
    }
}
