/*
 * Hosts a camera's settings screen. onCreate reads the CameraModel from the "cameraMode" extra and
 * picks the IOTC, Yoosee or Ys settings fragment by device type: 1001, 1002 or 1003.
 * launchIfConnected is the entry point: it checks that the camera is reachable in a type-specific
 * way and only then starts this activity. Back navigation is blocked while the current fragment
 * reports it is not ready. The toolbar arrow finishes with RESULT_OK when the IOTC fragment has
 * video quality enabled.
 */
package com.brirebex.smarthome.wifiapp.smartcamera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraStateHelper;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ReadyChecker;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui.CameraSettingsFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsCameraPlayer;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.YsSetFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraAction;

import rx.functions.Action0;

/**
 * 独立的界面,用于 IPCamera 摄像头的设置界面.
 */

public class VideoSetActivity extends BaseActivity {

    private CameraModel cameraModel;

    @Override
    public String needCheckVaildAccessUUID() {
        // The access check uses the camera's UUID. An absent or empty UUID is returned as null.
        String uuid = cameraModel == null ? null : cameraModel.getUUID();
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        return uuid;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarId(R.id.mToolbar);
        setContentView(R.layout.activity_video_set);
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        }

        // The key "cameraMode" is the one startVideoSet writes. Without a model the activity ends
        // at once with RESULT_CANCELED.
        cameraModel = getIntent().getParcelableExtra("cameraMode");
        if (cameraModel == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        /**
         * 根据设备的类型创建对应的 设置界面.
         */
        switch (cameraModel.getDevType()) {
            // Any other type leaves currentFragment null, and the container stays empty.
            case 1001://IOTC方式
                Fragment f;
                // The IOTC settings fragment is also handed the shared IOTC connection for this
                // camera.
                f = com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui.CameraSettingsFragment.newInstance(cameraModel);
                ((CameraSettingsFragment) f).setCamera(IotcCameraConnAction.getInstance(cameraModel));
                currentFragment = f;
                break;
            case 1002://YOOSee方式
                currentFragment = com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.CameraSettingsFragment.newInstance(cameraModel);
                break;
            case 1003:
                currentFragment = YsSetFragment.newInstance(cameraModel);
                break;
        }

        if (currentFragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_layout, currentFragment, "mainFrag")
                    .commit();
        }
    }

    /**
     * Assigned only in onCreate; it is null when the device type is not recognised.
     */
    Fragment currentFragment;

    private void onNavigationClick(View view) {
        if (currentFragment instanceof CameraSettingsFragment) {
            // This branch finishes directly, skipping the ReadyChecker gate in onBackPressed.
            if (((CameraSettingsFragment) currentFragment).isVideoQualityEnabled()) {
                setResult(RESULT_OK);
                finish();
            } else {
                onBackPressed();
            }
        } else {
            onBackPressed();
        }
    }


    private boolean isResumed = false;

    @Override
    protected void onResume() {
        super.onResume();

        if (isResumed) {
            return;
        }
        isResumed = false;

    }

    @Override
    public void onBackPressed() {
        // A fragment that implements ReadyChecker can block back navigation while isReady returns
        // false. Other fragments go back normally.
        if (currentFragment instanceof ReadyChecker) {
            if (!((ReadyChecker) currentFragment).isReady()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * 下面这个方法, 检测摄像头能否链接,其他情况提示用户
     */
    public static void launchIfConnected(Context context, CameraModel cameraModel, int requestCode) {
        // A null model does nothing. A type other than 1001, 1002 or 1003 also falls through all
        // branches and does nothing.
        if (cameraModel == null) {
            return;
        }
        int type = cameraModel.getDevType();

        // Every type launches with the caller's requestCode.
        Action0 launchAction = () -> startVideoSet(context, cameraModel, requestCode);

        if (type == 1001) {
            IotcCameraConnAction action = IotcCameraConnAction.getInstance(cameraModel);
            // For IOTC, the state helper receives both the launch action and the offline toast and
            // decides which one runs.
            CameraStateHelper.getInstance().checkCameraConnectable(action, launchAction,
                    () -> showDeviceOfflineToast());
        } else if (type == 1003) {
            YsCameraPlayer player = YsCameraPlayer.getInstance(cameraModel);
            // A Ys camera launches only while its player is playing. A Yoosee camera launches only
            // while it reports being online.
            if (player.isPlaying()) {
                launchAction.call();
            } else {
                ToastUtils.showShort("摄像头未连接,请稍后");
            }
        } else if (type == 1002) {
            YooseeCameraAction action = YooseeCameraAction.getInstance(cameraModel);
            if (action.isOnline()) {
                launchAction.call();
            } else {
                ToastUtils.showShort("摄像头未连接,请稍后");
            }
        }
    }

    private static void startVideoSet(Context context, CameraModel cameraModel, int requestCode) {
        Intent intent = new Intent(context, VideoSetActivity.class);
        intent.putExtra("cameraMode", cameraModel);
        // From an Activity, the result comes back under requestCode. From any other context, the
        // activity starts without a result and requestCode goes unused.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Shows the same message as the Ys and Yoosee branches.
     */
    private static void showDeviceOfflineToast() {
        ToastUtils.showShort("摄像头未连接,请稍后");
    }

}
