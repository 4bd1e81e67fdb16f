/*
 * Drives the third-party camera binding screen in Robolectric against the test cloud that AppRun
 * provides. Each test logs in a fresh account and opens the screen with the scanned code and a
 * type prefix passed as intent extras. One test follows a successful bind through to the main
 * screen. The other shows the cloud refusing a device that another account owns, with the owner
 * left unchanged. Each test ends with AppRun.release.
 */
package com.brirebex.smarthome.wifiapp.thirdpartdevice.bind;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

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
import server.DeviceBindHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a third-party camera from the code its set-up read (as the camera screens open it). */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindThirdpartTest {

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

    /**
     * Builds and sets up the activity with the two extras the screen reads, "qrcode" and
     * "uuidaName", and returns it created, started and resumed.
     */
    private Activity open(String qrcode, String uuidaName) {
        Intent intent = new Intent(app, DeviceBindThirdpartActivity.class)
                .putExtra("qrcode", qrcode).putExtra("uuidaName", uuidaName);
        return Robolectric.buildActivity(DeviceBindThirdpartActivity.class, intent).setup().get();
    }

    @Test
    public void cameraCodeIsActivatedAndBound() {
        cloud.addAccount("13800000631", "pass631");
        AppRun.logIn("13800000631", "pass631");
        Activity bind = open("631006310", "ATARW4A4");
        EditText sn = bind.findViewById(R.id.snidEt);
        // The scanned code fills the serial field and is locked against editing, and for this type
        // the account field stays hidden.
        assertEquals("631006310", sn.getText().toString());
        assertFalse(sn.isEnabled());
        assertEquals(View.GONE, bind.findViewById(R.id.viewAccountEt).getVisibility());

        bind.findViewById(R.id.deviceBindBt).performClick();
        // A successful bind finishes the screen; the wait allows up to ten seconds for the cloud
        // round trip.
        assertTrue(AppRun.waitFor(bind::isFinishing, 10000));
        assertEquals("设备绑定成功", ShadowToast.getTextOfLatestToast());
        // The cloud keys the device by the type prefix followed by the code, so "ATARW4A4" and
        // "631006310" give "ATARW4A4631006310".
        assertEquals("13800000631", DeviceBindHandler.owner(cloud, "ATARW4A4631006310"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceOfAnotherAccountIsRefusedByTheCloud() {
        cloud.addAccount("13800000632", "pass632");
        cloud.addAccount("13800000633", "pass633");
        // The id is again prefix plus code ("ATARW4A1" + "633006330"), so the screen opened below
        // targets the device already held by the 633 account.
        cloud.addDevice("13800000633", "AA:BB:CC:00:06:33", "ATARW4A1633006330", "门口摄像头");
        AppRun.logIn("13800000632", "pass632");
        Activity bind = open("633006330", "ATARW4A1");

        // ATARW4A1 needs the device's admin password
        bind.findViewById(R.id.deviceBindBt).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor(() -> true, 0); // lets the click debouncer take the next tap

        ((EditText) bind.findViewById(R.id.viewPwdEt)).setText("admin");
        bind.findViewById(R.id.deviceBindBt).performClick();
        // This dialog is the support-library AlertDialog, not the framework one, hence the fully
        // qualified type.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10000));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该设备已经与其他用户(13800000633)绑定!",
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The test takes the negative button. After it, the cloud's error reaches a toast starting
        // with "4000:", the screen stays open and the 633 account keeps the device.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("4000:"), 10000));
        assertFalse(bind.isFinishing());
        assertEquals("13800000633", DeviceBindHandler.owner(cloud, "ATARW4A1633006330"));
    }
}
