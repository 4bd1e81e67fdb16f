/*
 * Drives the three-gang switch screen against the in-process cloud. A device is owned with
 * channels 1 and 2 at "2" and channel 3 at "1", and its control screen is opened. Channels 3 and 1
 * are flipped and channel 3 is renamed, and the test checks that each tap changes only its own
 * stream and that the name outlives the screen.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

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

/** 3-gang switch: each channel on/off and its name. */
@RunWith(RobolectricTestRunner.class)
public class Switches3Test {

    @After
    public void tearDown() {
        // Runs after each test in the class, whether it passed or failed.
        AppRun.release();
    }

    @Test
    public void channelsSwitchAndAreNamed() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // The last three arguments set the starting streams, so channel 3 starts at "1" and the
        // other two at "2".
        long feed = Screens.ownDevice(cloud, "13800000831", "pass831", "AA:BB:CC:00:08:31", "ATARZ4A320180101000831", "餐厅开关", "power1=2", "power2=2", "power3=1");
        DeviceActivity screen = Screens.open("13800000831", "pass831", "ATARZ4A320180101000831");
        Fragment control = Screens.control(screen);
        assertTrue(control instanceof Switches3Fragment);

        // tapUntil gets the button, the cloud feed with the stream and the value expected there,
        // and the state label with its expected string. Channel 3 goes from "1" to "2" and shows
        // the closed text.
        assertTrue(Screens.tapUntil(control, R.id.deviceIv3, cloud, feed, "power3", "2", R.id.stateTv3, R.string.device_switches_state_3_close));
        // Channel 1 goes the other way, from "2" to "1", and shows the open text.
        assertTrue(Screens.tapUntil(control, R.id.deviceIv1, cloud, feed, "power1", "1", R.id.stateTv1, R.string.device_switches_state_1_open));
        // Channel 2 was never tapped, so it must still hold its starting "2".
        assertEquals("2", cloud.streamValue(feed, "power2"));

        Screens.tap(control, R.id.deviceTv3);
        Screens.enterName("筒灯");
        // The name reaches the label asynchronously, so the label is polled for up to 10 s.
        assertTrue(AppRun.waitFor(() -> "筒灯".equals(Screens.text(control, R.id.deviceTv3)), 10000));
        screen.finish();
        // Finishing the screen and showing the device again builds a new fragment, so the name
        // must come back from the device's stored data and not from the old view.
        Fragment again = Screens.control(Screens.show("ATARZ4A320180101000831"));
        assertTrue(AppRun.waitFor(() -> "筒灯".equals(Screens.text(again, R.id.deviceTv3)), 10000));
    }
}
