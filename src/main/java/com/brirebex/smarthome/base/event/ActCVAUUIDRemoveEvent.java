/*
 * Ends an access check by wrapping the original ActCVAUUIDAddEvent, which identifies both the uuid
 * and the Activity.
 */
package com.brirebex.smarthome.base.event;

/**
 * 界面不再检查设备有效访问权限
 */
public class ActCVAUUIDRemoveEvent {

    public ActCVAUUIDAddEvent addEvent;

    public ActCVAUUIDRemoveEvent(ActCVAUUIDAddEvent addEvent) {
        this.addEvent = addEvent;
    }

    @Override
    public String toString() {
        return "ActCVAUUIDRemoveEvent{" +
                "addEvent=" + addEvent +
                '}';
    }
}
