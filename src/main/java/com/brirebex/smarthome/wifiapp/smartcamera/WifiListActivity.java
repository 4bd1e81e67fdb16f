/*
 * Shows the Wi-Fi list for a camera. onCreate reads the CameraModel from the "cameraModel" extra
 * written by start, then loads the IOTC or the Yoosee Wi-Fi list fragment according to the device
 * type. For Yoosee it also passes along the Wi-Fi model cached in the device's info, when there is
 * one.
 */
package com.brirebex.smarthome.wifiapp.smartcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui.WifiListFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.YooseeWifiModle;

/**
 * 摄像头 WiFi 列表界面
 */
public class WifiListActivity extends BaseActivity {

    private CameraModel cameraModel;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);

        // The key must match the one start writes, "cameraModel". This differs from the
        // "cameraMode" key used by VideoSetActivity.
        cameraModel = getIntent().getParcelableExtra("cameraModel");


        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment fragment = null;

        /**
         * 根据设备的类型创建对应的 WiFi 列表界面.
         */
        switch (cameraModel.getDevType()) {
            // Only types 1001 and 1002 are handled. Any other type leaves fragment null, and
            // nothing is added to the container.
            case 1001://IOTC方式
                fragment = WifiListFragment.newInstance(cameraModel);
                break;
            case 1002://YOOSee方式
                YooseeCameraInfo info = YooseeCameraInfo.getInstance(cameraModel.getDevUid());
                YooseeWifiModle model = null;
                // Without cached Yoosee info, the fragment receives a null Wi-Fi model.
                if (info != null) {
                    model = info.wifiModel;
                }
                fragment = com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.WifiListFragment.newInstance(cameraModel, model);
                break;
        }

        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_layout, fragment)
                    .commit();
        }
    }

    /**
     * 启动当前activity的方法
     */
    public static void start(Context context, CameraModel cameraModel) {
        // Uses plain startActivity, so no result is returned to the caller.
        Intent intent = new Intent(context, WifiListActivity.class);
        intent.putExtra("cameraModel", cameraModel);
        context.startActivity(intent);
    }

}
