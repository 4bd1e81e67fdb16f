/*
 * Drives the app's device and scene sharing screens under Robolectric against the CloudServer from
 * AppRun.cloud(), then checks the cloud's records through ShareHandler along with the screens'
 * rows, toasts and dialogs. Each test seeds accounts, devices and shares straight on the cloud,
 * logs in through openFromMe or the Screens helpers, and taps through one flow; AppRun.release
 * runs after every test. The helpers follow one pattern: lay out a RecyclerView before reading or
 * tapping a row, follow each interaction with AppRun.waitFor, and take the next started activity
 * with next(). Asynchronous results are polled through waitFor with timeouts; the one fixed sleep
 * is the midnight guard in the expiring-window test.
 */
package com.brirebex.smarthome.wifiapp.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.MyCenterFragment;
import com.brirebex.smarthome.wifiapp.share.deviceshare.AddShareActivity;
import com.brirebex.smarthome.wifiapp.share.deviceshare.AddSharePermissConfigActivity;
import com.brirebex.smarthome.wifiapp.share.deviceshare.AddShareSelectDeviceActivity;
import com.brirebex.smarthome.wifiapp.share.deviceshare.DeviceBeSharedFragment;
import com.brirebex.smarthome.wifiapp.share.deviceshare.DeviceMySharedFragment;
import com.brirebex.smarthome.wifiapp.share.deviceshare.ShareActivity;
import com.brirebex.smarthome.wifiapp.share.deviceshare.SharedOrUnSharedListActivity;
import com.brirebex.smarthome.wifiapp.share.sceneshare.BeSharedSceneFragment;
import com.brirebex.smarthome.wifiapp.share.sceneshare.MySharedSceneFragment;
import com.brirebex.smarthome.wifiapp.share.sceneshare.SceneShareActivity;
import com.brirebex.smarthome.wifiapp.share.sceneshare.SelectSceneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.CloudServer;
import server.ShareHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing devices and scenes between accounts, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Set fresh in setUp for every test; the tests use it both to seed data and to read back what
     * the app sent.
     */
    private CloudServer cloud;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        // Fetched before each test so seeding and assertions use the same server that
        // AppRun.release is paired with.
        cloud = AppRun.cloud();
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    // ---- helpers ----

    /** Guide seen, logged in, main screen up; then the Me tab's row (1 device share, 2 scene share). */
    /** Two accounts (pass123) and a socket (off) of the first: its feed. */
    private long plugOf(String owner, String other, String mac, String uuid, String name) {
        // Both accounts get the password that openFromMe and the Screens helpers log in with.
        cloud.addAccount(owner, "pass123");
        cloud.addAccount(other, "pass123");
        // Returns the feed id that ShareHandler and the cloud's other calls take, and starts the
        // socket with stream plugseat1 at 0.
        return cloud.addDevice(owner, mac, uuid, name, "plugseat1=0");
    }

    private Activity openFromMe(String phone, int row) {
        // Zero devices means the wait ends as soon as the Me fragment exists; use this only when
        // the screen reads no device list, as with scene shares or the my-shares list that comes
        // from the cloud.
        return openFromMe(phone, row, 0);
    }

    /**
     * As above, once the main screen holds the account's devices: the share screens read the app's
     * device list once, when they open, as the main screen has loaded it.
     */
    private Activity openFromMe(String phone, int row, int devices) {
        // The key includes the version name, so the flag has to be set for the running version or
        // the main screen shows its guide again.
        PreferenceUtils.put(app, "isFirst" + AppInfoUtils.getVersionName(app), true);
        AppRun.logIn(phone, "pass123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 5000 ms for both conditions: the share screens copy the device list once,
        // when they open, so opening them before the list loads leaves them empty.
        AppRun.waitFor(() -> fragment(main, MyCenterFragment.class) != null
                && AppDevicesPresenter.getInstance().listAllDevices().size() >= devices, 5000);
        // Drains every activity the main screen has started so far; otherwise next() would return
        // one of those instead of the share screen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen's own requests (permissions)
        }
        // Switches to the Me tab, which creates the fragment's view holding the bottom list.
        tap(main.findViewById(R.id.mycenterLinear));
        MyCenterFragment center = fragment(main, MyCenterFragment.class);
        // Row 1 opens device sharing and row 2 opens scene sharing; the started screen is taken by
        // next().
        tapRow((RecyclerView) center.getView().findViewById(R.id.bottomRv), row);
        return next();
    }

    /**
     * Returns the first attached fragment of the given type, or null when there is none; the cast
     * needs a FragmentActivity.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Started intents with no component are skipped and discarded, then AppRun.awaitNext waits up
     * to 3000 ms for the next started screen.
     */
    private static Activity next() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && intent.getComponent() == null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return AppRun.awaitNext(3000);
    }

    private static void tap(View view) {
        // The zero-timeout waitFor after the click is the same step that follows every tap, menu
        // click and dialog button in this class.
        view.performClick();
        AppRun.waitFor(() -> true, 0);
    }

    private static void layOut(RecyclerView list) {
        // A RecyclerView binds view holders only once it has been measured and laid out, and
        // findViewHolderForAdapterPosition returns null for unbound rows. The 1080 by 20000 exact
        // size gives room for every row these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private static void tapRow(RecyclerView list, int position) {
        layOut(list);
        // Throws NullPointerException when the position has no bound row, for example an index
        // past the adapter's count.
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static View row(RecyclerView list, int position) {
        layOut(list);
        // The returned row view is only valid until the list rebinds, so callers fetch it again
        // after each change.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shows(RecyclerView list, String text) {
        layOut(list);
        // Matches a substring anywhere in the list's collected texts, so a name inside a longer
        // row text also counts.
        return AppRun.texts(list).contains(text);
    }

    private static RecyclerView list(Activity a) {
        // Activities and fragments in this flow share the id recyclerView for their main list.
        return (RecyclerView) a.findViewById(R.id.recyclerView);
    }

    private static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    private static void menu(Activity a, int id) {
        // Clicks a menu item by id; some calls pass raw ids such as 1 and 2 rather than resource
        // ids.
        shadowOf(a).clickMenuItem(id);
        AppRun.waitFor(() -> true, 0);
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> true, 0);
    }

    /**
     * From the device share screen: menu → phone, tick the first device → its permission page
     * (back saves) → save. Returns the add screen, still open when the cloud refused.
     */
    private AddShareActivity shareFirstDevice(Activity shareScreen, String toPhone) {
        menu(shareScreen, R.id.share_device);
        // The add screen's own menu entry starts it; its first list row is then ticked before
        // saving.
        AddShareActivity add = (AddShareActivity) next();
        ((EditText) add.findViewById(R.id.phoneET)).setText(toPhone);
        tapRow(list(add), 0);
        tap(add.findViewById(R.id.saveTV));
        AddShareSelectDeviceActivity select = (AddShareSelectDeviceActivity) next();
        tapRow(list(select), 0);
        AddSharePermissConfigActivity config = (AddSharePermissConfigActivity) next();
        // Before backing out, the page has to show the default full-day window; the failure
        // message carries the page's whole text.
        assertTrue(AppRun.texts(config.getWindow().getDecorView()), AppRun.texts(config.getWindow().getDecorView()).contains("00:00:00到23:59:59"));
        // Back both closes the permission page and stores its settings on the selected row.
        config.onBackPressed();
        // The row's info text turns visible once the stored settings arrive, and saving before
        // then would send no permission.
        AppRun.waitFor(() -> row(list(select), 0).findViewById(R.id.selectInfoTv).getVisibility() == View.VISIBLE, 2000);
        // Saving the selection sends the share; the caller checks whether the add screen then
        // finishes.
        tap(select.findViewById(R.id.saveTV));
        return add;
    }

    private String post(String path, String json) throws Exception {
        // Uses the token of whichever account last logged in through the app.
        return post(app.getToken(), path, json);
    }

    private String post(String token, String path, String json) throws Exception {
        // The token goes in the query string and the body is sent as application/json.
        Request request = new Request.Builder().url(cloud.url() + path + "?token=" + token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // try-with-resources closes the response after its body has been read as a string.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    // ---- jobs ----

    @Test
    public void shareADeviceWithAnotherAccount() {
        long plug = plugOf("13800001601", "13800001602", "AA:BB:CC:00:16:01", "ATARW1A120180101001601", "客厅插座");
        // Waits for one device because the device share screens read the list only once, when they
        // open.
        ShareActivity share = (ShareActivity) openFromMe("13800001601", 1, 1);

        AddShareActivity add = shareFirstDevice(share, "13800001602");

        // The add screen finishing marks the cloud's acceptance; on refusal it stays open.
        AppRun.waitFor(add::isFinishing, 5000);
        assertEquals(Collections.singletonList("13800001602"), ShareHandler.sharedWith(cloud, plug));
        // The stored record holds the default daily window and weekday mask 127, meaning all seven
        // bits.
        assertTrue(ShareHandler.shareOf(cloud, plug, "13800001602").contains("00:00:00~23:59:59 127"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePermissionPageSetsDatesTimesAndWeekdays() {
        long plug = plugOf("13800001615", "13800001616", "AA:BB:CC:00:16:15", "ATARW1A120180101001615", "门口插座");
        // Opened with one device so the select screen later has the socket in row 0.
        ShareActivity share = (ShareActivity) openFromMe("13800001615", 1, 1);
        menu(share, R.id.share_device);
        AddShareActivity add = (AddShareActivity) next();
        ((EditText) add.findViewById(R.id.phoneET)).setText("13800001616");
        tapRow(list(add), 0);
        tap(add.findViewById(R.id.saveTV));
        AddShareSelectDeviceActivity select = (AddShareSelectDeviceActivity) next();
        tapRow(list(select), 0);
        AddSharePermissConfigActivity config = (AddSharePermissConfigActivity) next();

        tap(config.findViewById(R.id.shareDateFL));
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dates.findViewById(R.id.endDateDescTv));
        android.app.DatePickerDialog end = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January, which gives the 2030-01-31 end
        // checked in the stored share.
        end.updateDate(2030, 0, 31);
        tap(end.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(dates.getButton(AlertDialog.BUTTON_POSITIVE));
        tap(config.findViewById(R.id.shareTimeFL));
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(times.findViewById(R.id.startDateDscTv));
        android.app.TimePickerDialog start = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 9 and minute 15 show as 09:15:00, with seconds added as 00; the end keeps its
        // default 23:59:59.
        start.updateTime(9, 15);
        tap(start.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(times.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("09:15:00到23:59:59", ((android.widget.TextView) config.findViewById(R.id.shareTimeTv)).getText().toString());

        tap(config.findViewById(R.id.repeatFL));
        Activity week = next();
        ((android.widget.CheckBox) row(list(week), 5).findViewById(R.id.appCompatCheckBox)).setChecked(false);
        ((android.widget.CheckBox) row(list(week), 6).findViewById(R.id.appCompatCheckBox)).setChecked(false);
        tap(week.findViewById(R.id.submitTV));
        // The weekday screen closes on submit without any wait.
        assertTrue(week.isFinishing());
        config.onBackPressed();
        AppRun.waitFor(() -> row(list(select), 0).findViewById(R.id.selectInfoTv).getVisibility() == View.VISIBLE, 2000);
        tap(select.findViewById(R.id.saveTV));
        AppRun.waitFor(add::isFinishing, 5000);
        String held = ShareHandler.shareOf(cloud, plug, "13800001616");
        // The leading tilde skips the default start date; the trailing space ends the mask so that
        // 62 can't match a longer number.
        assertTrue(held, held.contains("~2030-01-31 09:15:00~23:59:59 62 "));
    }

    @Test
    public void anUnknownAccountOrABadPhoneIsRefused() {
        cloud.addAccount("13800001603", "pass123");
        long plug = cloud.addDevice("13800001603", "AA:BB:CC:00:16:03", "ATARW1A120180101001603", "卧室插座", "plugseat1=0");
        // Only the owner exists, so the share goes to a phone number that has no account.
        ShareActivity share = (ShareActivity) openFromMe("13800001603", 1, 1);

        AddShareActivity add = shareFirstDevice(share, "13899991603");
        // The refusal comes back from the cloud, so the toast is polled for up to 5000 ms.
        AppRun.waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
        // A refused share leaves the add screen open with its input kept, so the phone can be
        // corrected.
        assertTrue(!add.isFinishing());

        ((EditText) add.findViewById(R.id.phoneET)).setText("12345");
        tap(add.findViewById(R.id.saveTV));
        // Checked straight after the tap with no wait, and the cloud still holds no share at the
        // end.
        assertEquals("手机号无效", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), ShareHandler.sharedWith(cloud, plug));
    }

    @Test
    public void mySharesListWhoAndRevokeOne() {
        cloud.addAccount("13800001604", "pass123");
        cloud.addAccount("13800001605", "pass123");
        cloud.addAccount("13800001606", "pass123");
        long plug = cloud.addDevice("13800001604", "AA:BB:CC:00:16:04", "ATARW1A120180101001604", "书房插座", "plugseat1=0");
        // Both shares are made on the cloud directly, with an all-time window and every weekday.
        ShareHandler.shareDevice(cloud, plug, "13800001605", "2020-01-01", "2999-12-31", "00:00:00", "23:59:59", 127);
        ShareHandler.shareDevice(cloud, plug, "13800001606", "2020-01-01", "2999-12-31", "00:00:00", "23:59:59", 127);
        // No device wait: the my-shares list is loaded from the cloud, not from the main screen's
        // device list.
        ShareActivity share = (ShareActivity) openFromMe("13800001604", 1);
        DeviceMySharedFragment mine = fragment(share, DeviceMySharedFragment.class);
        // One row gathers every recipient of the device; the wait ends only once the second phone
        // has arrived.
        AppRun.waitFor(() -> list(mine).getAdapter().getItemCount() == 1 && AppRun.texts(row(list(mine), 0)).contains("13800001606"), 5000);
        String shown = AppRun.texts(row(list(mine), 0));
        assertTrue(shown, shown.contains("书房插座") && shown.contains("分享给 13800001605") && shown.contains("分享给 13800001606"));

        tapRow(list(mine), 0);
        SharedOrUnSharedListActivity who = (SharedOrUnSharedListActivity) next();
        // The recipient screen lists one row per account the device is shared with.
        assertEquals(2, list(who).getAdapter().getItemCount());
        // Menu item 1 comes before ticking and item 2 after it; the dialog that item 2 opens is
        // then confirmed.
        menu(who, 1);
        ((android.widget.CheckBox) row(list(who), 0).findViewById(R.id.checkBox)).setChecked(true);
        menu(who, 2);
        ok();
        AppRun.waitFor(who::isFinishing, 5000);
        // Only 13800001606 remains, so row 0 was 13800001605.
        assertEquals(Collections.singletonList("13800001606"), ShareHandler.sharedWith(cloud, plug));
    }

    @Test
    public void devicesSharedWithMeAreListedAndRemoved() {
        long plug = plugOf("13800001607", "13800001608", "AA:BB:CC:00:16:07", "ATARW1A120180101001607", "厨房插座");
        // An 08:00 to 20:00 window so the row's time text can be told apart from the default.
        ShareHandler.shareDevice(cloud, plug, "13800001608", "2020-01-01", "2999-12-31", "08:00:00", "20:00:00", 127);
        ShareActivity share = (ShareActivity) openFromMe("13800001608", 1, 1);
        DeviceBeSharedFragment theirs = fragment(share, DeviceBeSharedFragment.class);
        AppRun.waitFor(() -> list(theirs).getAdapter().getItemCount() == 1, 5000);
        String shown = AppRun.texts(row(list(theirs), 0));
        assertTrue(shown, shown.contains("厨房插座") && shown.contains("2020-01-01~2999-12-31") && shown.contains("08:00:00~20:00:00"));

        // A long press opens the removal confirmation that ok() accepts.
        row(list(theirs), 0).performLongClick();
        AppRun.waitFor(() -> true, 0);
        ok();
        AppRun.waitFor(() -> ShareHandler.sharedWith(cloud, plug).isEmpty(), 5000);
        assertEquals(Collections.emptyList(), ShareHandler.sharedWith(cloud, plug));
        // After removal the adapter still reports one item, which the test expects, but the device
        // name is gone from it.
        AppRun.waitFor(() -> list(theirs).getAdapter().getItemCount() == 1 && !shows(list(theirs), "厨房插座"), 3000);
        assertTrue(list(theirs).getAdapter().getItemCount() + " " + AppRun.texts(list(theirs)) + ShadowToast.getTextOfLatestToast(), !shows(list(theirs), "厨房插座"));
    }

    @Test
    public void aWithdrawnShareClosesItsDeviceScreenAndLeavesTheList() throws Exception {
        long plug = plugOf("13800001623", "13800001624", "AA:BB:CC:00:16:23", "ATARW1A120180101001623", "餐厅插座");
        ShareHandler.shareDevice(cloud, plug, "13800001624", "2020-01-01", "2999-12-31", "00:00:00", "23:59:59", 127);
        AppRun.logIn("13800001623", "pass123");
        // The owner's token is kept for the withdrawal request after the recipient logs in.
        String owner = app.getToken();
        // The push client id is delivered before the recipient logs in, so that log-in binds it to
        // the recipient's account.
        com.igexin.sdk.PushManager.getInstance().deliverClientId(app, "cid-1624"); // bound by the log-in
        AppRun.logIn("13800001624", "pass123");
        Activity main = com.brirebex.smarthome.wifiapp.Screens.main("ATARW1A120180101001623");
        Activity device = com.brirebex.smarthome.wifiapp.Screens.show(main, "ATARW1A120180101001623");
        assertTrue(String.valueOf(device), device instanceof com.brirebex.smarthome.wifiapp.device.DeviceActivity);
        RecyclerView devices = main.findViewById(R.id.deviceListRv);
        assertTrue(shows(devices, "餐厅插座"));
        // Clears earlier services so the next started service is the one the push starts.
        shadowOf(app).clearStartedServices();

        // the owner withdraws the share: the cloud pushes it to the phone, handled as Android runs the intent service
        post(owner, "/device/share/delete", "{\"deviceid\":\"" + plug + "\",\"phonelist\":[\"13800001624\"]}");
        // A one-slot array because the lambda can't assign a local variable.
        Intent[] start = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (start[0] = shadowOf(app).getNextStartedService()) != null, 5000));
        // Robolectric records started services without running them, so the test builds the
        // service and calls onHandleIntent itself.
        Robolectric.buildIntentService(com.brirebex.smarthome.wifiapp.push.getui.RSDIntentService.class, start[0])
                .create().get().onHandleIntent(start[0]);
        // Handling the push closes the open device screen and then removes the device from the
        // main list.
        assertTrue(AppRun.waitFor(device::isFinishing, 5000));
        assertTrue(AppRun.waitFor(() -> !shows(devices, "餐厅插座"), 5000));
    }

    @Test
    public void aSharedDevicesOwnReportReachesTheAccountItIsSharedWith() {
        cloud.addAccount("13800001625", "pass123");
        cloud.addAccount("13800001626", "pass123");
        // Stream state1 at 2 shows the closed-door text on the recipient's list.
        long door = cloud.addDevice("13800001625", "AA:BB:CC:00:16:25", "ATARZ7A120180101001625", "后门门磁", "state1=2");
        ShareHandler.shareDevice(cloud, door, "13800001626", "2020-01-01", "2999-12-31", "00:00:00", "23:59:59", 127);
        MainActivity main = com.brirebex.smarthome.wifiapp.Screens.loggedInMain("13800001626", "pass123");
        AppRun.waitFor(() -> main.findViewById(R.id.deviceListRv) != null, 5000);
        RecyclerView devices = main.findViewById(R.id.deviceListRv);
        // Waits for the recipient's one web socket too, since the later report only reaches an
        // open socket.
        assertTrue(AppRun.waitFor(() -> shows(devices, "后门门磁") && cloud.webSocketCount("13800001626") == 1, 10000));
        assertTrue(AppRun.texts(devices), AppRun.texts(devices).contains("关门"));

        // The report goes through the cloud, and the shared account's list switches to the
        // open-door text.
        cloud.reportStream(door, "state1", "1"); // the door opens
        assertTrue(AppRun.texts(devices), AppRun.waitFor(() -> shows(devices, "开门"), 5000));
    }

    @Test
    public void aShareNotYetStartedCannotBeOpened() {
        long plug = plugOf("13800001609", "13800001610", "AA:BB:CC:00:16:09", "ATARW1A120180101001609", "阳台插座");
        // The share starts in 2998, so it exists but isn't yet in force.
        ShareHandler.shareDevice(cloud, plug, "13800001610", "2998-01-01", "2999-12-31", "00:00:00", "23:59:59", 127);
        openFromMe("13800001610", 1, 1);

        // openDevice returns true here even though the device is refused with the not-yet toast.
        assertTrue(com.brirebex.smarthome.wifiapp.device.DeviceActivity.openDevice(app, "ATARW1A120180101001609"));
        assertEquals(app.getString(R.string.device_share_not_yet_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareWhoseWindowEndsClosesItsOpenDeviceScreen() throws Exception {
        long plug = plugOf("13800001621", "13800001622", "AA:BB:CC:00:16:21", "ATARW1A120180101001621", "厨房插座");
        // the daily window 00:00:00 to 15 s from now; near midnight, wait for the new day
        if (LocalTime.now().isAfter(LocalTime.of(23, 59, 40))) Thread.sleep(21000);
        // HH:mm:ss matches the time format of the share's other times.
        String end = LocalTime.now().plusSeconds(15).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        ShareHandler.shareDevice(cloud, plug, "13800001622", "2020-01-01", "2999-12-31", "00:00:00", end, 127);
        MainActivity main = com.brirebex.smarthome.wifiapp.Screens.loggedInMain("13800001622", "pass123");
        Activity device = com.brirebex.smarthome.wifiapp.Screens.show(main, "ATARW1A120180101001621");
        // Freshly opened inside the window, the screen is still running.
        assertTrue(!device.isFinishing());

        // the app re-checks the window every 30 s after the device list loaded
        assertTrue(AppRun.waitFor(device::isFinishing, 45000));
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
        // Only the first line of the dialog's text is compared; any lines after it are ignored.
        assertEquals("设备[厨房插座]授权过期或者暂时失效", AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim().split("\n")[0]);
    }

    @Test
    public void shareMyScenesWithAnotherAccount() throws Exception {
        long plug = plugOf("13800001611", "13800001612", "AA:BB:CC:00:16:11", "ATARW1A120180101001611", "客厅插座");
        AppRun.logIn("13800001611", "pass123");
        // The action list is a JSON string inside the task JSON, so its quotes are escaped twice;
        // running it sets plugseat1 to 1.
        String task = "{\"feedid\":" + plug + ",\"uuid\":\"ATARW1A120180101001611\",\"deviceid\":\"" + plug
                + "\",\"action\":\"[{\\\"stream_id\\\":\\\"plugseat1\\\",\\\"current_value\\\":\\\"1\\\",\\\"delay\\\":0}]\"}";
        // Posted with the token from the log-in just above, so the scene belongs to the owner.
        post("/scene/s", "{\"name\":\"回家模式\",\"doflag\":1,\"scenetasks\":[" + task + "]}");
        // Row 2 opens scene sharing; no device wait is needed for scenes.
        SceneShareActivity scenes = (SceneShareActivity) openFromMe("13800001611", 2);

        menu(scenes, R.id.share_scene);
        SelectSceneActivity select = (SelectSceneActivity) next();
        AppRun.waitFor(() -> list(select).getAdapter().getItemCount() == 1 && AppRun.texts(list(select)).contains("回家模式"), 3000);
        tap(select.findViewById(R.id.saveTV));
        // Saving with nothing ticked gives this toast and opens no dialog.
        assertEquals("请选择要分享的场景", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) row(list(select), 0).findViewById(R.id.chooseCB)).setChecked(true);
        tap(select.findViewById(R.id.saveTV));
        // After a scene is ticked, saving asks for the recipient's phone in a dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phoneET)).setText("13800001612");
        ok();
        AppRun.waitFor(() -> !ShareHandler.scenesSharedWith(cloud, "13800001612").isEmpty(), 5000);
        assertEquals(Collections.singletonList("回家模式"), ShareHandler.scenesSharedWith(cloud, "13800001612"));
        MySharedSceneFragment mine = fragment(scenes, MySharedSceneFragment.class);
        // The my-shares list shows the recipient once the cloud has stored the share.
        assertTrue(AppRun.waitFor(() -> shows(list(mine), "分享给 13800001612"), 5000));

        // the account it is shared with: its scene tab lists it, edit mode opens it read-only, a tap runs it
        MainActivity other = com.brirebex.smarthome.wifiapp.Screens.loggedInMain("13800001612", "pass123");
        RecyclerView sceneList = other.findViewById(R.id.sceneRV);
        assertTrue(AppRun.waitFor(() -> shows(sceneList, "回家模式"), 10000));
        // Edit mode makes a tap open the scene instead of running it.
        tap(other.findViewById(R.id.main_editscenes));
        com.brirebex.smarthome.wifiapp.Screens.click(sceneList, "回家模式");
        Activity view = next();
        // A shared scene opens with the readonly extra, and its save button is hidden.
        assertTrue(String.valueOf(view), view instanceof com.brirebex.smarthome.wifiapp.scene.AddSceneEditActivity && view.getIntent().getBooleanExtra("readonly", false));
        assertEquals(View.GONE, view.findViewById(R.id.saveTV).getVisibility());
        // Leaving edit mode turns the next tap back into running the scene, which the cloud sees
        // as plugseat1 becoming 1.
        tap(other.findViewById(R.id.main_editscenes));
        com.brirebex.smarthome.wifiapp.Screens.click(sceneList, "回家模式");
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(plug, "plugseat1")), 10000));
    }

    @Test
    public void myScenesSharesListWhoAndRevokeOne() {
        cloud.addAccount("13800001617", "pass123");
        cloud.addAccount("13800001618", "pass123");
        cloud.addAccount("13800001619", "pass123");
        // Three shares, two of them to the same account, so revoking one has to leave the other in
        // place.
        ShareHandler.shareScene(cloud, "13800001617", "回家模式", "13800001618");
        ShareHandler.shareScene(cloud, "13800001617", "离家模式", "13800001618");
        ShareHandler.shareScene(cloud, "13800001617", "睡眠模式", "13800001619");
        SceneShareActivity scenes = (SceneShareActivity) openFromMe("13800001617", 2);
        MySharedSceneFragment mine = fragment(scenes, MySharedSceneFragment.class);
        // One row per shared scene, in the order checked below.
        AppRun.waitFor(() -> list(mine).getAdapter().getItemCount() == 3, 5000);
        String first = AppRun.texts(row(list(mine), 0));
        String third = AppRun.texts(row(list(mine), 2));
        assertTrue(first + third, first.contains("回家模式") && first.contains("分享给 13800001618")
                && third.contains("睡眠模式") && third.contains("分享给 13800001619"));

        tapRow(list(mine), 0);
        SharedOrUnSharedListActivity who = (SharedOrUnSharedListActivity) next();
        // Menu item 2 with no selection yet only gives the choose hint and leaves the screen open.
        menu(who, 2);
        assertEquals(app.getString(R.string.add_share_choose_hint), ShadowToast.getTextOfLatestToast());
        menu(who, 1);
        ((android.widget.CheckBox) row(list(who), 0).findViewById(R.id.checkBox)).setChecked(true);
        menu(who, 2);
        ok();
        AppRun.waitFor(who::isFinishing, 5000);
        // The owner's list drops the revoked scene, and the other account's share is untouched.
        assertTrue(AppRun.waitFor(() -> list(mine).getAdapter().getItemCount() == 2 && !shows(list(mine), "回家模式"), 5000));
        assertEquals(Collections.singletonList("睡眠模式"), ShareHandler.scenesSharedWith(cloud, "13800001619"));
        MainActivity other = com.brirebex.smarthome.wifiapp.Screens.loggedInMain("13800001618", "pass123");
        RecyclerView sceneList = other.findViewById(R.id.sceneRV);
        // The recipient still sees the scene not revoked, and the revoked one is gone.
        assertTrue(AppRun.waitFor(() -> shows(sceneList, "离家模式"), 10000));
        assertTrue(!shows(sceneList, "回家模式"));
    }

    @Test
    public void scenesSharedWithMeAreListedAndDeleted() {
        cloud.addAccount("13800001613", "pass123");
        cloud.addAccount("13800001614", "pass123");
        ShareHandler.shareScene(cloud, "13800001613", "睡眠模式", "13800001614");
        SceneShareActivity theirs = (SceneShareActivity) openFromMe("13800001614", 2);
        BeSharedSceneFragment received = fragment(theirs, BeSharedSceneFragment.class);
        AppRun.waitFor(() -> list(received).getAdapter().getItemCount() == 1 && shows(list(received), "睡眠模式"), 5000);
        assertTrue(shows(list(received), "睡眠模式"));
        // The long press shows the delete bar that deleteLL belongs to; the delete is confirmed by
        // the dialog after it.
        row(list(received), 0).performLongClick();
        AppRun.waitFor(() -> true, 0);
        tap(received.getView().findViewById(R.id.deleteLL));
        ok();
        // Removal is polled on the cloud for up to 5000 ms.
        AppRun.waitFor(() -> ShareHandler.scenesSharedWith(cloud, "13800001614").isEmpty(), 5000);
        assertEquals(Collections.emptyList(), ShareHandler.scenesSharedWith(cloud, "13800001614"));
    }

    @Test
    public void theAccountASensorIsSharedWithSetsItsOwnPushReceiving() {
        cloud.addAccount("13800001627", "pass123");
        cloud.addAccount("13800001628", "pass123");
        long door = cloud.addDevice("13800001627", "AA:BB:CC:00:16:27", "ATARZ7A120180101001627", "前门门磁", "state1=2");
        ShareHandler.shareDevice(cloud, door, "13800001628", "2020-01-01", "2999-12-31", "00:00:00", "23:59:59", 127);
        // Opens the shared door sensor's screen as the recipient.
        Activity screen = com.brirebex.smarthome.wifiapp.Screens.open("13800001628", "pass123", "ATARZ7A120180101001627");

        menu(screen, R.id.receivepush);
        // The toast is polled, since it appears only after the cloud answers.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), AppRun.waitFor(() -> "接收推送成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        android.view.Menu items = ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.mToolbar)).getMenu();
        // Once turned on, the menu item's title switches to the opposite action.
        assertEquals("不接收推送", String.valueOf(items.findItem(R.id.receivepush).getTitle()));
        // The owner's receive flag on the cloud is still 1 after the recipient changes its own.
        assertEquals(1, server.DeviceFrameHandler.msgReceive(cloud, door)); // the owner's own setting stays
    }

    @Test
    public void aShareWithOnlyAnEndDateOpensItsDevice() {
        long plug = plugOf("13800001681", "13800001682", "AA:BB:CC:00:16:81", "ATARW1A120180101001681", "走廊插座");
        // Null start date, start time and end time; only the end date and the mask are set.
        ShareHandler.shareDevice(cloud, plug, "13800001682", null, "2999-01-01", null, null, 127);
        MainActivity main = com.brirebex.smarthome.wifiapp.Screens.loggedInMain("13800001682", "pass123");
        Activity device = com.brirebex.smarthome.wifiapp.Screens.show(main, "ATARW1A120180101001681");
        // The device screen opens for such a share rather than being refused.
        assertTrue(String.valueOf(device), device instanceof com.brirebex.smarthome.wifiapp.device.DeviceActivity);
    }

    @Test
    public void theRepeatDaysShownAfterTheDatesChangeAreTheOnesSaved() {
        long plug = plugOf("13800001629", "13800001630", "AA:BB:CC:00:16:29", "ATARW1A120180101001629", "书房插座");
        ShareActivity share = (ShareActivity) openFromMe("13800001629", 1, 1);
        menu(share, R.id.share_device);
        AddShareActivity add = (AddShareActivity) next();
        ((EditText) add.findViewById(R.id.phoneET)).setText("13800001630");
        tapRow(list(add), 0);
        tap(add.findViewById(R.id.saveTV));
        AddShareSelectDeviceActivity select = (AddShareSelectDeviceActivity) next();
        tapRow(list(select), 0);
        AddSharePermissConfigActivity config = (AddSharePermissConfigActivity) next();

        // weekdays only, then a later end date: the repeat row shows the dates' days again
        tap(config.findViewById(R.id.repeatFL));
        Activity week = next();
        ((android.widget.CheckBox) row(list(week), 5).findViewById(R.id.appCompatCheckBox)).setChecked(false);
        ((android.widget.CheckBox) row(list(week), 6).findViewById(R.id.appCompatCheckBox)).setChecked(false);
        tap(week.findViewById(R.id.submitTV));
        tap(config.findViewById(R.id.shareDateFL));
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dates.findViewById(R.id.endDateDescTv));
        android.app.DatePickerDialog end = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        end.updateDate(2030, 0, 31);
        tap(end.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(dates.getButton(AlertDialog.BUTTON_POSITIVE));
        // Changing the dates resets the repeat row to every day, and the saved mask follows it as
        // 127.
        assertEquals("每天", ((android.widget.TextView) config.findViewById(R.id.repeatDescTv)).getText().toString());
        config.onBackPressed();
        AppRun.waitFor(() -> row(list(select), 0).findViewById(R.id.selectInfoTv).getVisibility() == View.VISIBLE, 2000);
        tap(select.findViewById(R.id.saveTV));
        AppRun.waitFor(add::isFinishing, 5000);
        String held = ShareHandler.shareOf(cloud, plug, "13800001630");
        // The stored share holds 127 rather than the 62 picked earlier, with the default daily
        // window.
        assertTrue(held, held.contains("~2030-01-31 00:00:00~23:59:59 127 "));
    }
}
