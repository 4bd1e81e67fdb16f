/*
 * Checks the 2-gang switch. A tap on one channel changes only that channel's stream. A channel
 * name entered on the screen is shown again after the screen is reopened, and a second name
 * replaces the first. The renaming test finishes each screen before showing the device again, so
 * each name checked afterwards comes from a newly built screen.
 */
package com.brirebex.smarthome.wifiapp.device.switches2;

import android.support.v4.app.Fragment;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 2-gang switch: each channel on its own, channel names kept by the cloud. */
@RunWith(RobolectricTestRunner.class)
public class Switches2Test {

    @After
    public void tearDown() {
        AppRun.release();
    }

    @Test
    public void channelsSwitchAlone() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // Channel 1 starts on and channel 2 off, so one tap on each flips both to the opposite
        // state.
        long feed = Screens.ownDevice(cloud, "13800000821", "pass821", "AA:BB:CC:00:08:21", "ATARZ4A220180101000821", "走廊开关", "power1=1", "power2=2");
        DeviceActivity screen = Screens.open("13800000821", "pass821", "ATARZ4A220180101000821");
        Fragment control = Screens.control(screen);
        assertTrue(control instanceof Switches2Fragment);
        assertEquals(screen.getString(R.string.device_switches_state_1_open), Screens.text(control, R.id.stateTv1));

        assertTrue(Screens.tapUntil(control, R.id.deviceIv2, cloud, feed, "power2", "1", R.id.stateTv2, R.string.device_switches_state_2_open));
        assertTrue(Screens.tapUntil(control, R.id.deviceIv1, cloud, feed, "power1", "2", R.id.stateTv1, R.string.device_switches_state_1_close));
        // Switching channel 1 off must leave channel 2 at the 1 it was set to.
        assertEquals("1", cloud.streamValue(feed, "power2"));
    }

    @Test
    public void channelNameIsAddedThenRenamed() throws Exception {
        CloudServer cloud = AppRun.cloud();
        Screens.ownDevice(cloud, "13800000822", "pass822", "AA:BB:CC:00:08:22", "ATARZ4A220180101000822", "客厅开关", "power1=2", "power2=2");
        DeviceActivity screen = Screens.open("13800000822", "pass822", "ATARZ4A220180101000822");
        Fragment control = Screens.control(screen);
        assertEquals(screen.getString(R.string.device_switch_noname), Screens.text(control, R.id.deviceTv1));

        // Tapping the name asks for a new one, which Screens.enterName fills in.
        Screens.tap(control, R.id.deviceTv1);
        Screens.enterName("吊灯");
        assertTrue(AppRun.waitFor(() -> "吊灯".equals(Screens.text(control, R.id.deviceTv1)), 10000));
        // Finishing this screen makes the next show build a new one, which has to get the name
        // again.
        screen.finish();

        // Shown again from the cloud; a second name replaces the first.
        DeviceActivity again = Screens.show("ATARZ4A220180101000822");
        Fragment control2 = Screens.control(again);
        assertTrue(AppRun.waitFor(() -> "吊灯".equals(Screens.text(control2, R.id.deviceTv1)), 10000));
        // Channel 2 was never named, so it keeps the no-name text.
        assertEquals(screen.getString(R.string.device_switch_noname), Screens.text(control2, R.id.deviceTv2));
        Screens.tap(control2, R.id.deviceTv1);
        Screens.enterName("壁灯");
        assertTrue(AppRun.waitFor(() -> "壁灯".equals(Screens.text(control2, R.id.deviceTv1)), 10000));
        again.finish();
        // A third screen checks that the second name, not the first, is what comes back.
        Fragment control3 = Screens.control(Screens.show("ATARZ4A220180101000822"));
        assertTrue(AppRun.waitFor(() -> "壁灯".equals(Screens.text(control3, R.id.deviceTv1)), 10000));
    }
}
