/*
 * Hosts YooseePlayCallbackFragment under a toolbar. start packs the fragment's arguments into a
 * nested "args" bundle with a title, onCreate unpacks them and adds the fragment, and back leaves
 * landscape before it closes the screen.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.R;

public class YooseePlaybackActivity extends BaseActivity {

    /**
     * Launch through here so the extras onCreate reads exist; arg should hold "recordFile" and
     * "cameraModel" for the fragment.
     */
    public static void start(Context context, String title, Bundle arg) {
        Bundle parameters = new Bundle();
        parameters.putBundle("args", arg);
        parameters.putString("title", title);
        Intent intent = new Intent(context, YooseePlaybackActivity.class);
        intent.putExtras(parameters);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scene_other);
        // An empty or missing title falls back to the built-in default.
        String title = this.getIntent().getExtras().getString("title");
        if (TextUtils.isEmpty(title)) {
            this.setToolbarTitle("回放");
        } else {
            this.setToolbarTitle(title);
        }

        final Bundle args = this.getIntent().getBundleExtra("args");
        FragmentTransaction fragmentTransaction = this
                .getSupportFragmentManager().beginTransaction();
        try {
            Fragment fragment = new YooseePlayCallbackFragment();
            // The nested bundle is passed on unchanged as the fragment's arguments.
            fragment.setArguments(args);
            final int containerId = R.id.contentFL;
            fragmentTransaction.replace(containerId, fragment);
            fragmentTransaction.commit();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of closing, pairing with the fragment's
        // full-screen button.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }
}
