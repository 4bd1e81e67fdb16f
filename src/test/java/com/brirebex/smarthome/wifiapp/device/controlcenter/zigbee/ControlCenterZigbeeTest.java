/*
 * Robolectric tests that drive the hub control screen against the in-process CloudServer. They
 * check both the screen's views and the stream values the server recorded. Each test creates an
 * account and a hub device, then opens the screen through Screens.open with the same phone,
 * password and uuid. It then clicks deviceLayout to ask the hub to accept joining devices.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

/** Zigbee hub: permit joining, the sub-devices that join, a refused command. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterZigbeeTest {

    /**
     * JUnit runs this after every test, even a failed one, so one test's accounts and devices do
     * not reach the next.
     */
    @After
    public void tearDown() {
        AppRun.release();
    }

    /**
     * Covers the whole flow. The idle screen shows the click prompt with the animation hidden. An
     * offline hub refuses the click with the server's toast. An online hub gets joinnetwork1 =
     * "1", the animation and the joining text. Then each sub-device added on the server appears in
     * deviceListRv.
     */
    @Test
    public void permitJoiningThenListsTheSubDeviceThatJoined() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800010041", "pass123");
        long hub = cloud.addDevice("13800010041", "AA:BB:CC:10:00:41", "ATARWZA120180101100041", "网关");

        Activity screen = Screens.open("13800010041", "pass123", "ATARWZA120180101100041");
        TextView state = screen.findViewById(R.id.addDeviceStateTv);
        View anim = screen.findViewById(R.id.deviceAnimIv);
        assertEquals(screen.getString(R.string.device_controlcenter_zigbee_joinnetwork_click), state.getText().toString());
        assertEquals(View.GONE, anim.getVisibility());

        // the hub is offline: the command is refused and the screen goes back to idle
        cloud.setOnline(hub, false);
        screen.findViewById(R.id.deviceLayout).performClick();
        assertTrue(AppRun.waitFor(() -> anim.getVisibility() == View.GONE, 5000));
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
        // A null value proves the refused command never reached the stream, not only that the
        // screen went back to idle.
        assertEquals(null, cloud.streamValue(hub, "joinnetwork1"));

        cloud.setOnline(hub, true);
        screen.findViewById(R.id.deviceLayout).performClick();
        // This waits on the server rather than on the view, so the animation and text asserted
        // next are checked only after the command has landed.
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(hub, "joinnetwork1")), 5000));
        assertEquals(View.VISIBLE, anim.getVisibility());
        assertEquals(screen.getString(R.string.device_controlcenter_zigbee_joinnetworking), state.getText().toString());

        // Sub-devices are added on the server side only, and the open screen must pick them up by
        // itself.
        cloud.addSubDevice(hub, "AA:BB:CC:10:00:42", "ATARZ6A120180101100042", "人体感应");
        RecyclerView list = screen.findViewById(R.id.deviceListRv);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("人体感应"), 5000));
        cloud.addSubDevice(hub, "AA:BB:CC:10:00:43", "ATARZ7A120180101100043", "门磁");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("门磁"), 5000));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * For this gateway the click opens a choice dialog instead of sending "1". The item picked is
     * what goes into joinnetwork1: here the third item, whose text is
     * adddevice_switches_433_sender_s3a1 and whose value is "S3A1".
     */
    @Test
    public void a433GatewayJoinsTheSubDeviceTypeChosen() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800010045", "pass123");
        long hub = cloud.addDevice("13800010045", "AA:BB:CC:10:00:45", "ATARWSA120180101100045", "433网关");

        Activity screen = Screens.open("13800010045", "pass123", "ATARWSA120180101100045");
        screen.findViewById(R.id.deviceLayout).performClick();
        android.support.v7.app.AlertDialog pick = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView items = pick.getListView();
        assertEquals(screen.getString(R.string.adddevice_switches_433_sender_s3a1), String.valueOf(items.getAdapter().getItem(2)));
        items.performItemClick(items.getChildAt(2), 2, 2);
        pick.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> "S3A1".equals(cloud.streamValue(hub, "joinnetwork1")), 5000));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.deviceAnimIv).getVisibility());
    }
}
