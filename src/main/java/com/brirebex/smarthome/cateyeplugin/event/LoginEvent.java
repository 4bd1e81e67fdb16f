/*
 * Holds a login reply as one int code, and isSuccess reduces it to true only when code equals
 * 4000.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 登陆的返回，code为4000时表示成功。
 */
public final class LoginEvent extends CateyeBaseEvent {
    public int code;

    public LoginEvent() {
    }

    public LoginEvent(String userName, int code) {
        super(userName);
        this.code = code;
    }

    /**
     * For example, code 4000 gives true, while 0 from the no-argument constructor, or any other
     * code, gives false.
     */
    public boolean isSuccess() {
        return code == 4000;
    }

    @Override
    public String toString() {
        return "BrivaroLoginEvent{" +
                "userName='" + userName + '\'' +
                ", code=" + code +
                '}';
    }
}
