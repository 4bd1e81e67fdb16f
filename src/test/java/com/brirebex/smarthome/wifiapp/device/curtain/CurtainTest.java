/*
 * Robolectric tests of the curtain control fragment inside DeviceActivity, with work1 on
 * CloudServer as the curtain's state. Both tests seed work1 = "2", which the screen shows as
 * closed. The first test presses open, pause and close through Screens.tapUntil. The second takes
 * the device offline before a tap and checks that neither the stream nor the text changes.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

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

/** Curtain: open, pause, close, with the state text; a failed command is told. */
@RunWith(RobolectricTestRunner.class)
public class CurtainTest {

    @After
    public void tearDown() {
        AppRun.release();
    }

    @Test
    public void curtainOpensPausesCloses() throws Exception {
        CloudServer cloud = AppRun.cloud();
        long feed = Screens.ownDevice(cloud, "13800000851", "pass851", "AA:BB:CC:00:08:51", "ATARW5A120180101000851", "卧室窗帘", "work1=2");
        DeviceActivity screen = Screens.open("13800000851", "pass851", "ATARW5A120180101000851");
        Fragment control = Screens.control(screen);
        assertTrue(control instanceof CurtainFragment);
        // The timer list lives in the same fragment view as the controls.
        assertNotNull(control.getView().findViewById(R.id.deviceSetTimerRv)); // its timers are listed
        assertEquals(screen.getString(R.string.device_curtain_state_close), Screens.text(control, R.id.stateTv));

        // Each call gets the button, the expected work1 value and the expected stateTv text. Open
        // is "1", pause is "3" and close is "2".
        assertTrue(Screens.tapUntil(control, R.id.ctrlOpenIv, cloud, feed, "work1", "1", R.id.stateTv, R.string.device_curtain_state_open));
        assertTrue(Screens.tapUntil(control, R.id.ctrlPauseIv, cloud, feed, "work1", "3", R.id.stateTv, R.string.device_curtain_state_pause));
        assertTrue(Screens.tapUntil(control, R.id.ctrlCloseIv, cloud, feed, "work1", "2", R.id.stateTv, R.string.device_curtain_state_close));
    }

    @Test
    public void offlineCurtainTellsTheFailure() throws Exception {
        CloudServer cloud = AppRun.cloud();
        long feed = Screens.ownDevice(cloud, "13800000852", "pass852", "AA:BB:CC:00:08:52", "ATARZ5A120180101000852", "书房窗帘", "work1=2");
        DeviceActivity screen = Screens.open("13800000852", "pass852", "ATARZ5A120180101000852");
        Fragment control = Screens.control(screen);
        // The device goes offline only after this 300 ms pause, so the screen has already opened
        // with the device online.
        AppRun.waitFor(() -> false, 300);
        cloud.setOnline(feed, false);

        Screens.tap(control, R.id.ctrlOpenIv);
        // The server's message is what the screen tells.
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("设备不在线"), 10000));
        // After the refused open, work1 keeps its seeded "2" and the text stays closed.
        assertEquals("2", cloud.streamValue(feed, "work1"));
        assertEquals(screen.getString(R.string.device_curtain_state_close), Screens.text(control, R.id.stateTv));
    }
}
