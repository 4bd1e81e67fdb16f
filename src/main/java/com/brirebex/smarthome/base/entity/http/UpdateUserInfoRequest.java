/*
 * Request that updates the user's profile: real name, email, address and icon, together with a
 * token field in the same body.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:修改用户信息
 */
public class UpdateUserInfoRequest {

    public String token;
    public String realname;
    public String email;
    public String address;
    public String icon;

    public UpdateUserInfoRequest() {
    }

    /**
     * Arguments follow field order with token first. toString includes the token text along with
     * the profile fields.
     */
    public UpdateUserInfoRequest(String token, String realname, String email, String address, String icon) {
        this.token = token;
        this.realname = realname;
        this.email = email;
        this.address = address;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "UpdateUserInfoRequest{" +
                "token='" + token + '\'' +
                ", realname='" + realname + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
