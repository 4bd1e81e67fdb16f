/*
 * Base response holding the server's code and msg strings, with checks that compare code to fixed
 * values to tell success, no data, or token problems.
 */
package com.brirebex.smarthome.base.entity.http;

import android.text.TextUtils;

/**
 * 描述:响应基类
 */
public class BaseResponse {

    /** 成功！*/
    public static final String RESUT_SUCCESS = "0000";

    /** token 过期验证*/
    public static final String RESUT_EXPIRE = "0008";

    /** 没有数据！*/
    public static final String RESUT_NODATA = "0010";

    /** token无效*/
    public static final String RESUT_TOKEN_INVALID = "0008";

    /** token过期*/
    public static final String RESUT_TOKEN_OUTDATE = "0009";

    public String code;

    public String msg;

    public BaseResponse() {
    }

    public BaseResponse(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return RESUT_SUCCESS.equals(code);
    }

    /** 不能消息推送 */
    public boolean noMessagePush(){
        return  "7606".equals(code);
    }

    /**
     * 检查token是否过期
     */
    public boolean isExpire(){
        // A success code can never count as expired, so it returns early.
        if(isSuccess())
            return false;

        return TextUtils.equals(RESUT_EXPIRE,code);
    }

    /**
     * 检查没有数据
     */
    public boolean hasNoData() {
        return TextUtils.equals(RESUT_NODATA, code);
    }


    /**
     * 检查token是否已经无效
     */
    public boolean tokenInValid(){
        // Code "0008" is the value of both RESUT_TOKEN_INVALID and RESUT_EXPIRE. So a response
        // that makes isExpire return true also makes this return true, and "0009" is accepted here
        // as well.
        return RESUT_TOKEN_INVALID.equals(code) || RESUT_TOKEN_OUTDATE.equals(code);
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
