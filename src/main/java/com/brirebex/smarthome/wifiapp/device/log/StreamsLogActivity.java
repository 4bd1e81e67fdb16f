/*
 * Hosts the log screen. start launches it with a feed id, uuid and log type. onCreate reads them
 * back, looks up the device by uuid and adds a LogFragment to contentFrame if none is there. It
 * then calls initInject on the fragment to build and receive the presenter. Without a feedId extra
 * or a known device, the activity finishes at once.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.util.FragmentUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

public class StreamsLogActivity extends BaseActivity {

    DeviceContract.Presenter presenter;

    long feedId;

    int logType;

    String uuid;

    DeviceUUIDInfo deviceUUIDInfo;

    public static boolean start(Context context, long feedId, String uuid, int logType) {
        boolean started = false;
        // Launching needs an Activity context and a feedId of at least 1. Otherwise nothing starts
        // and false is returned; for example, feedId 0 returns false.
        if (context != null && (context instanceof Activity) && feedId >= 1) {
            Intent intent = new Intent(context, StreamsLogActivity.class);
            intent.putExtra("feedId", feedId);
            intent.putExtra("uuid", uuid);
            intent.putExtra("logType", logType);
            context.startActivity(intent);
            started = true;
        }
        return started;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        boolean valid = false;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // containsKey guards against a missing feedId, since getLong would silently return 0.
            if (extras != null && extras.containsKey("feedId")) {
                this.feedId = extras.getLong("feedId");
                this.uuid = extras.getString("uuid");
                this.logType = extras.getInt("logType", 0);

                deviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(uuid);
                if (deviceUUIDInfo != null) {
                    valid = true;
                }
            }
        }
        if (valid) {
            setContentView(R.layout.activity_sensortemp_log);
            // After recreation the fragment manager may already hold a fragment in contentFrame,
            // so a new one is added only when none is found. initInject runs in both cases, so a
            // restored fragment gets a presenter too.
            DeviceTimerBaseFragment deviceTimerBaseFragment = (DeviceTimerBaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            if (deviceTimerBaseFragment == null) {
                deviceTimerBaseFragment = LogFragment.newInstance(this.feedId, this.uuid, logType);
                FragmentUtils.addFragment(getSupportFragmentManager(), deviceTimerBaseFragment, R.id.contentFrame);
            }
            if (deviceTimerBaseFragment != null) {
                this.presenter = deviceTimerBaseFragment.initInject(this.feedId, this.uuid);
                return;
            }
            return;
        }
        finish();
    }
}
