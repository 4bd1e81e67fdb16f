package com.brirebex.smarthome.wifiapp.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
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

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    private static MyDeviceEditFragment devicesTab(MainActivity main, String lastMac) {
        assertTrue(AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac(lastMac) != null, 10000));
        return MainScreens.fragment(main, MyDeviceEditFragment.class);
    }

    /** The area tab's add button (the toolbar menu comes 2 s after the tab shows). */
    private static Activity addZone(MyDeviceEditFragment devices) {
        MainScreens.tap(devices.getView().findViewById(R.id.area));
        Toolbar bar = devices.getView().findViewById(R.id.mToolbar);
        assertTrue(AppRun.waitFor(() -> bar.getMenu().findItem(R.id.adddevice) != null, 5000));
        bar.getMenu().performIdentifierAction(R.id.adddevice, 0);
        return AppRun.next();
    }

    @Test
    public void zoneIsAddedWithItsDevicesShownAndRemoved() {
        cloud.addAccount("13800000531", "pass123");
        long plug = cloud.addDevice("13800000531", "AA:BB:CC:00:05:31", "ATARW1A120180101000531", "客厅插座", "plugseat1=1");
        long other = cloud.addDevice("13800000531", "AA:BB:CC:00:05:32", "ATARW1A120180101000532", "卧室插座", "plugseat1=0");
        MainActivity main = MainScreens.open("13800000531", "pass123");
        Activity add = addZone(devicesTab(main, "ATARW1A120180101000532"));
        assertTrue(add instanceof AddZoneActivity);

        ((ListView) add.findViewById(R.id.zoneIconLv)).performItemClick(null, 1, 1);
        ((ListView) add.findViewById(R.id.zoneDeviceLv)).setItemChecked(1, true);
        MainScreens.tap(add.findViewById(R.id.saveZoneBtn));
        assertTrue(AppRun.waitFor(add::isFinishing, 10000));
        assertEquals("卧室@#!#@/userupload/zone/zone_icon_bedroom.png", MainHandler.zone(cloud, other));
        assertTrue(MainHandler.zone(cloud, plug) == null);

        View area = MainScreens.fragment(main, MyDeviceAreaFragment.class).getView();
        assertEquals("卧室\n", AppRun.texts(area.findViewById(R.id.deviceZonesRv)));
        MainScreens.tapRow((RecyclerView) area.findViewById(R.id.deviceZonesRv), 0);
        Activity zone = AppRun.next();
        assertTrue(zone instanceof MySeriesDeviceListActivity);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(zone.getWindow().getDecorView()).contains("卧室插座"), 5000));
        assertTrue(!AppRun.texts(zone.getWindow().getDecorView()).contains("客厅插座"));

        RecyclerView zones = area.findViewById(R.id.deviceZonesRv);
        zones.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> "".equals(MainHandler.zone(cloud, other)), 10000));
        // the app clears the local zone when the cloud's answer reaches the main thread
        assertTrue(AppRun.waitFor(() -> "".equals(AppApplication.getDeviceManager().getDeviceByMac("ATARW1A120180101000532").zoneText), 5000));
    }

    @Test
    public void zoneNeedsANameAnIconAndADevice() {
        cloud.addAccount("13800000532", "pass123");
        long plug = cloud.addDevice("13800000532", "AA:BB:CC:00:05:33", "ATARW1A120180101000533", "客厅插座", "plugseat1=1");
        MainActivity main = MainScreens.open("13800000532", "pass123");
        Activity add = addZone(devicesTab(main, "ATARW1A120180101000533"));
        MainScreens.tap(add.findViewById(R.id.saveZoneBtn));
        assertEquals(add.getString(R.string.main_zone_name_empty), String.valueOf(((android.widget.EditText) add.findViewById(R.id.zoneNameEt)).getError()));
        ((android.widget.EditText) add.findViewById(R.id.zoneNameEt)).setText("父母房");
        MainScreens.tap(add.findViewById(R.id.saveZoneBtn));
        assertEquals(add.getString(R.string.main_zone_icon_empty), ShadowToast.getTextOfLatestToast());
        ((ListView) add.findViewById(R.id.zoneIconLv)).performItemClick(null, 1, 1);
        assertEquals("父母房", ((android.widget.EditText) add.findViewById(R.id.zoneNameEt)).getText().toString());
        MainScreens.tap(add.findViewById(R.id.saveZoneBtn));
        assertEquals(add.getString(R.string.main_zone_device_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing() && MainHandler.zone(cloud, plug) == null);
    }

    @Test
    public void systemTabSeriesListTogglesAndOpensADevice() {
        cloud.addAccount("13800000533", "pass123");
        long plug = cloud.addDevice("13800000533", "AA:BB:CC:00:05:34", "ATARW1A120180101000534", "书房插座", "plugseat1=1");
        MainActivity main = MainScreens.open("13800000533", "pass123");
        devicesTab(main, "ATARW1A120180101000534");
        MainScreens.tap(main.findViewById(R.id.mysystemLinear));
        RecyclerView cards = MainScreens.fragment(main, MyDeviceSortFragment.class).getView().findViewById(R.id.deviceSeriesRv);
        cards.getAdapter().notifyDataSetChanged();
        MainScreens.layOut(cards);
        int card = -1;
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView number = cards.getChildAt(i).findViewById(R.id.numberTv);
            if (number != null && "1".equals(number.getText().toString())) card = cards.getChildAdapterPosition(cards.getChildAt(i));
        }
        assertTrue(AppRun.texts(cards.getChildAt(card)).contains("开关插座系统"));
        MainScreens.tapRow(cards, card);
        Activity series = AppRun.next();
        assertTrue(series instanceof MySeriesDeviceListActivity);
        View screen = series.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen).contains("书房插座"), 5000));

        RecyclerView list = series.findViewById(R.id.deviceListRv);
        MainScreens.tapRow(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deviceCtlBtn1).performClick();
        assertTrue(AppRun.waitFor(() -> !"1".equals(cloud.streamValue(plug, "plugseat1")), 10000));
        assertEquals("2", cloud.streamValue(plug, "plugseat1"));
        assertTrue(AppRun.next() instanceof com.brirebex.smarthome.wifiapp.device.DeviceActivity);
    }
}
