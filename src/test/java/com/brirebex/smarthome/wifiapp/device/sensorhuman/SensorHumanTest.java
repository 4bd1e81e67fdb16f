/*
 * Checks two-state sensors through their device screens: a door sensor with a low-battery mark, an
 * alarm sensor, and two presence sensors. Each test owns a device in the CloudServer with a preset
 * state1, opens its screen, and waits for the first label. It then reports new stream values
 * through the cloud and waits for the label or the mark to change. One test opens a second device
 * of the same account with Screens.show, after the first was opened with credentials.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Door/window and human-presence sensors: state, alarm, low battery. */
@RunWith(RobolectricTestRunner.class)
public class SensorHumanTest {

    @After
    public void tearDown() {
        AppRun.release();
    }

    @Test
    public void doorSensorShowsOpenAndClosedAndLowBattery() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // state1=2 is the starting value, expected below as the closed-door label.
        long feed = Screens.ownDevice(cloud, "13800010011", "pass123", "AA:BB:CC:10:00:11", "ATARZ7A120180101100011", "大门门磁", "state1=2");

        Activity screen = Screens.open("13800010011", "pass123", "ATARZ7A120180101100011");
        TextView state = screen.findViewById(R.id.stateTV);
        // The voltage stream drives this view: a report of 1 makes it VISIBLE and 2 makes it
        // INVISIBLE, not GONE.
        View lowBattery = screen.findViewById(R.id.vlotageState);
        assertTrue(AppRun.waitFor(() -> "关门".contentEquals(state.getText()), 5000));

        cloud.reportStream(feed, "state1", "1");
        assertTrue(AppRun.waitFor(() -> "开门".contentEquals(state.getText()), 5000));
        cloud.reportStream(feed, "voltage", "1");
        assertTrue(AppRun.waitFor(() -> lowBattery.getVisibility() == View.VISIBLE, 5000));
        cloud.reportStream(feed, "voltage", "2");
        assertTrue(AppRun.waitFor(() -> lowBattery.getVisibility() == View.INVISIBLE, 5000));

        // a value other than 1 and 2 keeps what is shown
        cloud.reportStream(feed, "state1", "3");
        // The condition never holds, so this only lets 500 ms pass, giving the report time to
        // arrive before checking that the text stayed the same.
        AppRun.waitFor(() -> false, 500);
        assertEquals("开门", state.getText().toString());
    }

    @Test
    public void alarmAndPresenceSensorsNameTheirStates() throws Exception {
        CloudServer cloud = AppRun.cloud();
        long alarm = Screens.ownDevice(cloud, "13800010012", "pass123", "AA:BB:CC:10:00:12", "ATARZ9A120180101100012", "烟感", "state1=1");
        // The presence device joins the account the line above created, through addDevice, which
        // takes no password.
        long human = cloud.addDevice("13800010012", "AA:BB:CC:10:00:13", "ATARZ6A120180101100013", "人体感应", "state1=1");

        Activity screen = Screens.open("13800010012", "pass123", "ATARZ9A120180101100012");
        TextView state = screen.findViewById(R.id.stateTV);
        assertTrue(AppRun.waitFor(() -> "报警".contentEquals(state.getText()), 5000));
        cloud.reportStream(alarm, "state1", "2");
        assertTrue(AppRun.waitFor(() -> "无报警".contentEquals(state.getText()), 5000));

        // Unlike Screens.open, show takes no credentials; it relies on the login made when the
        // alarm sensor was opened.
        Activity humanScreen = Screens.show("ATARZ6A120180101100013");
        TextView humanState = humanScreen.findViewById(R.id.stateTV);
        assertTrue(AppRun.waitFor(() -> "有人".contentEquals(humanState.getText()), 5000));
        cloud.reportStream(human, "state1", "2");
        assertTrue(AppRun.waitFor(() -> "无人".contentEquals(humanState.getText()), 5000));
    }

    @Test
    public void zax433PresenceSensorNamesItsState() throws Exception {
        CloudServer cloud = AppRun.cloud();
        long human = Screens.ownDevice(cloud, "13800010014", "pass123", "AA:BB:CC:10:00:14", "ATART2A120180101100014", "433人体", "state1=1");

        Activity screen = Screens.open("13800010014", "pass123", "ATART2A120180101100014");
        TextView state = screen.findViewById(R.id.stateTV);
        assertTrue(AppRun.waitFor(() -> "有人".contentEquals(state.getText()), 5000));
        cloud.reportStream(human, "state1", "2");
        assertTrue(AppRun.waitFor(() -> "无人".contentEquals(state.getText()), 5000));
    }
}
