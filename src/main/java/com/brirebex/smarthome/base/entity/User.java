/*
 * Profile of the logged-in user. It has seven private fields behind plain getters and setters and
 * a toString that prints them all. Nothing is checked on set, so any field may be null, or zero
 * for id, when the source lacked it.
 */
package com.brirebex.smarthome.base.entity;

/**
 * 描述:登录用户信息
 */
public class User {

    /**
     * Zero until set.
     */
    private int id;
    private String loginname;
    private String mobilephone;
    private String realname;
    private String email;
    private String address;
    private String icon;

    /**
     * The no-arg constructor lets mappers create an empty instance and then fill the fields.
     */
    public User() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", loginname='" + loginname + '\'' +
                ", mobilephone='" + mobilephone + '\'' +
                ", realname='" + realname + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
