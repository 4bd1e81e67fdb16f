/*
 * Tests the QR scan flow under Robolectric with a CloudServer from AppRun. The first test opens
 * the scanner from the add-device screen and fires its surface callbacks by hand. It then pushes
 * NV21 preview frames through ShadowCamera and hands the scanner's result back to the add screen,
 * which binds the device. The second test builds the scanner with the camera permission denied and
 * checks both the error dialog and that no second request follows resume. W and H are shared by
 * camera(), which sets the preview size, and frame(), which fills a buffer of that size, so the
 * two always agree.
 */
package com.brirebex.smarthome.wifiapp.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mydevice.add.AddDeviceActivity;
import com.brirebex.smarthome.wifiapp.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.CloudServer;
import server.DeviceBindHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a device's QR code from the add screen and binding what it reads. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * For 320x240 a frame holds 320*240 = 76800 luminance bytes plus half that again for chroma,
     * 115200 bytes in all.
     */
    private static final int W = 320;
    private static final int H = 240;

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

    /** The phone's camera: one back camera, permission granted. */
    private void phoneHasCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as a back camera before the scanner looks for one.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The scan screen opened from the add screen's scan row, its preview surface up. */
    private CaptureActivity openScanner(Activity add) {
        // Tapping the scan row is expected to start the scanner; awaitNext gives it up to 5000 ms
        // to appear.
        add.findViewById(R.id.scanRV).performClick();
        Activity scan = AppRun.awaitNext(5000);
        assertTrue(scan instanceof CaptureActivity);
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        // Robolectric's fake surface holder does not call its callbacks itself, so each registered
        // callback is told surfaceCreated by hand with the preview's holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return (CaptureActivity) scan;
    }

    /** The camera the scanner opened (the stand-in frame source). */
    private static Camera camera() throws ReflectiveOperationException {
        // Reads the private field camera of the CameraManager.get() instance by reflection. It is
        // only set once the scanner has opened the camera, so calling this earlier gives null and
        // getParameters throws.
        java.lang.reflect.Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Parameters parameters = camera.getParameters();
        // Sets the preview size in the camera's parameters to W by H, the same size that frame()
        // builds.
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        return camera;
    }

    /** A preview frame (NV21: luminance plane, then chroma) that shows the text as a QR code, or nothing. */
    private static byte[] frame(String text) throws Exception {
        byte[] data = new byte[W * H * 3 / 2];
        // Every byte starts at 0xff, so the luminance plane is white wherever no module is drawn.
        Arrays.fill(data, (byte) 0xff);
        if (text != null) {
            // QRCodeWriter returns a 200x200 matrix for the requested size, so the drawing loops
            // below run over 200 rows of 200 columns.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    // A dark module becomes 0 in the luminance plane, shifted 60 px right and 20
                    // px down, so the code covers x 60..259 and y 20..219. The largest index is
                    // 219*320 + 259 = 70339, which stays inside the 76800-byte luminance plane.
                    if (m.get(x, y)) data[(y + 20) * W + x + 60] = 0;
                }
            }
        }
        return data;
    }

    @Test
    public void musicPadCodeIsScannedAndBound() throws Exception {
        cloud.addAccount("13800000611", "pass611");
        AppRun.logIn("13800000611", "pass611");
        phoneHasCamera();
        String uuid = "ATARWAA120180601006111";
        // The scanned text is the uuid, a colon, then the value activatedDevice returns; the
        // result intent must carry exactly this string.
        String code = uuid + ":" + DeviceBindHandler.activatedDevice(cloud, uuid, "AA:BB:CC:00:06:11");
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // Drops activities queued while the add screen was set up, so the next one awaited is the
        // one the scan row starts.
        org.robolectric.Shadows.shadowOf(app).clearNextStartedActivities();
        CaptureActivity scan = openScanner(add);

        // a frame without a code: the scanner asks for the next frame
        ShadowCamera camera = shadowOf(camera());
        camera.invokePreviewCallback(frame(null));
        // The condition is never true, so this only waits 600 ms and its result is ignored; the
        // scanner must still be open afterwards.
        AppRun.waitFor(() -> false, 600);
        assertFalse(scan.isFinishing());

        camera.invokePreviewCallback(frame(code));
        assertTrue(AppRun.waitFor(scan::isFinishing, 5000));
        assertEquals(code, shadowOf(scan).getResultIntent().getStringExtra("result"));

        // Robolectric does not route a finished activity's result back by itself, so the scanner's
        // result code and intent are handed to the add screen here.
        shadowOf(add).receiveResult(new Intent(add, CaptureActivity.class), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertTrue(AppRun.waitFor(add::isFinishing, 10000));
        assertEquals("设备绑定成功", ShadowToast.getTextOfLatestToast());
        // The bind is confirmed on the server side, not only by the toast: the device's owner must
        // be the account logged in above.
        assertEquals("13800000611", DeviceBindHandler.owner(cloud, uuid));
    }

    @Test
    public void deniedCameraShowsTheErrorAndIsNotAskedAgain() {
        cloud.addAccount("13800000612", "pass612");
        AppRun.logIn("13800000612", "pass612");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // The same single back camera as in phoneHasCamera, but with the permission denied, so
        // building the scanner must ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity scan = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // the user denies it on the permission screen; the scanner comes back under the error
        controller.pause();
        // The pause, the permission result and the resume follow the order of a real permission
        // screen covering the scanner.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // assertSame shows that no new permission request was made on resume; the last request is
        // still the object captured before the denial.
        assertSame(asked, shadowOf(scan).getLastRequestedPermission());
    }
}
