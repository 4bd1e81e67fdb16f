package com.brirebex.smarthome.wifiapp.device.switches6;

import android.support.v4.app.Fragment;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Wi-Fi multi-gang switch (ATARWPA1): four channels on/off. */
@RunWith(RobolectricTestRunner.class)
public class Switches6Test {

    @After
    public void tearDown() {
        AppRun.release();
    }

    @Test
    public void channelsSwitchAlone() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800000861", "pass861");
        long feed = cloud.addDevice("13800000861", "AA:BB:CC:00:08:61", "ATARWPA120180101000861", "大厅开关", "power1=2", "power2=2", "power3=2", "power4=1");
        DeviceActivity screen = Screens.open("13800000861", "pass861", "ATARWPA120180101000861");
        Fragment control = Screens.control(screen);
        assertTrue(control instanceof Switches6Fragment);

        Screens.tap(control, R.id.deviceIv4);
        assertTrue(AppRun.waitFor(() -> "2".equals(cloud.streamValue(feed, "power4"))
                && screen.getString(R.string.device_switches_state_4_close).equals(Screens.text(control, R.id.stateTv4)), 10000));
        Screens.tap(control, R.id.deviceIv2);
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(feed, "power2"))
                && screen.getString(R.string.device_switches_state_2_open).equals(Screens.text(control, R.id.stateTv2)), 10000));
        assertEquals("2", cloud.streamValue(feed, "power1"));
        assertEquals("2", cloud.streamValue(feed, "power3"));
    }
}
