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
        long feed = Screens.ownDevice(cloud, "13800000861", "pass861", "AA:BB:CC:00:08:61", "ATARWPA120180101000861", "大厅开关", "power1=2", "power2=2", "power3=2", "power4=1");
        DeviceActivity screen = Screens.open("13800000861", "pass861", "ATARWPA120180101000861");
        Fragment control = Screens.control(screen);
        assertTrue(control instanceof Switches6Fragment);

        assertTrue(Screens.tapUntil(control, R.id.deviceIv4, cloud, feed, "power4", "2", R.id.stateTv4, R.string.device_switches_state_4_close));
        assertTrue(Screens.tapUntil(control, R.id.deviceIv2, cloud, feed, "power2", "1", R.id.stateTv2, R.string.device_switches_state_2_open));
        assertEquals("2", cloud.streamValue(feed, "power1"));
        assertEquals("2", cloud.streamValue(feed, "power3"));
    }
}
