/*
 * Builds the request bodies for changing and for resetting a password. Each constructor stores the
 * passwords as PasswordCipher output. It fills check by passing the plain inputs, joined in a
 * fixed order, to Md5Utils.md5.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.util.Md5Utils;
import com.brirebex.smarthome.base.util.PasswordCipher;

public class ModifyPwdRequest {

    /**
     * 用户账号
     */
    public String phone;
    /**
     * 用户旧密码, 只有重置密码时不需要填
     */
    public String op;
    /**
     * 用户新密码
     */
    public String np;
    /**
     * 验证码
     */
    public String vcode;
    /**
     * 校验码
     */
    public String check;

    public ModifyPwdRequest() {

    }

    /**
     * 重置密码
     * @param phone 手机号
     * @param newPassword 新密码
     * @param vcode 验证码
     */
    public ModifyPwdRequest(String phone, String newPassword, String vcode) {
        // In the reset form op is never set and stays null, and check covers phone, new password
        // and vcode; for phone p, password n and code v, the string pnv goes to Md5Utils.md5.
        this.phone = phone;
        this.np = PasswordCipher.encrypt(newPassword);
        this.vcode = vcode;
        this.check = Md5Utils.md5(phone + newPassword + vcode);
    }

    /**
     * 修改密码
     * @param phone 手机号
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param vcode 验证码
     */
    public ModifyPwdRequest(String phone, String oldPassword, String newPassword, String vcode) {
        this.phone = phone;
        this.op = PasswordCipher.encrypt(oldPassword);
        this.np = PasswordCipher.encrypt(newPassword);
        this.vcode = vcode;
        // check is built from the plain old and new passwords, not from the op and np values, in
        // the order phone, old, new, vcode.
        this.check = Md5Utils.md5(phone + oldPassword + newPassword + vcode);
    }

    @Override
    public String toString() {
        return "ModifyPwdRequest{" +
                "phone='" + phone + '\'' +
                ", op='" + op + '\'' +
                ", np='" + np + '\'' +
                ", vcode='" + vcode + '\'' +
                ", check='" + check + '\'' +
                '}';
    }
}
