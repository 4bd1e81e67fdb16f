/*
 * Drives the main screen's Devices and System tabs. Covered flows are creating a zone from the
 * area tab and deleting it, the zone form's checks, and the System tab's series cards. Those cards
 * lead to device lists where a plug is switched, a lock is opened with a security password and a
 * camera's defence is toggled. Each test adds its account and devices to the cloud made in setUp,
 * logs in, and waits until the app knows the last device before touching the tabs. Results are
 * read back from both the screens and the cloud, through MainHandler for zones and through streams
 * for devices.
 */
package com.brirebex.smarthome.wifiapp.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mydevice.MyDeviceAreaFragment;
import com.brirebex.smarthome.wifiapp.main.mydevice.MyDeviceEditFragment;
import com.brirebex.smarthome.wifiapp.main.mydevice.MyDeviceSortFragment;
import com.brirebex.smarthome.wifiapp.main.mydevice.MySeriesDeviceListActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.addzone.AddZoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;
import server.MainHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Devices and System tabs: device list, zones, series lists, device screens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabsTest {

    /**
     * Made fresh before each test by setUp.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Builds the cloud before each test, so every test adds its own account and devices to it.
        cloud = AppRun.cloud();
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    private static MyDeviceEditFragment devicesTab(MainActivity main, String lastMac) {
        // Polls the device manager for the last device added, so the tab holds the account's
        // devices before it is used.
        assertTrue(AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac(lastMac) != null, 10000));
        return Screens.fragment(main, MyDeviceEditFragment.class);
    }

    /** The area tab's add button (the toolbar menu comes 2 s after the tab shows). */
    private static Activity addZone(MyDeviceEditFragment devices) {
        Screens.tap(devices.getView().findViewById(R.id.area));
        Toolbar bar = devices.getView().findViewById(R.id.mToolbar);
        // The item is polled for up to 5 s, since it appears only after the delay.
        assertTrue(AppRun.waitFor(() -> bar.getMenu().findItem(R.id.adddevice) != null, 5000));
        // Fires the menu item the way a tap would.
        bar.getMenu().performIdentifierAction(R.id.adddevice, 0);
        // Returns the activity the action started.
        return AppRun.next();
    }

    @Test
    public void zoneIsAddedWithItsDevicesShownAndRemoved() {
        cloud.addAccount("13800000531", "pass123");
        // The two plugs start at "1" and "0". The second, kept as other, is the one put in the
        // zone.
        long plug = cloud.addDevice("13800000531", "AA:BB:CC:00:05:31", "ATARW1A120180101000531", "客厅插座", "plugseat1=1");
        long other = cloud.addDevice("13800000531", "AA:BB:CC:00:05:32", "ATARW1A120180101000532", "卧室插座", "plugseat1=0");
        MainActivity main = Screens.loggedInMain("13800000531", "pass123");
        Activity add = addZone(devicesTab(main, "ATARW1A120180101000532"));
        assertTrue(add instanceof AddZoneActivity);

        ((ListView) add.findViewById(R.id.zoneIconLv)).performItemClick(null, 1, 1);
        ((ListView) add.findViewById(R.id.zoneDeviceLv)).setItemChecked(1, true);
        Screens.tap(add.findViewById(R.id.saveZoneBtn));
        // The form finishes once the save is done.
        assertTrue(AppRun.waitFor(add::isFinishing, 10000));
        // The cloud stores the zone as its name and its icon path joined by a fixed separator.
        assertEquals("卧室@#!#@/userupload/zone/zone_icon_bedroom.png", MainHandler.zone(cloud, other));
        // The unchecked plug gets no zone at all (null).
        assertTrue(MainHandler.zone(cloud, plug) == null);

        View area = Screens.fragment(main, MyDeviceAreaFragment.class).getView();
        // The area tab lists the single new zone.
        assertEquals("卧室\n", AppRun.texts(area.findViewById(R.id.deviceZonesRv)));
        Screens.tapRow((RecyclerView) area.findViewById(R.id.deviceZonesRv), 0);
        Activity zone = AppRun.next();
        assertTrue(zone instanceof MySeriesDeviceListActivity);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(zone.getWindow().getDecorView()).contains("卧室插座"), 5000));
        // Only the zone's members are listed, so the other plug is absent.
        assertTrue(!AppRun.texts(zone.getWindow().getDecorView()).contains("客厅插座"));
        // the zone list's menu item asks to delete the zone: it says so
        Toolbar zoneBar = zone.findViewById(R.id.mToolbar);
        assertTrue(AppRun.waitFor(() -> zoneBar.getMenu().findItem(R.id.adddevice) != null, 5000));
        // The item keeps the adddevice id, but in the zone list its title is delete zone.
        assertEquals("删除区域", String.valueOf(zoneBar.getMenu().findItem(R.id.adddevice).getTitle()));

        RecyclerView zones = area.findViewById(R.id.deviceZonesRv);
        // Long-pressing the zone row asks for confirmation, and the positive button confirms.
        zones.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting sets the device's zone in the cloud to "" rather than null.
        assertTrue(AppRun.waitFor(() -> "".equals(MainHandler.zone(cloud, other)), 10000));
        // the app clears the local zone when the cloud's answer reaches the main thread
        assertTrue(AppRun.waitFor(() -> "".equals(AppApplication.getDeviceManager().getDeviceByMac("ATARW1A120180101000532").zoneText), 5000));
    }

    @Test
    public void zoneNeedsANameAnIconAndADevice() {
        cloud.addAccount("13800000532", "pass123");
        long plug = cloud.addDevice("13800000532", "AA:BB:CC:00:05:33", "ATARW1A120180101000533", "客厅插座", "plugseat1=1");
        MainActivity main = Screens.loggedInMain("13800000532", "pass123");
        Activity add = addZone(devicesTab(main, "ATARW1A120180101000533"));
        // The checks run in order. The name comes first and shows as the field's error, not as a
        // toast.
        Screens.tap(add.findViewById(R.id.saveZoneBtn));
        assertEquals(add.getString(R.string.main_zone_name_empty), String.valueOf(((android.widget.EditText) add.findViewById(R.id.zoneNameEt)).getError()));
        ((android.widget.EditText) add.findViewById(R.id.zoneNameEt)).setText("父母房");
        Screens.tap(add.findViewById(R.id.saveZoneBtn));
        // With a name set, the missing icon is reported as a toast.
        assertEquals(add.getString(R.string.main_zone_icon_empty), ShadowToast.getTextOfLatestToast());
        ((ListView) add.findViewById(R.id.zoneIconLv)).performItemClick(null, 1, 1);
        // Choosing an icon keeps the typed name.
        assertEquals("父母房", ((android.widget.EditText) add.findViewById(R.id.zoneNameEt)).getText().toString());
        Screens.tap(add.findViewById(R.id.saveZoneBtn));
        // Last comes the missing device.
        assertEquals(add.getString(R.string.main_zone_device_empty), ShadowToast.getTextOfLatestToast());
        // None of the failed saves closed the form or gave the plug a zone.
        assertTrue(!add.isFinishing() && MainHandler.zone(cloud, plug) == null);
    }

    /** System tab → the series card of that name → its device list (MySeriesDeviceListActivity). */
    private static Activity series(MainActivity main, int seriesName) {
        Screens.tap(main.findViewById(R.id.mysystemLinear));
        RecyclerView cards = Screens.fragment(main, MyDeviceSortFragment.class).getView().findViewById(R.id.deviceSeriesRv);
        // A data refresh and a layout make the cards exist as children before they are scanned.
        cards.getAdapter().notifyDataSetChanged();
        Screens.layOut(cards);
        int card = -1;
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView name = cards.getChildAt(i).findViewById(R.id.seriesNameTv);
            TextView number = cards.getChildAt(i).findViewById(R.id.numberTv);
            // A card matches by its name text, and its count must be "1", the one device the test
            // added.
            if (name != null && main.getString(seriesName).equals(name.getText().toString())) {
                assertEquals("1", number.getText().toString());
                // The adapter position of the matching child is kept for the tap below.
                card = cards.getChildAdapterPosition(cards.getChildAt(i));
            }
        }
        Screens.tapRow(cards, card);
        Activity series = AppRun.next();
        assertTrue(series instanceof MySeriesDeviceListActivity);
        return series;
    }

    /** Logs in, the devices tab up with the device; returns the series list of the card. */
    private Activity series(String phone, String uuid, int card) {
        MainActivity main = Screens.loggedInMain(phone, "pass123");
        // Waiting for the device first means the System tab counts it on its card.
        devicesTab(main, uuid);
        return series(main, card);
    }

    @Test
    public void systemTabSeriesListTogglesAndOpensADevice() {
        cloud.addAccount("13800000533", "pass123");
        long plug = cloud.addDevice("13800000533", "AA:BB:CC:00:05:34", "ATARW1A120180101000534", "书房插座", "plugseat1=1");
        Activity series = series("13800000533", "ATARW1A120180101000534", R.string.device_series_switch_slot_system);
        View screen = series.getWindow().getDecorView();
        // The list fills asynchronously, so it is polled for the plug's name.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen).contains("书房插座"), 5000));

        RecyclerView list = series.findViewById(R.id.deviceListRv);
        Screens.tapRow(list, 0);
        // The row's control button switches the plug from the list itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deviceCtlBtn1).performClick();
        // Waits for the stream to leave "1", then checks that it landed on "2".
        assertTrue(AppRun.waitFor(() -> !"1".equals(cloud.streamValue(plug, "plugseat1")), 10000));
        assertEquals("2", cloud.streamValue(plug, "plugseat1"));
        // The earlier row tap opened the device screen.
        assertTrue(AppRun.next() instanceof com.brirebex.smarthome.wifiapp.device.DeviceActivity);
    }

    /** Door system list: remote open asks for the security password; a wrong one is refused, the right one opens. */
    @Test
    public void lockInTheSeriesListOpensOnlyWithTheSecurityPassword() {
        cloud.addAccount("13800000535", "pass123");
        // The lock's only stream is voltage, so operate1 and appnum1 start absent.
        long lock = cloud.addDevice("13800000535", "AA:BB:CC:00:05:35", "ATARZaA120180101000535", "大门锁", "voltage=2");
        Activity series = series("13800000535", "ATARZaA120180101000535", R.string.device_series_door_system);
        RecyclerView list = series.findViewById(R.id.deviceListRv);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("大门锁"), 5000));
        Screens.layOut(list);
        // The remote-open area of the first row, used by every tap below.
        View open = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deviceCtlRemoteOpenDoorLayout);

        // no security password yet: the add form, where the user sets one
        open.performClick();
        // With no security password set, the first tap leads to the add form rather than the
        // keyboard.
        Activity add = AppRun.awaitNext(10000);
        assertTrue(add instanceof com.brirebex.smarthome.wifiapp.user.editpwd.CommonAddModifyPwdActivity);
        ((android.widget.EditText) add.findViewById(R.id.prePwdEdit)).setText("pass123");
        ((android.widget.EditText) add.findViewById(R.id.newPwdEdit)).setText("2468");
        ((android.widget.EditText) add.findViewById(R.id.reNewPwdEdit)).setText("2468");
        Screens.tap(add.findViewById(R.id.btnNextStep));
        assertTrue(AppRun.waitFor(add::isFinishing, 10000));

        assertEquals("安全密码错误", typeOnTheKeyboard(open, 1, 3, 5, 7)); // the cloud's message wins
        // A refused password writes nothing to operate1.
        assertEquals(null, cloud.streamValue(lock, "operate1"));
        typeOnTheKeyboard(open, 2, 4, 6, 8);
        // The right password writes operate1 "1" and puts the account's phone number in appnum1.
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(lock, "operate1")), 10000));
        assertEquals("13800000535", cloud.streamValue(lock, "appnum1"));
    }

    /** Taps remote open, types the digits on the password keyboard, confirms; returns the toast that answers. */
    public static String typeOnTheKeyboard(View open, int... digits) {
        // Remembers the latest dialog so the wait below ignores one that was showing before the
        // tap.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        Screens.tap(open);
        // the loading dialog comes first, then the keyboard
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.numbers_gridView) != null, 10000));
        android.widget.GridView keys = ShadowDialog.getLatestDialog().findViewById(R.id.numbers_gridView);
        // Digits 1 to 9 sit at positions 0 to 8 and 0 sits at 10. For example 2 taps position 1
        // and 0 taps position 10.
        for (int d : digits) keys.performItemClick(null, d == 0 ? 10 : d - 1, 0);
        // Position 11 confirms the entry.
        keys.performItemClick(null, 11, 0);
        String waiting = open.getContext().getString(R.string.device_second_check_waitting);
        // Waits past the waiting toast for the answer. On a time-out the returned text may still
        // be the waiting text or null.
        AppRun.waitFor(() -> !waiting.equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Safe-protect list: the camera's defence icon sends the P2P set-defence and shows it armed at once. */
    @Test
    public void cameraDefenceIconInTheSeriesListTogglesTheDefence() {
        cloud.addAccount("13800000536", "pass123");
        // The camera is added with no streams.
        cloud.addDevice("13800000536", "AA:BB:CC:00:05:36", "ATARW4A420180101000536", "门口摄像机");
        Activity series = series("13800000536", "ATARW4A420180101000536", R.string.device_series_safe_protect_system);
        RecyclerView list = series.findViewById(R.id.deviceListRv);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("门口摄像机"), 5000));
        Screens.layOut(list);
        android.widget.ImageView alarm = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.alarmIv);
        // The list starts with the unarmed icon.
        assertEquals(R.drawable.dis_updatedefensegate, org.robolectric.Shadows.shadowOf(alarm.getDrawable()).getCreatedFromResId());
        // The click triggers the set-defence request from the list row.
        alarm.performClick();
        // drawn at once, before the camera answers
        assertEquals(R.drawable.updatedefensegate, org.robolectric.Shadows.shadowOf(alarm.getDrawable()).getCreatedFromResId());
    }
}
