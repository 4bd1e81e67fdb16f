/*
 * Builds a registration request body. The four-argument constructor stores the password as
 * PasswordCipher output and then derives check from the stored fields. The five-argument
 * constructor copies every value as given, check included.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.util.Md5Utils;
import com.brirebex.smarthome.base.util.PasswordCipher;

public class RegisterRequest {
    /**
     * 真实名称
     */
    public String realname;
    /**
     * 登录账户密码
     */
    public String password;
    /**
     * 登录账号
     */
    public String mobilephone;
    /**
     * 验证码
     */
    public String vcode;
    /**
     * 校验码
     */
    public String check;

    public RegisterRequest() {

    }

    /**
     * The parameter order here is realname, mobilephone, password, vcode, unlike the five-argument
     * constructor, which takes password before mobilephone.
     */
    public RegisterRequest(String realname, String mobilephone, String password, String vcode) {
        this.realname = realname;
        this.password = PasswordCipher.encrypt(password);
        this.mobilephone = mobilephone;
        this.vcode = vcode;
        // initCheck reads the fields, so it must run after all four are assigned; it sees the
        // PasswordCipher output, not the plain password.
        this.check = initCheck();
    }

    private String initCheck() {
        return Md5Utils.md5(realname + password + mobilephone + vcode);
    }

    public RegisterRequest(String realname, String password, String mobilephone, String vcode, String check) {
        this.realname = realname;
        this.password = password;
        this.mobilephone = mobilephone;
        this.vcode = vcode;
        this.check = check;
    }

    @Override
    public String toString() {
        return "RegisterRequest{" +
                "realname='" + realname + '\'' +
                ", password='" + password + '\'' +
                ", mobilephone='" + mobilephone + '\'' +
                ", vcode='" + vcode + '\'' +
                ", check='" + check + '\'' +
                '}';
    }
}
