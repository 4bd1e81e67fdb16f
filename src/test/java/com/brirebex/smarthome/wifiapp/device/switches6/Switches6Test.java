/*
 * Exercises the four-channel switch screen. One test flips channels 4 and 2 and checks that the
 * untouched channels keep their "2". The other stores a timer for channel 3 straight through the
 * app's API service and checks that the screen's timer list renders it. Both own the device
 * through Screens.ownDevice before any screen opens, so the cloud already holds the device and its
 * streams when the app asks for them.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.brirebex.smarthome.base.entity.http.DeviceTimeSaveRequest;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Wi-Fi multi-gang switch (ATARWPA1): four channels on/off, its timers. */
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

        // Channel 4 starts at "1" and must reach "2" with its closed text. Channel 2 then goes
        // from "2" to "1" with its open text.
        assertTrue(Screens.tapUntil(control, R.id.deviceIv4, cloud, feed, "power4", "2", R.id.stateTv4, R.string.device_switches_state_4_close));
        assertTrue(Screens.tapUntil(control, R.id.deviceIv2, cloud, feed, "power2", "1", R.id.stateTv2, R.string.device_switches_state_2_open));
        // Channels 1 and 3 were never tapped. They must keep their starting "2", which shows that
        // each tap addresses only its own channel.
        assertEquals("2", cloud.streamValue(feed, "power1"));
        assertEquals("2", cloud.streamValue(feed, "power3"));
    }

    @Test
    public void screenListsTheTimerOfAChannel() throws Exception {
        CloudServer cloud = AppRun.cloud();
        long feed = Screens.ownDevice(cloud, "13800000862", "pass862", "AA:BB:CC:00:08:62", "ATARWPA120180101000862", "门厅开关", "power1=2", "power2=2", "power3=2", "power4=2");
        // Logging in first gives the app the token that the timer request below is sent with.
        AppRun.logIn("13800000862", "pass862");
        AppApplication app = AppApplication.getInstance();
        // The request carries the schedule "0 30 7 ? * 1,2" and the single stream power3=1.
        // toBlocking().first() waits for the reply, so the timer exists in the cloud before the
        // screen loads. Its seconds, minutes and hours fields 0, 30 and 7 become the "07:30" read
        // below.
        assertTrue(app.getApiComponent().getRxGsonCachedApiService().deviceTimeSave(new DeviceTimeSaveRequest(0, feed, DeviceTimeSaveRequest.STATE_START,
                "0 30 7 ? * 1,2", Collections.singletonList(new DeviceTimeSaveRequest.Stream("power3", "1"))), app.getToken()).toBlocking().first().isSuccess());

        // Screens.show opens the device screen again, and the control fragment is taken from it.
        Fragment control = Screens.control(Screens.show("ATARWPA120180101000862"));
        RecyclerView timers = control.getView().findViewById(R.id.deviceSetTimerRv);
        // The list fills only after the cloud answers, so its item count is polled until the one
        // timer arrives.
        assertTrue(AppRun.waitFor(() -> timers.getAdapter().getItemCount() == 1, 10000));
        // A RecyclerView has no child rows until it is laid out, so a layout pass comes before its
        // texts are read.
        Screens.layOut(timers);
        // The one row shows three lines: the time, the days 1 and 2, and the channel with its
        // action.
        assertEquals("07:30\n周/一二\n开关三/开 \n", AppRun.texts(timers));
    }
}
