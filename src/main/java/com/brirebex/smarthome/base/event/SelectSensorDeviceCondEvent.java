/*
 * Carries a chosen scene condition and, on construction, stamps it with the current user's id.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.scene.SceneCond;
import com.brirebex.smarthome.wifiapp.AppApplication;

public class SelectSensorDeviceCondEvent {

    public SelectSensorDeviceCondEvent(SceneCond sceneCond) {
        mSceneCond = sceneCond;
        // The object passed in is changed itself, so the caller's SceneCond sees the new creater
        // too; null passes through.
        if (mSceneCond != null){
            mSceneCond.creater = AppApplication.getInstance().getUserId();
        }
    }

    public SceneCond mSceneCond;


}
