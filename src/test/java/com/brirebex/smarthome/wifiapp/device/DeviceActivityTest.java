/*
 * Drives the device screen end to end under Robolectric against a simulated cloud. Each test
 * registers an account and devices in CloudServer, logs in through AppRun, opens MainActivity and
 * taps a device row to reach DeviceActivity. Menu items are fired through Screens.menu and dialogs
 * are read back through ShadowDialog. Results are checked on screen and in the cloud, through
 * DeviceFrameHandler and CloudServer stream values. setUp must run first, because mainWithSocket
 * and openSocket rely on its cloud, PHONE and SOCKET.
 */
package com.brirebex.smarthome.wifiapp.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.slot.SlotFragment;
import com.brirebex.smarthome.wifiapp.device.unknown.UnknownDeviceFragment;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.addzone.AddZoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;
import server.DeviceFrameHandler;

import static com.brirebex.smarthome.wifiapp.Screens.click;
import static com.brirebex.smarthome.wifiapp.Screens.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device screen from the device list: its control part and its menu, saved to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    /**
     * Static, so it keeps rising across every test in the run, and setUp bumps it before use. The
     * first test therefore uses 11, getting PHONE 13800000711 and a SOCKET id ending in 711, which
     * keeps each test's account and device ids apart from those created earlier.
     */
    static int serial = 10;

    String PHONE;
    String SOCKET;

    CloudServer cloud;
    long socketFeed;
    Activity main;
    org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        serial++;
        PHONE = "138000007" + serial;
        SOCKET = "ATARW1A1201801010007" + serial;
        cloud.addAccount(PHONE, "pass701");
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** Logs in with a socket bound and opens the main screen with its device list. */
    void mainWithSocket(String... streams) {
        // With no streams given, the socket reports plugseat1=1. A caller's own list replaces this
        // default instead of adding to it, so the firmware tests repeat plugseat1=1 beside their
        // version stream.
        socketFeed = cloud.addDevice(PHONE, "AA:BB:CC:00:07:" + serial, SOCKET, "卧室插座", streams.length > 0 ? streams : new String[]{"plugseat1=1"});
        AppRun.logIn(PHONE, "pass701");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // The list fills from the cloud asynchronously, so this polls for up to 10 s for the
        // socket's name. On failure the assertion message prints every text found on the screen.
        boolean shown = AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("卧室插座"), 10000);
        assertTrue(AppRun.texts(main.getWindow().getDecorView()), shown);
    }

    /** Opens the socket's screen by a tap on its row in the device list. */
    DeviceActivity openSocket() {
        assertTrue(click(main.getWindow().getDecorView(), "卧室插座"));
        Activity next = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(next), next instanceof DeviceActivity);
        return (DeviceActivity) next;
    }

    static AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown yet or when the latest one is another kind,
        // such as the update's ProgressDialog. Callers that poll therefore test for null before
        // using the result.
        return d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    static Fragment content(DeviceActivity a) {
        // Whatever fragment DeviceActivity placed in contentFrame; the tests check its class to
        // see which control part the device type got.
        return a.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    @Test
    public void socketFromTheListOpensItsControlScreen() {
        mainWithSocket();
        DeviceActivity socket = openSocket();
        assertTrue(content(socket) instanceof SlotFragment);
        assertEquals("卧室插座", socket.getTitle().toString());
        // The socket was created with plugseat1=1, so its control part must show the open-state
        // text.
        assertTrue(AppRun.texts(socket.getWindow().getDecorView()).contains(socket.getString(R.string.device_slot_state_open)));
        // a device the app does not hold opens nothing
        assertFalse(DeviceActivity.openDevice(main, "ATARW1A120180101009999"));
    }

    @Test
    public void typeWithoutControlScreenFromTheListOpensTheUnknownScreen() {
        // Set up by hand instead of through mainWithSocket, because this device needs its own id
        // and a stream the socket path doesn't give.
        cloud.addDevice(PHONE, "AA:BB:CC:00:08:" + serial, "ATARWIA1201801010008" + serial, "未知设备", "x=1");
        AppRun.logIn(PHONE, "pass701");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("未知设备"), 10000));
        assertTrue(click(main.getWindow().getDecorView(), "未知设备"));
        DeviceActivity unknown = (DeviceActivity) AppRun.awaitNext(5000);
        assertTrue(content(unknown) instanceof UnknownDeviceFragment);
    }

    @Test
    public void renameIsSavedAndShownAndAnEmptyNameIsRefused() {
        mainWithSocket();
        DeviceActivity socket = openSocket();

        menu(socket, R.id.rename);
        AlertDialog dialog = latestAlert();
        ((TextView) dialog.findViewById(R.id.editText)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is never true, so this only lets 500 ms pass for any save to reach the
        // cloud before the check.
        AppRun.waitFor(() -> false, 500);
        assertEquals("卧室插座", DeviceFrameHandler.name(cloud, socketFeed));

        ((TextView) dialog.findViewById(R.id.editText)).setText("主卧插座");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> "主卧插座".equals(DeviceFrameHandler.name(cloud, socketFeed)), 5000));
        // The new name must reach three places: the cloud, the screen title and, within 10 s, the
        // main list behind the device screen.
        assertTrue(AppRun.waitFor(() -> "主卧插座".equals(socket.getTitle().toString()), 5000));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("主卧插座"), 10000));
    }

    @Test
    public void deleteUnbindsTheDeviceAndClosesTheScreen() {
        mainWithSocket();
        DeviceActivity socket = openSocket();
        menu(socket, R.id.delete);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(socket::isFinishing, 5000));
        // A null name means the cloud no longer holds the device for this account.
        assertNull(DeviceFrameHandler.name(cloud, socketFeed));
        assertEquals(socket.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // the main list drops it
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(main.getWindow().getDecorView()).contains("卧室插座"), 5000));
    }

    @Test
    public void detailShowsTheDeviceAndZoneOpensTheZoneScreen() {
        mainWithSocket();
        DeviceActivity socket = openSocket();
        menu(socket, R.id.detail);
        AlertDialog dialog = latestAlert();
        // All text in the detail dialog joined into one string, which each check also uses as its
        // failure message.
        String text = AppRun.texts(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains("设备名称：卧室插座"));
        assertTrue(text, text.contains("设备feedid：" + socketFeed));
        assertTrue(text, text.contains("是否WiFi设备：是"));
        assertTrue(text, text.contains("是否在线：在线"));

        menu(socket, R.id.device_zone);
        // getNextStartedActivity takes the oldest start request off Robolectric's queue, so this
        // sees the zone screen that the menu item asked for.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddZoneActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void deviceStateOfflineOffersWifiSetting() {
        mainWithSocket();
        // Marked offline both in the cloud and in the app's device manager before the screen
        // opens, so the screen sees an offline device from either source.
        cloud.setOnline(socketFeed, false);
        AppApplication.getDeviceManager().setDeviceOnline(socketFeed, false);
        DeviceActivity socket = openSocket();
        menu(socket, R.id.device_state);
        Dialog d = ShadowDialog.getLatestDialog();
        String text = AppRun.texts(d.getWindow().getDecorView());
        assertTrue(text, text.contains("设备暂时未在线"));
        click(d.getWindow().getDecorView(), "重新配网");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(started.getComponent().getClassName().contains("Smartlink"));
    }

    @Test
    public void firmwareReleaseIsOfferedInstalledAndThenCurrent() {
        // The socket starts at version 1.0 and the cloud is told that 1.1 is released, so the
        // check must offer 1.1.
        mainWithSocket("plugseat1=1", "_soft_version=1.0");
        DeviceFrameHandler.release(cloud, socketFeed, "1.1");
        DeviceActivity socket = openSocket();
        menu(socket, R.id.check_soft_update);
        assertTrue(AppRun.waitFor(() -> latestAlert() != null && latestAlert().isShowing(), 5000));
        assertEquals("设备程序最新版本为（1.1），是否更新？", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> "更新成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The install leaves 1.1 in the device's version stream, so the second check below must
        // call it current.
        assertEquals("1.1", cloud.streamValue(socketFeed, "_soft_version"));

        menu(socket, R.id.check_soft_update);
        assertTrue(AppRun.waitFor(() -> latestAlert() != null && latestAlert().isShowing(), 5000));
        assertEquals("设备程序版本（1.1）已经是最新版本，不需要更新！", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sensorPushSettingToggles() {
        String sensor = "ATARZ7A1201801010010" + serial;
        long sensorFeed = cloud.addDevice(PHONE, "AA:BB:CC:00:10:" + serial, sensor, "门磁", "state1=2");
        DeviceActivity door = (DeviceActivity) com.brirebex.smarthome.wifiapp.Screens.open(PHONE, "pass701", sensor);

        menu(door, R.id.receivepush);
        // The first tap sets msgReceive to 0 in the cloud and the second sets it back to 1. Each
        // toast is the matching string resource followed by the success suffix.
        assertTrue(AppRun.waitFor(() -> DeviceFrameHandler.msgReceive(cloud, sensorFeed) == 0, 5000));
        assertTrue(AppRun.waitFor(() -> (door.getString(R.string.recrivepush) + "成功！").equals(ShadowToast.getTextOfLatestToast()), 5000));
        menu(door, R.id.receivepush);
        assertTrue(AppRun.waitFor(() -> DeviceFrameHandler.msgReceive(cloud, sensorFeed) == 1, 5000));
        assertTrue(AppRun.waitFor(() -> (door.getString(R.string.unrecrivepush) + "成功！").equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** A control centre's restart items say what they send (reboot1 / rebootzll1): 重启, not 重置. */
    @Test
    public void controlCentreRestartItemsSayRestart() {
        String centre = "ATARWZA1201801010012" + serial;
        long centreFeed = cloud.addDevice(PHONE, "AA:BB:CC:00:12:" + serial, centre, "智控中心");
        DeviceActivity screen = (DeviceActivity) com.brirebex.smarthome.wifiapp.Screens.open(PHONE, "pass701", centre);
        // Titles are read from the toolbar's own menu, so the check covers the words the user
        // sees.
        android.view.Menu items = ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.mToolbar)).getMenu();
        assertEquals("重启设备", String.valueOf(items.findItem(R.id.device_reset).getTitle()));
        assertEquals("重启服务", String.valueOf(items.findItem(R.id.device_reset_service).getTitle()));

        menu(screen, R.id.device_reset);
        assertEquals("确定重启设备？", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the restart must write 1 to the reboot1 stream.
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(centreFeed, "reboot1")), 5000));
        assertTrue(AppRun.waitFor(() -> "重启成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        menu(screen, R.id.device_reset_service);
        assertEquals("确定重启服务？", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
    }

    /** While an update installs, the device's report of its old version is not taken for success. */
    @Test
    public void firmwareUpdateSucceedsOnlyWithTheNewVersion() {
        mainWithSocket("plugseat1=1", "_soft_version=1.0");
        DeviceFrameHandler.release(cloud, socketFeed, "1.1");
        DeviceActivity socket = openSocket();
        menu(socket, R.id.check_soft_update);
        assertTrue(AppRun.waitFor(() -> latestAlert() != null && latestAlert().isShowing(), 5000));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the install progress dialog shows, so the stale report below arrives while
        // the update is still running.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The device repeats its old version mid-install. The toast and the final value show that
        // the update still ends at 1.1.
        cloud.reportStream(socketFeed, "_soft_version", "1.0");
        assertTrue(AppRun.waitFor(() -> "更新成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("1.1", cloud.streamValue(socketFeed, "_soft_version"));
    }
}
