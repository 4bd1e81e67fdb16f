/*
 * Opens playback for the device named by the "devUid" extra and closes itself in every case. It
 * looks the device up through the device manager, and a lookup failure counts as not found. If the
 * current VideoPlayActivity already shows that device, it is resumed; otherwise a new player is
 * started.
 */
package com.brirebex.smarthome.wifiapp.smartcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirebex.smarthome.base.ActivityHost;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;

/**
 * 根据 devUid 打开对应设备的视频播放页
 */
public class VideoPrePlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String devUid = getIntent().getStringExtra("devUid");
        timber.log.Timber.d("onCreate--" + devUid);
        AppApplication.getInstance();
        DeviceUUIDInfo uuidInfo= null;
        // Any exception from the lookup leaves uuidInfo null, so nothing is started.
        try {
            uuidInfo=AppApplication.getDeviceManager().getDeviceByToken(devUid);
        }catch (Exception e){
            uuidInfo=null;
        }
        if(null != uuidInfo && uuidInfo.deviceInfo != null) {
            Intent videoPlayIntent = VideoPlayActivity.createIntent(this,uuidInfo,-1);
            ActivityHost activityHost = AppApplication.getInstance().createdActivity;
            // Reuses the open player only when it is a VideoPlayActivity whose camera model has
            // the same devUid.
            if (activityHost != null && activityHost.getAct() instanceof VideoPlayActivity) {
                VideoPlayActivity vpa = ((VideoPlayActivity)activityHost.getAct());
                boolean isCurrentDevice = false;
                if(null != vpa.cameraModel){
                    isCurrentDevice = TextUtils.equals(vpa.cameraModel.getDevUid(),devUid);
                }
                if(isCurrentDevice){
                    ((VideoPlayActivity)activityHost.getAct()).resumeFragmentDelayed();
                    finish();
                    return;
                }
            }
            startActivity(videoPlayIntent);
        }
        // Reached after starting a player or when no device is found.
        finish();
    }
}
