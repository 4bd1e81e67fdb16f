/*
 * Checks the thermostat screen against the in-process cloud. Each test adds an account and a
 * device with its starting streams, opens the device screen, and clicks the power, temperature,
 * mode and wind controls. It then compares the screen's labels with the streams the cloud
 * recorded. Covered cases are switching on from "power=2", stepping the target up and down, a
 * target held at 32, and a device at power "2" that answers changes with a toast and writes
 * nothing.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import android.app.Activity;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Thermostat: temperatures, power, mode, wind; the target stays within 0..32; off refuses changes. */
@RunWith(RobolectricTestRunner.class)
public class ThermostatTest {

    @After
    public void tearDown() {
        AppRun.release();
    }

    @Test
    public void powerOnSetsTargetModeAndWindOnTheDevice() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800010021", "pass123");
        // The starting state is power "2", temperature 30, temperature1 22, heat "1" and wind "3".
        // The asserts below show tempTv holding "temperature" and houseTempTv holding
        // "temperature1".
        long feed = cloud.addDevice("13800010021", "AA:BB:CC:10:00:21", "ATARWFA120180101100021", "客厅温控",
                "power=2", "temperature=30", "temperature1=22", "heat=1", "wind=3");

        Activity screen = Screens.open("13800010021", "pass123", "ATARWFA120180101100021");
        TextView target = screen.findViewById(R.id.tempTv);
        TextView state = screen.findViewById(R.id.openStateTv);
        // The labels fill in only after the cloud answers, so the target label is polled before
        // anything else is read.
        assertTrue(AppRun.waitFor(() -> "30".contentEquals(target.getText()), 5000));
        assertEquals("22", ((TextView) screen.findViewById(R.id.houseTempTv)).getText().toString());
        // With power at "2", the state label reads STOP.
        assertEquals("STOP", state.getText().toString());

        screen.findViewById(R.id.powerCtlIv).performClick();
        // A single power click turns the label to RUN and writes "1" to the power stream.
        assertTrue(AppRun.waitFor(() -> "RUN".contentEquals(state.getText()), 5000));
        assertEquals("1", cloud.streamValue(feed, "power"));

        // Up and then down takes the target from 30 to 31 and back to 30. Each step is written to
        // the cloud's temperature stream as well as shown.
        screen.findViewById(R.id.tmpIncreaseIv).performClick();
        assertTrue(AppRun.waitFor(() -> "31".contentEquals(target.getText()), 5000));
        assertEquals("31", cloud.streamValue(feed, "temperature"));
        screen.findViewById(R.id.tmpDecreaseIv).performClick();
        assertTrue(AppRun.waitFor(() -> "30".contentEquals(target.getText()), 5000));
        assertEquals("30", cloud.streamValue(feed, "temperature"));

        // The mode click moves heat from "1" to "2". The wind click below moves wind from "3" to
        // "2".
        screen.findViewById(R.id.modelCtlIv).performClick();
        assertTrue(AppRun.waitFor(() -> "2".equals(cloud.streamValue(feed, "heat")), 5000));
        screen.findViewById(R.id.windSpeedCtlIv).performClick();
        assertTrue(AppRun.waitFor(() -> "2".equals(cloud.streamValue(feed, "wind")), 5000));
    }

    @Test
    public void targetAboveTheRangeIsHeldAtItsEnd() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800010022", "pass123");
        long feed = cloud.addDevice("13800010022", "AA:BB:CC:10:00:22", "ATARWFA120180101100022", "卧室温控",
                "power=1", "temperature=32");

        Activity screen = Screens.open("13800010022", "pass123", "ATARWFA120180101100022");
        TextView target = screen.findViewById(R.id.tempTv);
        // The increase is only clicked once the loaded value shows, so the click acts on 32 and
        // not on an empty screen.
        assertTrue(AppRun.waitFor(() -> "32".contentEquals(target.getText()), 5000));
        screen.findViewById(R.id.tmpIncreaseIv).performClick();
        // The condition never holds, so this simply waits the full second, giving any write time
        // to reach the cloud before the values are checked.
        AppRun.waitFor(() -> false, 1000);
        // From 32, the increase leaves both the stream and the label at 32.
        assertEquals("32", cloud.streamValue(feed, "temperature"));
        assertEquals("32", target.getText().toString());
    }

    @Test
    public void switchedOffRefusesTemperatureModeAndWind() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800010023", "pass123");
        long feed = cloud.addDevice("13800010023", "AA:BB:CC:10:00:23", "ATARWFA120180101100023", "书房温控",
                "power=2", "temperature=20", "heat=1", "wind=3");

        Activity screen = Screens.open("13800010023", "pass123", "ATARWFA120180101100023");
        // The clicks below are made only after the screen has loaded its target of 20.
        assertTrue(AppRun.waitFor(() -> "20".contentEquals(((TextView) screen.findViewById(R.id.tempTv)).getText()), 5000));
        screen.findViewById(R.id.tmpIncreaseIv).performClick();
        // The refusal appears at once as a toast, without waiting for the cloud.
        assertEquals("未开机，无法设置温度！", ShadowToast.getTextOfLatestToast());
        // the screen's one toast is reused, so only the first text is seen here
        screen.findViewById(R.id.modelCtlIv).performClick();
        screen.findViewById(R.id.windSpeedCtlIv).performClick();
        // Half a second lets any stray write arrive before the three streams are read.
        AppRun.waitFor(() -> false, 500);
        // Temperature, heat and wind all keep their starting values 20, "1" and "3".
        assertEquals("20", cloud.streamValue(feed, "temperature"));
        assertEquals("1", cloud.streamValue(feed, "heat"));
        assertEquals("3", cloud.streamValue(feed, "wind"));
    }
}
