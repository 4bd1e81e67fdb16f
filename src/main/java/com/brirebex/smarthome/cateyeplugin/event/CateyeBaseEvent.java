/*
 * Subclasses carry the account in userName, and the no-argument constructor leaves it null.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 猫眼事件的基类：记录事件所属的猫眼账号。
 */
public class CateyeBaseEvent {
    public String userName;

    public CateyeBaseEvent() {
    }

    public CateyeBaseEvent(String userName) {
        this.userName = userName;
    }
}
