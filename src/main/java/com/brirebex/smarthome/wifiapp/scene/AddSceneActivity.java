package com.brirebex.smarthome.wifiapp.scene;

import com.brirebex.smarthome.base.BaseActivity;

/**
 *  添加新场景
 */
public class AddSceneActivity extends BaseActivity {

}
