/*
 * Event asking for the device with this uuid to be checked for valid access on behalf of the given
 * Activity.
 */
package com.brirebex.smarthome.base.event;

import android.app.Activity;

/**
 * 界面需要检查设备有效访问权限（设备 uuid 与界面）
 */
public class ActCVAUUIDAddEvent {

    public String uuid;
    /**
     * The event keeps a direct reference to the Activity for as long as the event itself is held.
     */
    public Activity activity;

    public ActCVAUUIDAddEvent(String uuid, Activity activity) {
        this.uuid = uuid;
        this.activity = activity;
    }

    @Override
    public String toString() {
        return "ActCVAUUIDAddEvent{" +
                "uuid=" + uuid +
                ", activity=" + activity +
                '}';
    }
}
