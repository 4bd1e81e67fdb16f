/*
 * Carries one ActivityHost for receivers, either passed in or built as a new BaseActInfo from an
 * Activity and a string array. toString prints only that host.
 */
package com.brirebex.smarthome.base.event;

import android.app.Activity;

import com.brirebex.smarthome.base.BaseActInfo;
import com.brirebex.smarthome.base.ActivityHost;

public class BaseActOnResumeEvent {

    public ActivityHost baseAct;

    public BaseActOnResumeEvent(ActivityHost baseAct) {
        this.baseAct = baseAct;
    }

    public BaseActOnResumeEvent(Activity baseAct, String[] strings) {
        this.baseAct = new BaseActInfo(baseAct,strings);
    }


    @Override
    public String toString() {
        return "ActOnPostCreateEvent{" +
                "baseAct=" + baseAct +
                '}';
    }
}
