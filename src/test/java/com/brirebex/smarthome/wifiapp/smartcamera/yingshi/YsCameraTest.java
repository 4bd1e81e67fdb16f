/*
 * Drives the app's camera features end to end under Robolectric and checks the results on two
 * sides: the camera records that YsHandler keeps in the CloudServer from AppRun, and the app's own
 * toasts, dialogs and list texts. Each test gets a fresh serial in setUp and registers the shared
 * account again. Helpers build on each other in a fixed order: mainWithCamera sets `main`, play
 * taps a row in it, settings opens from the play screen, and records opens from settings, since
 * each starts from the activity the previous step opened. Every wait polls through AppRun.waitFor
 * with a time limit, and most results are asserted only after such a wait.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.MyCenterFragment;
import com.brirebex.smarthome.wifiapp.main.mycenter.SettingActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraStorage;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.YsSetFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import server.CloudServer;
import server.YsHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** EZVIZ cameras from the main screen, against the EZVIZ cloud stand-in (stubs/server/YsHandler). */
@RunWith(RobolectricTestRunner.class)
public class YsCameraTest {

    /**
     * The account most tests log into with the password "pass1901"; setUp adds it on each run.
     */
    static final String PHONE = "13800001901";
    /**
     * Static, so it keeps counting across tests in one JVM, and it is incremented before use: the
     * first test's serial ends in 1, the second's in 2.
     */
    static int n;
    /** Each test its own camera: the cloud stand-in lives as long as the JVM. */
    String SERIAL;
    /**
     * The camera's verify code, handed to YsHandler when the camera is created and later saved or
     * typed wherever the app asks for it.
     */
    static final String CODE = "ABCDEF";

    /**
     * Assigned in each setUp from AppRun.cloud(); helpers read and seed camera state through it.
     */
    CloudServer cloud;
    /**
     * The MainActivity built by mainWithCamera or scanCameraCode; click and listToolbar search its
     * views.
     */
    Activity main;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        // For example, the third test to run here gets D12345603; one test adds a "B" to this
        // value for a second camera.
        SERIAL = "D1234560" + (++n);
        // the phone's zone: the records screen names its days in China's time
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        cloud.addAccount(PHONE, "pass1901");
        // Reports external storage as mounted and gives its directory StatFs figures of 100000
        // blocks, 90000 of them free and available, so code that checks storage before writing
        // snapshots finds room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        // Granted up front so permission checks on the phone-state, storage and audio paths
        // (snapshots and talk) don't stop the flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Runs after every test, so each test starts from a released AppRun.
        AppRun.release();
    }

    /** Logs in and opens the main screen with the camera bound on both clouds. */
    void mainWithCamera(String name) {
        // Binds the camera to the shared account; the overload below takes any phone.
        mainWithCamera(PHONE, name);
    }

    void mainWithCamera(String phone, String name) {
        // Creates the camera on YsHandler's side, owned by the phone, under the current SERIAL and
        // CODE.
        YsHandler.ownedCamera(cloud, phone, SERIAL, CODE, name);
        // Also lists it as a device of the account, with "ATARW4A2" + SERIAL as its MAC; the bind
        // test looks a device up by the same pattern.
        cloud.addDevice(phone, SERIAL, "ATARW4A2" + SERIAL, name);
        AppRun.logIn(phone, "pass1901");
        // setup() runs the activity through create, start and resume before the list is polled.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the account's list grows test by test: laid out tall enough for all its rows
        assertTrue(AppRun.waitFor(() -> {
            android.support.v7.widget.RecyclerView list = main.findViewById(R.id.deviceListRv);
            // The list is measured again on every poll, so rows loaded after the first pass also
            // get laid out.
            if (list != null) com.brirebex.smarthome.wifiapp.Screens.layOut(list);
            return AppRun.texts(main.getWindow().getDecorView()).contains(name);
        }, 10000));
        // Drops activity starts queued while the main screen loaded, so the next activity awaited
        // is the one the test's own tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Taps the camera's row; waits until its live stream plays. */
    VideoPlayActivity play(String name) {
        // click climbs from the row's name text to the nearest view with a click listener.
        assertTrue(click(main.getWindow().getDecorView(), name));
        Activity next = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(next), next instanceof VideoPlayActivity);
        // The camera record for this test's serial, read to see the stream count the cloud side
        // keeps.
        YsHandler.Camera cam = YsHandler.find(cloud, SERIAL);
        // playing: the controls are enabled
        assertTrue(AppRun.waitFor(() -> cam.liveStreams == 1 && next.findViewById(R.id.snapt_img_icon).isEnabled(), 10000));
        return (VideoPlayActivity) next;
    }

    /**
     * Sends one raw touch event at (1, 1) straight to the view, so a button handling touches sees
     * its press and release as separate events.
     */
    static void press(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; both times
        // are now.
        MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
        v.dispatchTouchEvent(e);
    }

    @Test
    public void liveViewPlaysMovesTakesASnapshotAndTalks() {
        mainWithCamera("门口摄像头");
        VideoPlayActivity play = play("门口摄像头");
        YsHandler.Camera cam = YsHandler.find(cloud, SERIAL);

        // PTZ: press and release the left arrow, then the up arrow
        press(play.findViewById(R.id.direction_left_btn), MotionEvent.ACTION_DOWN);
        // While the arrow is held the camera reports the direction it is moving in.
        assertTrue(AppRun.waitFor(() -> "LEFT".equals(cam.moving), 5000));
        press(play.findViewById(R.id.direction_left_btn), MotionEvent.ACTION_UP);
        // Releasing stops the move; one press-and-release of the left arrow leaves pan at -1.
        assertTrue(AppRun.waitFor(() -> cam.pan == -1 && cam.moving == null, 5000));
        press(play.findViewById(R.id.direction_top_btn), MotionEvent.ACTION_DOWN);
        assertTrue(AppRun.waitFor(() -> "UP".equals(cam.moving), 5000));
        press(play.findViewById(R.id.direction_top_btn), MotionEvent.ACTION_UP);
        // Pan keeps its -1 from the left move while tilt becomes 1, so each axis keeps its own
        // position.
        assertTrue(AppRun.waitFor(() -> cam.pan == -1 && cam.tilt == 1 && cam.moving == null, 5000));

        // snapshot: a frame of the stream saved as a jpg
        play.findViewById(R.id.bottom_photo).performClick();
        assertTrue(AppRun.waitFor(() -> "抓拍成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The capture directory is asked for by serial, and the serial is new in each test, so
        // exactly one jpg means exactly this snapshot.
        File dir = CameraStorage.getYsCaptureDir(SERIAL);
        assertNotNull(dir);
        // count walks subdirectories too, so a jpg saved one level down is still counted.
        assertEquals(1, count(dir, ".jpg"));

        // talk: the cloud opens the talk, the app says so; a second tap ends it
        play.findViewById(R.id.bottom_voice).performClick();
        assertTrue(AppRun.waitFor(() -> "你可以开始说话了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Checked after the toast, by which time the cloud side has already marked the talk as
        // open.
        assertTrue(cam.talking);
        play.findViewById(R.id.bottom_voice).performClick();
        assertTrue(AppRun.waitFor(() -> !cam.talking, 5000));
        // Read without a wait: by the time the cloud side ends the talk this toast must already be
        // the latest.
        assertEquals("关闭对讲!", ShadowToast.getTextOfLatestToast());
    }

    /** Me tab → 设置 → 退出登录 ends the cloud token and the EZVIZ log-in: the next account's camera streams. */
    @Test
    public void logOutEndsTheTokenAndTheEzvizLogIn() {
        mainWithCamera("主卧摄像头");
        play("主卧摄像头");
        // The application is cast to read the token this session logged in with, so it can be
        // checked once logged out.
        com.brirebex.smarthome.wifiapp.AppApplication app = (com.brirebex.smarthome.wifiapp.AppApplication) RuntimeEnvironment.getApplication();
        String token = app.getToken();
        Screens.tap(main.findViewById(R.id.mycenterLinear));
        assertTrue(AppRun.waitFor(() -> Screens.fragment(main, MyCenterFragment.class) != null, 5000));
        // Row 7 of the Me tab's list and row 9 of the settings list are picked by position, so
        // reordering either list's rows changes what these taps hit.
        Screens.tapRow((RecyclerView) Screens.fragment(main, MyCenterFragment.class).getView().findViewById(R.id.bottomRv), 7);
        Screens.tapRow((RecyclerView) AppRun.next().findViewById(R.id.recyclerView), 9);
        // checkToken gives an Observable; toBlocking().first() waits for its first result, and the
        // poll ends once the old token is reported invalid.
        assertTrue(AppRun.waitFor(() -> app.getAppComponent().getRxFromCachedApiService().checkToken(token).toBlocking().first().tokenInValid(), 5000));

        // A second account, logged in after the first logged out.
        cloud.addAccount("13800001903", "pass1901");
        // A second camera with its own serial, for example D12345602B, since the first serial
        // stays bound to the first account.
        SERIAL += "B";
        mainWithCamera("13800001903", "次卧摄像头");
        // The new account's camera reaching a playing stream is what shows that the earlier
        // camera-cloud log-in was ended.
        play("次卧摄像头");
    }

    /** The play screen's menu item 摄像头设置 opens the EZVIZ settings. */
    YsSetFragment settings(VideoPlayActivity play) {
        // The menu is read off the play screen's toolbar, and the handler is called directly with
        // the settings item instead of tapping it.
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) play.findViewById(R.id.mToolbar)).getMenu();
        play.onOptionsItemSelected(menu.findItem(R.id.action_camera_settings));
        Activity set = AppRun.awaitNext(5000);
        // The latest toast goes into the failure message, so a refused open shows why.
        assertTrue(set + " " + ShadowToast.getTextOfLatestToast(), set instanceof com.brirebex.smarthome.wifiapp.smartcamera.VideoSetActivity);
        // The settings fragment is looked up by the tag "mainFrag" in the framework fragment
        // manager, not the support one.
        return (YsSetFragment) set.getFragmentManager().findFragmentByTag("mainFrag");
    }

    /**
     * Preference.performClick(PreferenceScreen) isn't public API, so it is reached by reflection;
     * it runs the same click path a tap would, so a checkbox toggles and its listeners fire.
     */
    static void tap(YsSetFragment fragment, String key) {
        android.preference.Preference p = fragment.findPreference(key);
        ReflectionHelpers.callInstanceMethod(p, "performClick",
                ReflectionHelpers.ClassParameter.from(android.preference.PreferenceScreen.class, fragment.getPreferenceScreen()));
        AppRun.waitFor(() -> true, 0);
    }

    @Test
    public void settingsReadAndWriteEncryptionStorageFlipAndSound() {
        mainWithCamera("书房摄像头");
        YsHandler.Camera cam = YsHandler.find(cloud, SERIAL);
        // Set before the settings open, so their first read already sees no SD card.
        YsHandler.setSdCard(cloud, SERIAL, false);
        YsSetFragment set = settings(play("书房摄像头"));
        android.preference.CheckBoxPreference voice = (android.preference.CheckBoxPreference) set.findPreference("deviceVoicePref");
        android.preference.CheckBoxPreference safe = (android.preference.CheckBoxPreference) set.findPreference("videoSafe");

        // read: sound on, no SD card, not encrypted
        assertTrue(AppRun.waitFor(() -> voice.isEnabled() && voice.isChecked(), 5000));
        assertTrue(AppRun.waitFor(() -> "未找到Sd卡".equals(String.valueOf(set.findPreference("sdStoragePref").getSummary())), 5000));
        assertTrue(!safe.isChecked());

        // sound off
        tap(set, "deviceVoicePref");
        // One tap on the checked sound box turns the camera's sound to 0.
        assertTrue(AppRun.waitFor(() -> cam.sound == 0, 5000));
        assertTrue(AppRun.waitFor(() -> "设置设备提示音成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // encryption needs the camera's verify code: none kept yet, the cloud refuses
        tap(set, "videoSafe");
        assertTrue(AppRun.waitFor(() -> "视频图片加密失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(!safe.isChecked());
        // The refused request leaves the camera's encryption at 0 as well as the box unchecked.
        assertEquals(0, cam.encrypt);
        // with the code kept at binding it is set
        com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.CameraSettingsStore.getInstance().saveEncryptKey(SERIAL, CODE);
        tap(set, "videoSafe");
        assertTrue(AppRun.waitFor(() -> "视频图片加密成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, cam.encrypt);

        // image flip
        tap(set, "screenFlipPref");
        assertTrue(AppRun.waitFor(() -> "翻转成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // flips counts flip requests; one tap gives 1.
        assertEquals(1, cam.flips);
    }

    /**
     * Midnight, in the default zone set in setUp, of the day that many days back: dayStart(0) is
     * today at 00:00, and dayStart(2) + 9 * 3600000 + 30 * 60000 is 09:30 two days ago (3600000 ms
     * per hour, 60000 per minute).
     */
    static long dayStart(int daysAgo) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar.add rolls over month and year bounds, so days back cross into the earlier month
        // correctly.
        c.add(java.util.Calendar.DATE, -daysAgo);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Settings → 云存储 opens the cloud records. */
    Activity records(String name) {
        // Runs the whole chain: tap the row to play, open settings, then tap the cloud-storage
        // preference.
        YsSetFragment set = settings(play(name));
        tap(set, "cloundStoragePref");
        Activity records = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(records), records instanceof com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.YsPlayCallbackActivity);
        return records;
    }

    /**
     * Measures and lays out at an exact 1080 by 20000 pixels, tall enough that the RecyclerView
     * binds a row for every item, so texts and find see the whole list.
     */
    static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    @Test
    public void playbackListsTheDaysWithCloudRecordsAndPlaysOne() {
        mainWithCamera("车库摄像头");
        YsHandler.Camera cam = YsHandler.find(cloud, SERIAL);
        // Today at midnight moved back one calendar month; unlike dayStart(30), its day number
        // matches today's.
        java.util.Calendar monthAgo = java.util.Calendar.getInstance();
        monthAgo.setTimeInMillis(dayStart(0));
        monthAgo.add(java.util.Calendar.MONTH, -1);
        // Cloud storage is opened from 40 days back, so every record below falls after its start.
        YsHandler.openCloudStorage(cloud, SERIAL, dayStart(40), 60);
        // Records at 01:00 a month ago, 00:01 today, and 09:30 and 11:00 two days ago; none
        // yesterday.
        YsHandler.addRecord(cloud, SERIAL, monthAgo.getTimeInMillis() + 3600000L, 10);
        YsHandler.addRecord(cloud, SERIAL, dayStart(0) + 60000L, 10);
        YsHandler.addRecord(cloud, SERIAL, dayStart(2) + 9 * 3600000L + 30 * 60000L, 5);
        YsHandler.addRecord(cloud, SERIAL, dayStart(2) + 11 * 3600000L, 5);
        Activity records = records("车库摄像头");

        // today and two days ago; yesterday has no records and no row
        android.support.v7.widget.RecyclerView days = records.findViewById(R.id.historyRecordRV);
        // Formatted with the default locale and the zone from setUp, so it is the day label the
        // screen should show for two days ago.
        String twoDaysAgo = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date(dayStart(2)));
        assertTrue(AppRun.waitFor(() -> {
            layOut(days);
            String t = AppRun.texts(days);
            return t.contains("今天") && t.contains(twoDaysAgo) && t.contains("09:30") && t.contains("11:00");
        }, 10000));
        assertTrue(!AppRun.texts(days).contains("昨天"));
        // a month ago is named by its date, not as today
        String monthAgoDate = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(monthAgo.getTime());
        assertTrue(AppRun.texts(days), AppRun.waitFor(() -> {
            layOut(days);
            String t = AppRun.texts(days);
            // indexOf equal to lastIndexOf means "今天" appears once, so the month-ago day is
            // labelled by its date and not taken for today as well.
            return t.contains(monthAgoDate) && t.indexOf("今天") == t.lastIndexOf("今天");
        }, 10000));

        // play the 09:30 record
        View time = find(days, "09:30");
        // The hit is the time's TextView; climbing parents stops at the direct child of the
        // RecyclerView, the row view that handles the tap.
        View item = time;
        while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)) item = (View) item.getParent();
        item.performClick();
        assertTrue(AppRun.waitFor(() -> cam.playedFile != null
                && records.findViewById(R.id.loadingTV).getVisibility() == View.GONE, 5000));
        // The played file name is the serial, an underscore, then the record's start in
        // milliseconds; here that is 09:30 two days ago.
        assertEquals(SERIAL + "_" + (dayStart(2) + 9 * 3600000L + 30 * 60000L), cam.playedFile);
    }

    /** A record paused by its button stays paused while the app is away; its button then plays it again. */
    @Test
    public void playbackPausedByItsButtonIsPlayedAgainByItAfterTheAppReturns() {
        mainWithCamera("后院摄像头");
        YsHandler.openCloudStorage(cloud, SERIAL, dayStart(40), 60);
        YsHandler.addRecord(cloud, SERIAL, dayStart(1) + 8 * 3600000L, 5);
        Activity records = records("后院摄像头");
        RecyclerView days = records.findViewById(R.id.historyRecordRV);
        // find returns null until the row has been bound and laid out, so layOut runs on every
        // poll.
        assertTrue(AppRun.waitFor(() -> { layOut(days); return find(days, "08:00") != null; }, 10000));
        View item = find(days, "08:00");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        assertTrue(AppRun.waitFor(() -> YsHandler.find(cloud, SERIAL).playedFile != null
                && records.findViewById(R.id.loadingTV).getVisibility() == View.GONE, 5000));
        android.widget.ImageView button = records.findViewById(R.id.playPauseIv);
        button.performClick();
        // The shadow tells which drawable resource the button now shows.
        assertEquals(R.drawable.playback_pause_selector, shadowOf(button.getDrawable()).getCreatedFromResId());

        // the app goes to the background and comes back
        org.robolectric.shadows.ActivityReflector screen = org.robolectric.util.reflector.Reflector.reflector(org.robolectric.shadows.ActivityReflector.class, records);
        screen.performPause();
        screen.performResume(false, "test");
        AppRun.waitFor(() -> true, 0);
        button.performClick();
        // Once back, the same button switches the drawable to the other selector.
        assertEquals(R.drawable.playback_play_selector, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** A record refused for want of the camera's verify code asks for it; with it the record plays. */
    @Test
    public void playbackRefusedForTheVerifyCodeAsksForItAndThenPlays() {
        mainWithCamera("储藏室摄像头");
        YsHandler.Camera cam = YsHandler.find(cloud, SERIAL);
        YsHandler.openCloudStorage(cloud, SERIAL, dayStart(40), 60);
        YsHandler.addRecord(cloud, SERIAL, dayStart(1) + 8 * 3600000L, 5);
        Activity records = records("储藏室摄像头");
        RecyclerView days = records.findViewById(R.id.historyRecordRV);
        // The list is waited for first, so it loads while the camera is still unencrypted.
        assertTrue(AppRun.waitFor(() -> { layOut(days); return find(days, "08:00") != null; }, 10000));
        // encryption was turned on meanwhile (from another phone)
        cam.encrypt = 1;
        View item = find(days, "08:00");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        assertTrue(AppRun.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000));
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ask.findViewById(R.id.editText)).setText(CODE);
        ask.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> !ask.isShowing(), 5000));
        // The same row is tapped again; with the code entered, the play reaches the camera.
        item.performClick();
        assertTrue(AppRun.waitFor(() -> cam.playedFile != null, 5000));
    }

    @Test
    public void playbackWithoutCloudStorageShowsItsEmptyState() {
        mainWithCamera("阳台摄像头");
        Activity records = records("阳台摄像头");
        // A camera never given cloud storage: opening the records screen gives this toast.
        assertTrue(AppRun.waitFor(() -> "当前设备未开通云存储".equals(ShadowToast.getTextOfLatestToast()), 5000));
        android.support.v7.widget.RecyclerView days = records.findViewById(R.id.historyRecordRV);
        layOut(days);
        // The list holds only the empty-state text; the expected value shows that texts ends each
        // text with a newline.
        assertEquals("未开通云存储\n", AppRun.texts(days));
    }

    /** Main screen → 添加设备 → scan: the code printed on the camera (serial, verify code, model). */
    Activity scanCameraCode(String serial, String code) {
        return scanCameraCode(PHONE, serial, code);
    }

    Activity scanCameraCode(String phone, String serial, String code) {
        AppRun.logIn(phone, "pass1901");
        // Same start as mainWithCamera without binding a camera first: only the list itself is
        // waited for.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.deviceListRv) != null, 5000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The add-device item sits in the toolbar of a nested fragment, found by listToolbar.
        android.support.v7.widget.Toolbar toolbar = listToolbar(((MainActivity) main).getSupportFragmentManager());
        assertTrue(AppRun.waitFor(() -> toolbar.getMenu().findItem(R.id.adddevice) != null, 5000));
        // performIdentifierAction runs the menu item's action as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.adddevice, 0);
        Activity add = AppRun.awaitNext(5000);
        add.findViewById(R.id.scanRV).performClick();
        // Takes the scanner intent the scan button just started, and answers it as if the scan
        // succeeded.
        android.content.Intent scanner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(add).receiveResult(scanner, Activity.RESULT_OK,
                new android.content.Intent().putExtra("result", "ys\r" + serial + "\r" + code + "\rCS-C2-21WPFR"));
        AppRun.waitFor(() -> true, 0);
        return add;
    }

    @Test
    public void bindByScannedSerialAndVerifyCodeThenShownInTheDeviceList() {
        // Opens the camera-cloud service for the shared account, so binding skips the SMS step.
        YsHandler.openService(cloud, PHONE);
        // A camera with no owner yet.
        YsHandler.Camera cam = YsHandler.camera(cloud, SERIAL, CODE, "新摄像头");
        scanCameraCode(SERIAL, CODE);

        // the camera is online and free: the code asks whether to set up its Wi-Fi again; no
        assertTrue(AppRun.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10000));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The negative button declines setting up the Wi-Fi again and goes straight on to binding.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity bind = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(bind), bind instanceof com.brirebex.smarthome.wifiapp.thirdpartdevice.bind.DeviceBindThirdpartActivity);
        bind.findViewById(R.id.deviceBindBt).performClick();
        // The bind screen finishes itself once binding succeeds.
        assertTrue(AppRun.waitFor(bind::isFinishing, 10000));
        assertEquals("设备绑定成功", ShadowToast.getTextOfLatestToast());
        // Ownership is checked on both sides: the camera record, and the device bind record under
        // the MAC pattern used in mainWithCamera.
        assertEquals(PHONE, cam.owner());
        assertEquals(PHONE, server.DeviceBindHandler.owner(cloud, "ATARW4A2" + SERIAL));

        // the main screen's list has it
        Activity again = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(again), again instanceof MainActivity);
        // The app's device manager learns of the new device by its MAC once the main screen loads
        // again.
        assertTrue(AppRun.waitFor(() -> com.brirebex.smarthome.wifiapp.AppApplication.getDeviceManager().getDeviceByMac("ATARW4A2" + SERIAL) != null, 10000));
    }

    @Test
    public void bindOfACameraHeldByAnotherAccountIsRefused() {
        YsHandler.openService(cloud, PHONE);
        // The camera is already owned by another account.
        YsHandler.ownedCamera(cloud, "13900001999", SERIAL, CODE, "别人的摄像头");
        scanCameraCode(SERIAL, CODE);
        assertTrue(AppRun.waitFor(() -> "设备已被他人绑定，无法添加".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refusal leaves the owner as it was.
        assertEquals("13900001999", YsHandler.find(cloud, SERIAL).owner());
    }

    /** The open-service dialog the binder shows: asks for an SMS code, enters the code, confirms. */
    static void openServiceWith(CloudServer cloud, String phone, java.util.function.UnaryOperator<String> typed) {
        assertTrue(AppRun.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.smsCodeEt) != null, 10000));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView send = dialog.findViewById(R.id.getSmsCode);
        assertEquals("获取验证码", send.getText().toString());
        // showedToast checks every toast shown so far, not just the latest.
        assertTrue(ShadowToast.showedToast("未开通萤石云服务"));
        send.performClick();
        // Waits until a code has been issued and the send button has been disabled after sending.
        assertTrue(AppRun.waitFor(() -> YsHandler.smsCode(cloud, phone) != null && !send.isEnabled(), 5000));
        ((android.widget.EditText) dialog.findViewById(R.id.smsCodeEt)).setText(typed.apply(YsHandler.smsCode(cloud, phone)));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void bindingWithoutTheServiceOpensItByAnSmsCode() {
        String phone = "13800001902"; // an account without the EZVIZ service
        cloud.addAccount(phone, "pass1901");
        YsHandler.camera(cloud, SERIAL, CODE, "新摄像头");
        scanCameraCode(phone, SERIAL, CODE);

        // a wrong code is refused and spends the code sent
        openServiceWith(cloud, phone, code -> code.equals("000000") ? "000001" : "000000");
        // The cloud clears the issued code after the wrong try, so it can't be used again.
        assertTrue(AppRun.waitFor(() -> YsHandler.smsCode(cloud, phone) == null, 5000));
        assertTrue(!YsHandler.serviceOpen(cloud, phone));

        // again, with the code sent: the service is opened
        scanCameraCode(phone, SERIAL, CODE);
        openServiceWith(cloud, phone, code -> code);
        assertTrue(AppRun.waitFor(() -> "开通萤石云服务成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(YsHandler.serviceOpen(cloud, phone));
    }

    @Test
    public void settingsOpensTheServiceStraightAfterLogIn() {
        String phone = "13800001904";
        cloud.addAccount(phone, "pass1901");
        // Reset so the app starts the SDK itself on this path, as on a fresh launch.
        com.brirebex.smarthome.yslibrary.YsSdkInitializer.initialized = false; // a new start: nothing began the SDK yet
        main = Screens.loggedInMain(phone, "pass1901");
        Screens.tap(main.findViewById(R.id.mycenterLinear));
        Screens.tapRow(Screens.fragment(main, MyCenterFragment.class).getView().findViewById(R.id.bottomRv), 7);
        Activity settings = AppRun.next();
        assertTrue(String.valueOf(settings), settings instanceof SettingActivity);
        // Row 3 of the settings list, picked by position.
        Screens.tapRow(settings.findViewById(R.id.recyclerView), 3);
        openServiceWith(cloud, phone, code -> code);
        assertTrue(AppRun.waitFor(() -> "开通萤石云服务成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(YsHandler.serviceOpen(cloud, phone));
    }

    @Test
    public void presetsAreSavedAndReturnedToAndArmingIsSet() {
        mainWithCamera("客厅摄像头");
        YsHandler.Camera cam = YsHandler.find(cloud, SERIAL);
        VideoPlayActivity play = play("客厅摄像头");

        // long press on preset 2 keeps the position (under the index the camera gives), a tap returns to it
        play.findViewById(R.id.addBtn2).performLongClick();
        assertTrue(AppRun.waitFor(() -> cam.presets.size() == 1, 5000));
        press(play.findViewById(R.id.direction_left_btn), MotionEvent.ACTION_DOWN);
        assertTrue(AppRun.waitFor(() -> "LEFT".equals(cam.moving), 5000));
        press(play.findViewById(R.id.direction_left_btn), MotionEvent.ACTION_UP);
        assertTrue(AppRun.waitFor(() -> cam.pan == -1 && cam.moving == null, 5000));
        play.findViewById(R.id.addBtn2).performClick();
        // After moving to pan -1, a tap on the same button returns to the saved pan 0.
        assertTrue(AppRun.waitFor(() -> cam.pan == 0, 5000));

        // arming (motion detection) on and off
        YsSetFragment set = settings(play);
        // Each tap flips arming; the camera's defence value and the toast are checked together.
        tap(set, "motionDetectPref");
        assertTrue(AppRun.waitFor(() -> cam.defence == 1 && "布防成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        tap(set, "motionDetectPref");
        assertTrue(AppRun.waitFor(() -> cam.defence == 0 && "取消布防成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aCameraAlreadyOnWifiCanHaveItsNetworkSetUpAgain() {
        YsHandler.openService(cloud, PHONE);
        YsHandler.camera(cloud, SERIAL, CODE, "新摄像头");
        // Marks this serial as nearby for the SDK class, so the app offers to set up the camera's
        // network again.
        com.videogo.openapi.EZOpenSDK.nearbySerial = SERIAL;
        scanCameraCode(SERIAL, CODE);
        assertTrue(AppRun.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10000));
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Activity config = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(config), config instanceof com.brirebex.smarthome.wifiapp.smartcamera.BindCameraAndConfigNetActivity);

        // the phone's network is sent; the camera joins it, registers, and the bind screen follows
        ((android.widget.EditText) config.findViewById(R.id.ssidEt)).setText("HomeNet");
        config.findViewById(R.id.startBtn).performClick();
        // Longer limit: this waits for the camera to join, register and then for the bind screen
        // to open.
        Activity bind = AppRun.awaitNext(8000);
        assertTrue(String.valueOf(bind), bind instanceof com.brirebex.smarthome.wifiapp.thirdpartdevice.bind.DeviceBindThirdpartActivity);
        // The SSID typed in is the one the camera joined.
        assertEquals("HomeNet", com.videogo.openapi.EZOpenSDK.joinedSsid);
        assertEquals("摄像头网络配置成功！", ShadowToast.getTextOfLatestToast());
    }

    /** The toolbar of the main screen's device list page. */
    static android.support.v7.widget.Toolbar listToolbar(android.support.v4.app.FragmentManager manager) {
        for (android.support.v4.app.Fragment f : manager.getFragments()) {
            if (f instanceof com.brirebex.smarthome.wifiapp.main.mydevice.MyDeviceEditFragment) return f.getView().findViewById(R.id.mToolbar);
            android.support.v7.widget.Toolbar inner = listToolbar(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** Taps the clickable view that holds the text. */
    static boolean click(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v != null && v.performClick();
    }

    /**
     * Depth first in child order, returning the first visible TextView whose whole text matches
     * exactly; a view that isn't VISIBLE hides its whole subtree.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares with any CharSequence, so styled text in the view still matches.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Counts files ending in the suffix through all subdirectories.
     */
    static int count(File dir, String suffix) {
        int n = 0;
        File[] files = dir.listFiles();
        // listFiles gives null for a path that isn't a directory or can't be read; that counts as
        // 0.
        if (files == null) return 0;
        for (File f : files) {
            if (f.isDirectory()) n += count(f, suffix);
            else if (f.getName().endsWith(suffix)) n++;
        }
        return n;
    }

    /** A record added since the last visit joins its day when the records screen opens again. */
    @Test
    public void playbackOpenedAgainShowsARecordAddedSince() {
        mainWithCamera("门廊摄像头");
        YsHandler.openCloudStorage(cloud, SERIAL, dayStart(40), 60);
        YsHandler.addRecord(cloud, SERIAL, dayStart(1) + 9 * 3600000L, 5);
        YsSetFragment set = settings(play("门廊摄像头"));
        tap(set, "cloundStoragePref");
        // The first records screen must show the 09:00 record before a second record is added.
        RecyclerView first = AppRun.awaitNext(5000).findViewById(R.id.historyRecordRV);
        assertTrue(AppRun.waitFor(() -> { layOut(first); return AppRun.texts(first).contains("09:00"); }, 10000));
        YsHandler.addRecord(cloud, SERIAL, dayStart(1) + 10 * 3600000L, 5);
        // The same settings fragment opens the records screen again, which loads anew and shows
        // both records of that day.
        tap(set, "cloundStoragePref");
        RecyclerView days = AppRun.awaitNext(5000).findViewById(R.id.historyRecordRV);
        assertTrue(AppRun.waitFor(() -> { layOut(days); String t = AppRun.texts(days); return t.contains("09:00") && t.contains("10:00"); }, 10000));
    }
}
