/*
 * Request body for setting a secondary password, with the new secondary password and the account
 * password both stored as PasswordCipher output.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.util.PasswordCipher;

/**
 * Desc: 二次密码-增加
 */

public class SecondAddRequest {

    //新密码
    public String pass;
    //用户密码
    public String userpass;
    /**
     * The constructor leaves passtype unchanged, so every instance sends 1 unless code reassigns
     * this public field.
     */
    public String passtype = "1";

    /**
     * @param pass 新密码
     * @param userpass 用户密码
     */
    public SecondAddRequest(String pass, String userpass) {
        this.pass = PasswordCipher.encrypt(pass);
        this.userpass = PasswordCipher.encrypt(userpass);
    }

    @Override
    public String toString() {
        return "SecondAddRequest{" +
                "pass='" + pass + '\'' +
                ", userpass='" + userpass + '\'' +
                ", passtype='" + passtype + '\'' +
                '}';
    }
}
