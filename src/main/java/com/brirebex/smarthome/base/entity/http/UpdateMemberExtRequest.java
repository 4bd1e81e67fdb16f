/*
 * Request that updates the user's alert settings: the alarm, vibrate, sound and shock flags and
 * the notice sound.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:修改用户的提醒设置
 */
public class UpdateMemberExtRequest {

    /**
     * The flags are primitive ints, so any flag left unset after the no-arg constructor reads as
     * 0.
     */
    public int isalarm;
    public int isvibrate;
    public int issound;
    public String noticesound;
    public int isshock;

    public UpdateMemberExtRequest() {
    }

    /**
     * Argument order matches the field order; noticesound is the only String among them.
     */
    public UpdateMemberExtRequest(int isalarm, int isvibrate, int issound, String noticesound, int isshock) {
        this.isalarm = isalarm;
        this.isvibrate = isvibrate;
        this.issound = issound;
        this.noticesound = noticesound;
        this.isshock = isshock;
    }

    @Override
    public String toString() {
        return "UpdateMemberExtRequest{" +
                "isalarm=" + isalarm +
                ", isvibrate=" + isvibrate +
                ", issound=" + issound +
                ", noticesound='" + noticesound + '\'' +
                ", isshock=" + isshock +
                '}';
    }
}
