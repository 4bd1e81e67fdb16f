/*
 * Feedback submission holding the contact phone, type, content, app version code and email, all as
 * Strings.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:意见反馈
 */
public class SuggestRequest {

    public String mobilephone;
    public String type;
    public String content;
    public String versioncode;
    public String email;

    public SuggestRequest() {
    }

    /**
     * Arguments follow field order. The no-arg constructor leaves every field null so they can be
     * set one by one.
     */
    public SuggestRequest(String mobilephone, String type, String content, String versioncode, String email) {
        this.mobilephone = mobilephone;
        this.type = type;
        this.content = content;
        this.versioncode = versioncode;
        this.email = email;
    }

    @Override
    public String toString() {
        return "SuggestRequest{" +
                "mobilephone='" + mobilephone + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", versioncode='" + versioncode + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
