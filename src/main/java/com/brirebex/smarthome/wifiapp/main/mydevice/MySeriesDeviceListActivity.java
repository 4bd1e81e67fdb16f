/*
 * Hosts a single MyDeviceFragment and chooses its mode from the launch extras. The fragment is a
 * zone instance when there is a zone text and no series, and a series instance otherwise. start
 * packs the title, series name and zone text into the intent, and onCreate reads them back the
 * same way. The activity finishes itself on any ZoneChangeEvent it receives while registered, that
 * is, between onCreate and onDestroy.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.ZoneChangeEvent;
import com.brirebex.smarthome.device.uuida.DeviceSeries;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 品牌设备列表
 */
public class MySeriesDeviceListActivity extends BaseActivity {

    /**
     * @param title            标题
     * @param deviceSeries     设备品牌
     */
    public static void start(Context context, String title,
                             DeviceSeries deviceSeries, String mobileZoneText) {

        // A null context makes the call return without launching anything.
        if (context == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The series travels as its enum name and is restored with valueOf in onCreate.
        if (deviceSeries != null) {
            bundle.putString("deviceSeries", deviceSeries.name());
        }

        // A null zone text is left out of the bundle, so getString returns null on the other side.
        if (mobileZoneText != null) {
            bundle.putString("zoneText", mobileZoneText);
        }

        Intent intent = new Intent(context, MySeriesDeviceListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Subscribe
    public void onEvent(ZoneChangeEvent event) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                title = bundle.getString("title");

                String deviceSeriesStr = bundle.getString("deviceSeries");
                zoneText = bundle.getString("zoneText");

                // A missing or empty name gives null, and so does an unknown name, because valueOf
                // throws and the catch handles it.
                if (TextUtils.isEmpty(deviceSeriesStr)) {
                    deviceSeries = null;
                } else {
                    try {
                        deviceSeries = DeviceSeries.valueOf(deviceSeriesStr);
                    } catch (Exception e) {
                        deviceSeries = null;
                    }
                }
            }
        }

        setContentView(R.layout.activity_my_series_device_list);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        MyDeviceFragment targetFragment;

        // start(ctx, null, series, null) gives a series instance, and start(ctx, t, null, "zone")
        // gives a zone instance. If both the series and the zone text are null, the result is a
        // series instance with a null series.
        if (deviceSeries == null && zoneText != null) {
            targetFragment = MyDeviceFragment.newZoneInstance(title, true, zoneText);
        } else {
            targetFragment = MyDeviceFragment.newSeriesInstance(title, deviceSeries, true);
        }

        transaction.add(R.id.myFragmet, targetFragment);
        transaction.commit();

        // Registration follows the fragment setup; from here on, ZoneChangeEvent closes the
        // activity.
        RxBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops ZoneChangeEvent delivery to the destroyed activity.
        RxBusHelper.unregister(this);
    }

    private String title;
    private String zoneText;
    private DeviceSeries deviceSeries;
}
