/*
 * Names an activity class and tells, through isActMatch, whether a given activity is an instance
 * of exactly that class.
 */
package com.brirebex.smarthome.base.event;

import android.app.Activity;
import android.text.TextUtils;

import com.brirebex.smarthome.base.BaseActivity;

public class SpecialActFinishEvent {

    private Class<? extends BaseActivity> finishingClazz;

    public SpecialActFinishEvent(Class<? extends BaseActivity> finishingClazz) {
        this.finishingClazz = finishingClazz;
    }

    public boolean isActMatch(Activity activity){

        boolean isFinism = finishingClazz != null;

        // Matching is by full class name, so a subclass does not match. An activity that is not a
        // BaseActivity matches whenever a class is set, and a null class matches nothing.
        if (isFinism && activity instanceof BaseActivity){
            //完全类名一致为同一个
            return TextUtils.equals(activity.getClass().getName(), finishingClazz.getName());
        }else{
            return isFinism;
        }
    }
}
