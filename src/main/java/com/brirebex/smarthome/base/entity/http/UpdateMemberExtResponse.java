/*
 * Reply carrying the user's alert settings nested in ext: the sound and shock flags and the notice
 * sound.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:用户的提醒设置
 */
public class UpdateMemberExtResponse extends BaseResponse {

    public Ext ext;

    /**
     * Holds three of the five settings that UpdateMemberExtRequest carries; isalarm and isvibrate
     * are not part of it.
     */
    public static class Ext {

        public int issound;
        public int isshock;
        public String noticesound;

        @Override
        public String toString() {
            return "Ext{" +
                    "issound=" + issound +
                    ", isshock=" + isshock +
                    ", noticesound='" + noticesound + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "UpdateMemberExtResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", ext=" + ext +
                '}';
    }
}
