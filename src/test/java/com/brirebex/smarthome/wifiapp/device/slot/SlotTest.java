/*
 * Covers the smart socket control. It checks switching plugseat1 through the cloud with the label
 * following, a timer saved through the app's own API service being listed, and the timer editor
 * being launched. For another device it checks that no timer editor opens and that a command sent
 * while offline ends in a toast. Accounts and devices are made with addAccount and addDevice
 * instead of Screens.ownDevice.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeSaveRequest;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.deviceset.DeviceSetTimerActivity;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** Smart socket: on/off through the cloud, the state shown from the answer. */
@RunWith(RobolectricTestRunner.class)
public class SlotTest {

    @After
    public void tearDown() {
        AppRun.release();
    }

    @Test
    public void socketTurnsOnAndOff() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800000801", "pass801");
        // plugseat1=2 is the off value, matching the closed label asserted first.
        long feed = cloud.addDevice("13800000801", "AA:BB:CC:00:08:01", "ATARW1A120180101000801", "卧室插座", "plugseat1=2");
        DeviceActivity screen = Screens.open("13800000801", "pass801", "ATARW1A120180101000801");
        SlotFragment slot = (SlotFragment) Screens.control(screen);
        TextView state = slot.getView().findViewById(R.id.stateTv);
        assertEquals(screen.getString(R.string.device_slot_state_close), state.getText().toString());

        slot.getView().findViewById(R.id.deviceIv).performClick();
        // Both the cloud value and the open label must hold within 10 s, so the label has to
        // follow the cloud's answer, not just the tap.
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(feed, "plugseat1"))
                && screen.getString(R.string.device_slot_state_open).equals(state.getText().toString()), 10000));

        slot.getView().findViewById(R.id.deviceIv).performClick();
        assertTrue(AppRun.waitFor(() -> "2".equals(cloud.streamValue(feed, "plugseat1"))
                && screen.getString(R.string.device_slot_state_close).equals(state.getText().toString()), 10000));
    }

    @Test
    public void socketListsItsTimersAndAddsOne() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800000802", "pass802");
        long feed = cloud.addDevice("13800000802", "AA:BB:CC:00:08:02", "ATARW1A120180101000802", "书房插座", "plugseat1=1");
        // Logging in and opening the main screen come first, so the application holds the token
        // passed to the direct service call below.
        AppRun.logIn("13800000802", "pass802");
        android.app.Activity main = Screens.main("ATARW1A120180101000802");
        // A timer the account saved before, through the app's own service.
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        List<DeviceTimeSaveRequest.Stream> streams = new ArrayList<>();
        streams.add(new DeviceTimeSaveRequest.Stream("plugseat1", "2"));
        // The streams set plugseat1 to 2 on the Quartz-style schedule second 0, minute 30, hour
        // 22, every weekday 1 to 7. toBlocking().first() waits for the first response of the
        // RxJava observable.
        BaseResponse saved = app.getApiComponent().getRxGsonCachedApiService().deviceTimeSave(
                new DeviceTimeSaveRequest(0, feed, DeviceTimeSaveRequest.STATE_START, "0 30 22 ? * 1,2,3,4,5,6,7", streams),
                app.getToken()).toBlocking().first();
        // A failed save reports its code and message.
        assertTrue(saved.code + " " + saved.msg, saved.isSuccess());

        DeviceActivity screen = Screens.show(main, "ATARW1A120180101000802");
        SlotFragment slot = (SlotFragment) Screens.control(screen);
        RecyclerView timers = slot.getView().findViewById(R.id.deviceSetTimerRv);
        // The timer saved above is the only one, so the list must show exactly one item.
        assertTrue(AppRun.waitFor(() -> timers.getAdapter() != null && timers.getAdapter().getItemCount() == 1, 10000));

        shadowOf(app).clearNextStartedActivities();
        Screens.tap(slot, R.id.addTimerIv);
        // The add button must start an intent with this action, the device uuid and type 1.
        // resolveActivity then checks that the manifest maps the action to DeviceSetTimerActivity.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brirebex.smarthome.DeviceSetTimer", asked.getAction());
        assertEquals("ATARW1A120180101000802", asked.getStringExtra("uuid"));
        assertEquals(1, asked.getIntExtra("type", 0));
        assertEquals(DeviceSetTimerActivity.class.getName(),
                app.getPackageManager().resolveActivity(asked, 0).activityInfo.name);
    }

    @Test
    public void zigbeeSocketKeepsTimersClosedAndTellsAFailedCommand() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800000803", "pass803");
        long feed = cloud.addDevice("13800000803", "AA:BB:CC:00:08:03", "ATARZ1A120180101000803", "阳台插座", "plugseat1=2");
        DeviceActivity screen = Screens.open("13800000803", "pass803", "ATARZ1A120180101000803");
        SlotFragment slot = (SlotFragment) Screens.control(screen);
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

        shadowOf(app).clearNextStartedActivities();
        Screens.tap(slot, R.id.addTimerIv);
        // For this device the add button starts no activity; a toast with zigbee_save_failure is
        // shown instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(screen.getString(R.string.zigbee_save_failure), ShadowToast.getTextOfLatestToast());

        // With the device offline, the tap must end in the offline toast. Afterwards the cloud
        // value is still 2 and the label still reads closed.
        cloud.setOnline(feed, false);
        Screens.tap(slot, R.id.deviceIv);
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("设备不在线"), 10000));
        assertEquals("2", cloud.streamValue(feed, "plugseat1"));
        assertEquals(screen.getString(R.string.device_slot_state_close), Screens.text(slot, R.id.stateTv));
    }
}
