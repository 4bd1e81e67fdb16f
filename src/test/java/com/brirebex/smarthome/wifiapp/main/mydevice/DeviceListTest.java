package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;

import static org.junit.Assert.assertTrue;

/** The device list of the main screen against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    private CloudServer cloud;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        PreferenceUtils.put(app, "isFirst" + AppInfoUtils.getVersionName(app), true);
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    private Activity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listShowsDevicesAndStates() {
        cloud.addAccount("13800000031", "pass31");
        cloud.addDevice("13800000031", "AA:BB:CC:00:00:31", "ATARW1A120180101000031", "客厅插座", "plugseat1=1");
        long sensor = cloud.addDevice("13800000031", "AA:BB:CC:00:00:32", "ATARZ8A120180101000032", "卧室温湿度", "temperature1=23.6", "humidity1=55");
        AppRun.logIn("13800000031", "pass31");
        Activity main = openMain();
        AppRun.waitFor(() -> false, 5000);
        RecyclerView list = main.findViewById(R.id.deviceListRv);
        System.out.println("LIST " + list + " " + (list == null ? "" : list.getAdapter() + " " + list.getChildCount()));
        System.out.println("TEXTS\n" + AppRun.texts(main.getWindow().getDecorView()));
        System.out.println("COUNT " + list.getAdapter().getItemCount() + " ws " + cloud.webSocketCount("13800000031"));
        cloud.reportStream(sensor, "temperature1", "30");
        AppRun.waitFor(() -> false, 3000);
        System.out.println("TEXTS2\n" + AppRun.texts(list));
        cloud.dropWebSockets();
        AppRun.waitFor(() -> false, 8000);
        System.out.println("WS " + cloud.webSocketCount("13800000031"));
    }
}
