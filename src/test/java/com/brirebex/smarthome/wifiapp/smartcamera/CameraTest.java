/*
 * Robolectric tests drive the app's IOTC camera screens from login to playback, settings, history,
 * alarms and binding, steering activities with clicks, menu items and dialog buttons. The camera
 * side is held in static fields of AVAPIs and IOTCAPIs (UID, view password, SSID, settings map,
 * PTZ log, audio flags, codec), which setUp resets and the tests read back to see what the app
 * sent. Connection, decoding and camera replies run off the main thread, so results are polled
 * with AppRun.waitFor under time limits, and toasts, dialogs and started activities are read
 * through Robolectric shadows. Each test takes a fresh serial, so its phone, MAC and camera UID
 * differ from those of earlier tests in the same JVM.
 */
package com.brirebex.smarthome.wifiapp.smartcamera;

import android.Manifest;
import android.graphics.Bitmap;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraStorage;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;

import server.CloudServer;

import static com.brirebex.smarthome.wifiapp.Screens.click;
import static com.brirebex.smarthome.wifiapp.Screens.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * IOTC cameras from the device list, against the IOTC stand-in's one camera (its UID is the
 * listed camera's; view account and password admin/admin as the app's default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decoded H.264 frames are RGB565 pictures
public class CameraTest {

    /**
     * Static, so it survives the new instance JUnit makes for each test; setUp raises it before
     * use, so the first test gets 11.
     */
    static int serial = 10;

    /**
     * Account phone and camera UID for the running test, both built in setUp from serial.
     */
    String PHONE;
    String SNID;
    /**
     * Cloud server from AppRun on which the account and devices are registered and whose stored
     * state the tests query.
     */
    CloudServer cloud;
    /**
     * Main screen from the last mainWithCamera or login; openCamera(String) clicks inside its
     * window.
     */
    Activity main;

    /**
     * Must run before any helper: it fixes the identifiers and returns every camera field to its
     * default, because those fields are static and keep the last test's values.
     */
    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        // Raised before PHONE and SNID are built: with serial 11 the camera UID is CAM110001 and
        // the phone ends in 11.
        serial++;
        PHONE = "138000017" + serial;
        SNID = "CAM" + serial + "0001";
        cloud.addAccount(PHONE, "pass1701");
        // Storage is reported mounted and the audio and storage permissions are granted up front,
        // so the listen, talk, snapshot and recording steps meet no permission prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The listed camera's UID is the one IOTCAPIs answers for; a device whose UID differs gets
        // no answer and shows offline.
        IOTCAPIs.deviceUid = SNID;
        // Matches the app's default password, so a listed camera logs in unless a test sets
        // another value after setUp.
        AVAPIs.viewPassword = "admin";
        // The camera starts joined to the first network of its list, which the settings test sees
        // as the connected entry.
        AVAPIs.wifiSsid = AVAPIs.networks.get(0);
        AVAPIs.settings.clear();
        AVAPIs.ptz.clear();
        // Chained assignment clears both flags; tests wait for them to turn true to see that
        // listening or talking reached the camera.
        AVAPIs.audioOn = AVAPIs.speakerOn = false;
        // Tests that need another codec, like the history test, overwrite this value after setUp.
        AVAPIs.codec = 79;
        // Robolectric's native graphics library looks its java.nio classes up once, at the first call
        // given a buffer, in a way that breaks the JVM when two threads make that call together (two
        // decoding threads can): the first call is made here.
        Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565).copyPixelsFromBuffer(ByteBuffer.allocateDirect(2));
    }

    /**
     * Runs after every test, passed or failed, so the next test starts from AppRun's released
     * state.
     */
    @After
    public void tearDown() {
        AppRun.release();
    }

    /**
     * Cloud id of the listed camera, set only by mainWithCamera; the password tests pass it to
     * CameraHandler.directPwd to read what the cloud stored.
     */
    long feedId;

    /**
     * Registers the camera under the test's account with a MAC and device code built from serial,
     * logs in and starts MainActivity. It then waits up to 10 s for the camera's name in the list.
     * A device added beforehand shows in the same list.
     */
    void mainWithCamera() {
        feedId = cloud.addDevice(PHONE, "AA:BB:CC:00:17:" + serial, "ATARW4A1" + SNID, "客厅摄像头");
        AppRun.logIn(PHONE, "pass1701");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list fills from the cloud asynchronously, so the name is polled rather than checked
        // once.
        boolean shown = AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("客厅摄像头"), 10000);
        // The texts collected from the window are the failure message, showing what the list held
        // instead.
        assertTrue(AppRun.texts(main.getWindow().getDecorView()), shown);
    }

    /** Opens the camera's play screen by a tap on its row. */
    VideoPlayActivity openCamera(String name) {
        // click returns false when no view in the window shows that text, which fails the test
        // here instead of in a later cast.
        assertTrue(click(main.getWindow().getDecorView(), name));
        // Waits up to 5 s for the activity the tap starts; a null or other activity fails the
        // instanceof check, with its string as the message.
        Activity next = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(next), next instanceof VideoPlayActivity);
        return (VideoPlayActivity) next;
    }

    /** Opens the camera's play screen and waits for its video (play button and spinner gone). */
    VideoPlayActivity openCamera() {
        VideoPlayActivity play = openCamera("客厅摄像头");
        // Play button and progress bar are both GONE only once video is shown; a connection that
        // fails keeps the play button visible, as the offline test checks.
        assertTrue(AppRun.waitFor(() -> play.findViewById(R.id.playBtn).getVisibility() == View.GONE
                && play.findViewById(R.id.videoPlayPb).getVisibility() == View.GONE, 8000));
        return play;
    }

    /**
     * Only the latest toast counts, so an older toast with the same text that is still the latest
     * satisfies this at once.
     */
    static boolean waitToast(String text) {
        return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /**
     * One-pointer event at (1,1) with down and event time both now, sent straight into the view so
     * its touch handling runs without a real gesture.
     */
    static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** Items of the lists shown. */
    static int items(View view) {
        if (view instanceof RecyclerView) return ((RecyclerView) view).getAdapter() == null ? 0 : ((RecyclerView) view).getAdapter().getItemCount();
        int n = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) n += items(((ViewGroup) view).getChildAt(i));
        return n;
    }

    static String toastAfter(long millis) {
        // The condition is never true, so this only lets the given time pass, and then the latest
        // toast is read; that is null if none was shown.
        AppRun.waitFor(() -> false, millis);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void liveViewStreamsTheCameraAndSendsItsControls() {
        mainWithCamera();
        VideoPlayActivity play = openCamera();
        // The play screen takes its title from the device name given to the cloud.
        assertEquals("客厅摄像头", play.getTitle().toString());
        assertFalse(AppRun.texts(play.getWindow().getDecorView()).contains("不在线"));

        // PTZ: a press resets and moves left, the release stops
        View left = play.findViewById(R.id.direction_left_btn);
        touch(left, MotionEvent.ACTION_DOWN);
        touch(left, MotionEvent.ACTION_UP);
        // PTZ commands reach the camera off the main thread, so the three-entry log is awaited
        // before its order is compared.
        assertTrue(AppRun.waitFor(() -> AVAPIs.ptz.size() == 3, 3000));
        assertEquals(Arrays.asList(20, 3, 0), AVAPIs.ptz);

        // snapshot: the next frame is written to a new picture file
        play.findViewById(R.id.bottom_photo).performClick();
        assertTrue(waitToast("抓拍成功"));
        // The capture folder is per camera UID, and the UID is new in each test, so the single
        // file must be this snapshot.
        File[] shots = CameraStorage.getBrirebexCaptureDir(SNID).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);

        // listen, then talk (talking stops the listening)
        play.findViewById(R.id.bottom_bright).performClick();
        assertTrue(waitToast("开始监听.."));
        assertTrue(AppRun.waitFor(() -> AVAPIs.audioOn, 3000));
        play.findViewById(R.id.bottom_voice).performClick();
        assertTrue(waitToast("开始对讲!"));
        // Talk turns the speaker on and must also switch listening off, so both flags are checked
        // in one condition.
        assertTrue(AppRun.waitFor(() -> AVAPIs.speakerOn && !AVAPIs.audioOn, 3000));

        // recording: started on the camera; stopped at once it is too short and its file goes
        play.findViewById(R.id.bottom_video).performClick();
        // The recording flag lives on the camera object of the connection the play screen's model
        // maps to.
        assertTrue(AppRun.waitFor(() -> IotcCameraConnAction.getInstance(play.cameraModel).getCamera().isRecording, 3000));
        // The video file exists as soon as recording starts, before any stop.
        String[] videos = CameraStorage.getBrirebexVideoDir(SNID).list();
        assertEquals(1, videos.length);
        // The second tap comes right after the start, below the minimum length, so the app drops
        // the file and clears the flag instead of saving.
        play.findViewById(R.id.bottom_video).performClick();
        assertTrue(waitToast("录制时间太短"));
        assertFalse(IotcCameraConnAction.getInstance(play.cameraModel).getCamera().isRecording);
        assertEquals(0, CameraStorage.getBrirebexVideoDir(SNID).list().length);
    }

    @Test
    public void aWrongCameraPasswordAsksForItAndAnUnreachableCameraIsShownOffline() {
        // Differs from the default the app tries first, so the listed camera rejects the login.
        AVAPIs.viewPassword = "654321";
        // Its UID ends in 9999, not in 0001 as IOTCAPIs.deviceUid does, so nothing answers for
        // this camera.
        cloud.addDevice(PHONE, "AA:BB:CC:01:17:" + serial, "ATARW4A1CAM" + serial + "9999", "门口摄像头");
        mainWithCamera();
        // Not asserted: it only gives the list time to show the second row before its name is
        // clicked.
        AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("门口摄像头"), 5000);

        openCamera("客厅摄像头");
        // The password prompt is a support AlertDialog; polling waits until it is the latest
        // dialog and is showing.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 8000));
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("摄像头访问密码验证失败，请重新输入", msg.getText().toString());

        // a camera the stand-in doesn't hold: the code's offline state; the controls wait
        VideoPlayActivity play = openCamera("门口摄像头");
        View root = play.getWindow().getDecorView();
        assertTrue(AppRun.texts(root), AppRun.waitFor(() -> AppRun.texts(root).contains("不在线"), 8000));
        // With no connection the play button stays visible, unlike in openCamera(), which waits
        // for it to go.
        assertEquals(View.VISIBLE, play.findViewById(R.id.playBtn).getVisibility());
        play.findViewById(R.id.bottom_photo).performClick();
        // A snapshot on an unconnected screen yields the loading toast; 400 ms gives the click's
        // toast time to show.
        assertEquals("正在加载，请稍后", toastAfter(400));
    }

    @Test
    public void settingsAreReadFromAndWrittenToTheCamera() {
        // Seeded before connecting, so the settings screen reads these values from the camera on
        // open.
        AVAPIs.settings.put(882, 2);
        AVAPIs.settings.put(806, 30);
        mainWithCamera();
        VideoPlayActivity play = openCamera();
        // Drops older pending starts so awaitNext returns the settings screen and not an activity
        // started before.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        menu(play, R.id.action_camera_settings);
        VideoSetActivity set = (VideoSetActivity) AppRun.awaitNext(5000);
        assertNotNull(set);
        PreferenceFragment prefs = (PreferenceFragment) set.currentFragment;
        Preference wifi = prefs.findPreference("wifi_control_pref");
        // Summaries fill in only after the camera answers its queries, hence the 8 s wait on the
        // first one.
        assertTrue(AppRun.waitFor(() -> "当前已连接到“Home-2.4G”，点击更改".equals(String.valueOf(wifi.getSummary())), 8000));
        // The firmware summary embeds the camera UID.
        assertEquals("IPCAM(" + SNID + ")", String.valueOf(prefs.findPreference("firmware_pref").getSummary()));
        assertEquals("可用空间4096MB，总空间8192MB", String.valueOf(prefs.findPreference("sd_space_pref").getSummary()));
        // the camera's mode is new to the app, so it is written back; the name shows once the camera confirms it
        Preference rotation = prefs.findPreference("rotation_pref");
        // The summary shows an in-progress text while the mode is written back; once it changes,
        // the mode confirmed by the camera is checked.
        assertTrue(AppRun.waitFor(() -> !"正在设置画面旋转方向".equals(String.valueOf(rotation.getSummary())), 5000));
        assertEquals("视频模式: 水平翻转（镜像）", String.valueOf(rotation.getSummary()));
        assertEquals("中", String.valueOf(prefs.findPreference("motion_sensitivity_pref").getSummary()));
        // the play screen has written the app's stored quality (2) to the camera
        assertEquals("高清", String.valueOf(prefs.findPreference("video_quality_pref").getSummary()));

        // a change is written to the camera, which confirms it
        ((ListPreference) prefs.findPreference("video_quality_pref")).setValue("4");
        assertTrue(AppRun.waitFor(() -> "一般".equals(String.valueOf(prefs.findPreference("video_quality_pref").getSummary())), 5000));
        assertEquals(Integer.valueOf(4), AVAPIs.settings.get(802));

        // formatting the card is confirmed, then the camera's answer is shown
        Preference format = prefs.findPreference("format_sd_pref");
        // The listener is called directly because the preference is not clicked on screen; the
        // positive button then confirms the format.
        format.getOnPreferenceClickListener().onPreferenceClick(format);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitToast("格式化成功"));

        // Wi-Fi: the camera's list, the joined one marked; choosing another joins it
        wifi.getOnPreferenceClickListener().onPreferenceClick(wifi);
        Activity list = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(list), list instanceof WifiListActivity);
        View root = list.getWindow().getDecorView();
        // Entries are joined by newlines in list order; the joined network carries the connected
        // marker.
        assertTrue(AppRun.texts(root), AppRun.waitFor(() -> AppRun.texts(root).contains("Home-2.4G(已连接)\nOffice"), 5000));
        // Tapping another network opens a password dialog on the list screen.
        assertTrue(click(root, "Office"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.password_editText)).setText("office123");
        ask.findViewById(R.id.confirm_setWifif_btn).performClick();
        // The new SSID is on the camera once the confirm button has sent network name and
        // password.
        assertTrue(AppRun.waitFor(() -> "Office".equals(AVAPIs.wifiSsid), 5000));
    }

    /** The settings' lists (environment mode, video quality, video mode) name the camera's value and write the chosen one. */
    @Test
    public void settingsListsShowAndWriteTheCamerasValues() {
        // Each key is seeded to a known value so every list opens on a non-default entry.
        AVAPIs.settings.put(866, 1);
        AVAPIs.settings.put(802, 2);
        AVAPIs.settings.put(882, 2);
        mainWithCamera();
        VideoPlayActivity play = openCamera();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        menu(play, R.id.action_camera_settings);
        VideoSetActivity set = (VideoSetActivity) AppRun.awaitNext(5000);
        PreferenceFragment prefs = (PreferenceFragment) set.currentFragment;
        ListPreference env = (ListPreference) prefs.findPreference("env_mode_pref");
        ListPreference q = (ListPreference) prefs.findPreference("video_quality_pref");
        ListPreference mode = (ListPreference) prefs.findPreference("rotation_pref");
        // All three summaries are awaited together because each comes from its own camera reply.
        assertTrue(AppRun.waitFor(() -> String.valueOf(env.getSummary()).endsWith("60Hz")
                && "高清".equals(String.valueOf(q.getSummary())) && "视频模式: 水平翻转（镜像）".equals(String.valueOf(mode.getSummary())), 8000));
        // getEntry gives the label of the current value, so this checks value-to-label mapping for
        // all three lists at once.
        assertEquals("60Hz 高清 水平翻转（镜像）", env.getEntry() + " " + q.getEntry() + " " + mode.getEntry());

        // Taking entry values by position reads the value from the list itself, not from a
        // hard-coded string.
        env.setValue(env.getEntryValues()[0].toString()); // 50Hz
        assertTrue(AppRun.waitFor(() -> "环境模式：50Hz".equals(String.valueOf(env.getSummary())), 5000));
        assertEquals(Integer.valueOf(0), AVAPIs.settings.get(866));
        // The value is found by the index of its label, so the test holds if entry order changes;
        // the label maps to 5 as written to key 802.
        q.setValue(q.getEntryValues()[Arrays.asList(q.getEntries()).indexOf("流畅")].toString());
        assertTrue(AppRun.waitFor(() -> "流畅".equals(String.valueOf(q.getSummary())), 5000));
        assertEquals(Integer.valueOf(5), AVAPIs.settings.get(802));
        // The camera's rotation key 882 receives 3 for this label, read back from the settings
        // map.
        mode.setValue(mode.getEntryValues()[Arrays.asList(mode.getEntries()).indexOf("垂直于水平翻转")].toString());
        assertTrue(AppRun.waitFor(() -> Integer.valueOf(3).equals(AVAPIs.settings.get(882)), 5000));
    }

    @Test
    public void cameraPasswordChangeIsCheckedAndSavedOnCameraAndCloud() {
        mainWithCamera();
        VideoPlayActivity play = openCamera();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        menu(play, R.id.action_camera_settings);
        VideoSetActivity set = (VideoSetActivity) AppRun.awaitNext(5000);
        Preference pwd = ((PreferenceFragment) set.currentFragment).findPreference("password_pref");
        // The password preference is usable only once enabled and given a listener, so both are
        // awaited before it is invoked.
        assertTrue(AppRun.waitFor(() -> pwd.isEnabled() && pwd.getOnPreferenceClickListener() != null, 8000));
        pwd.getOnPreferenceClickListener().onPreferenceClick(pwd);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText old = (EditText) d.findViewById(R.id.editText);

        // Old password wrong against the camera's current admin: the field gets an error and the
        // camera keeps admin.
        old.setText("123456");
        ((EditText) d.findViewById(R.id.password_editText)).setText("cam2468");
        ((EditText) d.findViewById(R.id.password_confirm_editText)).setText("cam2468");
        d.findViewById(R.id.password_confirm_btn).performClick();
        assertEquals("密码错误", String.valueOf(old.getError()));
        assertEquals("admin", AVAPIs.viewPassword);

        // Same dialog, correct old password: the new one is saved and the settings screen closes.
        old.setText("admin");
        d.findViewById(R.id.password_confirm_btn).performClick();
        assertTrue(AppRun.waitFor(set::isFinishing, 5000));
        assertEquals("cam2468", AVAPIs.viewPassword);
        // The new password is also stored on the cloud under the camera's feed id.
        assertEquals("cam2468", server.CameraHandler.directPwd(cloud, feedId));
    }

    @Test
    public void theCameraPasswordEnteredAfterAFailedCheckIsUsedWhenTheCameraIsOpenedAgain() {
        // A non-default camera password makes the first login fail and the app prompt for it.
        AVAPIs.viewPassword = "cam1357";
        mainWithCamera();
        VideoPlayActivity play = openCamera("客厅摄像头");
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 8000));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.editText)).setText("cam1357");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The play screen closes once the typed password is confirmed.
        assertTrue(AppRun.waitFor(play::isFinishing, 5000));
        assertEquals("cam1357", server.CameraHandler.directPwd(cloud, feedId));

        // the device list is reloaded with it; opened again from the list, the camera takes it and plays
        assertTrue(AppRun.waitFor(() -> "cam1357".equals(AppApplication.getDeviceManager()
                .getDeviceByMac("ATARW4A1" + SNID).deviceInfo.directpwd()), 5000));
        // Succeeds only if the stored password is used, since the camera rejects admin.
        openCamera();
    }

    @Test
    public void historyListsTheCameraSnapshotsAndRecordingsAndDeletesOne() throws Exception {
        // A recording keeps frames only with this codec.
        AVAPIs.codec = 78; // H.264, which the code records
        mainWithCamera();
        VideoPlayActivity play = openCamera();
        play.findViewById(R.id.bottom_photo).performClick();
        assertTrue(waitToast("抓拍成功"));
        play.findViewById(R.id.bottom_video).performClick();
        assertTrue(AppRun.waitFor(() -> IotcCameraConnAction.getInstance(play.cameraModel).getCamera().isRecording, 3000));
        // Not asserted: real time passes so the camera's frames reach the recorder.
        AppRun.waitFor(() -> false, 500); // a few of the camera's frames
        // Advances the main looper's clock by 6 s so the stop below counts as long enough, unlike
        // the first test's immediate stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        play.findViewById(R.id.bottom_video).performClick();
        assertTrue(waitToast("录像成功"));
        // the recording holds the camera's frames (each the stand-in's JPEG picture)
        byte[] video = java.nio.file.Files.readAllBytes(CameraStorage.getBrirebexVideoDir(SNID).listFiles()[0].toPath());
        // 0xFF 0xD8 is the JPEG start marker, so the file begins with a frame as the camera sent
        // it.
        assertTrue(video.length > 1000 && (video[0] & 0xff) == 0xff && (video[1] & 0xff) == 0xd8);
        // the play screen's cached preview is no history item
        File dir = CameraStorage.getBrirebexCaptureDir(SNID);
        // An empty preview file beside the snapshot checks that the history list leaves it out.
        new File(dir, "camera_preview.jpg").createNewFile();

        menu(play, R.id.action_camera_history);
        Activity history = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(history), history instanceof VideoHistoryActivity);
        RecyclerView photos = (RecyclerView) history.findViewById(R.id.recyclerView);
        // Exactly one item means the snapshot is listed and the preview file is not.
        assertTrue(AppRun.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1, 5000));
        // Not asserted: gives the list time to lay out its row so getChildAt(0) exists.
        AppRun.waitFor(() -> photos.getChildCount() == 1, 2000);

        // long press: the code asks first, then deletes the file and its row
        photos.getChildAt(0).performLongClick();
        // This prompt is the framework AlertDialog, not the support one other screens use.
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> photos.getAdapter().getItemCount() == 0, 2000));
        // Only the preview file remains, so the delete removed the snapshot file as well as its
        // row.
        assertEquals(Arrays.asList("camera_preview.jpg"), Arrays.asList(dir.list()));

        // the video page lists the recording
        ((android.support.v4.view.ViewPager) history.findViewById(R.id.viewPager)).setCurrentItem(1);
        View root = history.getWindow().getDecorView();
        // items counts every list in the window: the now empty photo list gives 0 and the video
        // list 1.
        assertTrue(AppRun.waitFor(() -> items(root) == 1, 5000));
        assertFalse(AppRun.texts(root), AppRun.texts(root).contains("没有视频"));
    }

    /** Upkeep: the play screen's pause stops the show, its resume starts it again. */
    @Test
    public void thePlayScreenResumesTheVideoAfterAPause() {
        mainWithCamera();
        VideoPlayActivity play = openCamera();
        // Pause, a short real wait, then resume; a snapshot succeeds only if video is flowing
        // again.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(play);
        AppRun.waitFor(() -> false, 300);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(play);
        play.findViewById(R.id.bottom_photo).performClick();
        assertTrue(waitToast("抓拍成功"));
    }

    /** Listening turned on for a camera is on again when its play screen opens with the phone turned sideways. */
    @Test
    public void theListeningChosenIsOnAgainWhenTheCameraOpensInLandscape() {
        mainWithCamera();
        VideoPlayActivity play = openCamera();
        // Listening is turned on before the screen is torn down, so the choice is kept somewhere
        // that outlives the activity.
        play.findViewById(R.id.bottom_bright).performClick();
        assertTrue(waitToast("开始监听.."));
        android.app.Instrumentation leave = ShadowInstrumentation.getInstrumentation();
        // Pause, stop and destroy are called in lifecycle order to close the screen as the system
        // would.
        leave.callActivityOnPause(play);
        leave.callActivityOnStop(play);
        leave.callActivityOnDestroy(play);
        // Cleared so that the wait below proves the new screen turned listening on again.
        AVAPIs.audioOn = false;

        // Adds the landscape qualifier to the current configuration, so the next activity is
        // created in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        VideoPlayActivity again = openCamera();
        assertTrue(AppRun.waitFor(() -> AVAPIs.audioOn, 3000));
        // The listen icon's selected state mirrors the restored listening.
        assertTrue(again.findViewById(R.id.voice_img_icon).isSelected());
    }

    /** A connectivity change told while a listed network is going away (its info already gone): the play screen goes on. */
    @Test
    public void aConnectivityChangeWithANetworkGoingAwayLeavesThePlayScreenWorking() {
        mainWithCamera();
        VideoPlayActivity play = openCamera();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The added network has no NetworkInfo, so code reading info for each listed network gets
        // null for it.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(99), null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so the broadcast reaches the play screen before the snapshot click.
        shadowOf(Looper.getMainLooper()).idle();
        play.findViewById(R.id.bottom_photo).performClick();
        assertTrue(waitToast("抓拍成功"));
    }

    @Test
    public void motionAlarmNotifiesAndOpensThePlayScreenOfItsCameraOnly() {
        mainWithCamera();
        VideoPlayActivity play = openCamera();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        menu(play, R.id.action_camera_settings);
        VideoSetActivity set = (VideoSetActivity) AppRun.awaitNext(5000);
        ((CheckBoxPreference) ((PreferenceFragment) set.currentFragment).findPreference("move_listener_check_pref")).setChecked(true);

        // the camera sees motion: its event report becomes a notification that opens its play screen
        AVAPIs.motion();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: one event gives one notification.
        assertTrue(AppRun.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新进事件：" + RuntimeEnvironment.getApplication().getString(R.string.evttype_motion_detection),
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The intent stored in the notification's PendingIntent is replayed by hand to start the
        // activity it names.
        Intent alarm = shadowOf(n.contentIntent).getSavedIntent();
        // The pre-play activity only dispatches: it finishes itself and starts the play screen for
        // the UID it was given.
        Activity pre = Robolectric.buildActivity(VideoPrePlayActivity.class, alarm).setup().get();
        assertTrue(pre.isFinishing());
        // next reads the started activity without waiting, which suffices because setup ran
        // synchronously.
        Activity next = AppRun.next();
        assertTrue(String.valueOf(next), next instanceof VideoPlayActivity);
        assertEquals(SNID, ((VideoPlayActivity) next).cameraModel.getDevUid());

        // a camera that isn't in the list: nothing opens
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), VideoPrePlayActivity.class).putExtra("devUid", "CAM999");
        Activity pre2 = Robolectric.buildActivity(VideoPrePlayActivity.class, unknown).setup().get();
        assertTrue(pre2.isFinishing());
        assertNull(AppRun.next());
    }

    /** As the play screen's network dialog opens it: the camera's network is configured anew. */
    @Test
    public void configuringTheNetworkSendsItToTheCamera() {
        mainWithCamera();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Opened in network-configuration mode for the listed camera, as the play screen's network
        // dialog does.
        BindCameraAndConfigNetActivity.startWithConfigNet(main, UUIDA.ATARW4A1, SNID, true);
        Activity config = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(config), config instanceof BindCameraAndConfigNetActivity);
        ((EditText) config.findViewById(R.id.ssidEt)).setText("Office");
        ((EditText) config.findViewById(R.id.pwdEt)).setText("office123");
        config.findViewById(R.id.startBtn).performClick();
        // The screen finishes once the camera has the new network; its success toast is then the
        // latest.
        assertTrue(AppRun.waitFor(config::isFinishing, 8000));
        assertEquals("摄像头网络配置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("Office", AVAPIs.wifiSsid);
    }

    /** As the add-device screen opens it for a scanned IOTC camera code: a new camera on the network. */
    @Test
    public void bindingAReachableCameraGoesOnToBindItWithItsPassword() {
        mainWithCamera();
        // A UID bound to no account, so the camera answers but the cloud holds no owner.
        IOTCAPIs.deviceUid = "CAM77" + serial;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BindCameraAndConfigNetActivity.start(main, UUIDA.ATARW4A1, IOTCAPIs.deviceUid);
        Activity search = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(search), search instanceof BindCameraAndConfigNetActivity);

        // the camera answers: the code asks whether to configure its network again; no goes on to binding
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 8000));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("摄像头已配置好网络，是否继续配置",
                ((TextView) again.findViewById(android.R.id.message)).getText().toString());
        // No skips configuration and goes straight to binding, finishing the search screen.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Activity bind = AppRun.awaitNext(5000);
        assertTrue(search.isFinishing());
        // Compared by name because that class is not imported here.
        assertEquals("com.brirebex.smarthome.wifiapp.thirdpartdevice.bind.DeviceBindThirdpartActivity", bind.getClass().getName());
        // The bind form is prefilled with the default view password.
        assertEquals("admin", ((EditText) bind.findViewById(R.id.viewPwdEt)).getText().toString());
        bind.findViewById(R.id.deviceBindBt).performClick();
        assertTrue(AppRun.waitFor(bind::isFinishing, 10000));
        // The cloud records the logged-in account as the camera's owner.
        assertEquals(PHONE, server.DeviceBindHandler.owner(cloud, "ATARW4A1" + IOTCAPIs.deviceUid));
    }

    /** A camera whose view password is not the default: the one typed when binding opens it from the list. */
    @Test
    public void theViewPasswordTypedWhenBindingOpensTheListedCamera() {
        // The camera uses a non-default password and is not yet bound: this test skips
        // mainWithCamera.
        AVAPIs.viewPassword = "cam2580";
        AppRun.logIn(PHONE, "pass1701");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BindCameraAndConfigNetActivity.start(main, UUIDA.ATARW4A1, SNID);
        // Result unused: only the binding screen's start is awaited before its dialog is polled.
        AppRun.awaitNext(5000);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 8000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Activity bind = AppRun.awaitNext(5000);
        ((EditText) bind.findViewById(R.id.viewPwdEt)).setText("cam2580");
        bind.findViewById(R.id.deviceBindBt).performClick();
        assertTrue(AppRun.waitFor(bind::isFinishing, 10000));
        // After binding the app returns to the main screen, which becomes the target for
        // openCamera's click.
        main = AppRun.awaitNext(5000);
        // The new camera must reach the device manager before its row can be tapped.
        assertTrue(AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac("ATARW4A1" + SNID) != null, 10000));
        VideoPlayActivity play = openCamera("直连"); // the new camera's row (it has no name yet)
        assertTrue(AppRun.waitFor(() -> play.findViewById(R.id.playBtn).getVisibility() == View.GONE
                && play.findViewById(R.id.videoPlayPb).getVisibility() == View.GONE, 8000));
    }

    /** Main screen → 添加设备 → a new camera's code scanned: on no network yet, its Wi-Fi is set up, then it is bound and listed. */
    @Test
    public void aNewCameraIsPutOnTheNetworkBoundAndListed() {
        IOTCAPIs.deviceUid = "CAM88" + serial;
        // Null SSID means the camera is on no network, so the first search finds nothing.
        AVAPIs.wifiSsid = null;
        // Walks main screen, add device and code scan, ending on the configuration screen for this
        // UID.
        Activity config = Screens.addByCode(Screens.loggedInMain(PHONE, "pass1701"), "ATARW4A1" + IOTCAPIs.deviceUid);
        assertTrue(String.valueOf(config), config instanceof BindCameraAndConfigNetActivity);

        // the search finds no camera within its 15 s: the code asks whether it is on a network; no
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "摄像头是否连接上网络?".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()), 20000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ((EditText) config.findViewById(R.id.ssidEt)).setText("Office");
        ((EditText) config.findViewById(R.id.pwdEt)).setText("office123");
        // The camera joins the typed network and is found again, and the app moves on to binding.
        config.findViewById(R.id.startBtn).performClick();

        // the camera hears the network, joins it and is found: on to binding
        Activity bind = AppRun.awaitNext(10000);
        assertEquals("Office", AVAPIs.wifiSsid);
        assertEquals("com.brirebex.smarthome.wifiapp.thirdpartdevice.bind.DeviceBindThirdpartActivity", String.valueOf(bind.getClass().getName()));
        assertEquals("admin", ((EditText) bind.findViewById(R.id.viewPwdEt)).getText().toString());
        bind.findViewById(R.id.deviceBindBt).performClick();
        assertTrue(AppRun.waitFor(bind::isFinishing, 10000));
        assertEquals(PHONE, server.DeviceBindHandler.owner(cloud, "ATARW4A1" + IOTCAPIs.deviceUid));
        // After binding the main screen opens again, and the new camera reaches the device
        // manager's list.
        Activity listed = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(listed), listed instanceof MainActivity);
        assertTrue(AppRun.waitFor(() -> com.brirebex.smarthome.wifiapp.AppApplication.getDeviceManager()
                .getDeviceByMac("ATARW4A1" + IOTCAPIs.deviceUid) != null, 10000));
    }

    /** As the add-device screen opens it for a scanned IOTC camera code. */
    @Test
    public void bindingACameraAddedBeforeOrOfAnotherUserIsRefused() {
        mainWithCamera();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // SNID is already bound to this account by mainWithCamera, so the screen finishes at once
        // with a toast.
        BindCameraAndConfigNetActivity.start(main, UUIDA.ATARW4A1, SNID);
        Activity mine = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(mine), mine instanceof BindCameraAndConfigNetActivity);
        assertTrue(AppRun.waitFor(mine::isFinishing, 5000));
        assertEquals("当前设备已经添加", ShadowToast.getTextOfLatestToast());

        // A second account binds its own camera, which the current user then tries to add.
        cloud.addAccount("13900001799", "other1");
        cloud.addDevice("13900001799", "AA:BB:CC:00:17:99", "ATARW4A1CAM99" + serial, "别人的摄像头");
        BindCameraAndConfigNetActivity.start(main, UUIDA.ATARW4A1, "CAM99" + serial);
        Activity bind = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(bind), bind instanceof BindCameraAndConfigNetActivity);

        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView msg = (TextView) d.findViewById(android.R.id.message);
        // The refusal names the other owner's phone.
        assertEquals("该设备已经与其他用户(13900001799)绑定!", msg.getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that is already true returns at once; it only stands between the click and
        // the finishing check.
        AppRun.waitFor(() -> true, 0);
        assertTrue(bind.isFinishing());
    }

    /** A cleared network name is refused before anything starts: no search is left showing. */
    @Test
    public void anEmptyNetworkNameLeavesNoSearchShowing() {
        mainWithCamera();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BindCameraAndConfigNetActivity.startWithConfigNet(main, UUIDA.ATARW4A1, SNID, true);
        Activity config = AppRun.awaitNext(5000);
        ((EditText) config.findViewById(R.id.ssidEt)).setText("");
        config.findViewById(R.id.startBtn).performClick();
        assertEquals(config.getString(R.string.hiflying_smartlinker_ssid_empty_tips), ShadowToast.getTextOfLatestToast());
        // Any progress dialog shown earlier must no longer be showing, so no search is left on
        // screen.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!(d instanceof android.app.ProgressDialog) || !d.isShowing());
        }
    }
}
