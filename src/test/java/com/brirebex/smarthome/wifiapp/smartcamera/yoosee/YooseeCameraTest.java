package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.scene.LaunchFragmentActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Yoosee cameras from the device list: the camera account's log-in and live view, against the
 * stand-in account service (stubs/server/YooseeHandler) and the stand-in camera (com.p2p.core).
 */
@RunWith(RobolectricTestRunner.class)
public class YooseeCameraTest {

    static final String PHONE = "13800001801";
    static final String PASSWORD = "pass1801";
    static final String SNID = "7351801";
    static final String UUID = "ATARW4A4" + SNID;

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    /** The user's account with the camera in its device list; card and storage at hand. */
    static void prepare() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount(PHONE, PASSWORD);
        cloud.addDevice(PHONE, "AA:BB:CC:00:18:01", UUID, "门口摄像头");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** Another screen came on top: this one pauses and stops, as on a phone. */
    static void leave(Activity screen) {
        android.app.Instrumentation i = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        i.callActivityOnPause(screen);
        i.callActivityOnStop(screen);
        AppRun.waitFor(() -> true, 0);
    }

    /** A finished screen goes through the rest of its life. */
    static void close(Activity screen) {
        leave(screen);
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
        AppRun.waitFor(() -> true, 0);
    }

    /** The play screen finds no camera account of the app (auto log-in) and opens the log-in screen. */
    static Activity loginScreen() {
        Activity play = Screens.open(PHONE, PASSWORD, UUID);
        assertTrue(String.valueOf(play), play instanceof VideoPlayActivity);
        Activity login = AppRun.awaitNext(10000);
        assertTrue(String.valueOf(login), login instanceof LaunchFragmentActivity);
        assertTrue(play.isFinishing());
        close(play);
        return login;
    }

    static Activity logIn(Activity login, String password) {
        EditText name = login.findViewById(R.id.nameEt);
        assertEquals(PHONE, name.getText().toString());
        ((EditText) login.findViewById(R.id.pwdEt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return AppRun.awaitNext(10000);
    }

    /** Logs in to the camera account and waits for the camera's first frame on the play screen. */
    public static VideoPlayActivity liveView() {
        Activity next = logIn(loginScreen(), PASSWORD);
        assertTrue(String.valueOf(next), next instanceof VideoPlayActivity);
        VideoPlayActivity play = (VideoPlayActivity) next;
        assertTrue(AppRun.waitFor(() -> play.findViewById(R.id.videoPlayPb).getVisibility() == View.GONE
                && play.findViewById(R.id.playBtn).getVisibility() != View.VISIBLE, 10000));
        return play;
    }

    @Test
    public void loggingInToTheCameraAccountOpensItsLiveView() {
        Activity login = loginScreen();

        // a wrong password: the account service refuses, the screen stays, nothing opens
        assertNull(logIn(login, "wrong"));
        assertFalse(login.isFinishing());
        assertFalse(YooseePresenter.isLoggedIn());

        Activity next = logIn(login, PASSWORD);
        assertTrue(login.isFinishing());
        assertTrue(YooseePresenter.isOnline());
        assertTrue(String.valueOf(next), next instanceof VideoPlayActivity);
        VideoPlayActivity play = (VideoPlayActivity) next;
        assertEquals("门口摄像头", play.getTitle().toString());
        assertTrue(AppRun.waitFor(() -> play.findViewById(R.id.videoPlayPb).getVisibility() == View.GONE, 10000));
        assertEquals(View.GONE, play.findViewById(R.id.playBtn).getVisibility());
    }

    /** The account service can't be reached: the log-in screen stops waiting and says so; later it logs in. */
    @Test
    public void aLogInThatCannotReachTheAccountServiceSaysItFailed() {
        Activity login = loginScreen();
        String base = System.getProperty("api.baseUrl");
        System.setProperty("api.baseUrl", base + "/gone");
        try {
            ((EditText) login.findViewById(R.id.pwdEt)).setText(PASSWORD);
            login.findViewById(R.id.loginBtn).performClick();
            assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"), 5000));
        } finally {
            System.setProperty("api.baseUrl", base);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertTrue(logIn(login, PASSWORD) instanceof VideoPlayActivity);
    }

    /** The account service logs in but the P2P server can't be reached: the screen says so; once it is back, a retry logs in. */
    @Test
    public void aLogInThatCannotReachTheP2pServerSaysItFailedAndARetryLogsIn() {
        Activity login = loginScreen();
        com.p2p.core.P2PHandler.serverReachable = false;
        try {
            ((EditText) login.findViewById(R.id.pwdEt)).setText(PASSWORD);
            login.findViewById(R.id.loginBtn).performClick();
            assertTrue(AppRun.waitFor(() -> "登录失败(P2P)".equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            com.p2p.core.P2PHandler.serverReachable = true;
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(YooseePresenter.isOnline());
        assertTrue(logIn(login, PASSWORD) instanceof VideoPlayActivity);
        assertTrue(YooseePresenter.isOnline());
    }

    @Test
    public void liveViewTakesSnapshotsRecordsMovesAndTalks() {
        VideoPlayActivity play = liveView();

        // snapshot: the camera's frame lands in the camera's capture folder
        play.findViewById(R.id.bottom_photo).performClick();
        assertTrue(AppRun.waitFor(() -> "抓拍成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        File shots = CameraStorage.getYooseeCaptureDir(SNID);
        assertTrue(shots.list() != null && shots.list().length > 0);

        // PTZ: a press on a direction is sent to the camera
        View left = play.findViewById(R.id.direction_left_btn);
        long t = SystemClock.uptimeMillis();
        left.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(left.isPressed());
        left.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(left.isPressed());

        // talk on and off
        play.findViewById(R.id.bottom_voice).performClick();
        assertTrue(AppRun.waitFor(() -> "开始对讲!".equals(ShadowToast.getTextOfLatestToast()), 3000));
        play.findViewById(R.id.bottom_voice).performClick();
        assertTrue(AppRun.waitFor(() -> "关闭对讲!".equals(ShadowToast.getTextOfLatestToast()), 3000));

        // record: a recording shorter than 5 s is dropped, as the code says
        play.findViewById(R.id.bottom_video).performClick();
        AppRun.waitFor(() -> false, 500);
        play.findViewById(R.id.bottom_video).performClick();
        assertTrue(AppRun.waitFor(() -> "录制时间太短".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertNotNull(CameraStorage.getYooseeVideoDir(SNID));
    }

    /** Main screen → 添加设备 → a new camera's code scanned: its Wi-Fi set up by Elian, it answers, is bound and listed. */
    @Test
    public void aNewCameraIsPutOnTheNetworkBoundAndListed() throws Exception {
        com.p2p.core.P2PHandler.cameraId = "7351899";
        Activity config = Screens.addByCode(Screens.loggedInMain(PHONE, PASSWORD), "ATARW4A47351899");
        assertTrue(String.valueOf(config), config instanceof com.brirebex.smarthome.wifiapp.smartcamera.BindCameraAndConfigNetActivity);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals("摄像头是否连接上网络?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ((EditText) config.findViewById(R.id.ssidEt)).setText("Office-5G");
        ((EditText) config.findViewById(R.id.pwdEt)).setText("office5g88");
        config.findViewById(R.id.startBtn).performClick();

        // the camera joins and answers with its id: on to binding
        Activity bind = AppRun.awaitNext(10000);
        assertEquals("摄像头网络配置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("com.brirebex.smarthome.wifiapp.thirdpartdevice.bind.DeviceBindThirdpartActivity", String.valueOf(bind.getClass().getName()));
        bind.findViewById(R.id.deviceBindBt).performClick();
        assertTrue(AppRun.waitFor(bind::isFinishing, 10000));
        assertEquals(PHONE, server.DeviceBindHandler.owner(AppRun.cloud(), "ATARW4A47351899"));
        Activity listed = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(listed), listed instanceof com.brirebex.smarthome.wifiapp.main.MainActivity);
        assertTrue(AppRun.waitFor(() -> com.brirebex.smarthome.wifiapp.AppApplication.getDeviceManager().getDeviceByMac("ATARW4A47351899") != null, 10000));
    }
}
