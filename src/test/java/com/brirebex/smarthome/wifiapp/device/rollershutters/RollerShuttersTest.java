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
        cloud.addAccount("13800000871", "pass871");
        long feed = cloud.addDevice("13800000871", "AA:BB:CC:00:08:71", "ATARZcA120180101000871", "阳台卷帘", "work1=2");
        DeviceActivity screen = Screens.open("13800000871", "pass871", "ATARZcA120180101000871");
        Fragment control = Screens.control(screen);
        assertTrue(control instanceof RollerShuttersFragment);

        Screens.tap(control, R.id.ctrlOpenIv);
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(feed, "work1"))
                && screen.getString(R.string.device_roller_shutters_state_open).equals(Screens.text(control, R.id.stateTv)), 10000));
        Screens.tap(control, R.id.ctrlPauseIv);
        assertTrue(AppRun.waitFor(() -> "3".equals(cloud.streamValue(feed, "work1"))
                && screen.getString(R.string.device_roller_shutters_state_pause).equals(Screens.text(control, R.id.stateTv)), 10000));
        Screens.tap(control, R.id.ctrlCloseIv);
        assertTrue(AppRun.waitFor(() -> "2".equals(cloud.streamValue(feed, "work1"))
                && screen.getString(R.string.device_roller_shutters_state_close).equals(Screens.text(control, R.id.stateTv)), 10000));
    }
}
