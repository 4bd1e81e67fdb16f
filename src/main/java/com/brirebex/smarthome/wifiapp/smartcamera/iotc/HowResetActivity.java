/*
 * Shows the reset instructions from the activity_how_reset layout, with the R.id.mToolbar toolbar
 * and a fixed title; it reads no intent extras and keeps no state.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc;

import android.os.Bundle;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 忘记摄像头密码时，说明如何复位摄像头
 */
public class HowResetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarId(R.id.mToolbar);
        setContentView(R.layout.activity_how_reset);
        setTitle(R.string.camera_how_reset_title);
    }
}
