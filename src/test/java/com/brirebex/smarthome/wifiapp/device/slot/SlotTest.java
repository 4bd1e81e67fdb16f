package com.brirebex.smarthome.wifiapp.device.slot;

import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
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
        long feed = cloud.addDevice("13800000801", "AA:BB:CC:00:08:01", "ATARW1A120180101000801", "卧室插座", "plugseat1=2");
        DeviceActivity screen = DeviceScreens.open("13800000801", "pass801", "ATARW1A120180101000801");
        SlotFragment slot = (SlotFragment) DeviceScreens.control(screen);
        TextView state = slot.getView().findViewById(R.id.stateTv);
        assertEquals(screen.getString(R.string.device_slot_state_close), state.getText().toString());

        slot.getView().findViewById(R.id.deviceIv).performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(feed, "plugseat1"))
                && screen.getString(R.string.device_slot_state_open).equals(state.getText().toString()), 10000));

        slot.getView().findViewById(R.id.deviceIv).performClick();
        assertTrue(AppRun.waitFor(() -> "2".equals(cloud.streamValue(feed, "plugseat1"))
                && screen.getString(R.string.device_slot_state_close).equals(state.getText().toString()), 10000));
    }
}
