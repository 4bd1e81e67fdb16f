/*
 * Collects string request parameters in an ArrayMap through chained put calls, can add the access
 * token from EzUtils, and returns that same map.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import android.support.v4.util.ArrayMap;

import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.EzUtils;

import java.util.Map;

/**
 * 萤石云sdk 构造请求参数
 */
public final class ParamBuilder {

    private ArrayMap<String, String> params;

    public ParamBuilder() {
        this.params = new ArrayMap<>();
    }

    /**
     * A repeated key overwrites its earlier value.
     */
    public ParamBuilder putParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Stores whatever EzUtils.getValidAccessToken returns under "accessToken".
     */
    public ParamBuilder putAccessToken() {
        String accessToken = EzUtils.getValidAccessToken();
        params.put("accessToken", accessToken);
        return this;
    }

    /**
     * Returns the builder's own map rather than a copy, so changes made through it also appear in
     * the builder.
     */
    public Map<String, String> getParams() {
        return params;
    }

}
