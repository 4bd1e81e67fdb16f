/*
 * Carries one SceneTimeCond, stored by the constructor in a public mutable field; toString renders
 * it through the condition's own toString.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.scene.SceneTimeCond;

/**
 * 选中的定时条件
 */
public class SelectTimeCondEvent {

    public SceneTimeCond mSceneTimeCond;

    public SelectTimeCondEvent(SceneTimeCond mSceneTimeCond) {
        this.mSceneTimeCond = mSceneTimeCond;
    }

    @Override
    public String toString() {
        return "SelectTimeCondEvent{" +
                "mSceneTimeCond=" + mSceneTimeCond +
                '}';
    }
}
