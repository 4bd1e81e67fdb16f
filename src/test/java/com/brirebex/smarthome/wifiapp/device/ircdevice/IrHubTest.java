/*
 * Robolectric tests of the IR hub's list of virtual remotes and its key-learning screen, against
 * CloudServer. Some setup goes straight to the server's /vd and /vc endpoints through OkHttp with
 * the app's login token. The same endpoints are read back to check what the screens saved.
 * Learning writes learn1 on the hub's stream, IrHandler.hubReceives plays the hub answering over
 * the WebSocket, and a key press writes sendcontrol1.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.IrDeviceStudyActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.SelectIrTemplateActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.BaseIrTemplateFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import server.CloudServer;
import server.IrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's own IR hub: its virtual devices, learning keys over the WebSocket, sending keys. */
@RunWith(RobolectricTestRunner.class)
public class IrHubTest {

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** Logs in, opens the hub from the main screen as the device list does; returns its list screen. */
    static IrcDevListActivity openHub(String phone, String uuid) throws Exception {
        // Every hub test uses the password "pass1101", so only the phone and uuid vary. A uuid
        // that does not open IrcDevListActivity fails the instanceof check.
        Activity next = Screens.open(phone, "pass1101", uuid);
        assertTrue(String.valueOf(next), next instanceof IrcDevListActivity);
        return (IrcDevListActivity) next;
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    /**
     * Gives the list's texts with a newline after each row, such as "电视\n风扇\n添加遥控器\n". The add
     * item is always last there.
     */
    static String rows(Activity a) {
        return AppRun.texts(list(a));
    }

    /**
     * Turns any failure of call into an IllegalStateException, so post can be used inside waitFor
     * conditions.
     */
    static String post(String path, String json) {
        try {
            return call(path, json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String call(String path, String json) throws Exception {
        // The token comes from the application, so a login through Screens.open or AppRun.logIn
        // must come before any post.
        String token = ((AppApplication) RuntimeEnvironment.getApplication()).getToken();
        Request request = new Request.Builder().url(AppRun.cloud().url() + path + "?token=" + token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // try-with-resources closes the response once its body is read as a string. A new
        // OkHttpClient is built for every call.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Types the text in the shown input dialog and presses its positive button. */
    static void answer(String text) {
        // Fails unless a dialog is showing. The dialog must be an AlertDialog with an editText, or
        // the cast or lookup throws.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        ((EditText) d.findViewById(R.id.editText)).setText(text);
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** From the list's add item to the learning screen of the first template. */
    static IrDeviceStudyActivity addLearnedRemote(IrcDevListActivity hub, String name) {
        assertTrue(AppRun.waitFor(() -> rows(hub).contains("添加遥控器"), 5000));
        // The add item is the last child, so its position depends on how many remotes are listed.
        list(hub).getChildAt(list(hub).getChildCount() - 1).performClick();
        Activity types = AppRun.awaitNext(5000);
        assertTrue(types instanceof SelectIrTypeActivity);
        RecyclerView typeList = types.findViewById(R.id.recyclerView);
        // The type screen must reach six rows; child 5 is the custom type. The template screen is
        // then confirmed as it opens.
        AppRun.waitFor(() -> typeList.getChildCount() == 6, 3000);
        typeList.getChildAt(5).performClick(); // 自定义
        Activity templates = AppRun.awaitNext(5000);
        assertTrue(templates instanceof SelectIrTemplateActivity);
        templates.findViewById(R.id.submitTV).performClick();
        IrDeviceStudyActivity study = (IrDeviceStudyActivity) AppRun.awaitNext(5000);
        // The learning screen opens with a name dialog, which answer fills in with the given name.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 3000));
        answer(name);
        return study;
    }

    @Test
    public void learnedRemoteIsAddedLearnsAKeyAndSendsIt() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A120180101001101";
        long hub = Screens.ownDevice(cloud, "13800001101", "pass1101", "AA:BB:CC:00:11:01", uuid, "红外宝", "learn1=", "sendcontrol1=");
        IrcDevListActivity list = openHub("13800001101", uuid);
        IrDeviceStudyActivity study = addLearnedRemote(list, "客厅风扇");
        // The remote is saved on the server as soon as it is named, before any key is learned.
        assertTrue(AppRun.waitFor(() -> post("/vd/list", "{\"deviceid\":\"" + uuid + "\"}").contains("客厅风扇"), 5000));

        BaseIrTemplateFragment page = (BaseIrTemplateFragment) study.getSupportFragmentManager()
                .findFragmentById(R.id.contentFrameLayout);
        RecyclerView keys = page.getView().findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> keys.getChildCount() > 2, 3000));
        // long press key 3: learn dialog; learn puts the hub in learn mode
        keys.getChildAt(2).performLongClick();
        // learnDialog and keyStates are read straight from the fragment. keyStates is keyed by row
        // position, so the third key is entry 2.
        assertTrue(page.learnDialog.isShowing());
        Dialog learn = ShadowDialog.getLatestDialog();
        ((EditText) learn.findViewById(R.id.inputKeyNameET)).setText("摇头");
        learn.findViewById(R.id.learnTv).performClick();
        // Pressing learn writes "fafbfcfd" to learn1.
        assertTrue(AppRun.waitFor(() -> "fafbfcfd".equals(cloud.streamValue(hub, "learn1")), 5000));
        // the hub receives the remote's signal and answers it over the WebSocket
        assertTrue(IrHandler.hubReceives(cloud, hub, "a1b2c3d4"));
        assertTrue(AppRun.waitFor(() -> page.keyStates.containsKey(2), 5000));
        assertEquals("a1b2c3d4", page.keyStates.get(2).code);
        learn.findViewById(R.id.saveIrTv).performClick();
        // The stored key has cmdindex 3, one more than its row position 2, and carries the typed
        // name.
        assertTrue(AppRun.waitFor(() -> keyList(uuid).contains("\"cmdindex\":3") && keyList(uuid).contains("摇头"), 5000));

        assertTrue(AppRun.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // a press of the learned key goes to the hub as a device command
        keys.getChildAt(2).performClick();
        // The press sends "fafbfcfe" followed by the learned code, "fafbfcfe" + "a1b2c3d4".
        assertTrue(AppRun.waitFor(() -> "fafbfcfea1b2c3d4".equals(cloud.streamValue(hub, "sendcontrol1")), 5000));
    }

    @Test
    public void keyLearnedAgainOnAReopenedRemoteSendsItsNewCode() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A120180101001104";
        long hub = Screens.ownDevice(cloud, "13800001104", "pass1101", "AA:BB:CC:00:11:04", uuid, "红外宝", "learn1=", "sendcontrol1=");
        AppRun.logIn("13800001104", "pass1101");
        // The remote is created over HTTP and its key 3 is stored with code a1a1, all before the
        // hub screen opens.
        String vd = post("/vd/save", "{\"deviceid\":\"" + uuid + "\",\"name\":\"风扇\",\"devicetype\":\"7\",\"codetype\":\"2\",\"ext1\":\"1\",\"sortno\":\"1\"}");
        // The regex pulls virtualDevId out of the /vd/save response, and that value addresses the
        // key save.
        post("/vc/save", "{\"vrdeviceid\":\"" + vd.replaceAll("(?s).*\"virtualDevId\":\"([^\"]+)\".*", "$1")
                + "\",\"cmdindex\":\"3\",\"keyname\":\"摇头\",\"cmddata\":\"a1a1\"}");
        IrcDevListActivity list = openHub("13800001104", uuid);
        assertTrue(AppRun.waitFor(() -> rows(list).contains("风扇"), 5000));
        list(list).getChildAt(0).performClick();
        IrDeviceStudyActivity study = (IrDeviceStudyActivity) AppRun.awaitNext(5000);
        assertTrue(AppRun.waitFor(() -> study.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout) != null, 3000));
        BaseIrTemplateFragment page = (BaseIrTemplateFragment) study.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
        RecyclerView keys = page.getView().findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> keys.getChildCount() > 2, 3000));
        // key 3 learned again and saved: a press sends the new code, not the one loaded at opening
        keys.getChildAt(2).performLongClick();
        Dialog learn = ShadowDialog.getLatestDialog();
        learn.findViewById(R.id.learnTv).performClick();
        assertTrue(AppRun.waitFor(() -> "fafbfcfd".equals(cloud.streamValue(hub, "learn1")), 5000));
        assertTrue(IrHandler.hubReceives(cloud, hub, "b2b2"));
        assertTrue(AppRun.waitFor(() -> page.keyStates.containsKey(2), 5000));
        learn.findViewById(R.id.saveIrTv).performClick();
        // Also waiting for the learn dialog to close ties the check to the save having finished.
        assertTrue(AppRun.waitFor(() -> keyList(uuid).contains("b2b2") && !learn.isShowing(), 5000));
        keys.getChildAt(2).performClick();
        // The sent value carries b2b2, not the a1a1 loaded when the remote opened.
        assertTrue(AppRun.waitFor(() -> "fafbfcfeb2b2".equals(cloud.streamValue(hub, "sendcontrol1")), 5000));
    }

    /**
     * The greedy regex keeps the last "id" field of the /vd/list response; with the single remote
     * used here, that is its id. It then lists that remote's keys.
     */
    static String keyList(String uuid) {
        String vd = post("/vd/list", "{\"deviceid\":\"" + uuid + "\"}");
        String id = vd.replaceAll("(?s).*\"id\":\"([^\"]+)\".*", "$1");
        return post("/vc/list", "{\"vrdeviceid\":\"" + id + "\"}");
    }

    @Test
    public void devicesPickedInTheDeleteModeAreDeletedAndAHubNotLearningSendsNothing() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A120180101001102";
        long hub = Screens.ownDevice(cloud, "13800001102", "pass1101", "AA:BB:CC:00:11:02", uuid, "红外宝", "learn1=");
        AppRun.logIn("13800001102", "pass1101");
        for (String name : new String[]{"电视", "风扇"}) {
            // Each save must answer with "0000" in its body. The list then shows the remotes in
            // the order they were saved.
            assertTrue(post("/vd/save", "{\"deviceid\":\"" + uuid + "\",\"name\":\"" + name
                    + "\",\"devicetype\":\"7\",\"codetype\":\"2\",\"ext1\":\"1\",\"sortno\":\"1\"}").contains("0000"));
        }
        IrcDevListActivity list = openHub("13800001102", uuid);
        AppRun.waitFor(() -> rows(list).equals("电视\n风扇\n添加遥控器\n"), 5000);
        assertEquals("电视\n风扇\n添加遥控器\n", rows(list));
        // A long press on 风扇 starts delete mode with that row picked. The remove item is then
        // passed directly to an ActionModeCallback built on the list's deleteMode.
        list(list).getChildAt(1).performLongClick();
        assertTrue(new ActionModeCallback(list.deleteMode).onActionItemClicked(list.deleteMode.actionMode,
                new org.robolectric.fakes.RoboMenuItem(R.id.menu_remove)));
        AppRun.waitFor(() -> rows(list).equals("电视\n添加遥控器\n"), 5000);
        // The server must no longer list the deleted remote, while 电视 stays.
        assertFalse(post("/vd/list", "{\"deviceid\":\"" + uuid + "\"}").contains("风扇"));
        // no learn command sent: the hub's signal goes nowhere
        assertFalse(IrHandler.hubReceives(cloud, hub, "a1b2c3d4"));
    }

    @Test
    public void learnedRemoteIsRenamedFromItsMenuButNotToAnotherRemotesName() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARW2A120180101001103";
        Screens.ownDevice(cloud, "13800001103", "pass1101", "AA:BB:CC:00:11:03", uuid, "红外宝", "learn1=");
        AppRun.logIn("13800001103", "pass1101");
        for (String name : new String[]{"电视", "风扇"}) {
            post("/vd/save", "{\"deviceid\":\"" + uuid + "\",\"name\":\"" + name
                    + "\",\"devicetype\":\"7\",\"codetype\":\"2\",\"ext1\":\"1\",\"sortno\":\"1\"}");
        }
        IrcDevListActivity list = openHub("13800001103", uuid);
        assertTrue(AppRun.waitFor(() -> rows(list).equals("电视\n风扇\n添加遥控器\n"), 5000));
        list(list).getChildAt(0).performClick();
        IrDeviceStudyActivity study = (IrDeviceStudyActivity) AppRun.awaitNext(5000);
        // The rename dialog opens already filled with the current name.
        org.robolectric.Shadows.shadowOf(study).clickMenuItem(R.id.menuRename);
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("电视", ((EditText) rename.findViewById(R.id.editText)).getText().toString());
        answer("风扇");
        // Answering with the other remote's name leaves the dialog open, so the second answer goes
        // into the same dialog.
        assertTrue(rename.isShowing());
        answer("客厅电视");
        assertTrue(AppRun.waitFor(() -> post("/vd/list", "{\"deviceid\":\"" + uuid + "\"}").contains("客厅电视"), 5000));
        // The renamed remote keeps its first place in the list.
        assertTrue(AppRun.waitFor(() -> rows(list).equals("客厅电视\n风扇\n添加遥控器\n"), 5000));
    }
}
