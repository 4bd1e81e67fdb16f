package com.brirebex.smarthome.wifiapp.smartlink;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.smarthome.device.uuida.DeviceSubAdd;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mydevice.addguide.AddGuidesSecondActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi set-up of a device: SSID and password go to the device through the Wi-Fi SDK stand-ins;
 * no device hears them here, so each run ends in the code's own time-out path.
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceWifiSmartlinkTest {

    private CloudServer cloud;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** The guide's instruction page for the device type; its next step opens the set-up screen. */
    private BindDeviceWifiSmartlinkActivity openSetUp(UUIDA type, int nameResId) {
        Intent intent = new Intent(app, AddGuidesSecondActivity.class)
                .putExtra("DeviceSubAdd", new DeviceSubAdd(type, nameResId, R.drawable.gen_placeholder));
        Activity second = Robolectric.buildActivity(AddGuidesSecondActivity.class, intent).setup().get();
        shadowOf(app).clearNextStartedActivities();
        second.findViewById(R.id.next_step).performClick();
        Activity setUp = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(setUp), setUp instanceof BindDeviceWifiSmartlinkActivity);
        return (BindDeviceWifiSmartlinkActivity) setUp;
    }

    private static void start(Activity setUp, String ssid, String pwd) {
        ((EditText) setUp.findViewById(R.id.ssidEt)).setText(ssid);
        ((EditText) setUp.findViewById(R.id.pwdEt)).setText(pwd);
        setUp.findViewById(R.id.startBtn).setEnabled(true);
        setUp.findViewById(R.id.startBtn).performClick();
    }

    private static String alert(Activity setUp) {
        return ((TextView) setUp.findViewById(R.id.bind_alertTV)).getText().toString();
    }

    @Test
    public void socketSetUpShowsProgressThenTheTimeOut() {
        cloud.addAccount("13800000621", "pass621");
        AppRun.logIn("13800000621", "pass621");
        BindDeviceWifiSmartlinkActivity setUp = openSetUp(UUIDA.ATARW1A1, R.string.adddevice_slot_rsd_cz10w);
        assertEquals("ATARW1A1", setUp.uuid);
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.inputLayout).getVisibility());

        start(setUp, "家里的WiFi", "12345678");
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.progressLayout).getVisibility());
        assertTrue(!setUp.findViewById(R.id.startBtn).isEnabled());
        assertTrue(AppRun.waitFor(() -> "配置超时".equals(alert(setUp)), 5000));
        // the failure makes the ok button a retry that resets the screen
        assertTrue(AppRun.waitFor(() -> setUp.findViewById(R.id.ok).getVisibility() == View.VISIBLE, 5000));
        setUp.findViewById(R.id.ok).performClick();
        assertEquals(View.INVISIBLE, setUp.findViewById(R.id.progressLayout).getVisibility());
        assertTrue(setUp.findViewById(R.id.startBtn).isEnabled());
        assertEquals("请将设备进入配网模式", alert(setUp));
    }

    @Test
    public void emptySsidIsRefusedEmptyPasswordIsSentAndEspTouchTimesOutToo() {
        cloud.addAccount("13800000622", "pass622");
        AppRun.logIn("13800000622", "pass622");
        BindDeviceWifiSmartlinkActivity setUp = openSetUp(UUIDA.ATARW1A1, R.string.adddevice_slot_rsd_cz10w);
        start(setUp, "  ", "12345678");
        assertEquals("Wi-Fi名称不能为空", ShadowToast.getTextOfLatestToast());
        // refused before the run starts: the name can be corrected and started again
        assertTrue(setUp.findViewById(R.id.startBtn).isEnabled());
        assertEquals(View.INVISIBLE, setUp.findViewById(R.id.progressLayout).getVisibility());

        // an open network: the empty password goes out and the run ends like any other
        start(setUp, "开放网络", "");
        assertTrue(AppRun.waitFor(() -> "配置超时".equals(alert(setUp)), 5000));

        // the scene switch is set up through EspTouch, which finds no device here
        BindDeviceWifiSmartlinkActivity esp = openSetUp(UUIDA.ATARWQA4, R.string.adddevice_scene_switch);
        start(esp, "家里的WiFi", "12345678");
        assertTrue(AppRun.waitFor(() -> "配置超时".equals(alert(esp)), 5000));
        assertTrue(AppRun.waitFor(() -> esp.findViewById(R.id.ok).getVisibility() == View.VISIBLE, 5000));
    }

    /**
     * A voice board (SmartConfig) scanned on the add screen: the SSID and password reach a device
     * stand-in on 127.0.0.1, which announces itself; the app's own UDP bind gives it its feed id and
     * the cloud binds it to the account.
     */
    @Test
    public void voiceBoardHearsTheWifiAndIsBoundOverUdp() throws Exception {
        cloud.addAccount("13800000623", "pass623");
        AppRun.logIn("13800000623", "pass623");
        String code = "ATARWBB120180601006231";
        try (LanDevice board = new LanDevice(code, "ACCF23006231", 38899, "语音中控")) {
            System.setProperty("smartconfig.air", board.airAddress());
            Activity add = Robolectric.buildActivity(com.brirebex.smarthome.wifiapp.main.mydevice.add.AddDeviceActivity.class).setup().get();
            shadowOf(app).clearNextStartedActivities();
            add.findViewById(R.id.scanRV).performClick();
            Intent scanner = shadowOf(app).getNextStartedActivity();
            shadowOf(add).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
            Activity setUp = AppRun.awaitNext(5000);
            assertTrue(String.valueOf(setUp), setUp instanceof BindDeviceWifiSmartlinkActivity);

            start(setUp, "家里的WiFi", "pw623623");
            assertTrue(AppRun.waitFor(() -> "绑定成功".equals(alert(setUp)), 30000));
            assertEquals("家里的WiFi", board.ssid);
            assertEquals("pw623623", board.password);
            assertEquals("13800000623", server.DeviceBindHandler.owner(cloud, code));
            assertTrue(board.bindInfo.endsWith(":" + app.getUserId()));
        } finally {
            System.clearProperty("smartconfig.air");
        }
    }

    /**
     * A Zigbee gateway: the search packet goes where the setting lan.broadcast points (a gateway
     * stand-in on 127.0.0.1), the found gateway is offered, bound over UDP and on the cloud.
     */
    @Test
    public void gatewayFoundByTheSearchIsBound() throws Exception {
        cloud.addAccount("13800000624", "pass624");
        AppRun.logIn("13800000624", "pass624");
        String uuid = "ATARWZA120180601006241";
        try (LanDevice gateway = new LanDevice(uuid, "ACCF23006241", 0, "客厅网关")) {
            System.setProperty("lan.broadcast", gateway.moduleAddress());
            BindDeviceWifiSmartlinkActivity setUp = openSetUp(UUIDA.ATARWZA1, R.string.adddevice_control_center_zigbee_rsd_hj6s);
            setUp.findViewById(R.id.startBtn).performClick();
            assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 20000));
            android.support.v7.app.AlertDialog found = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("客厅网关", found.getListView().getAdapter().getItem(0).toString());
            found.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != found && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 20000));
            assertEquals("客厅网关绑定成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            assertEquals("13800000624", server.DeviceBindHandler.owner(cloud, uuid));
            assertTrue(gateway.bindInfo.endsWith(":" + app.getUserId()));
        } finally {
            System.clearProperty("lan.broadcast");
        }
    }
}
