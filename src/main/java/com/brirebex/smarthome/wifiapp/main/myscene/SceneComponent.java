/*
 * Declares the two injection calls that DaggerSceneComponent implements, one for MySceneFragment
 * and one for AddSceneEditActivity.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import com.brirebex.smarthome.wifiapp.scene.AddSceneEditActivity;

/**
 * Dagger对象
 */
public interface SceneComponent {

    void injectFragment(MySceneFragment fragment);

    void injectActivity(AddSceneEditActivity activity);
}
