/*
 * Drives the IR hub's screens under Robolectric against an in-process CloudServer. The tests add a
 * remote by type, brand or model, step through the match screen's code sets, name and save the
 * result, and press keys of saved remotes. Each test creates its own account and hub, whose
 * sendcontrol1 stream receives the frames the app sends, and sent() polls that stream for an
 * expected frame. Screens are reached through next(), which takes the next started activity, so
 * taps must come in the order the screens open. The last test pins the code library's table names
 * under a Turkish default locale.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseBrand;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseCmd;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseOptionIrIndex;
import com.eltezo.ir.etclass.AIR;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own IR hub with the code library (res/raw/irdb.db): matching a remote, matched control, the air conditioner. */
@RunWith(RobolectricTestRunner.class)
public class IrMatchTest {

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so AppRun's state from one test is not carried
        // into the next.
        AppRun.release();
    }

    /**
     * Registers an account and a hub it owns and returns the hub's feed id. The MAC ends with the
     * phone's last two digits, so each test's hub differs: a phone ending in 11 gives
     * AA:BB:CC:00:11:11.
     */
    private static long hub(CloudServer cloud, String phone, String uuid) {
        cloud.addAccount(phone, "pass1101");
        return cloud.addDevice(phone, "AA:BB:CC:00:11:" + phone.substring(phone.length() - 2), uuid, "红外宝", "sendcontrol1=");
    }

    /** Lets the time pass on the looper's clock and the wall clock (a remote takes one key press in 100 ms). */
    private static void idle(long millis) {
        // Advancing the looper clock runs delayed work posted on the main thread. The waitFor
        // whose condition is never true then lets the same span of real time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppRun.waitFor(() -> false, millis);
    }

    private static void tapRow(RecyclerView list, String text) {
        // Waits up to 5 s for the text anywhere in the list, then clicks the first child row whose
        // text contains it. Matching is by substring, and if no child row holds the text nothing
        // is clicked.
        assertTrue(text, AppRun.waitFor(() -> AppRun.texts(list).contains(text), 5000));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
    }

    private static <T extends Activity> T next(Class<T> type) {
        // Takes the next started activity, waiting up to 5 s, and fails unless it is of the asked
        // type.
        Activity next = AppRun.awaitNext(5000);
        assertTrue("opened " + next, type.isInstance(next));
        return type.cast(next);
    }

    /** The add row of the hub's list: the remote type list. */
    private static SelectIrTypeActivity addRemote(IrcDevListActivity list) {
        tapRow(IrHubTest.list(list), "添加遥控器");
        return next(SelectIrTypeActivity.class);
    }

    /** The match screen, once it shows the first of its code sets. */
    private static IrDeviceMatchActivity matching(String sets) {
        IrDeviceMatchActivity match = next(IrDeviceMatchActivity.class);
        TextView progress = match.findViewById(R.id.curr_match_text);
        // The progress text reads "正在匹配第1/N套", where N is the number of code sets, so passing "2"
        // waits for a two-set match.
        assertTrue(AppRun.waitFor(() -> ("正在匹配第1/" + sets + "套").equals(progress.getText().toString()), 5000));
        return match;
    }

    /** A matched remote saved under the hub, opened from the hub's list. */
    private static IrcDevControlActivity openSaved(String phone, String uuid, String name, int type, int codeId) throws Exception {
        AppRun.logIn(phone, "pass1101");
        // Saves the remote straight through the cloud's /vd/save API with code type 1 and the
        // given device type and code id. A response containing "0000" counts as success.
        assertTrue(IrHubTest.post("/vd/save", "{\"deviceid\":\"" + uuid + "\",\"name\":\"" + name + "\",\"devicetype\":\""
                + type + "\",\"codetype\":\"1\",\"codeid\":\"" + codeId + "\",\"sortno\":\"1\"}").contains("0000"));
        IrcDevListActivity list = IrHubTest.openHub(phone, uuid);
        tapRow(IrHubTest.list(list), name);
        IrcDevControlActivity control = next(IrcDevControlActivity.class);
        assertEquals(name, control.getTitle().toString());
        return control;
    }

    @Test
    public void tvIsMatchedThroughTheBrandsCodeSetsAndSaved() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A120180101001111";
        long hub = hub(cloud, "13800001111", uuid);
        IrcDevListActivity list = IrHubTest.openHub("13800001111", uuid);
        Activity types = addRemote(list);
        RecyclerView typeList = types.findViewById(R.id.recyclerView);
        tapRow(typeList, "电视");
        SelectComBrandActivity brands = next(SelectComBrandActivity.class);
        RecyclerView brandList = brands.findViewById(R.id.recyclerView);
        // The short brand list ends with "更多...", which leads to the library's full brand list.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(brandList).equals("海信\n长虹\n更多...\n"), 5000));
        tapRow(brandList, "海信");
        IrDeviceMatchActivity match = matching("2");
        TextView progress = match.findViewById(R.id.curr_match_text);

        // set 1 (code 101): volume+ goes to the hub; left of set 1 stays
        match.findViewById(R.id.click_match).performClick();
        // The match key sends the first set's test frame to the hub. image_left on the first set
        // does not move below set 1.
        assertTrue(sent(cloud, hub, "fafbfcfe300011282940bf00ff90"));
        match.findViewById(R.id.image_left).performClick();
        assertEquals("正在匹配第1/2套", progress.getText().toString());

        // set 2 (code 102): volume+ answered, then channel+ answered
        match.findViewById(R.id.image_right).performClick();
        // After image_right, the change to set 2 is checked only once a second has passed on both
        // clocks.
        idle(1000);
        assertEquals("正在匹配第2/2套", progress.getText().toString());
        match.findViewById(R.id.click_match).performClick();
        assertTrue(sent(cloud, hub, "fafbfcfe300012686901fe00ff11"));
        // Each yes answer moves on to the set's next test key. After two answers the match ends,
        // and the control screen opens with a name dialog.
        match.findViewById(R.id.response_yes).performClick();
        match.findViewById(R.id.click_match).performClick();
        assertTrue(sent(cloud, hub, "fafbfcfe300012626301fe00ff05"));
        match.findViewById(R.id.response_yes).performClick();

        IrcDevControlActivity control = next(IrcDevControlActivity.class);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Screens.enterName("客厅电视");
        // The cloud's list must hold the typed name with code id 102, the set that was matched,
        // not the first set tried.
        assertTrue(AppRun.waitFor(() -> IrHubTest.post("/vd/list", "{\"deviceid\":\"" + uuid + "\"}")
                .matches("(?s).*\"name\":\"客厅电视\".*\"codeType\":\"1\",\"codeId\":\"102\".*"), 5000));
        // Saving finishes the whole chain of match, brand and type screens, and the hub's list
        // then shows the new remote.
        assertTrue(match.isFinishing() && brands.isFinishing() && types.isFinishing());
        assertTrue(AppRun.waitFor(() -> IrHubTest.rows(list).contains("客厅电视"), 5000));
    }

    @Test
    public void allBrandsOfTheLibraryByLetterAndAModelsCodeSet() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A120180101001114";
        long hub = hub(cloud, "13800001114", uuid);
        IrcDevListActivity list = IrHubTest.openHub("13800001114", uuid);
        tapRow(addRemote(list).findViewById(R.id.recyclerView), "电视");
        tapRow(next(SelectComBrandActivity.class).findViewById(R.id.recyclerView), "更多...");
        RecyclerView brands = next(SelectBrandActivity.class).findViewById(R.id.recyclerView);
        // The full list groups brands under letter headers, C and H, and each header is a row of
        // its own.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(brands).equals("C\n长虹\nH\n海信\n"), 5000));
        tapRow(brands, "海信");
        RecyclerView models = next(SelectModeActivity.class).findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(models).equals("LED32K\nLED40K\n"), 5000));
        tapRow(models, "LED40K");
        // A chosen model gives a single code set, shown as 1/1.
        IrDeviceMatchActivity match = matching("1");
        match.findViewById(R.id.click_match).performClick();
        // This is the same frame the brand's second set sent in the first test, so the model leads
        // to that set.
        assertTrue(sent(cloud, hub, "fafbfcfe300012686901fe00ff11"));
    }

    @Test
    public void matchedTvSendsItsCodeSetsKeys() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A120180101001112";
        long hub = hub(cloud, "13800001112", uuid);
        IrcDevControlActivity control = openSaved("13800001112", uuid, "卧室电视", 1, 103);
        // Gives the control screen 300 ms of real time before the first key press.
        AppRun.waitFor(() -> false, 300);
        control.findViewById(R.id.volume_add).performClick();
        // Volume+ sends code set 103's own frame, which differs from the frames of sets 101 and
        // 102.
        assertTrue(sent(cloud, hub, "fafbfcfe3000213839807f00ffc0"));
    }

    /** The frames eltezo's AIR gives for the code set 201 after these keys (power on presses mode once). */
    private static String air(int... keys) throws Exception {
        // Each call makes a new AIR and replays all given keys in order, so the returned frame
        // carries the effect of every earlier press. After key 49153 the AIR is also set to key
        // 49154. Only the last search result is kept.
        AIR air = new AIR();
        byte[] frame = null;
        for (int key : keys) {
            frame = air.search(201, "051020", key);
            if (key == 49153) air.setKey(49154);
        }
        // The expected hub frame is the "fafbfcfe" prefix followed by the AIR bytes in hex.
        return "fafbfcfe" + HexConverter.bytesToHex(frame);
    }

    @Test
    public void airConditionerSendsModeTemperatureAndWindInItsCode() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A120180101001113";
        long hub = hub(cloud, "13800001113", uuid);
        IrcDevControlActivity control = openSaved("13800001113", uuid, "书房空调", 2, 201);
        AppRun.waitFor(() -> false, 300);
        TextView decade = control.findViewById(R.id.decadeText);
        TextView unit = control.findViewById(R.id.unitText);

        // off: no temperature change, nothing sent
        control.findViewById(R.id.tempUpIv).performClick();
        // While the unit is off, a temperature press only shows a toast.
        assertEquals("请按电源键打开空调", ShadowToast.getTextOfLatestToast());
        assertEquals("", cloud.streamValue(hub, "sendcontrol1"));
        idle(200);
        control.findViewById(R.id.powerBtn).performClick();
        assertTrue(sent(cloud, hub, air(49153)));
        // The temperature is split over two text views, tens and units, here 2 and 5.
        assertEquals("25", decade.getText().toString() + unit.getText());
        idle(200);
        control.findViewById(R.id.tempUpIv).performClick();
        assertTrue(sent(cloud, hub, air(49153, 49158)));
        assertEquals("26", decade.getText().toString() + unit.getText());
        idle(200);
        control.findViewById(R.id.windRateBtn).performClick();
        // Each expected frame replays all presses so far, e.g. the wind press is checked against
        // air(49153, 49158, 49155).
        assertTrue(sent(cloud, hub, air(49153, 49158, 49155)));
        idle(200);
        // dry mode: the temperature is hidden and cannot change
        control.findViewById(R.id.modeBtn).performClick();
        assertTrue(sent(cloud, hub, air(49153, 49158, 49155, 49154)));
        // In dry mode the tens view turns INVISIBLE, and a temperature press only toasts.
        assertEquals(View.INVISIBLE, decade.getVisibility());
        idle(200);
        control.findViewById(R.id.tempUpIv).performClick();
        assertEquals("请将模式调整至制冷或者制热", ShadowToast.getTextOfLatestToast());
    }


    /** The brand's match screen for a TV of 海信 (code sets 101 and 102). */
    private static IrDeviceMatchActivity matchHisense(String phone, String uuid) throws Exception {
        IrcDevListActivity list = IrHubTest.openHub(phone, uuid);
        tapRow(addRemote(list).findViewById(R.id.recyclerView), "电视");
        tapRow(next(SelectComBrandActivity.class).findViewById(R.id.recyclerView), "海信");
        return matching("2");
    }

    @Test
    public void codeSetTypedByItsNumberIsTheOneMatched() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A120180101001115";
        long hub = hub(cloud, "13800001115", uuid);
        IrDeviceMatchActivity match = matchHisense("13800001115", uuid);
        TextView progress = match.findViewById(R.id.curr_match_text);
        // Tapping the progress text opens a number entry. Typing 2 jumps straight to the second
        // set without pressing right.
        progress.performClick();
        Screens.enterName("2");
        assertEquals("正在匹配第2/2套", progress.getText().toString());
        match.findViewById(R.id.click_match).performClick();
        assertTrue(sent(cloud, hub, "fafbfcfe300012686901fe00ff11"));
    }

    @Test
    public void loadMoreOffersMatchingByModel() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A120180101001116";
        hub(cloud, "13800001116", uuid);
        IrDeviceMatchActivity match = matchHisense("13800001116", uuid);
        // Load more opens a dialog whose first item is matching by model. Picking a model there
        // returns to the same match screen, now on that model's set, 2 of 2.
        match.findViewById(R.id.click_load_more).performClick();
        android.widget.ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("按型号匹配", options.getAdapter().getItem(0));
        options.performItemClick(null, 0, 0);
        tapRow(next(SelectModeActivity.class).findViewById(R.id.recyclerView), "LED40K");
        TextView progress = match.findViewById(R.id.curr_match_text);
        assertTrue(AppRun.waitFor(() -> "正在匹配第2/2套".equals(progress.getText().toString()), 5000));
    }

    @Test
    public void leavingAnUnsavedMatchedRemoteSaysItIsNotSaved() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A120180101001117";
        hub(cloud, "13800001117", uuid);
        IrDeviceMatchActivity match = matchHisense("13800001117", uuid);
        // Two yes answers on the first set are enough to finish the match.
        for (int key = 0; key < 2; key++) {
            match.findViewById(R.id.click_match).performClick();
            match.findViewById(R.id.response_yes).performClick();
        }
        IrcDevControlActivity control = next(IrcDevControlActivity.class);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.Dialog.BUTTON_NEGATIVE).performClick();
        control.onBackPressed();
        assertEquals("遥控器尚未保存", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static boolean sent(CloudServer cloud, long hub, String frame) {
        // Only the stream's latest value counts; the check passes as soon as it equals the frame
        // within 5 s.
        return AppRun.waitFor(() -> frame.equals(cloud.streamValue(hub, "sendcontrol1")), 5000);
    }

    @Test
    public void aRenameTheCloudRefusesLeavesTheTitle() throws Exception {
        String uuid = "ATARW2A120180101001118";
        hub(AppRun.cloud(), "13800001118", uuid);
        IrcDevControlActivity control = openSaved("13800001118", uuid, "卧室电视", 1, 103);
        // removed meanwhile from another phone: the cloud refuses the rename
        String id = IrHubTest.post("/vd/list", "{\"deviceid\":\"" + uuid + "\"}").replaceAll("(?s).*\"id\":\"([^\"]+)\".*", "$1");
        assertTrue(IrHubTest.post("/vd/del", "{\"id\":\"" + id + "\"}").contains("0000"));
        shadowOf(control).clickMenuItem(R.id.menuRename);
        Screens.enterName("书房电视");
        assertTrue(AppRun.waitFor(() -> "重命名失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The action bar title keeps the old name after the failed rename.
        assertEquals("卧室电视", control.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theLibrarysTableNamesHoldOnATurkishPhone() {
        Locale before = Locale.getDefault();
        // Under tr-TR, lower-casing 'I' with the default locale gives a dotless ı, so the names
        // must still come out as plain ASCII. The finally block restores the locale for later
        // tests.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("irbasebrand irbasecmd irbaseoptionirindex",
                    IrBaseBrand.tableName() + " " + IrBaseCmd.tableName() + " " + IrBaseOptionIrIndex.tableName());
        } finally {
            Locale.setDefault(before);
        }
    }
}
