/*
 * Holds the screen's SceneContract.View so that code in this package can supply it through
 * getView.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import com.brirebex.smarthome.base.entity.scene.SceneContract;

/**
 * 场景视图包装
 */
public final class SceneViewModule {

    private final SceneContract.View view;

    public SceneViewModule(SceneContract.View view) {
        this.view = view;
    }

    SceneContract.View getView() {
        return view;
    }
}
