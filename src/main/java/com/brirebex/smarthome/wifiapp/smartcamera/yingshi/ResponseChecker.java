/*
 * Validates a platform JSON reply by its result.code, throwing the SDK's BaseException for any
 * code other than 200.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 萤石云sdk 校验响应值
 */
public final class ResponseChecker {

    /**
     * Returns true only on success; input that is not a JSON object or that lacks "result" throws
     * JSONException.
     */
    public static boolean checkResult(String json) throws BaseException, JSONException {

        JSONObject jsonObject = new JSONObject(json);
        JSONObject result = jsonObject.getJSONObject("result");
        // A missing code defaults to 400030, so such a reply fails with the message "Resp
        // Error:400030".
        int code = result.optInt("code", 400030);
        String msg = result.optString("msg", "Resp Error:" + code);
        if (code != 200) {
            throw new BaseException(msg, code, null);
        }

        return true;
    }
}
