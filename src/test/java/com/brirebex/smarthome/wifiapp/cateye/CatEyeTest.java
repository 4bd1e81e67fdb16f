/*
 * Exercises the app's cat-eye door bell screens end to end under Robolectric. It runs against the
 * app cloud from AppRun and the CatEyeCloud object that answers for the device side. Most tests
 * start from openMain, which creates an account, lists and binds a device and opens its
 * CatEyeDeviceActivity. The static helpers then tap views, confirm the latest dialog, wait for
 * toasts and read lists, while assertions check both the screens and the state recorded by
 * CatEyeCloud and CloudServer. push sends payloads through the app's push intent service to start
 * calls, and tearDown calls AppRun.release after each test.
 */
package com.brirebex.smarthome.wifiapp.cateye;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.main.CatEyeDeviceActivity;
import com.brirebex.smarthome.wifiapp.cateye.setting.CatEyeDeviceSettingActivity;
import com.brirebex.smarthome.wifiapp.cateye.setting.alarm.CatEyeDeviceAlarmsSettingActivity;
import com.brivaro.icvss.core.impl.CatEyeCloud;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirebex.smarthome.wifiapp.common.photo.PhotoViewPagerActivity;

import java.io.File;
import java.util.ArrayList;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.brirebex.smarthome.base.entity.http.SecondAddRequest;
import com.brirebex.smarthome.cateyeplugin.download.SnapshotFileLister;
import com.brirebex.smarthome.base.ui.widget.NumberCodeView;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.cateye.bind.BindCatEyeHelpActivity;
import com.brirebex.smarthome.wifiapp.cateye.bind.DeviceBindCatEyeActivity;
import com.brirebex.smarthome.wifiapp.cateye.call.CatEyeCallActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.add.AddDeviceActivity;
import com.brirebex.smarthome.wifiapp.push.getui.RSDIntentService;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import server.DeviceBindHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cat-eye door bell (part P18): bind, main screen, call, records, settings, against the cat-eye stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatEyeTest {

    /**
     * The one account password used throughout. addSafetyPassword also sends it alongside the new
     * safety password.
     */
    private static final String PWD = "catpass1";

    @After
    public void tearDown() {
        AppRun.release();
    }

    /**
     * Shorthand for CatEyeCloud.get(), through which tests set up the cat-eye side and read what
     * it received.
     */
    private static CatEyeCloud eye() {
        return CatEyeCloud.get();
    }

    /** An account with a bound cat-eye listed in its devices; logs in and opens the cat-eye from the main screen. */
    static CatEyeDeviceActivity openMain(String phone, String sn) throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount(phone, PWD);
        // The app cloud lists the device with the same value as both mac and uuid: the fixed
        // prefix plus the serial, with no stream values.
        cloud.addDevice(phone, "ATARW3A1" + sn, "ATARW3A1" + sn, "门口猫眼");
        // The cat-eye side gets the serial alone and is bound to the phone. Without bindTo the
        // screen reports the device as missing, as the unbound-device test shows.
        eye().setDevice(sn);
        eye().bindTo(phone);
        Activity a = Screens.open(phone, PWD, "ATARW3A1" + sn);
        assertTrue(String.valueOf(a), a instanceof CatEyeDeviceActivity);
        CatEyeDeviceActivity main = (CatEyeDeviceActivity) a;
        // The state line turns to 在线 once the cat-eye status arrives, which may take up to 5 s.
        assertTrue(AppRun.waitFor(() -> "在线".equals(text(main, R.id.cateyeStateTv)), 5000));
        // The condition never holds, so this is a short pause that lets the rest of the screen's
        // loading finish.
        AppRun.waitFor(() -> false, 300);
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view and starts the screen it opens. */
    static Activity tapOpen(Activity a, int id) {
        a.findViewById(id).performClick();
        // Waits up to 5 s for the started screen. A null here surfaces in the callers' instanceof
        // checks.
        return AppRun.awaitNext(5000);
    }

    static void confirm() {
        // Taps the positive button of the dialog created last, which is the confirmation opened by
        // the preceding tap.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static boolean toast(String text) {
        // Polls up to 5 s for the latest toast to equal the whole text, not a part of it.
        return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    static int icon(Activity a, int id) {
        // Reads, through the Robolectric shadow, the resource id the drawable was created from, so
        // switch states can be compared as drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainScreenShowsStateAndRunsDeviceCommands() throws Exception {
        CatEyeDeviceActivity main = openMain("13900002001", "SN2001");
        assertEquals("门口猫眼", text(main, R.id.cateyeNameTv));

        // device info
        main.findViewById(R.id.cateyeInfoView).performClick();
        // Gives the information dialog time to be created before it is fetched.
        AppRun.waitFor(() -> false, 200);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());

        // restart and upgrade go to the device
        main.findViewById(R.id.cateyeRestartView).performClick();
        confirm();
        assertTrue(toast("设备正在重启"));
        // restarts counts restart commands the cat-eye side received; one tap plus one
        // confirmation makes one.
        assertEquals(1, eye().restarts());
        main.findViewById(R.id.cateyeUpgradeView).performClick();
        confirm();
        assertTrue(toast("设备正在升级"));
        // After the upgrade, the cat-eye side reports V1.0.1.
        assertEquals("V1.0.1", eye().swVersion());
        // a low battery refuses the upgrade
        eye().setBattery(20);
        main.findViewById(R.id.cateyeUpgradeView).performClick();
        confirm();
        assertTrue(toast("设备电量不足,无法升级"));
        assertEquals("V1.0.1", eye().swVersion());
    }

    @Test
    public void settingsAreChangedOnTheDeviceAndSeenOnReopen() throws Exception {
        CatEyeDeviceActivity main = openMain("13900002002", "SN2002");
        // a device bound later: listed once the list is loaded again
        AppRun.cloud().addDevice("13900002002", "AA:BB:CC:00:20:02", "ATARZaA120180101002002", "后门锁", "voltage=2");

        // nick name
        main.findViewById(R.id.cateyeNickView).performClick();
        // Types the name into the showing AlertDialog and presses its positive button. The new
        // name then appears on screen and is stored on the cat-eye side.
        Screens.enterName("前门");
        assertTrue(AppRun.waitFor(() -> "前门".equals(text(main, R.id.cateyeNameTv)), 5000));
        assertEquals("前门", eye().nick());

        Activity setting = tapOpen(main, R.id.cateyeSettingView);
        assertTrue(setting instanceof CatEyeDeviceSettingActivity);
        AppRun.waitFor(() -> false, 300);
        // Before any change, the PIR alarm row shows the closed icon.
        assertEquals(R.drawable.cateye_ic_closed, icon(setting, R.id.alarm_btn));
        // PIR on, light on, ringtone 3
        setting.findViewById(R.id.alarm_view).performClick();
        // Each switch flips only after the device side answers, so the icon is polled for up to 5
        // s.
        assertTrue(AppRun.waitFor(() -> icon(setting, R.id.alarm_btn) == R.drawable.cateye_ic_opened, 5000));
        setting.findViewById(R.id.ringlight_view).performClick();
        assertTrue(AppRun.waitFor(() -> icon(setting, R.id.ringlight_btn) == R.drawable.cateye_ic_opened, 5000));
        Spinner ring = setting.findViewById(R.id.ringstone_sp);
        ring.setSelection(3);
        // The spinner position is sent as is: position 3 becomes doorbell_ring 3.
        assertTrue(AppRun.waitFor(() -> eye().setting("doorbell_ring") == 3, 5000));
        // One tap each turns alarm_enable and db_light_enable from off to 1.
        assertEquals(1, eye().setting("alarm_enable"));
        assertEquals(1, eye().setting("db_light_enable"));

        // alarm settings: sensitivity high, volume 6
        Activity alarms = tapOpen(setting, R.id.alarm_setting_view);
        assertTrue(alarms instanceof CatEyeDeviceAlarmsSettingActivity);
        AppRun.waitFor(() -> false, 300);
        ((Spinner) alarms.findViewById(R.id.sensitivity_sp)).setSelection(0);
        ((SeekBar) alarms.findViewById(R.id.volume_sb)).setProgress(5);
        // The confirm menu item saves both values. The assertions show sensitivity position 0
        // stored as 2, and seek bar progress 5 stored as volume 6.
        alarms.onOptionsItemSelected(new RoboMenuItem(R.id.action_confrim));
        assertTrue(toast("设置报警参数成功"));
        assertEquals(2, eye().setting("sense_sensitivity"));
        assertEquals(6, eye().setting("volume"));

        // reopened, the screens show what the device holds
        setting.finish();
        alarms.finish();
        Activity setting2 = tapOpen(main, R.id.cateyeSettingView);
        // Polls until the reopened screen has loaded the alarm switch as on and the ringtone
        // spinner at position 3.
        assertTrue(AppRun.waitFor(() -> icon(setting2, R.id.alarm_btn) == R.drawable.cateye_ic_opened
                && ((Spinner) setting2.findViewById(R.id.ringstone_sp)).getSelectedItemPosition() == 3, 5000));
        Activity alarms2 = tapOpen(setting2, R.id.alarm_setting_view);
        // The reverse of the mapping above: stored volume 6 shows as progress 5, and sensitivity 2
        // shows as position 0.
        assertTrue(AppRun.waitFor(() -> ((SeekBar) alarms2.findViewById(R.id.volume_sb)).getProgress() == 5
                && ((Spinner) alarms2.findViewById(R.id.sensitivity_sp)).getSelectedItemPosition() == 0, 5000));

        // delete the device
        main.findViewById(R.id.cateyeDeleteView).performClick();
        confirm();
        // Deleting finishes the device screen and removes the phone as owner on the cat-eye side.
        assertTrue(AppRun.waitFor(main::isFinishing, 5000));
        assertFalse(eye().isOwner("13900002002"));
        // unbound from the app's cloud too: the reloaded device list drops it
        assertEquals(null, DeviceBindHandler.owner(AppRun.cloud(), "ATARW3A1SN2002"));
        // Seeing the lock added after openMain proves the list was reloaded, which is what makes
        // the cat-eye's absence from it meaningful.
        assertTrue(AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac("ATARZaA120180101002002") != null, 10000));
        assertEquals(null, AppApplication.getDeviceManager().getDeviceByMac("ATARW3A1SN2002"));
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerview);
    }

    static int count(Activity a) {
        RecyclerView.Adapter<?> ad = list(a).getAdapter();
        // A list whose adapter is not set yet counts as empty, so polls on count can start before
        // the screen has loaded.
        return ad == null ? 0 : ad.getItemCount();
    }

    /** Taps the item at the position, after laying the list out. */
    static void tapItem(Activity a, int position) {
        RecyclerView rv = list(a);
        // Rows get view holders only after measure and layout. A 1080 by 1600 area is laid out so
        // that row 0, the only row tapped here, has one.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1600);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static ArrayList<String> photos(Activity viewer) {
        // The viewer receives its picture paths as the string list extra imgs. The assertion
        // message names the screen if another one opened.
        assertTrue(String.valueOf(viewer), viewer instanceof PhotoViewPagerActivity);
        return viewer.getIntent().getStringArrayListExtra("imgs");
    }

    @Test
    public void ringAndAlarmRecordsListDeleteAndShowPictures() throws Exception {
        // Record times are relative to now: rings 60 s and 30 s ago, and an alarm 20 s ago whose 3
        // matches the three pictures checked later.
        long now = System.currentTimeMillis();
        CatEyeDeviceActivity main = openMain("13900002003", "SN2003");
        eye().ring(now - 60000);
        eye().ring(now - 30000);
        eye().alarm(now - 20000, 3);

        // ring records: newest first; a tap shows the ring picture
        Activity rings = tapOpen(main, R.id.cateyeRingsView);
        assertTrue(AppRun.waitFor(() -> count(rings) == 2, 5000));
        // Newest first, so row 0 is the ring from 30 s ago.
        tapItem(rings, 0);
        ArrayList<String> ringPhotos = photos(AppRun.awaitNext(5000));
        assertEquals(1, ringPhotos.size());
        // The ring picture is an address on the local host rather than a file.
        assertTrue(ringPhotos.get(0).startsWith("http://127.0.0.1:"));
        // select the newest and delete it
        rings.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        tapItem(rings, 0);
        rings.findViewById(R.id.deleteView).performClick();
        confirm();
        assertTrue(toast("删除记录成功"));
        assertTrue(AppRun.waitFor(() -> count(rings) == 1, 5000));
        // One ring remains, both in the list and on the cat-eye side.
        assertEquals(1, eye().ringCount());

        // alarm records: the zip of pictures is downloaded, unpacked and shown
        Activity alarms = tapOpen(main, R.id.cateyeAlarmsView);
        assertTrue(AppRun.waitFor(() -> count(alarms) == 1, 5000));
        tapItem(alarms, 0);
        // Tapping an alarm first asks to download its picture archive. Confirming downloads and
        // unpacks it before the viewer opens, which is why this waits up to 10 s.
        confirm();
        Activity viewer = AppRun.awaitNext(10000);
        ArrayList<String> pics = photos(viewer);
        assertEquals(3, pics.size());
        // Each alarm picture path must name an existing local file, unlike the ring picture's
        // address.
        for (String p : pics) assertTrue(p, new File(p).isFile());
        // all selected: every alarm goes
        alarms.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        alarms.findViewById(R.id.selectAllView).performClick();
        alarms.findViewById(R.id.deleteView).performClick();
        confirm();
        // With every alarm deleted, the screen shows its empty-list toast and the cat-eye side
        // holds none.
        assertTrue(toast("暂无数据"));
        assertEquals(0, count(alarms));
        assertEquals(0, eye().alarmCount());
    }

    @Test
    public void olderRingRecordsAreLoadedAtTheEndOfTheList() throws Exception {
        long now = System.currentTimeMillis();
        CatEyeDeviceActivity main = openMain("13900002008", "SN2008");
        // Twelve rings one minute apart, added oldest first as i counts down from 12 to 1.
        for (int i = 12; i > 0; i--) eye().ring(now - i * 60000);
        Activity rings = tapOpen(main, R.id.cateyeRingsView);
        // The first page holds only ten of the twelve.
        assertTrue(AppRun.waitFor(() -> count(rings) == 10, 5000));
        RecyclerView rv = list(rings);
        StringBuilder added = new StringBuilder();
        // Records each insertion as start+count, so two rows added after rows 0 to 9 are recorded
        // as 10+2.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                added.append(positionStart).append('+').append(itemCount);
            }
        });
        // scrolled to the last row: the next page, older than it, is added
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // A 600 px tall list shows only some rows. Scrolling to row 9 reaches the end of the
        // loaded page, which triggers loading the next one.
        rv.layout(0, 0, 1080, 600);
        rv.smoothScrollToPosition(9);
        assertTrue(AppRun.waitFor(() -> count(rings) == 12, 5000));
        // the next page's two records are new rows after the ten shown
        assertEquals("10+2", added.toString());
    }

    /** Sets the account's safety password through the cloud's own endpoint. */
    static void addSafetyPassword(String pass) throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Gson serializes the request that pairs the new safety password with the account
        // password.
        String body = new Gson().toJson(new SecondAddRequest(pass, PWD));
        // Calls the cloud directly over HTTP with the app's current token, so the app must already
        // be logged in. The base address is read from the api.baseUrl system property.
        okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("api.baseUrl") + "/m/sc/add?token=" + app.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute();
        // On failure, the response body becomes the assertion message.
        assertTrue(r.body().string(), r.isSuccessful());
    }

    /** Hands a push to the app the way GeTui does (its intent service runs it). */
    static void push(byte[] payload) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Clears earlier services so that the next started one is the push's.
        shadowOf(app).clearStartedServices();
        Intent sent = PushManager.getInstance().deliverPayload(app, payload);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(sent.getComponent(), start.getComponent());
        // The service is created and its onHandleIntent is run directly on the test thread.
        Robolectric.buildIntentService(RSDIntentService.class, start).create().get().onHandleIntent(start);
    }

    @Test
    public void ringPushOpensTheCallAnswerSnapOpenDoorHangUp() throws Exception {
        String phone = "13900002004";
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount(phone, PWD);
        // The lock's feed is kept so the streams written by opening the door can be read.
        long lock = cloud.addDevice(phone, "AA:BB:CC:00:20:04", "ATARZaA120180101002004", "大门锁", "voltage=2");
        CatEyeDeviceActivity main = openMain(phone, "SN2004");
        addSafetyPassword("1357");
        // Snapshots are written to storage and the call uses the microphone, so both permissions
        // are granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);

        // no pictures left from earlier runs
        ArrayList<File> old = SnapshotFileLister.listSnapshots(RuntimeEnvironment.getApplication());
        // listSnapshots may return null. Every leftover file must be deleted, so the later single
        // capture can only come from this run.
        if (old != null) for (File f : old) assertTrue(f.delete());

        // the bell rings: the cloud keeps a ring record and pushes the call
        push(eye().ring(System.currentTimeMillis()));
        // The ring both records itself on the cat-eye side and yields the payload. Pushing that
        // payload opens the call screen.
        Activity a = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(a), a instanceof CatEyeCallActivity);
        assertEquals(1, eye().ringCount());
        assertTrue(AppRun.texts(a.getWindow().getDecorView()).contains("门口猫眼 正在呼叫"));

        // answer with video once the surface is there
        SurfaceView surface = a.findViewById(R.id.surfaceView);
        AppRun.waitFor(() -> false, 300);
        // Robolectric builds no real surface, so the callbacks registered on the fake holder are
        // called by hand, letting the screen attach video.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        a.findViewById(R.id.ringVideoView).performClick();
        assertTrue(toast("连接成功"));
        // The video answer opened a session on the cat-eye side.
        assertTrue(eye().inCall());

        // a picture of the caller
        a.findViewById(R.id.portCaptrueView).performClick();
        assertTrue(toast("抓拍成功"));

        // open the door with the safety password
        a.findViewById(R.id.doorLockIv).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.numberCodeView) != null, 5000));
        NumberCodeView keys = ShadowDialog.getLatestDialog().findViewById(R.id.numberCodeView);
        for (int key : new int[]{0, 2, 4, 6, 11}) keys.onItemClick(null, null, key, 0); // 1 3 5 7 #
        // The door opening is seen as operate1 becoming 1 on the lock's feed within 10 s, with
        // appnum1 set to the caller's phone.
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(lock, "operate1")), 10000));
        assertEquals(phone, cloud.streamValue(lock, "appnum1"));

        // hang up
        a.findViewById(R.id.portHangUpView).performClick();
        // Hanging up finishes the screen at once, while the end of the session on the cat-eye side
        // is waited for.
        assertTrue(a.isFinishing());
        assertTrue(AppRun.waitFor(() -> !eye().inCall(), 5000));

        // the captured picture is listed and shown
        Activity captures = tapOpen(main, R.id.cateyeCaptruesView);
        assertTrue(AppRun.waitFor(() -> count(captures) == 1, 5000));
        tapItem(captures, 0);
        ArrayList<String> pics = photos(AppRun.awaitNext(5000));
        assertEquals(1, pics.size());
        // The captured file's name contains RSNAP_, which marks it as this capture.
        assertTrue(pics.get(0), pics.get(0).contains("RSNAP_"));
    }

    @Test
    public void voiceOnlyAnswerShowsTheTalkControlsWithoutVideo() throws Exception {
        openMain("13900002007", "SN2007");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        push(eye().ring(System.currentTimeMillis()));
        Activity a = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(a), a instanceof CatEyeCallActivity);
        // The call count before answering, used to show that the voice answer opens no new
        // session.
        int calls = eye().calls();

        // answer by voice: the ring header stays, the video goes, push-to-talk is offered
        a.findViewById(R.id.ringVoiceView).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ringCallView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.surfaceView).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ringHeadIv).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.portCallView).getVisibility());
        android.widget.Button say = a.findViewById(R.id.portSayBtn);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up touch at the same time and point drive push-to-talk: the label changes
        // on press and changes back on release.
        say.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("松开结束", say.getText().toString());
        say.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("按住说话", say.getText().toString());
        // no video session is opened with the cat-eye
        AppRun.waitFor(() -> false, 300);
        // After a pause, the cat-eye side has no session and the same call count.
        assertFalse(eye().inCall());
        assertEquals(calls, eye().calls());

        a.findViewById(R.id.portHangUpView).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void catEyeIsBoundFromAddingADevice() throws Exception {
        String phone = "13900002005";
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount(phone, PWD);
        eye().setDevice("SN2005");
        AppRun.logIn(phone, PWD);
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Fakes the phone's Wi-Fi. The SSID carries the quotes Android reports, and the bind
        // screen shows the name without them.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"HomeNet\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // the cat-eye's code read by the add screen's scanner opens the bind screen
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // Clears started activities so the next one is the scanner. Its result is then fed back as
        // if the code had been read.
        shadowOf(app).clearNextStartedActivities();
        add.findViewById(R.id.scanRV).performClick();
        Intent scanner = shadowOf(app).getNextStartedActivity();
        shadowOf(add).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "ATARW3A1SN2005"));
        Activity bind = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(bind), bind instanceof DeviceBindCatEyeActivity);

        // help page
        assertTrue(tapOpen(bind, R.id.tipsTv31Help) instanceof BindCatEyeHelpActivity);

        // cat-eye account logged in: the Wi-Fi step shows the phone's network
        AppRun.waitFor(() -> false, 300);
        bind.findViewById(R.id.stepBtn1).performClick();
        // The Wi-Fi step fills in the network the phone is connected to.
        assertEquals("HomeNet", ((EditText) bind.findViewById(R.id.wifiNameEt)).getText().toString());
        // an empty Wi-Fi name is refused
        ((EditText) bind.findViewById(R.id.wifiNameEt)).setText("");
        bind.findViewById(R.id.stepBtn2).performClick();
        // An empty name is refused with a toast and the flow stays on this step.
        assertEquals("Wifi帐号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.wifiNameEt)).setText("HomeNet");
        ((EditText) bind.findViewById(R.id.wifiPwdEt)).setText("wifi-pass");
        bind.findViewById(R.id.stepBtn2).performClick();
        bind.findViewById(R.id.stepBtn31).performClick();
        // After the Wi-Fi steps, the screen shows the QR code step.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.step32View).getVisibility());

        // the cat-eye reads the QR code: it asks to be added, the app binds it on the server
        ImageView qr = bind.findViewById(R.id.qrcodeIv);
        // The cat-eye side reads the QR bitmap, takes the Wi-Fi name from it and asks to be added.
        // The app then binds it and shows step 4, within 10 s.
        assertTrue(eye().scan(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        assertEquals("HomeNet", eye().wifi());
        assertTrue(AppRun.waitFor(() -> bind.findViewById(R.id.step4SView).getVisibility() == View.VISIBLE, 10000));
        assertTrue(eye().isOwner(phone));
        // The binding is recorded both on the cat-eye side and in the app cloud.
        assertEquals(phone, DeviceBindHandler.owner(cloud, "ATARW3A1SN2005"));
    }

    @Test
    public void aCatEyeTheCatEyeCloudDoesNotHoldForTheAccountCannotBeControlled() throws Exception {
        String phone = "13900002006";
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount(phone, PWD);
        cloud.addDevice(phone, "ATARW3A1SN2006", "ATARW3A1SN2006", "后门猫眼");
        eye().setDevice("SN2006"); // bound to nobody
        Activity a = Screens.open(phone, PWD, "ATARW3A1SN2006");
        // With no binding, the cat-eye cloud reports the device as missing, and the state line
        // keeps its loading text.
        assertTrue(toast("猫眼设备不存在"));
        assertEquals("正在获取状态", text(a, R.id.cateyeStateTv));
        a.findViewById(R.id.cateyeCallView).performClick();
        assertEquals("正在获取设备信息,请稍后", ShadowToast.getTextOfLatestToast());
        // The call tap only shows a toast and starts no screen.
        assertEquals(null, AppRun.next());
    }

    @Test
    public void aCallStartedBeforeTheCatEyeClientIsLoggedInOpensOnceItIs() throws Exception {
        CatEyeDeviceActivity main = openMain("13900002009", "SN2009");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Logs out the cat-eye client the app holds for this account, so the call starts while it
        // is logged out.
        AppApplication.getApiComponent().getDeviceComponent().getOrCreateCateye("13900002009").logout();
        // a call by the cat-eye's uid alone (as a "watch" push starts it), the client not logged in
        CatEyeCallActivity.startCall(main, "13900002009", "uidSN2009");
        Activity a = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(a), a instanceof CatEyeCallActivity);
        SurfaceView surface = a.findViewById(R.id.surfaceView);
        // The call screen registers its surface callbacks later, so the test waits for them before
        // calling surfaceCreated. The session then opens once the client is logged in again.
        assertTrue(AppRun.waitFor(() -> !shadowOf(surface).getFakeSurfaceHolder().getCallbacks().isEmpty(), 5000));
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        assertTrue(AppRun.waitFor(() -> eye().inCall(), 5000));
    }

    @Test
    public void aDownloadTheServerRefusesIsReportedAsFailed() throws Exception {
        // Called so the cloud is running before the downloads reach it.
        AppRun.cloud();
        String url = System.getProperty("api.baseUrl") + "/cateye/gone";
        // Each task appends its outcome with a trailing semicolon.
        StringBuilder seen = new StringBuilder();
        new com.brirebex.smarthome.cateyeplugin.download.FileDownloadTask(RuntimeEnvironment.getApplication(), url, "gone") {
            public void onStart() {}
            public void onTotalSize(int totalSize) {}
            public void onProgress(int downloadedSize) {}
            public void onComplete() { seen.append("mp4 done;"); }
            public void onError() { seen.append("mp4 failed;"); }
        }.execute();
        new com.brirebex.smarthome.cateyeplugin.download.ZipDownloadTask(RuntimeEnvironment.getApplication(), url, "gone.zip") {
            public void onStart() {}
            public void onTotalSize(int totalSize) {}
            public void onDownloadComplete() { seen.append("zip done;"); }
            public void onDownloadProgress(int downloadedSize) {}
            public void onDownloadFailed() { seen.append("zip failed;"); }
            public void onExtractTotal(int totalSize) {}
            public void onExtractComplete() {}
            public void onExtractProgress(int downloadedSize) {}
            public void onExtractFailed() {}
        }.execute();
        // Splitting "mp4 failed;zip failed;" on ; gives two parts, because trailing empty strings
        // are dropped. Two parts therefore mean both tasks have reported.
        assertTrue(AppRun.waitFor(() -> seen.toString().split(";").length == 2, 5000));
        // Both tasks must report failure, not completion, for the refused address.
        assertTrue(seen.toString(), seen.toString().contains("mp4 failed;") && seen.toString().contains("zip failed;"));
    }
}
