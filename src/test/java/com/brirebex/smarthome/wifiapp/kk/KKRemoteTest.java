/*
 * Walks the universal IR remote flows of a KK hub against the in-process cloud. These are adding a
 * remote by type, brand and matched code set, using saved TV, air-conditioner and custom remotes,
 * and learning keys. Every test logs in with a hub through hub(). It reaches each screen through
 * hubList, tapRow and next(), which waits for the next activity and checks its class. Sent codes
 * are compared with the hub's "sendcontrol1" stream, and the expected values are built with
 * KKUtils from a frequency and pulse text. Remotes that must exist beforehand are written straight
 * through the app's API service, so a test can start at the list.
 */
package com.brirebex.smarthome.wifiapp.kk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.smarthome.api.kk.KKUtils;
import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.entity.http.AddVirDevKeyDataRequest;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevRequest;
import com.brirebex.smarthome.base.entity.http.GetVirtualDevListRequest;
import com.brirebex.smarthome.base.entity.http.GetVirtualDevListResponse;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrcDevListActivity;
import com.brirebex.smarthome.wifiapp.kk.device.KKACActivity;
import com.brirebex.smarthome.wifiapp.kk.device.KKCommonDeviceActivity;
import com.brirebex.smarthome.wifiapp.kk.device.KKLearnActivity;
import com.hzy.tvmao.KKACManagerV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import server.CloudServer;
import server.IrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Universal IR remote on the KK hub (ATARW2A2): code library assets kk/*.xml, codes sent as "sendcontrol1". */
@RunWith(RobolectricTestRunner.class)
public class KKRemoteTest {

    /**
     * Password used for every account that hub() creates.
     */
    private static final String PWD = "pass1201";

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** Logs in with a KK hub; returns the main screen. */
    private static Activity hub(CloudServer cloud, String phone, String uuid) {
        // Creates the account for this test's phone number.
        cloud.addAccount(phone, PWD);
        // The MAC ends in the phone's last two digits, so 13800001201 gives AA:BB:CC:00:12:01 and
        // each test's hub differs. "sendcontrol1" and "learn1" start empty, which the
        // air-conditioner test relies on when it expects "" before any press.
        cloud.addDevice(phone, "AA:BB:CC:00:12:" + phone.substring(phone.length() - 2), uuid, "万能遥控", "sendcontrol1=", "learn1=");
        AppRun.logIn(phone, PWD);
        return Screens.main(uuid);
    }

    private static long feed(String uuid) {
        // Reads the feed id through the app's device manager, so it only works after hub() has
        // logged in and the hub is known to the app.
        return AppApplication.getDeviceManager().getDeviceByMac(uuid).deviceInfo.feedId();
    }

    private static String hex(int frequency, String pulse) {
        // Turns a frequency and a comma-separated pulse text into the hex text the hub stream
        // holds. The third argument is passed as null.
        return KKUtils.decStringToHexString(frequency, pulse, null);
    }

    /** Waits until the hub's last sent code is that one. */
    private static boolean sent(CloudServer cloud, long feed, String code) {
        // The cloud receives writes asynchronously, so the stream is polled for up to 10 s.
        return AppRun.waitFor(() -> code.equals(cloud.streamValue(feed, "sendcontrol1")), 10000);
    }

    private static void idle(long millis) {
        // Runs the main looper's queued tasks over that much simulated time, for UI updates posted
        // with a delay. idle(0) runs only the tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean listShows(RecyclerView list, String text) {
        return AppRun.waitFor(() -> {
            // An off-screen RecyclerView has no children until it is measured and laid out. Each
            // poll therefore forces a 1080×1920 layout before reading the row texts, so rows bound
            // later are seen on the next poll.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return AppRun.texts(list).contains(text);
        }, 10000);
    }

    /** Taps the row of a list that shows the text. */
    private static void tapRow(RecyclerView list, String text) {
        // The wait also leaves the list laid out, so the loop below searches current children.
        // Matching is by containment, and the first child whose texts include the text is clicked.
        assertTrue(text, listShows(list, text));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRun.texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        // Reached when no laid-out child contains the text.
        throw new AssertionError("no row " + text);
    }

    private static <T extends Activity> T next(Class<T> type) {
        // Waits up to 5 s for the next started activity. On the wrong class, the failure message
        // names what opened instead.
        Activity next = AppRun.awaitNext(5000);
        assertTrue("opened " + next, type.isInstance(next));
        return type.cast(next);
    }

    @Test
    public void typeBrandMatchAndSave() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A220180101001201";
        Activity main = hub(cloud, "13800001201", uuid);
        long feed = feed(uuid);

        // the hub's remote list (DeviceActivity opens it for an IR hub): its add row
        IrcDevListActivity hubList = hubList(main, uuid);
        RecyclerView remotes = hubList.findViewById(R.id.recyclerView);
        // Opens the type list through the hub list's add row.
        KKDeviceTypeSelectActivity types = addRemote(remotes);
        RecyclerView typeList = types.findViewById(R.id.recyclerView);
        // the library holds TV, AC and STB; no projector; custom always last
        assertTrue(listShows(typeList, "自定义"));
        // The order is fixed: the library's three types first, then custom.
        assertEquals("电视\n空调\n机顶盒\n自定义\n", AppRun.texts(typeList));

        tapRow(typeList, "电视");
        KKBrandSelectActivity brands = next(KKBrandSelectActivity.class);
        RecyclerView brandList = brands.findViewById(R.id.recyclerView);
        assertTrue(listShows(brandList, "品牌乙"));
        assertEquals("品牌甲\n品牌乙\n", AppRun.texts(brandList));

        tapRow(brandList, "品牌甲");
        KKDeviceMatchActivity match = next(KKDeviceMatchActivity.class);
        TextView progress = match.findViewById(R.id.curr_match_text);
        // Brand 甲 holds two code sets, and the counter starts at the first.
        assertEquals("正在匹配第1/2套", progress.getText().toString());

        // first set (remote 201): the power key
        AppRun.waitFor(() -> false, 500);
        match.findViewById(R.id.click_match).performClick();
        // The first set's power key at 38000.
        assertTrue(sent(cloud, feed, hex(38000, "9000,4500,560,1690,1690")));

        // left of the first set: nothing to go back to
        match.findViewById(R.id.image_left).performClick();
        assertEquals("正在匹配第1/2套", progress.getText().toString());

        // second set (remote 203): power, confirmed, then volume, confirmed
        match.findViewById(R.id.image_right).performClick();
        // The set change reaches the counter only after main-looper time passes, so a second is
        // idled before reading it.
        idle(1000);
        assertEquals("正在匹配第2/2套", progress.getText().toString());
        match.findViewById(R.id.click_match).performClick();
        assertTrue(sent(cloud, feed, hex(38000, "3400,1700,420,1270,420")));
        // Each yes moves on to the next key of the set. The yes after the last key ends matching
        // and opens the remote screen.
        match.findViewById(R.id.response_yes).performClick();
        match.findViewById(R.id.click_match).performClick();
        assertTrue(sent(cloud, feed, hex(38000, "3400,1700,420,420,420")));
        match.findViewById(R.id.response_yes).performClick();

        KKCommonDeviceActivity remote = next(KKCommonDeviceActivity.class);
        // The save prompt is a dialog, and the name is entered only once it shows.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Screens.enterName("客厅电视");

        // the hub list saves it in the cloud as a virtual device with the matched remote
        assertTrue(AppRun.waitFor(() -> cloudDevices(uuid).contains("客厅电视:1:203"), 10000));
        // Saving closes the remote and every screen of the add flow, and only the hub list stays
        // open.
        assertTrue(remote.isFinishing());
        assertTrue(match.isFinishing() && brands.isFinishing() && types.isFinishing());
        assertFalse(hubList.isFinishing());
    }

    @Test
    public void matchedTvRenamedBeforeSavingIsSavedAsATv() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A220180101001206";
        Activity main = hub(cloud, "13800001206", uuid);
        KKDeviceTypeSelectActivity types = addRemote(hubList(main, uuid).findViewById(R.id.recyclerView));
        tapRow(types.findViewById(R.id.recyclerView), "电视");
        tapRow(next(KKBrandSelectActivity.class).findViewById(R.id.recyclerView), "品牌甲");
        KKDeviceMatchActivity match = next(KKDeviceMatchActivity.class);
        AppRun.waitFor(() -> false, 500);
        // Each pass sends the next key of set 1 and answers yes. After two passes the set is
        // matched.
        for (int key = 0; key < 2; key++) { // set 1 (remote 201): power and volume answered
            match.findViewById(R.id.click_match).performClick();
            match.findViewById(R.id.response_yes).performClick();
        }
        KKCommonDeviceActivity remote = next(KKCommonDeviceActivity.class);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // not saved at the prompt: the menu's rename saves it, as the TV it is
        shadowOf(remote).clickMenuItem(R.id.menuRename);
        Screens.enterName("卧室电视");
        // Saved through the menu, it still carries type 1 and set 1's remote 201.
        assertTrue(AppRun.waitFor(() -> cloudDevices(uuid).contains("卧室电视:1:201"), 5000));
    }

    /** The hub's virtual devices in the cloud, "name:type:codeId" each. */
    private static List<String> cloudDevices(String uuid) {
        // Asks the cloud for the hub's virtual devices with the app's token and blocks for the
        // single reply.
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        GetVirtualDevListResponse list = app.getAppComponent().getRxFromCachedApiService()
                .getVirDev(new GetVirtualDevListRequest(uuid, app.getToken())).toBlocking().first();
        List<String> out = new ArrayList<>();
        // Joins each entry into one string, for example "客厅电视:1:203", so tests can assert on it
        // with contains.
        for (VirtualDeviceInfo info : list.resultlist) out.add(info.name + ":" + info.deviceType + ":" + info.codeId);
        return out;
    }

    /** A custom (learned) remote 功放 saved under the hub, as KKLearnActivity saves it; returns its id. */
    private static String customRemote(String uuid) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Uses device type "7" and code type "2" with no code id. saved() instead gives code type
        // "1" and a library code id.
        AddVirtualDevRequest add = new AddVirtualDevRequest();
        add.token = app.getToken();
        add.deviceid = AppApplication.getDeviceManager().getDeviceByMac(uuid).getDeviceId();
        add.name = "功放";
        add.modelno = "*";
        add.devicetype = "7";
        add.codetype = "2";
        add.ext1 = "1";
        // Blocks for the cloud's answer, so the remote exists before the caller goes on.
        com.brirebex.smarthome.base.entity.http.AddVirtualDevResponse added = app.getAppComponent().getRxFromCachedApiService().addVirDev(add).toBlocking().first();
        assertTrue(added.isSuccess());
        // The returned id is what the key data requests refer to as vrdeviceid.
        return added.virtualDevId;
    }

    /** A virtual device with a library remote saved under the hub. */
    private static void saved(Activity main, String uuid, String name, String type, String codeId) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Code type "1" together with codeid points the remote at a set in the code library, and
        // the saved remote screens load their keys from that set.
        AddVirtualDevRequest add = new AddVirtualDevRequest();
        add.token = app.getToken();
        add.deviceid = AppApplication.getDeviceManager().getDeviceByMac(uuid).getDeviceId();
        add.name = name;
        add.modelno = "*";
        add.devicetype = type;
        add.codetype = "1";
        add.codeid = codeId;
        assertTrue(app.getAppComponent().getRxFromCachedApiService().addVirDev(add).toBlocking().first().isSuccess());
    }

    /** The hub's list of remotes, as DeviceActivity opens it for an IR hub. */
    private static IrcDevListActivity hubList(Activity main, String uuid) {
        // openDevice must report that it handled the hub before the next activity is awaited.
        assertTrue(DeviceActivity.openDevice(main, uuid));
        return next(IrcDevListActivity.class);
    }

    /** The add row of the hub's list: the remote type list. */
    private static KKDeviceTypeSelectActivity addRemote(RecyclerView remotes) {
        // The add row is found by its label, so the list has to lay out and show it first.
        tapRow(remotes, "添加遥控器");
        return next(KKDeviceTypeSelectActivity.class);
    }

    /** The hub's list (DeviceActivity opens it) and a tap on the saved remote: its control screen. */
    private static <T extends Activity> T openFromList(Activity main, String uuid, String name, Class<T> type) {
        IrcDevListActivity hubList = hubList(main, uuid);
        // The saved remote's row is found by its name.
        tapRow(hubList.findViewById(R.id.recyclerView), name);
        return next(type);
    }

    @Test
    public void savedTvRemoteSendsTheLibraryCodes() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A220180101001202";
        Activity main = hub(cloud, "13800001202", uuid);
        long feed = feed(uuid);
        // Type "1" with remote 201, the first set of brand 甲 in the match tests.
        saved(main, uuid, "卧室电视", "1", "201");

        KKCommonDeviceActivity remote = openFromList(main, uuid, "卧室电视", KKCommonDeviceActivity.class);
        // The control screen takes the saved name as its title.
        assertEquals("卧室电视", remote.getTitle().toString());

        remote.findViewById(R.id.kkProPowerIv).performClick();
        // the key data loads from the assets: retry the press until the code goes out
        assertTrue(AppRun.waitFor(() -> {
            // Each failed check presses the key again, so a press that landed before the key data
            // loaded is not lost.
            if (!hex(38000, "9000,4500,560,1690,1690").equals(cloud.streamValue(feed, "sendcontrol1"))) {
                remote.findViewById(R.id.kkProPowerIv).performClick();
                return false;
            }
            return true;
        }, 10000));

        remote.findViewById(R.id.voice_addBtn).performClick();
        // Volume up of remote 201, differing from power in its last two pulse values.
        assertTrue(sent(cloud, feed, hex(38000, "9000,4500,560,560,1690")));

        // a toggling key sends its alternatives in turn
        remote.findViewById(R.id.muteBtn).performClick();
        // The first mute press sends the first alternative.
        assertTrue(sent(cloud, feed, hex(38000, "9000,4500,560,1690,560")));
        remote.findViewById(R.id.muteBtn).performClick();
        // The second press sends the other one.
        assertTrue(sent(cloud, feed, hex(38000, "9000,4500,560,560,560")));

        // a key the remote has no code for sends nothing
        remote.findViewById(R.id.okBtn).performClick();
        AppRun.waitFor(() -> false, 500);
        // The stream still holds the second mute code, which shows that OK sent nothing.
        assertEquals(hex(38000, "9000,4500,560,560,560"), cloud.streamValue(feed, "sendcontrol1"));

        // keys without a button are listed under "more", named from the key library
        remote.findViewById(R.id.moreBtn).performClick();
        RecyclerView more = remote.findViewById(R.id.recyclerView);
        // The more list names the remote's two extra keys. Channel up is then tapped and its code
        // checked.
        assertTrue(listShows(more, "频道-"));
        assertEquals("频道+\n频道-\n", AppRun.texts(more));
        tapRow(more, "频道+");
        assertTrue(sent(cloud, feed, hex(38000, "9000,4500,1690,1690,560")));
    }

    private static String acCode(int presses, int tempUps) {
        // Builds the expected pattern with the KK library itself. A fresh manager is set to remote
        // 501 with an empty map, power is toggled presses times, and the target is raised tempUps
        // times, all converted at 38000.
        KKACManagerV2 ac = new KKACManagerV2();
        ac.initIRData(501, new HashMap<>(), null);
        for (int i = 0; i < presses; i++) ac.changePowerState();
        // Each raise reads the current temperature and sets it one higher.
        for (int i = 0; i < tempUps; i++) ac.setTargetTemp(ac.getCurTemp() + 1);
        // Only the final state goes into the pattern. That is why acCode(2, 1), meaning on, off
        // and one degree up, is what the test expects after power, up and power.
        return KKUtils.byteArrayToHexString(38000, ac.getACIRPatternIntArray());
    }

    @Test
    public void savedAirConditionerSendsStateCodes() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A220180101001203";
        Activity main = hub(cloud, "13800001203", uuid);
        long feed = feed(uuid);
        saved(main, uuid, "书房空调", "2", "501");

        KKACActivity ac = openFromList(main, uuid, "书房空调", KKACActivity.class);
        TextView decade = ac.findViewById(R.id.decadeText);
        TextView unit = ac.findViewById(R.id.unitText);

        // off: the temperature cannot change, nothing is sent
        AppRun.waitFor(() -> false, 500);
        ac.findViewById(R.id.tempUpIv).performClick();
        // While off, the increase shows a toast and the stream stays at the empty value hub() gave
        // it.
        assertEquals("请按电源键打开空调", ShadowToast.getTextOfLatestToast());
        assertEquals("", cloud.streamValue(feed, "sendcontrol1"));
        // Runs the tasks already due on the main thread before power is pressed.
        idle(0);

        ac.findViewById(R.id.powerBtn).performClick();
        assertTrue(sent(cloud, feed, acCode(1, 0)));
        // Once on, the target reads 26 across the tens and units views.
        assertEquals("26", decade.getText().toString() + unit.getText());

        ac.findViewById(R.id.tempUpIv).performClick();
        assertTrue(sent(cloud, feed, acCode(1, 1)));
        // One increase takes 26 to 27.
        assertEquals("27", decade.getText().toString() + unit.getText());

        ac.findViewById(R.id.powerBtn).performClick();
        assertTrue(sent(cloud, feed, acCode(2, 1)));
        // Off again hides the temperature digits.
        assertFalse(decade.isShown());
    }

    @Test
    public void reopenedCustomRemoteShowsAndSendsItsKeysInTheirSlots() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A220180101001205";
        Activity main = hub(cloud, "13800001205", uuid);
        long feed = feed(uuid);
        // a custom remote as KKLearnActivity saves it: keys of slots 1 and 4 (cmdindex one-based)
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        String id = customRemote(uuid);
        // Each entry holds a slot, a key name and code data. Slots 1 and 4 are filled and 2 and 3
        // are left empty.
        for (String[] k : new String[][]{{"1", "音量加", "c1c2c3d4"}, {"4", "静音", "e1e2e3e4"}}) {
            AddVirDevKeyDataRequest key = new AddVirDevKeyDataRequest();
            key.token = app.getToken();
            key.vrdeviceid = id;
            key.cmdindex = k[0];
            key.keyname = k[1];
            key.cmddata = k[2];
            assertTrue(app.getAppComponent().getRxFromCachedApiService().addVirDevKeyData(key).toBlocking().first().isSuccess());
        }

        KKLearnActivity learn = openFromList(main, uuid, "功放", KKLearnActivity.class);
        RecyclerView keys = learn.findViewById(R.id.recyclerView);
        assertTrue(listShows(keys, "静音"));
        // Child 0 is slot 1 and child 3 is slot 4, so a one-based cmdindex maps to the zero-based
        // position.
        assertEquals("音量加", AppRun.texts(keys.getChildAt(0)).trim());
        assertEquals("静音", AppRun.texts(keys.getChildAt(3)).trim());
        keys.getChildAt(3).performClick();
        // Pressing a stored key sends its cmddata unchanged to sendcontrol1.
        assertTrue(AppRun.waitFor(() -> "e1e2e3e4".equals(cloud.streamValue(feed, "sendcontrol1")), 5000));
    }

    @Test
    public void customRemoteLearnsAKeyOverTheWebSocketAndALearnWithoutSignalTimesOut() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A220180101001204";
        Activity main = hub(cloud, "13800001204", uuid);
        long feed = feed(uuid);
        IrcDevListActivity hubList = hubList(main, uuid);
        RecyclerView remotes = hubList.findViewById(R.id.recyclerView);
        KKDeviceTypeSelectActivity types = addRemote(remotes);
        // Choosing custom skips brand and matching and opens the learn screen, which first asks
        // for a name.
        tapRow(types.findViewById(R.id.recyclerView), "自定义");
        KKLearnActivity learn = next(KKLearnActivity.class);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Screens.enterName("功放");
        // The new remote also shows in the hub list behind the learn screen.
        assertTrue(listShows(remotes, "功放"));

        // slot 1: learn, the hub's signal comes back over the WebSocket, save, press
        RecyclerView keys = learn.findViewById(R.id.recyclerView);
        // listShows with "" only forces the layout, since every text contains the empty string.
        // The real check is that the learn screen shows 12 slots.
        assertTrue(AppRun.waitFor(() -> listShows(keys, "") && keys.getChildCount() == 12, 5000));
        // A long click opens the slot's dialog, holding the name field and the learn, test and
        // save actions.
        keys.getChildAt(0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputKeyNameET)).setText("音量加");
        dialog.findViewById(R.id.learnTv).performClick();
        // The learn request reaches the hub through its learn1 stream.
        assertTrue(AppRun.waitFor(() -> "fafbfcfd".equals(cloud.streamValue(feed, "learn1")), 5000));
        // The hub side answers with c1c2c3d4, and that is the code the saved key later sends.
        assertTrue(IrHandler.hubReceives(cloud, feed, "c1c2c3d4"));
        assertTrue(AppRun.waitFor(() -> "学习成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Save stores the learned code under the typed name in slot 1.
        dialog.findViewById(R.id.saveIrTv).performClick();
        assertTrue(listShows(keys, "音量加"));
        keys.getChildAt(0).performClick();
        assertTrue(AppRun.waitFor(() -> "c1c2c3d4".equals(cloud.streamValue(feed, "sendcontrol1")), 5000));

        // slot 2 not learned yet: Test asks to learn it first, not slot 1's code
        keys.getChildAt(1).performLongClick();
        // Test on an empty slot gives the learn-first toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.testTv).performClick();
        assertEquals("请先学习该按键", ShadowToast.getTextOfLatestToast());

        // slot 2: learn with no signal: after 20 s the time-out is reported and the timer closes
        TestScheduler clock = new TestScheduler();
        // The learn time-out runs on RxJava's computation scheduler. A TestScheduler there lets
        // each poll move time by one second until the time-out toast shows, with no real 20 s
        // wait.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            keys.getChildAt(1).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.learnTv).performClick();
            assertTrue(AppRun.waitFor(() -> {
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
                return "学习超时".equals(ShadowToast.getTextOfLatestToast());
            }, 5000));
        } finally {
            // Restoring the hook in finally keeps later code on the real scheduler even if the
            // wait fails.
            RxJavaHooks.setOnComputationScheduler(null);
        }
        // The time-out also removed the timer dialog from the fragment manager.
        assertEquals(null, learn.getSupportFragmentManager().findFragmentByTag("timerDialog"));
    }

    @Test
    public void aSetChosenByNumberStartsFromItsFirstKey() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A220180101001207";
        Activity main = hub(cloud, "13800001207", uuid);
        long feed = feed(uuid);
        KKDeviceTypeSelectActivity types = addRemote(hubList(main, uuid).findViewById(R.id.recyclerView));
        tapRow(types.findViewById(R.id.recyclerView), "电视");
        tapRow(next(KKBrandSelectActivity.class).findViewById(R.id.recyclerView), "品牌甲");
        KKDeviceMatchActivity match = next(KKDeviceMatchActivity.class);
        AppRun.waitFor(() -> false, 500);
        // set 1: power answered; then set 2 typed in: its power key is sent, not its volume key
        match.findViewById(R.id.click_match).performClick();
        match.findViewById(R.id.response_yes).performClick();
        // Tapping the counter lets a set number be typed.
        match.findViewById(R.id.curr_match_text).performClick();
        Screens.enterName("2");
        match.findViewById(R.id.click_match).performClick();
        // This is set 2's power code, the same one as in the first match test. The key index
        // starts again at the set's first key even though set 1 had already moved past power.
        assertTrue(sent(cloud, feed, hex(38000, "3400,1700,420,1270,420")));
    }

    @Test
    public void aKeySavedBeforeItIsLearnedIsNotStored() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A220180101001208";
        Activity main = hub(cloud, "13800001208", uuid);
        // Only the remote exists, with no key data, so every slot starts empty.
        customRemote(uuid);

        KKLearnActivity learn = openFromList(main, uuid, "功放", KKLearnActivity.class);
        RecyclerView keys = learn.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> listShows(keys, "") && keys.getChildCount() == 12, 5000));
        keys.getChildAt(0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputKeyNameET)).setText("音量加");
        // Save is pressed without any learn first.
        dialog.findViewById(R.id.saveIrTv).performClick();
        // Saving without a learned code gives the learn-first toast.
        assertEquals("请先学习该按键", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor(() -> false, 500);
        // After a pause for any late update, the slot still shows no name.
        assertFalse(AppRun.texts(keys).contains("音量加"));
    }
}
