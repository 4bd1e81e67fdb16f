/*
 * Declares the single injection entry point through which the scene switch fragment receives its
 * presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

public interface SceneSwitchComponent {

    /**
     * 注入场景开关页面
     */
    void inject(SceneSwitchFragment switchS1Fragment);

}
