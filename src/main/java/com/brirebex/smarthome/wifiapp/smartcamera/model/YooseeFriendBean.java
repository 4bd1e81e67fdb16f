/*
 * Mutable holder of one contact's state; the constructor delegates to init, so an existing
 * instance can be refilled with all six fields at once.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.model;

/**
 * Yoosee 好友（设备）状态：类型、在线状态、设备类型/子类型、布防状态。
 */
public class YooseeFriendBean {
    private String contactId;
    private int contactType;
    private int status;
    private int deviceType;
    private int subType;
    private int defenceState;

    public YooseeFriendBean(String contactId, int contactType, int status, int deviceType, int subType, int defenceState) {
        init(contactId, contactType, status, deviceType, subType, defenceState);
    }

    /**
     * init overwrites every field, including those without a getter, so callers must pass the
     * current values of any field they mean to keep.
     */
    public void init(String contactId, int contactType, int status, int deviceType, int subType, int defenceState) {
        this.contactId = contactId;
        this.contactType = contactType;
        this.status = status;
        this.deviceType = deviceType;
        this.subType = subType;
        this.defenceState = defenceState;
    }

    public String getContactId() {
        return contactId;
    }

    public int getStatus() {
        return status;
    }

    public int getSubType() {
        return subType;
    }

    public int getDefenceState() {
        return defenceState;
    }

    /**
     * defenceState alone has a setter, so it can change without a full init call.
     */
    public void setDefenceState(int defenceState) {
        this.defenceState = defenceState;
    }
}
