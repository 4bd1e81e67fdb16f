/*
 * Request body asking for a verification code for a phone number. check is derived from the phone
 * and the type unless the caller supplies it.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.util.Md5Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SendVerifyCodeRequest {

    /**
     * 1-注册
     * 2-找回密码
     */
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_MODIFY = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}

    public String mobilephone;
    public int type;
    /**
     * 检验码
     */
    public String check;

    /**
     * 获取验证码
     * @param mobilephone 手机号
     * @param type 1-注册, 2-找回密码
     */
    public SendVerifyCodeRequest(String mobilephone, @Type int type) {
        this.mobilephone = mobilephone;
        this.type = type;
        // The int type is appended to the phone as decimal text, so phone m with type 2 passes m2
        // to Md5Utils.md5.
        this.check = Md5Utils.md5(mobilephone + type);
    }

    /**
     * Takes check as given without recomputing it, so it need not match mobilephone and type; type
     * carries no annotation here.
     */
    public SendVerifyCodeRequest(String mobilephone, int type, String check) {
        this.mobilephone = mobilephone;
        this.type = type;
        this.check = check;
    }

    @Override
    public String toString() {
        return "SendVerifyCodeRequest{" +
                "mobilephone='" + mobilephone + '\'' +
                ", type=" + type +
                ", check='" + check + '\'' +
                '}';
    }
}
