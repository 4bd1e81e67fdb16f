/*
 * Opens a roller shutter device whose work1 stream starts at 2, and checks that the open, pause
 * and close buttons each change work1 and the state text.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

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

/** Roller shutters: open, stop, close, with the state text. */
@RunWith(RobolectricTestRunner.class)
public class RollerShuttersTest {

    @After
    public void tearDown() {
        AppRun.release();
    }

    @Test
    public void shuttersOpenStopClose() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // ownDevice returns the feed id from which the tapUntil checks read work1.
        long feed = Screens.ownDevice(cloud, "13800000871", "pass871", "AA:BB:CC:00:08:71", "ATARZcA120180101000871", "阳台卷帘", "work1=2");
        DeviceActivity screen = Screens.open("13800000871", "pass871", "ATARZcA120180101000871");
        Fragment control = Screens.control(screen);
        assertTrue(control instanceof RollerShuttersFragment);

        // Each step pairs a button with the work1 value the cloud should then hold (1 open, 3
        // pause, 2 close) and the state string to show. Starting with open means every step
        // changes work1, beginning from its start value of 2.
        assertTrue(Screens.tapUntil(control, R.id.ctrlOpenIv, cloud, feed, "work1", "1", R.id.stateTv, R.string.device_roller_shutters_state_open));
        assertTrue(Screens.tapUntil(control, R.id.ctrlPauseIv, cloud, feed, "work1", "3", R.id.stateTv, R.string.device_roller_shutters_state_pause));
        assertTrue(Screens.tapUntil(control, R.id.ctrlCloseIv, cloud, feed, "work1", "2", R.id.stateTv, R.string.device_roller_shutters_state_close));
    }
}
