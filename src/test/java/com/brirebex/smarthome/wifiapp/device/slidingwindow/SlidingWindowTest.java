/*
 * Checks the sliding window device: the screen hosts a SlidingWindowFragment with a timer list,
 * and taps on open, pause and close drive work1 in turn. Each Screens.tapUntil call gets the
 * button, the cloud feed, the stream and value expected, and the state view with its string, and
 * its result must be true.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sliding window: open, stop, close, with the state text. */
@RunWith(RobolectricTestRunner.class)
public class SlidingWindowTest {

    @After
    public void tearDown() {
        AppRun.release();
    }

    @Test
    public void windowOpensStopsCloses() throws Exception {
        CloudServer cloud = AppRun.cloud();
        long feed = Screens.ownDevice(cloud, "13800000881", "pass881", "AA:BB:CC:00:08:81", "ATARW6A120180101000881", "客厅推窗", "work1=2");
        DeviceActivity screen = Screens.open("13800000881", "pass881", "ATARW6A120180101000881");
        Fragment control = Screens.control(screen);
        assertTrue(control instanceof SlidingWindowFragment);
        assertNotNull(control.getView().findViewById(R.id.deviceSetTimerRv)); // its timers are listed

        // Across the three calls, work1 values pair with labels as 1 open, 3 pause and 2 close,
        // starting from 2.
        assertTrue(Screens.tapUntil(control, R.id.ctrlOpenIv, cloud, feed, "work1", "1", R.id.stateTv, R.string.device_sliding_window_state_open));
        assertTrue(Screens.tapUntil(control, R.id.ctrlPauseIv, cloud, feed, "work1", "3", R.id.stateTv, R.string.device_sliding_window_state_pause));
        assertTrue(Screens.tapUntil(control, R.id.ctrlCloseIv, cloud, feed, "work1", "2", R.id.stateTv, R.string.device_sliding_window_state_close));
    }
}
