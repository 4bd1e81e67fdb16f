/*
 * Checks the 1-gang switch. Taps on deviceIv toggle power1 between 1 and 2 through the cloud, and
 * the state label follows. For a receiver device, a report sent from the cloud side, standing for
 * a press at the wall, reaches the screen once the app has a websocket open.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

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

/** 1-gang switch: on/off through the cloud; a passive receiver only shows its tip. */
@RunWith(RobolectricTestRunner.class)
public class Switches1Test {

    @After
    public void tearDown() {
        AppRun.release();
    }

    @Test
    public void switchTurnsOnAndOff() throws Exception {
        CloudServer cloud = AppRun.cloud();
        long feed = Screens.ownDevice(cloud, "13800000811", "pass811", "AA:BB:CC:00:08:11", "ATARZ4A120180101000811", "门厅开关", "power1=2");
        DeviceActivity screen = Screens.open("13800000811", "pass811", "ATARZ4A120180101000811");
        Fragment control = Screens.control(screen);
        assertTrue(control instanceof Switches1Fragment);
        // power1=2 at the start gives the closed label before any tap.
        assertEquals(screen.getString(R.string.device_switches_1_state_close), Screens.text(control, R.id.stateTv));

        assertTrue(Screens.tapUntil(control, R.id.deviceIv, cloud, feed, "power1", "1", R.id.stateTv, R.string.device_switches_1_state_open));
        assertTrue(Screens.tapUntil(control, R.id.deviceIv, cloud, feed, "power1", "2", R.id.stateTv, R.string.device_switches_1_state_close));
    }

    @Test
    public void switchPressedAtTheWallIsShown() throws Exception {
        CloudServer cloud = AppRun.cloud();
        long feed = Screens.ownDevice(cloud, "13800000812", "pass812", "AA:BB:CC:00:08:12", "ATARs1A120180101000812", "无线接收器", "power1=2");
        DeviceActivity screen = Screens.open("13800000812", "pass812", "ATARs1A120180101000812");
        Fragment control = Screens.control(screen);
        // The report waits until the account has an open websocket, so it is not sent before the
        // screen can receive it.
        assertTrue(AppRun.waitFor(() -> cloud.webSocketCount("13800000812") > 0, 10000));

        // The report comes from the cloud, not from a tap in the app.
        cloud.reportStream(feed, "power1", "1");
        assertTrue(AppRun.waitFor(() -> screen.getString(R.string.device_switches_1_state_open).equals(Screens.text(control, R.id.stateTv)), 10000));
    }
}
