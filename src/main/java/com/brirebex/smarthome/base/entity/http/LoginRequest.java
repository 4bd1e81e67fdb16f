/*
 * Gathers login credentials and client details. Fields are public. Getters and setters exist only
 * for loginname, password, check, machineid and type, so machinetype and area are assigned
 * directly.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:登录请求
 */
public class LoginRequest {

    public String loginname;
    public String password;
    /** md5(loginname + password) */
    public String check;
    public String machineid;
    public String machinetype;
    public String area;
    public String type;

    public LoginRequest() {
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCheck() {
        return check;
    }

    /**
     * Nothing here computes check. Whoever changes loginname or password must set check again from
     * the new values, or the two will disagree.
     */
    public void setCheck(String check) {
        this.check = check;
    }

    public String getMachineid() {
        return machineid;
    }

    public void setMachineid(String machineid) {
        this.machineid = machineid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * password is not printed, but check is.
     */
    @Override
    public String toString() {
        return "LoginRequest{" +
                "loginname='" + loginname + '\'' +
                ", check='" + check + '\'' +
                ", machineid='" + machineid + '\'' +
                ", machinetype='" + machinetype + '\'' +
                ", area='" + area + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
