/*
 * Drives the gas sensor screen under Robolectric against a CloudServer. The test owns a device
 * whose state and concentration streams are preset, adds two earlier log rows, opens the screen,
 * and checks the state text, the concentration, the tip text and the history list. It then reports
 * new stream values through the cloud and waits for the screen to follow, including a state value
 * with no label of its own. The teardown calls AppRun.release after each test.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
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

/** Gas sensor screen: its state and concentration, live reports and its history. */
@RunWith(RobolectricTestRunner.class)
public class SensorGasLELTest {

    @After
    public void tearDown() {
        AppRun.release();
    }

    @Test
    public void showsStateConcentrationAndHistoryAndFollowsReports() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // The device starts with concentration1=3, and the assertion below expects "03", so a
        // one-digit value is shown padded to two digits.
        long feed = Screens.ownDevice(cloud, "13800010001", "pass123", "AA:BB:CC:10:00:01", "ATARW8A120180101100001", "厨房燃气", "state1=1", "concentration1=3");
        // The two log rows, one minute and half a minute old, let the history list reach the two
        // entries waited for below.
        cloud.addStreamLog(feed, System.currentTimeMillis() - 60000, "state1=2");
        cloud.addStreamLog(feed, System.currentTimeMillis() - 30000, "state1=1");

        Activity screen = Screens.open("13800010001", "pass123", "ATARW8A120180101100001");
        TextView state = screen.findViewById(R.id.stateTv);
        TextView value = screen.findViewById(R.id.gasValueTv);
        // The screen fills in after it loads, so this waits up to 5000 ms for the state text
        // instead of reading it at once.
        assertTrue(AppRun.waitFor(() -> "正常".contentEquals(state.getText()), 5000));
        assertEquals("03", value.getText().toString());
        assertEquals("未探测到燃气，环境安全", ((TextView) screen.findViewById(R.id.stateTipTv)).getText().toString());
        RecyclerView history = screen.findViewById(R.id.recyclerView);
        // The adapter can still be null while the history loads, so it is checked before its item
        // count.
        assertTrue(AppRun.waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() >= 2, 5000));
        // Prints the count and row texts to the test output; it asserts nothing.
        System.out.println("HISTORY " + history.getAdapter().getItemCount() + "\n" + AppRun.texts(history));

        // The concentration is reported before the state, so the value is read without its own
        // wait once the state text changes.
        cloud.reportStream(feed, "concentration1", "12");
        cloud.reportStream(feed, "state1", "2");
        assertTrue(AppRun.waitFor(() -> "报警".contentEquals(state.getText()), 5000));
        assertEquals("12", value.getText().toString());
        assertEquals("GAS LEAKACE", ((TextView) screen.findViewById(R.id.stateTipEnTv)).getText().toString());

        // 7 is not one of the reported values above, and the state text must switch to its unknown
        // label.
        cloud.reportStream(feed, "state1", "7");
        assertTrue(AppRun.waitFor(() -> "未知".contentEquals(state.getText()), 5000));
    }
}
