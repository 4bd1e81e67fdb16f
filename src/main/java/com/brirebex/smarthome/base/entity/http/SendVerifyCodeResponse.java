/*
 * Result of sending a verification code; it carries only the inherited code and msg, which
 * toString prints.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:发送验证码的结果
 */
public class SendVerifyCodeResponse extends BaseResponse {

    @Override
    public String toString() {
        return "SendVerifyCodeResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
