/*
 * Request body for verifying the secondary password, sent with passtype 1 by default.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.util.PasswordCipher;

/**
 * Desc: 二次密码-验证请求参数
 *
 */

public class SecondCheckRequest {

    //时间戳，毫秒
    public String timestamp;
    //二次密码(防监听)，原密码+时间戳后加密。
    public String pass;
    public String passtype = "1";

    /**
     * @param oldPass 旧密码
     */
    public SecondCheckRequest(String oldPass) {
        // timestamp must be set before pass, which appends it to the password before
        // PasswordCipher.encrypt; with password pw and timestamp 123 the input is pw123, and
        // swapping these lines would append null.
        this.timestamp = String.valueOf(System.currentTimeMillis());
        this.pass = PasswordCipher.encrypt(oldPass + timestamp);
    }

    @Override
    public String toString() {
        return "SecondCheckRequest{" +
                "timestamp='" + timestamp + '\'' +
                ", pass='" + pass + '\'' +
                ", passtype='" + passtype + '\'' +
                '}';
    }
}
