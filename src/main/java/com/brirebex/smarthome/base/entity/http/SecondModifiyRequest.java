/*
 * Request body for changing either the secondary password or the account password, chosen by type;
 * the old and new passwords are both stored as PasswordCipher output.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.util.PasswordCipher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Desc: 二次密码-修改
 */

public class SecondModifiyRequest {

    /**
     * 类型: 1、修改二次密码  2、修改登录密码
     */
    public static final String TYPE_OLD_SAFEPWD = "1";
    public static final String TYPE_ACCOUNT_PWD = "2";

    /**
     * Source-retention marker that lists no values, so it documents the parameter but lets any
     * string through at compile time, not just the two constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public String type;
    //旧密码
    public String opass;
    //新密码
    public String npass;
    /**
     * Starts as 1 and is not touched by the constructor, whatever the type.
     */
    public String passtype = "1";

    /**
     * @param type 类型: 1、修改二次密码  2、修改登录密码
     * @param opass 旧密码
     * @param npass 新密码
     */
    public SecondModifiyRequest(@Type String type, String opass, String npass) {
        this.type = type;
        this.opass = PasswordCipher.encrypt(opass);
        this.npass = PasswordCipher.encrypt(npass);
    }

    @Override
    public String toString() {
        return "SecondModifiyRequest{" +
                "type='" + type + '\'' +
                ", opass='" + opass + '\'' +
                ", npass='" + npass + '\'' +
                ", passtype='" + passtype + '\'' +
                '}';
    }


}
