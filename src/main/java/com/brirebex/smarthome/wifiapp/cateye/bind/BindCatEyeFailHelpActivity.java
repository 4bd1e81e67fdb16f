/*
 * Shows a static help screen with the cat-eye bind-failure layout, opened from the failure step of
 * the binding wizard.
 */
package com.brirebex.smarthome.wifiapp.cateye.bind;

import android.os.Bundle;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.R;

public class BindCatEyeFailHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cateye_activity_bindfailhelp);
    }

}
