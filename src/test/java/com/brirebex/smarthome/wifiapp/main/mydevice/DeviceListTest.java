/*
 * Robolectric tests check the main screen's device list against a CloudServer. Each test adds an
 * account and devices on the server, each with a MAC, an id, a name and optional key=value data
 * streams, and logs in. It then opens MainActivity and waits until the named row is shown before
 * checking the rows' texts. Tests of live updates first wait for the account's web socket, then
 * push a value with reportStream. Rows are found by name among the laid-out children only.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.user.editpwd.CommonAddModifyPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The device list of the main screen against the stand-in cloud: states, pushes, reconnects, errors. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * Fresh per test from AppRun.cloud() and released in tearDown.
     */
    private CloudServer cloud;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Stores true under a key built from the current version name before any activity starts.
        PreferenceUtils.put(app, "isFirst" + AppInfoUtils.getVersionName(app), true);
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** The main screen's device list, once it shows the named device. */
    private RecyclerView openList(String deviceName) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the device pages are set up a moment after the main screen
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.deviceListRv) != null, 5000));
        RecyclerView list = main.findViewById(R.id.deviceListRv);
        // The list fills asynchronously after the page appears, so the named row is awaited
        // separately.
        assertTrue(AppRun.waitFor(() -> row(list, deviceName) != null, 10000));
        return list;
    }

    /** The list row whose name is the given one, or null. */
    private static View row(RecyclerView list, String name) {
        // Only children currently attached to the RecyclerView are scanned, so a row scrolled out
        // of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView nameTv = child.findViewById(R.id.nameTv);
            if (nameTv != null && name.contentEquals(nameTv.getText())) return child;
        }
        return null;
    }

    private static String rowText(RecyclerView list, String name) {
        View row = row(list, name);
        // A missing row yields an empty string, so contains checks fail instead of throwing.
        return row == null ? "" : AppRun.texts(row);
    }

    @Test
    public void listLoadsAfterLogInWithEachDevicesState() {
        cloud.addAccount("13800000031", "pass31");
        cloud.addDevice("13800000031", "AA:BB:CC:00:00:31", "ATARW1A120180101000031", "客厅插座", "plugseat1=1");
        long sensor = cloud.addDevice("13800000031", "AA:BB:CC:00:00:32", "ATARZ8A120180101000032", "卧室温湿度",
                "temperature1=23.6", "humidity1=55");
        long door = cloud.addDevice("13800000031", "AA:BB:CC:00:00:33", "ATARZ7A120180101000033", "大门磁", "state1=1");
        cloud.setOnline(door, false);
        AppRun.logIn("13800000031", "pass31");

        RecyclerView list = openList("大门磁");
        // 23.6 is shown as 24℃, so the temperature is rounded; the door's state1=1 shows the
        // door-open text.
        assertTrue(AppRun.waitFor(() -> rowText(list, "卧室温湿度").contains("温度24℃ 湿度55%")
                && rowText(list, "大门磁").contains("开门"), 5000));
        // A row's texts are joined one per line; the plug's button tag is TRUE after plugseat1=1.
        assertEquals("客厅插座\nWi-Fi\n在线\n", rowText(list, "客厅插座"));
        assertEquals(Boolean.TRUE, row(list, "客厅插座").findViewById(R.id.deviceCtlBtn1).getTag());
        // An offline device still shows its last reported state.
        assertEquals("大门磁\nZigbee\n离线\n开门\n", rowText(list, "大门磁"));
        // Three devices give exactly three rows.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(sensor > 0);
    }

    @Test
    public void nbDevicesShowTheOnlineStateTheCloudGives() {
        cloud.addAccount("13800000035", "pass35");
        cloud.addDevice("13800000035", "AA:BB:CC:00:00:37", "ATART3A220180101000037", "厨房燃气");
        long smoke = cloud.addDevice("13800000035", "AA:BB:CC:00:00:38", "ATART4A220180101000038", "客厅烟感");
        cloud.setOnline(smoke, false);
        AppRun.logIn("13800000035", "pass35");
        RecyclerView list = openList("客厅烟感");
        assertTrue(AppRun.waitFor(() -> rowText(list, "厨房燃气").contains("在线") && rowText(list, "客厅烟感").contains("离线"), 5000));
    }

    @Test
    public void statePushedOverTheWebSocketChangesTheList() {
        cloud.addAccount("13800000032", "pass32");
        long sensor = cloud.addDevice("13800000032", "AA:BB:CC:00:00:34", "ATARZ8A120180101000034", "书房温湿度",
                "temperature1=20", "humidity1=40");
        AppRun.logIn("13800000032", "pass32");
        RecyclerView list = openList("书房温湿度");
        // Values are reported only after the account's socket is connected; before that a push
        // could be missed.
        assertTrue(AppRun.waitFor(() -> cloud.webSocketCount("13800000032") == 1, 10000));
        assertTrue(AppRun.waitFor(() -> rowText(list, "书房温湿度").contains("温度20℃ 湿度40%"), 5000));

        cloud.reportStream(sensor, "temperature1", "30.4");
        // 30.4 reported on the stream shows as 30℃ once pushed.
        assertTrue(AppRun.waitFor(() -> rowText(list, "书房温湿度").contains("温度30℃ 湿度40%"), 5000));
    }

    @Test
    public void droppedWebSocketReconnectsWithTheToken() {
        cloud.addAccount("13800000033", "pass33");
        long door = cloud.addDevice("13800000033", "AA:BB:CC:00:00:35", "ATARZ7A120180101000035", "后门磁", "state1=2");
        AppRun.logIn("13800000033", "pass33");
        RecyclerView list = openList("后门磁");
        assertTrue(AppRun.waitFor(() -> cloud.webSocketCount("13800000033") == 1, 10000));
        assertTrue(AppRun.waitFor(() -> rowText(list, "后门磁").contains("关门"), 5000));

        // All sockets are closed at once, so the count drops to 0 right away; the app must
        // reconnect within 20000, and the push that follows proves the new socket receives
        // updates.
        cloud.dropWebSockets();
        assertEquals(0, cloud.webSocketCount("13800000033"));
        assertTrue(AppRun.waitFor(() -> cloud.webSocketCount("13800000033") == 1, 20000));

        cloud.reportStream(door, "state1", "1");
        assertTrue(AppRun.waitFor(() -> rowText(list, "后门磁").contains("开门"), 5000));
    }

    @Test
    public void errorAnswerShowsTheAppsOwnTextForTheCode() {
        cloud.addAccount("13800000034", "pass34");
        cloud.addDevice("13800000034", "AA:BB:CC:00:00:36", "ATARZaA120180101000036", "智能门锁");
        AppRun.logIn("13800000034", "pass34");
        RecyclerView list = openList("智能门锁");

        // remote open without a safety password leads to adding one
        row(list, "智能门锁").findViewById(R.id.deviceCtlRemoteOpenDoorLayout).performClick();
        // Waits up to 10000 for the activity that the tap starts.
        Activity add = AppRun.awaitNext(10000);
        assertTrue(add instanceof CommonAddModifyPwdActivity);
        ((EditText) add.findViewById(R.id.prePwdEdit)).setText("wrong34");
        ((EditText) add.findViewById(R.id.newPwdEdit)).setText("1234");
        ((EditText) add.findViewById(R.id.reNewPwdEdit)).setText("1234");
        add.findViewById(R.id.btnNextStep).performClick();

        // the cloud answers 1101 "帐号密码错误"; the screen shows the app's own text for that code
        assertTrue(AppRun.waitFor(() -> "帐号密码不匹配".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the error toast, the add-password screen stays open.
        assertTrue(!add.isFinishing());
    }
}
