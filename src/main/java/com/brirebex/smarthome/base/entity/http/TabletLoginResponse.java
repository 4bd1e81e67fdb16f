/*
 * Login reply read by Gson, which maps the JSON keys code, last, msg, token, u and usertype onto
 * m-prefixed private fields. These fields are exposed through plain getters and setters. The class
 * does not extend BaseResponse and tests success itself.
 */
package com.brirebex.smarthome.base.entity.http;

import com.google.gson.annotations.SerializedName;

public class TabletLoginResponse {


    @SerializedName("code")
    private String mCode;
    @SerializedName("last")
    private String mLast;
    @SerializedName("msg")
    private String mMsg;
    @SerializedName("token")
    private String mToken;
    @SerializedName("u")
    private String mU;
    @SerializedName("usertype")
    private String mUsertype;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getLast() {
        return mLast;
    }

    public void setLast(String last) {
        mLast = last;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getU() {
        return mU;
    }

    public void setU(String u) {
        mU = u;
    }

    public String getUsertype() {
        return mUsertype;
    }

    public void setUsertype(String usertype) {
        mUsertype = usertype;
    }


    /**
     * Only a code equal to 0000 counts as success, and a missing code gives false; the token and
     * the other fields are returned as received, whatever the code.
     */
    public boolean isSuccess(){
        if ("0000".equals(mCode)) {
            return true;
        } else {
            return false;
        }
    }
}
