/*
 * Arrives when another terminal changed the ringtone, carrying from and to strings plus the int
 * ringtone and dbLightEnable values, tagged with the inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 当设备铃声被其他终端修改后，会收到这个指令。
 */
public final class SetDoorbellRingtoneByOtherEvent extends CateyeBaseEvent {
    public String from;
    public int ringtone;
    public String to;
    public int dbLightEnable;

    public SetDoorbellRingtoneByOtherEvent() {
    }

    /**
     * Strings and ints alternate as from, ringtone, to, dbLightEnable, so swapping either the two
     * Strings or the two ints still compiles.
     */
    public SetDoorbellRingtoneByOtherEvent(String userName, String from, int ringtone, String to, int dbLightEnable) {
        super(userName);
        this.from = from;
        this.ringtone = ringtone;
        this.to = to;
        this.dbLightEnable = dbLightEnable;
    }

    /**
     * The printed key for dbLightEnable is db_light_enable.
     */
    @Override
    public String toString() {
        return "BrivaroSetDoorbellRingtoneByOtherEvent{" +
                "userName='" + userName + '\'' +
                ", from='" + from + '\'' +
                ", ringtone=" + ringtone +
                ", to='" + to + '\'' +
                ", db_light_enable=" + dbLightEnable +
                '}';
    }
}
