/*
 * Tests scenes end to end under Robolectric against the cloud server from AppRun.cloud(): the
 * scene tab lists and runs them, the editor builds conditions and actions through chains of picker
 * and config screens, and saving sends them to the cloud. Some tests post scenes straight to the
 * cloud with post and task. Others build them in the UI with addScene, newScene, actionPage, pick
 * and socketAction, then call save. saved and savedAction read the stored scene back from the
 * cloud. Runs are checked through stream values, toasts and, for cameras and cat-eyes, the call
 * screen a push opens. addScene stores the main screen it builds in main, and later steps use that
 * screen to run saved scenes.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scenes: the scene tab, the editor, descriptions. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    private CloudServer cloud;
    private AppApplication app;
    /**
     * Set only by addScene. Tests that run a saved scene through main.findViewById need addScene,
     * openEditor or newScene to have run first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** Saves a scene in the cloud as the app's save does (POST /scene/s), for the logged-in user. */
    private String post(String path, String json) throws Exception {
        OkHttpClient client = new OkHttpClient();
        // The token goes as a query parameter and the body as JSON. The reply body is returned as
        // text, and the try block closes the response.
        Request request = new Request.Builder().url(cloud.url() + path + "?token=" + app.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The next screen the app started, past system intents (permission requests) that name no class. */
    private static android.app.Activity next() {
        org.robolectric.shadows.ShadowApplication shadow = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        android.content.Intent intent;
        // Drops started intents that name no component until one names a class or none is left;
        // AppRun.next then returns that screen.
        while ((intent = shadow.peekNextStartedActivity()) != null && intent.getComponent() == null) {
            shadow.getNextStartedActivity();
        }
        return AppRun.next();
    }

    private static com.brirebex.smarthome.wifiapp.main.myscene.MySceneFragment sceneTab(MainActivity main) {
        // Searches top-level fragments only; a missing tab fails the test at once.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.brirebex.smarthome.wifiapp.main.myscene.MySceneFragment) return (com.brirebex.smarthome.wifiapp.main.myscene.MySceneFragment) f;
        }
        throw new AssertionError("no scene tab");
    }

    /** The card of the list that shows the text. */
    private static View card(RecyclerView list, String text) {
        // Returns the first laid-out child whose text contains the given text. Because it uses
        // contains, a short text also matches a longer name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no card " + text + " in " + AppRun.texts(list));
    }

    /** Clicks and lets the main looper run (ButterKnife takes one click a frame). */
    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // One looper turn after each click, so the next click is accepted and its effects are
        // visible.
        AppRun.waitFor(() -> true, 0);
    }

    private static String task(long feedId, String uuid, String stream, String value) {
        // Builds one task whose action is an escaped JSON string. task(5, "U", "plugseat1", "1")
        // gives
        // {"feedid":5,"uuid":"U","deviceid":"5","action":"[{\"stream_id\":\"plugseat1\",\"current_value\":\"1\",\"delay\":0}]"}.
        // deviceid repeats the feed id as a string, and the delay is always 0.
        return "{\"feedid\":" + feedId + ",\"uuid\":\"" + uuid + "\",\"deviceid\":\"" + feedId
                + "\",\"action\":\"[{\\\"stream_id\\\":\\\"" + stream + "\\\",\\\"current_value\\\":\\\"" + value + "\\\",\\\"delay\\\":0}]\"}";
    }


    /** Main screen up with the account's devices; then the scene tab's menu "add scene". */
    private AddSceneEditActivity openEditor(String mac) {
        // The cast fails if the menu opens anything but the editor.
        return (AddSceneEditActivity) addScene(mac);
    }

    /** Main screen up with the account's devices; then the scene tab's menu "add scene": the screen it opens. */
    private android.app.Activity addScene(String mac) {
        // Kept in the field so the test can later run the saved scene from this main screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the device manager knows the device, so the pickers list it later. A timeout
        // is not asserted here.
        AppRun.waitFor(() -> app.getDeviceManager().getDeviceByMac(mac) != null, 10000);
        android.support.v7.widget.Toolbar toolbar = sceneTab(main).getView().findViewById(R.id.mToolbar);
        // The menu item is waited for because the tab's toolbar menu fills in after the screen is
        // set up.
        AppRun.waitFor(() -> toolbar.getMenu().findItem(R.id.addscene) != null, 5000);
        toolbar.getMenu().performIdentifierAction(R.id.addscene, 0);
        return next();
    }

    /** The editor of a new scene with its name typed and the mode of its conditions chosen. */
    private AddSceneEditActivity newScene(String mac, String name, int mode) {
        AddSceneEditActivity editor = openEditor(mac);
        ((android.widget.EditText) editor.findViewById(R.id.addsceneEdit)).setText(name);
        // mode is the view id of a condition-mode button, such as R.id.mode_nocondition, clicked
        // as given.
        click(editor, mode);
        return editor;
    }

    /** Saves the scene; the editor closes and the scene tab has reloaded its list (its rows then carry the scenes' ids). */
    private static void save(android.app.Activity editor) {
        click(editor, R.id.saveTV);
        // The editor finishes only after a save the cloud has accepted.
        assertTrue(AppRun.waitFor(() -> editor.isFinishing(), 10000));
        String name = ((android.widget.EditText) editor.findViewById(R.id.addsceneEdit)).getText().toString();
        // Waits until the scene list's text holds name='…' for this name, meaning the tab has
        // reloaded. A timeout is not asserted here, but later lookups of the scene would fail.
        AppRun.waitFor(() -> String.valueOf(com.brirebex.smarthome.base.entity.scene.SceneContract.getSceneList()).contains("name='" + name + "'"), 5000);
    }

    /** The row of a list that shows the text, once the list shows it. */
    private static View rowWith(RecyclerView list, String text) {
        // Waits up to 3 s for the text. If it never appears, card throws with the list's text.
        AppRun.waitFor(() -> AppRun.texts(list).contains(text), 3000);
        return card(list, text);
    }

    private static void tap(View v) {
        v.performClick();
        AppRun.waitFor(() -> true, 0);
    }

    /** Editor → "add action" → the device → its config page (returned, not yet submitted). */
    private static android.app.Activity actionPage(android.app.Activity editor, String device) {
        // The add-action button opens the device picker; next and pick then reach the device's
        // config page.
        click(editor, R.id.addactionBtn);
        android.app.Activity picker = next();
        return pick(picker, device);
    }

    /** Taps the row of the screen's list that shows the text; returns the screen it opens. */
    /** Picks a state on a device's condition screen and submits it. */
    private static void chooseState(android.app.Activity cond, String state) {
        RecyclerView rows = cond.findViewById(R.id.addsceneRV);
        // Row 1 of the condition screen holds its own list of states. Its view holder exists only
        // once that row is bound.
        AppRun.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null, 3000);
        tap(rowWith(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView), state));
        // Submitting hands the chosen state back to the screen that asked for it.
        click(cond, R.id.submitTV);
    }

    private static android.app.Activity pick(android.app.Activity screen, String row) {
        // Returns the screen that the tapped row starts.
        tap(rowWith(screen.findViewById(R.id.recyclerView), row));
        return next();
    }

    /** A socket of the account as the scene's action: switched on, submitted. */
    private static void socketAction(android.app.Activity editor, String device) {
        android.app.Activity config = actionPage(editor, device);
        // One click on the state button before submitting; with it the config page submits an
        // action and closes.
        click(config, R.id.stateIv);
        click(config, R.id.submitTV);
    }

    /** The screen that asked gets the result the closed screen set. */
    private static void returned(android.app.Activity asker, android.content.Intent asked, android.app.Activity closed) {
        // Passes the closed screen's code and intent as the result of the intent the asker
        // started. The caller must peek that intent before next consumes it.
        org.robolectric.Shadows.shadowOf(asker).receiveResult(asked, org.robolectric.Shadows.shadowOf(closed).getResultCode(),
                org.robolectric.Shadows.shadowOf(closed).getResultIntent());
    }

    /** The name-and-delay dialog of a scene's IR key: filled in and confirmed. */
    private static void nameAndDelay(String name, int delay) {
        // The latest dialog must be showing. The name goes into the TextInputLayout's field, the
        // delay is the seek bar's progress, and the positive button confirms.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.design.widget.TextInputLayout) dialog.findViewById(R.id.textInputIL)).getEditText().setText(name);
        ((android.widget.SeekBar) dialog.findViewById(R.id.devDelaySeekBar)).setProgress(delay);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The saved scene of that name as the cloud holds it (scene/detail). */
    private com.google.gson.JsonObject saved(String name) throws Exception {
        // Lists the scenes and takes the first whose name matches exactly, then fetches
        // /scene/detail by its id and returns the result object. With duplicate names, the first
        // one listed wins.
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(post("/scene/list", "{}")).getAsJsonObject().getAsJsonArray("resultlist")) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            if (name.equals(o.get("name").getAsString())) {
                return com.google.gson.JsonParser.parseString(post("/scene/detail", "{\"id\":\"" + o.get("id").getAsString() + "\"}")).getAsJsonObject().getAsJsonObject("result");
            }
        }
        throw new AssertionError("no scene " + name);
    }

    /** The action of the saved scene's first task. */
    private String savedAction(String name) throws Exception {
        // The action is stored as a JSON string, so tests compare it as text.
        return saved(name).getAsJsonArray("scenetasks").get(0).getAsJsonObject().get("action").getAsString();
    }

    @Test
    public void sceneTabShowsScenesAndTheWeatherAndRunsOne() throws Exception {
        String phone = "13800001501";
        cloud.addAccount(phone, "pass123");
        long plug = cloud.addDevice(phone, "AA:BB:CC:00:15:01", "ATARW1A120180101001501", "客厅插座", "plugseat1=0");
        AppRun.logIn(phone, "pass123");
        // Two scenes set the same plug to 1 and to 0. Both are posted before the main screen
        // starts, so its first load lists both.
        post("/scene/s", "{\"name\":\"回家模式\",\"doflag\":1,\"scenetasks\":[" + task(plug, "ATARW1A120180101001501", "plugseat1", "1") + "]}");
        post("/scene/s", "{\"name\":\"离家模式\",\"doflag\":1,\"scenetasks\":[" + task(plug, "ATARW1A120180101001501", "plugseat1", "0") + "]}");
        // the weather header: the phone's last location, the nearest station of the weather service
        server.WeatherHandler.station(cloud, 31.23, 121.47, 21.6, 65);
        server.WeatherHandler.station(cloud, 39.90, 116.40, 3.2, 30);
        // Location permissions, an enabled GPS provider and a last known fix are set before the
        // main screen is built, so the header reads this position.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        org.robolectric.shadows.ShadowLocationManager location = org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE));
        location.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        location.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.waitFor(() -> main.findViewById(R.id.sceneRV) != null, 5000);
        RecyclerView list = main.findViewById(R.id.sceneRV);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("离家模式"), 10000));
        assertTrue(AppRun.texts(list).contains("回家模式"));
        // The nearer station's 21.6 is shown as 22.
        assertTrue(AppRun.waitFor(() -> "22".contentEquals(((android.widget.TextView) main.findViewById(R.id.tempTv)).getText()), 5000));
        assertEquals("65 湿度", ((android.widget.TextView) main.findViewById(R.id.humTv)).getText().toString());

        // Tapping a card runs its scene: the plug goes to 1 on the cloud and the success toast
        // appears.
        card(list, "回家模式").performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(plug, "plugseat1")), 10000));
        assertTrue(AppRun.waitFor(() -> main.getString(R.string.main_addscene_ctl_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aSceneRunThatMissesAnOfflineDeviceSaysSo() throws Exception {
        String phone = "13800001561";
        cloud.addAccount(phone, "pass123");
        long plug = cloud.addDevice(phone, "AA:BB:CC:00:15:61", "ATARW1A120180101001561", "书房插座", "plugseat1=0");
        long away = cloud.addDevice(phone, "AA:BB:CC:00:15:62", "ATARW1A120180101001562", "阳台插座", "plugseat1=0");
        AppRun.logIn(phone, "pass123");
        post("/scene/s", "{\"name\":\"读书模式\",\"doflag\":1,\"scenetasks\":[" + task(plug, "ATARW1A120180101001561", "plugseat1", "1")
                + "," + task(away, "ATARW1A120180101001562", "plugseat1", "1") + "]}");
        // The second plug goes offline after the scene is saved, so the run can switch only the
        // first.
        cloud.setOnline(away, false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.waitFor(() -> main.findViewById(R.id.sceneRV) != null, 5000);
        RecyclerView list = main.findViewById(R.id.sceneRV);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("读书模式"), 10000));
        card(list, "读书模式").performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(plug, "plugseat1")), 10000));
        // The toast only has to contain 离线. The offline plug keeps 0.
        assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("离线"), 5000));
        assertEquals("0", cloud.streamValue(away, "plugseat1"));
    }

    @Test
    public void newSceneWithASocketActionIsSavedAndRuns() throws Exception {
        String phone = "13800001502";
        cloud.addAccount(phone, "pass123");
        // Starting from 2 means a value of 1 after the run can only come from the scene.
        long plug = cloud.addDevice(phone, "AA:BB:CC:00:15:02", "ATARW1A120180101001502", "卧室插座", "plugseat1=2");
        AppRun.logIn(phone, "pass123");
        android.app.Activity editor = addScene("ATARW1A120180101001502");
        assertTrue(editor instanceof AddSceneEditActivity);

        ((android.widget.EditText) editor.findViewById(R.id.addsceneEdit)).setText("起床");
        click(editor, R.id.mode_nocondition);
        click(editor, R.id.addactionBtn);
        android.app.Activity picker = next();
        assertTrue(picker instanceof SceneCondSelectActivity);
        RecyclerView devices = picker.findViewById(R.id.recyclerView);
        assertTrue(AppRun.texts(devices), AppRun.texts(devices).contains("卧室插座"));
        // The account has one device, so child 0 is its row; the click opens its config page.
        devices.getChildAt(0).performClick();
        android.app.Activity config = next();
        assertTrue(config instanceof SceneDeviceConfigActionActivity);
        click(config, R.id.stateIv);
        click(config, R.id.submitTV);
        // Submitting closes the config page and the picker under it; only the picker's state is
        // asserted.
        AppRun.waitFor(() -> config.isFinishing(), 2000);
        assertTrue(picker.isFinishing());

        save(editor);
        RecyclerView list = main.findViewById(R.id.sceneRV);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("起床"), 10000));
        // The new scene is the account's only one, so it is the first row.
        list.getChildAt(0).performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(plug, "plugseat1")), 10000));
    }

    /** Passes once base AdapterPresenter.set(position, item) skips a null item and adds past the end. */
    @Test
    public void editModeOpensTheSavedSceneAndDeletesIt() throws Exception {
        String phone = "13800001503";
        cloud.addAccount(phone, "pass123");
        long plug = cloud.addDevice(phone, "AA:BB:CC:00:15:03", "ATARW1A120180101001503", "书房插座", "plugseat1=2");
        AppRun.logIn(phone, "pass123");
        // The first task gets a devicename inserted right after its opening brace; the second task
        // has none.
        post("/scene/s", "{\"name\":\"阅读\",\"doflag\":1,\"conditiontype\":1,\"scenetasks\":[" + task(plug, "ATARW1A120180101001503", "plugseat1", "1").replaceFirst("\\{", "{\"devicename\":\"书房插座\",")
                + "," + task(plug, "ATARW1A120180101001503", "plugseat1", "0") + "]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.app.Activity editor = openInEditMode(main, "ATARW1A120180101001503", "阅读");
        RecyclerView list = main.findViewById(R.id.sceneRV);
        assertTrue(String.valueOf(editor), editor instanceof AddSceneEditActivity);
        assertEquals("阅读", ((android.widget.EditText) editor.findViewById(R.id.addsceneEdit)).getText().toString());
        RecyclerView actions = editor.findViewById(R.id.addedactionRV);
        assertTrue(AppRun.texts(actions), AppRun.texts(actions).contains("书房插座"));
        // a task without devicename shows the type name of its UUIDA (assets/app/uuida2devname.json)
        assertTrue(AppRun.texts(actions), AppRun.texts(actions).contains("slot"));
        // Opening a scene in the editor does not run it, so the plug still holds 2.
        assertEquals("2", cloud.streamValue(plug, "plugseat1"));

        // The editor fills a PopupMenu's empty Menu, so its delete item can be read and then
        // clicked through the shadow.
        android.view.Menu menu = new android.widget.PopupMenu(editor, editor.getWindow().getDecorView()).getMenu();
        editor.onCreateOptionsMenu(menu);
        assertEquals("删除场景", menu.findItem(R.id.deleteSceneAct).getTitle().toString());
        org.robolectric.Shadows.shadowOf(editor).clickMenuItem(R.id.deleteSceneAct);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming deletes the scene on the cloud and closes the editor; the tab and the cloud's
        // list are then both empty of it.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> editor.isFinishing(), 10000));
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(list).contains("阅读"), 5000));
        assertTrue(post("/scene/list", "{}").contains("\"resultlist\":[]"));
    }

    /** Once the device (mac) is known and the scene listed, taps it in the scene tab's edit mode: the editor it opens. */
    private android.app.Activity openInEditMode(MainActivity main, String mac, String name) {
        // Waits for the device and for the scene row, then clears earlier screens so next returns
        // the one the tap starts.
        AppRun.waitFor(() -> app.getDeviceManager().getDeviceByMac(mac) != null, 10000);
        RecyclerView list = main.findViewById(R.id.sceneRV);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains(name), 10000));
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The edit-scenes toggle switches the tab into edit mode, where tapping a scene opens it
        // in the editor.
        sceneTab(main).getView().findViewById(R.id.main_editscenes).performClick();
        AppRun.waitFor(() -> true, 0);
        list.getChildAt(0).performClick();
        // A one-element array holds the screen so the lambda can assign it. next is retried until
        // it returns a screen, for up to 10 s.
        android.app.Activity[] opened = new android.app.Activity[1];
        AppRun.waitFor(() -> (opened[0] = next()) != null, 10000);
        return opened[0];
    }

    /** A new account ("1380000" + tail) whose plug 书房插座 a scene switches on at a time point, opened in the editor. */
    private android.app.Activity editTimedScene(String tail, String name, String cron) throws Exception {
        // The tail sets the phone, the UUID and the MAC. Tail 1534 gives phone 13800001534, UUID
        // ATARW1A120180101001534 and a MAC ending in 15:34.
        String phone = "1380000" + tail, uuid = "ATARW1A12018010100" + tail;
        cloud.addAccount(phone, "pass123");
        long plug = cloud.addDevice(phone, "AA:BB:CC:00:" + tail.substring(0, 2) + ":" + tail.substring(2), uuid, "书房插座", "plugseat1=2");
        AppRun.logIn(phone, "pass123");
        // One task switches the plug on, with its devicename set, and the given cron is the
        // scene's time point.
        post("/scene/s", "{\"name\":\"" + name + "\",\"doflag\":1,\"conditiontype\":1,\"timepointexec\":\"" + cron + "\",\"scenetasks\":["
                + task(plug, uuid, "plugseat1", "1").replaceFirst("\\{", "{\"devicename\":\"书房插座\",") + "]}");
        return openInEditMode(Robolectric.buildActivity(MainActivity.class).setup().get(), uuid, name);
    }

    /** The time point and an action deleted on the editor's summary page are gone from the saved scene. */
    @Test
    public void rowsDeletedOnTheSummaryAreNotSaved() throws Exception {
        String phone = "13800001521";
        cloud.addAccount(phone, "pass123");
        long plug = cloud.addDevice(phone, "AA:BB:CC:00:15:21", "ATARW1A120180101001521", "书房插座", "plugseat1=2");
        long lamp = cloud.addDevice(phone, "AA:BB:CC:00:15:22", "ATARW1A120180101001522", "卧室插座", "plugseat1=2");
        AppRun.logIn(phone, "pass123");
        // In Quartz cron order (seconds, minutes, hours, day of month, month, day of week, year)
        // this is minute 5, hour 7, on days 2 and 4.
        post("/scene/s", "{\"name\":\"晨读\",\"doflag\":1,\"conditiontype\":1,\"timepointexec\":\"* 5 7 ? * 2,4 *\",\"scenetasks\":["
                + task(plug, "ATARW1A120180101001521", "plugseat1", "1").replaceFirst("\\{", "{\"devicename\":\"书房插座\",")
                + "," + task(lamp, "ATARW1A120180101001522", "plugseat1", "1").replaceFirst("\\{", "{\"devicename\":\"卧室插座\",") + "]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.app.Activity editor = openInEditMode(main, "ATARW1A120180101001522", "晨读");

        RecyclerView conds = editor.findViewById(R.id.addedcondRV);
        // The time point is the only condition row.
        assertEquals(1, conds.getChildCount());
        tap(conds.getChildAt(0).findViewById(R.id.sceneDelIv));
        RecyclerView actions = editor.findViewById(R.id.addedactionRV);
        tap(card(actions, "卧室插座").findViewById(R.id.sceneDelIv));
        // After both deletes, only the study plug's action is left, shown with its switched-on
        // state.
        assertEquals("书房插座\n打开\n", AppRun.texts(actions));
        save(editor);
        com.google.gson.JsonObject scene = saved("晨读");
        // The deleted time point is saved as an empty string, and one task remains.
        assertEquals("", scene.get("timepointexec").getAsString());
        assertEquals(1, scene.getAsJsonArray("scenetasks").size());
        assertTrue(scene.toString().contains("书房插座"));
    }

    @Test
    public void editorRefusesASceneWithoutNameOrActions() throws Exception {
        String phone = "13800001504";
        cloud.addAccount(phone, "pass123");
        cloud.addDevice(phone, "AA:BB:CC:00:15:04", "ATARW1A120180101001504", "门厅插座", "plugseat1=2");
        AppRun.logIn(phone, "pass123");
        AppRun.waitFor(() -> app.getDeviceManager().getDeviceByMac("ATARW1A120180101001504") != null, 10000);
        // Built directly, without a main screen. The wait above makes sure the device manager
        // already knows the plug.
        android.app.Activity editor = Robolectric.buildActivity(AddSceneEditActivity.class).setup().get();

        ((android.widget.EditText) editor.findViewById(R.id.addsceneEdit)).setText("会客");
        // With a name but no actions, the save is refused with the empty-action-list toast.
        click(editor, R.id.saveTV);
        assertEquals(editor.getString(R.string.add_scene_actionlist_empty), ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) editor.findViewById(R.id.addsceneEdit)).setText("");
        com.brirebex.smarthome.base.entity.scene.SceneTask t = new com.brirebex.smarthome.base.entity.scene.SceneTask();
        t.uuid = "ATARW1A120180101001504";
        t.action = "[{\"stream_id\":\"plugseat1\",\"current_value\":\"1\",\"delay\":0}]";
        // Adds a task by posting a SceneTaskEvent on RxBus instead of through an action page. The
        // 300 ms wait lets the editor receive it.
        com.hwangjr.rxbus.RxBus.get().post(new com.brirebex.smarthome.base.event.SceneTaskEvent(t));
        AppRun.waitFor(() -> true, 300);
        click(editor, R.id.saveTV);
        // With a task but no name, the refusal asks for a name. Nothing reached the cloud and the
        // editor is still open.
        assertEquals(editor.getString(R.string.main_addscene_input_scenename), ShadowToast.getTextOfLatestToast());
        assertTrue(post("/scene/list", "{}").contains("\"resultlist\":[]"));
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void aTimePointWithWeekdaysIsSaved() throws Exception {
        String phone = "13800001505";
        cloud.addAccount(phone, "pass123");
        cloud.addDevice(phone, "AA:BB:CC:00:15:05", "ATARW1A120180101001505", "厨房插座", "plugseat1=0");
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARW1A120180101001505", "早安", R.id.mode_everycondition);
        // Add-condition opens the list of condition types; 定时 leads to the time point screen.
        click(editor, R.id.addcondBtn);
        android.app.Activity types = next();
        android.app.Activity timeSet = pick(types, "定时");
        assertTrue(String.valueOf(timeSet), timeSet instanceof SceneTimeSetSelctActivity);
        RecyclerView rows = timeSet.findViewById(R.id.recyclerView);
        // Waits until the rows show a time (a colon) and day names before using them.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(rows).contains(":") && AppRun.texts(rows).contains("日"), 5000));
        // The time text in row 0 opens a time picker, which is set to 07:05 and confirmed.
        tap(((RecyclerView) timeSet.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timeSetTv));
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // Row 1 holds the week days. Children 0 and 2 become days 2 and 4 in the saved cron, so
        // child i stands for day i + 2.
        RecyclerView week = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.weekSelctedRv);
        tap(week.getChildAt(0));
        tap(week.getChildAt(2));
        click(timeSet, R.id.submitTV);
        // Submitting closes the time screen and the type list under it.
        assertTrue(AppRun.waitFor(() -> timeSet.isFinishing() && types.isFinishing(), 3000));

        // Moves the editor from its conditions to its actions.
        click(editor, R.id.next_step2);
        socketAction(editor, "厨房插座");
        save(editor);
        // 07:05 on days 2 and 4 is saved as "* 5 7 ? * 2,4 *".
        assertEquals("* 5 7 ? * 2,4 *", saved("早安").get("timepointexec").getAsString());
    }

    @Test
    public void aTimeRangeConditionIsSaved() throws Exception {
        String phone = "13800001506";
        cloud.addAccount(phone, "pass123");
        cloud.addDevice(phone, "AA:BB:CC:00:15:06", "ATARW1A120180101001506", "餐厅插座", "plugseat1=0");
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARW1A120180101001506", "晚间", R.id.mode_allcondition);
        click(editor, R.id.addcondBtn);
        android.app.Activity types = next();
        android.app.Activity range = pick(types, "时间段");
        assertTrue(String.valueOf(range), range instanceof SceneTimeCondSelctActivity);
        RecyclerView rows = range.findViewById(R.id.recyclerView);
        // The default range reads 00:00 to 23:59.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(rows).contains("00:00到23:59"), 5000));
        // Row 1 opens a date picker for the end date.
        tap(rows.findViewHolderForAdapterPosition(1).itemView);
        android.app.DatePickerDialog end = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so (2030, 0, 31) is 31 January 2030, saved as
        // dateend 2030-01-31.
        end.updateDate(2030, 0, 31);
        tap(end.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        RecyclerView week = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.weekSelctedRv);
        // Row 2 holds the week days; child 6 is toggled.
        tap(week.getChildAt(6));
        // Row 3 opens a dialog with the start and end times. Its start is set to 18:30 and the end
        // stays 23:59, giving "18:30到23:59".
        tap(rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.timePeriodTvLL));
        android.support.v7.app.AlertDialog times = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(times.findViewById(R.id.startDateDscTv));
        android.app.TimePickerDialog start = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        start.updateTime(18, 30);
        tap(start.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        tap(times.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(AppRun.texts(rows), AppRun.texts(rows).contains("18:30到23:59"));
        click(range, R.id.submitTV);
        assertTrue(AppRun.waitFor(() -> range.isFinishing() && types.isFinishing(), 3000));

        click(editor, R.id.next_step2);
        socketAction(editor, "餐厅插座");
        save(editor);
        com.google.gson.JsonObject scene = saved("晚间");
        // Joins the four saved fields into one comparison, with the whole scene as the failure
        // message.
        assertEquals(scene.toString(), "18:30 23:59 2030-01-31 126", scene.get("timebegin").getAsString() + " " + scene.get("timeend").getAsString()
                + " " + scene.get("dateend").getAsString() + " " + scene.get("weekvalid").getAsInt());
    }

    @Test
    public void aSensorConditionSceneRunsWhenTheSensorTurns() throws Exception {
        String phone = "13800001507";
        cloud.addAccount(phone, "pass123");
        long plug = cloud.addDevice(phone, "AA:BB:CC:00:15:07", "ATARW1A120180101001507", "走廊插座", "plugseat1=0");
        // The door starts at state1 2, so a later report of 1 is a change.
        long door = cloud.addDevice(phone, "AA:BB:CC:00:15:17", "ATARZ7A120180101001517", "前门门磁", "state1=2");
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARZ7A120180101001517", "开门亮灯", R.id.mode_everycondition);
        click(editor, R.id.addcondBtn);
        android.app.Activity types = next();
        android.app.Activity sensors = pick(types, "传感器");
        android.app.Activity cond = pick(sensors, "前门门磁");
        assertTrue(String.valueOf(cond), cond instanceof SceneDeviceConfigCondActivity);
        RecyclerView rows = cond.findViewById(R.id.addsceneRV);
        AppRun.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null, 3000);
        RecyclerView states = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView);
        // Submitting before any state is chosen is refused with a toast.
        click(cond, R.id.submitTV);
        assertEquals(cond.getString(R.string.please_select_input_scene_conde), ShadowToast.getTextOfLatestToast());
        tap(rowWith(states, "开"));
        click(cond, R.id.submitTV);
        // Submitting closes the condition screen, the sensor list and the type list.
        assertTrue(AppRun.waitFor(() -> cond.isFinishing() && sensors.isFinishing() && types.isFinishing(), 3000));
        String shown = AppRun.texts(editor.getWindow().getDecorView());
        // The editor then shows the condition as the sensor's name with the chosen state on the
        // next line.
        assertTrue(shown, shown.contains("前门门磁\n开\n"));

        click(editor, R.id.next_step2);
        socketAction(editor, "走廊插座");
        save(editor);
        com.google.gson.JsonObject c = saved("开门亮灯").getAsJsonArray("scenecondits").get(0).getAsJsonObject();
        // The chosen 开 state is saved as stream state1 with value 1.
        assertEquals("state1 1", c.get("streamid").getAsString() + " " + c.get("value").getAsString());

        assertEquals("0", cloud.streamValue(plug, "plugseat1"));
        // A report of state1 = 1 from the door must make the cloud switch the plug on within 5 s,
        // with no action from the app.
        cloud.reportStream(door, "state1", "1");
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(plug, "plugseat1")), 5000));
    }

    @Test
    public void aCurtainActionRunsAfterItsDelay() throws Exception {
        String phone = "13800001508";
        cloud.addAccount(phone, "pass123");
        long curtain = cloud.addDevice(phone, "AA:BB:CC:00:15:08", "ATARW5A120180101001508", "卧室窗帘", "work1=0", "percentage1=0");
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARW5A120180101001508", "拉窗帘", R.id.mode_nocondition);
        android.app.Activity config = actionPage(editor, "卧室窗帘");
        // pushOffIv picks the close action, shown as (关). The seek bar then sets a delay of 2.
        click(config, R.id.pushOffIv);
        ((android.widget.SeekBar) config.findViewById(R.id.devDelaySeekBar)).setProgress(2);
        assertTrue(AppRun.texts(config.getWindow().getDecorView()).contains("(关)"));
        click(config, R.id.submitTV);
        save(editor);

        RecyclerView list = main.findViewById(R.id.sceneRV);
        rowWith(list, "拉窗帘").performClick();
        assertTrue(AppRun.waitFor(() -> main.getString(R.string.main_addscene_ctl_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Right after the success toast, work1 is still 0. The change to 2 comes later, within 5
        // s, after the delay.
        assertEquals("0", cloud.streamValue(curtain, "work1"));
        assertTrue(AppRun.waitFor(() -> "2".equals(cloud.streamValue(curtain, "work1")), 5000));
    }

    @Test
    public void aVoiceBoardAlarmActionIsSavedAndRuns() throws Exception {
        String phone = "13800001509";
        cloud.addAccount(phone, "pass123");
        long board = cloud.addDevice(phone, "AA:BB:CC:00:15:09", "ATARWBB120180101001509", "客厅语音板", "stream_voice_alarm=0");
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARWBB120180101001509", "报警", R.id.mode_nocondition);
        android.app.Activity config = actionPage(editor, "客厅语音板");
        RecyclerView kinds = config.findViewById(R.id.recyclerView);
        // Picking 声光报警 brings up the delay bar and the submit area; the wait makes sure both exist
        // before they are used.
        tap(rowWith(kinds, "声光报警"));
        assertTrue(AppRun.waitFor(() -> config.findViewById(R.id.devDelaySeekBar) != null && config.findViewById(R.id.submitFL).getVisibility() == View.VISIBLE, 3000));
        ((android.widget.SeekBar) config.findViewById(R.id.devDelaySeekBar)).setProgress(1);
        click(config, R.id.submitTV);
        assertTrue(AppRun.waitFor(config::isFinishing, 3000));
        save(editor);
        String action = savedAction("报警");
        // The saved action holds stream_voice_alarm with value 1 and the delay of 1 set on the
        // bar.
        assertTrue(action, action.contains("\"stream_id\":\"stream_voice_alarm\"") && action.contains("\"current_value\":\"1\"") && action.contains("\"delay\":1"));

        rowWith(main.findViewById(R.id.sceneRV), "报警").performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(board, "stream_voice_alarm")), 5000));
    }

    @Test
    public void thePickedIconNamesTheSceneAndIsSaved() throws Exception {
        String phone = "13800001510";
        cloud.addAccount(phone, "pass123");
        cloud.addDevice(phone, "AA:BB:CC:00:15:10", "ATARW1A120180101001510", "床头插座", "plugseat1=0");
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = openEditor("ATARW1A120180101001510");
        click(editor, R.id.addsceneIcon);
        // The started intent is peeked before next consumes it, so the result can later be
        // delivered against it.
        android.content.Intent asked = org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity();
        android.app.Activity icons = next();
        assertTrue(String.valueOf(icons), icons instanceof ScendAddIconActivity);
        tap(rowWith(icons.findViewById(R.id.mRecyclerView), "睡眠模式"));
        // Tapping an icon row finishes the icon screen at once.
        assertTrue(icons.isFinishing());
        returned(editor, asked, icons);
        // The chosen icon's label becomes the scene name.
        assertEquals("睡眠模式", ((android.widget.EditText) editor.findViewById(R.id.addsceneEdit)).getText().toString());

        click(editor, R.id.mode_nocondition);
        socketAction(editor, "床头插座");
        save(editor);
        // The saved picurl is the cloud's URL followed by the icon's upload path.
        assertEquals(cloud.url() + "/userupload/20170110/scene_icon_sleep.png", saved("睡眠模式").get("picurl").getAsString());
    }

    @Test
    public void aMusicPadPauseActionIsSavedAndAPlayWithoutASongRefused() throws Exception {
        String phone = "13800001511";
        cloud.addAccount(phone, "pass123");
        cloud.addDevice(phone, "AA:BB:CC:00:15:11", "ATARWAA120180101001511", "书房音乐", "start_music=0", "pause_music=0");
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARWAA120180101001511", "安静", R.id.mode_nocondition);
        android.app.Activity config = actionPage(editor, "书房音乐");
        // Submitting with nothing chosen is refused with 请选择歌曲, and the page stays open.
        click(config, R.id.submitTV);
        assertEquals("请选择歌曲", ShadowToast.getTextOfLatestToast());
        assertTrue(!config.isFinishing());
        click(config, R.id.playOrPauseTv);
        ((android.widget.SeekBar) config.findViewById(R.id.devDelaySeekBar)).setProgress(3);
        click(config, R.id.submitTV);
        assertTrue(AppRun.waitFor(config::isFinishing, 3000));
        save(editor);
        String action = savedAction("安静");
        // Spaces are removed before comparing. The delay of 3 sits on start_music, and pause_music
        // has 0.
        assertEquals("[{\"stream_id\":\"start_music\",\"current_value\":\"1\",\"delay\":3},{\"stream_id\":\"pause_music\",\"current_value\":\"1\",\"delay\":0}]",
                action.replace(" ", ""));
    }

    @Test
    public void theVoiceBoardSongListIsHostedByLaunchFragmentActivity() throws Exception {
        String phone = "13800001512";
        cloud.addAccount(phone, "pass123");
        // The history list holds songs 11 and 12, and the collect list holds 12 and 13.
        long board = cloud.addDevice(phone, "AA:BB:CC:00:15:12", "ATARWBB120180101001512", "卧室语音板", "stream_voice_alarm=0",
                "music_history_list={\"lists\":[{\"id\":11,\"name\":\"月光\",\"time\":\"03:20\"},{\"id\":12,\"name\":\"晴天\",\"time\":\"04:29\"}]}",
                "music_collect_list={\"lists\":[{\"id\":12,\"name\":\"晴天\",\"time\":\"04:29\"},{\"id\":13,\"name\":\"稻香\",\"time\":\"03:43\"}]}");
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARWBB120180101001512", "睡前音乐", R.id.mode_nocondition);
        android.app.Activity config = actionPage(editor, "卧室语音板");
        tap(rowWith(config.findViewById(R.id.recyclerView), "语音"));
        AppRun.waitFor(() -> config.findViewById(R.id.actionSelectTv) != null, 3000);
        click(config, R.id.actionSelectTv);
        android.content.Intent asked = org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity();
        android.app.Activity host = next();
        assertTrue(String.valueOf(host), host instanceof LaunchFragmentActivity);
        // The host screen shows the song list fragment in its contentFL container.
        android.support.v4.app.Fragment hosted = ((LaunchFragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.contentFL);
        assertTrue(String.valueOf(hosted), hosted instanceof com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.VoiceMasterMusicListGetFragment);
        // the board answers page 0 with its played and collected songs: a short page ends the paging
        RecyclerView songs = host.findViewById(R.id.mRecyclerView);
        tap(rowWith(songs, "稻香"));
        // The two lists share song 12, which appears once: 11 and 12 from history, then 13, for
        // three rows.
        assertEquals("月光\n晴天\n稻香\n", AppRun.texts(songs));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog closes the host screen, whose result then fills in the chosen
        // song.
        assertTrue(AppRun.waitFor(host::isFinishing, 3000));
        returned(config, asked, host);
        assertEquals("稻香", ((android.widget.TextView) config.findViewById(R.id.actionSelectTv)).getText().toString());
        click(config, R.id.submitTV);
        assertTrue(AppRun.waitFor(config::isFinishing, 3000));
        save(editor);
        String action = savedAction("睡前音乐");
        // The saved action uses stream ctrl_music, with song id 13 inside its escaped value.
        assertTrue(action, action.contains("\"stream_id\":\"ctrl_music\"") && action.contains("\\\"id\\\":13"));
    }

    @Test
    public void aConditionEditedBeforeSavingIsSavedOnce() throws Exception {
        String phone = "13800001571";
        cloud.addAccount(phone, "pass123");
        cloud.addDevice(phone, "AA:BB:CC:00:15:71", "ATARW1A120180101001571", "过道插座", "plugseat1=0");
        cloud.addDevice(phone, "AA:BB:CC:00:15:72", "ATARZ7A120180101001572", "后门门磁", "state1=2");
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARZ7A120180101001572", "关门关灯", R.id.mode_everycondition);
        click(editor, R.id.addcondBtn);
        android.app.Activity types = next();
        android.app.Activity cond = pick(pick(types, "传感器"), "后门门磁");
        chooseState(cond, "开");
        assertTrue(AppRun.waitFor(cond::isFinishing, 3000));

        // the condition tapped in the editor reopens with its state and is changed
        tap(rowWith(editor.findViewById(R.id.addscenecondRV), "后门门磁"));
        android.app.Activity again = next();
        chooseState(again, "关");
        assertTrue(AppRun.waitFor(again::isFinishing, 3000));

        click(editor, R.id.next_step2);
        socketAction(editor, "过道插座");
        save(editor);
        com.google.gson.JsonArray conds = saved("关门关灯").getAsJsonArray("scenecondits");
        // Exactly one condition, with value 2 for 关, so the edit replaced the first instead of
        // adding another.
        assertEquals(conds.toString(), 1, conds.size());
        assertEquals("state1 2", conds.get(0).getAsJsonObject().get("streamid").getAsString() + " " + conds.get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void aDoorLockConditionIsSaved() throws Exception {
        String phone = "13800001513";
        cloud.addAccount(phone, "pass123");
        cloud.addDevice(phone, "AA:BB:CC:00:15:13", "ATARW1A120180101001513", "玄关插座", "plugseat1=0");
        cloud.addDevice(phone, "AA:BB:CC:00:15:23", "ATARZaA120180101001523", "大门门锁", "state1=0");
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARZaA120180101001523", "回家开灯", R.id.mode_everycondition);
        click(editor, R.id.addcondBtn);
        android.app.Activity types = next();
        // The door lock is listed under the 设备 type, not under 传感器.
        android.app.Activity locks = pick(types, "设备");
        android.app.Activity cond = pick(locks, "大门门锁");
        chooseState(cond, "指纹开门");
        assertTrue(AppRun.waitFor(() -> cond.isFinishing() && locks.isFinishing(), 3000));

        click(editor, R.id.next_step2);
        socketAction(editor, "玄关插座");
        save(editor);
        com.google.gson.JsonObject c = saved("回家开灯").getAsJsonArray("scenecondits").get(0).getAsJsonObject();
        // 指纹开门 is saved as state1 with value 2.
        assertEquals("state1 2", c.get("streamid").getAsString() + " " + c.get("value").getAsString());
    }

    @Test
    public void anIrKeyOfASavedRemoteIsTheActionAndTheHubGetsItsCodeAfterItsDelay() throws Exception {
        String phone = "13800001514";
        cloud.addAccount(phone, "pass123");
        String uuid = "ATARW2A220180101001514";
        long hub = cloud.addDevice(phone, "AA:BB:CC:00:15:14", uuid, "万能遥控", "sendcontrol1=");
        AppRun.logIn(phone, "pass123");
        // Saves a remote named 客厅电视 on the hub through the cloud, so the hub's config page lists
        // it.
        post("/vd/save", "{\"deviceid\":\"" + uuid + "\",\"name\":\"客厅电视\",\"devicetype\":\"1\",\"codetype\":\"1\",\"codeid\":\"201\",\"modelno\":\"*\"}");
        AddSceneEditActivity editor = newScene(uuid, "看电视", R.id.mode_nocondition);
        android.app.Activity config = actionPage(editor, "万能遥控");
        // Picking the remote opens its key screen in scene mode.
        com.brirebex.smarthome.wifiapp.kk.device.KKCommonDeviceActivity remote = (com.brirebex.smarthome.wifiapp.kk.device.KKCommonDeviceActivity) pick(config, "客厅电视");
        // scene mode: a key asks for the action's name and delay instead of sending
        assertTrue(AppRun.waitFor(() -> {
            // The power key is clicked again on each poll, for up to 5 s, until a dialog is
            // showing.
            remote.findViewById(R.id.kkProPowerIv).performClick();
            return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
        }, 5000));
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the first dialog is confirmed, the name-and-delay dialog gets 开电视 and a delay of
        // 2.
        nameAndDelay("开电视", 2);
        assertTrue(AppRun.waitFor(() -> remote.isFinishing() && config.isFinishing(), 5000));
        assertTrue(AppRun.texts(editor.getWindow().getDecorView()).contains("开电视"));
        save(editor);
        // Saving sends nothing to the hub.
        assertEquals("", cloud.streamValue(hub, "sendcontrol1"));

        rowWith(main.findViewById(R.id.sceneRV), "看电视").performClick();
        // The expected code is the prefix fafbfcfe followed by KKUtils' hex form of the key's
        // pulse list at 38000.
        String power = "fafbfcfe" + com.brirebex.smarthome.api.kk.KKUtils.decStringToHexString(38000, "9000,4500,560,1690,1690", null);
        // One second in, the hub still has nothing; the code arrives within the next 5 s, after
        // the delay of 2.
        AppRun.waitFor(() -> false, 1000);
        assertEquals("", cloud.streamValue(hub, "sendcontrol1"));
        assertTrue(AppRun.waitFor(() -> power.equals(cloud.streamValue(hub, "sendcontrol1")), 5000));
    }

    @Test
    public void aLearnedKeyOfTheOwnHubIsTheActionAndTheHubGetsItsCode() throws Exception {
        String phone = "13800001515";
        cloud.addAccount(phone, "pass123");
        String uuid = "ATARW2A120180101001515";
        long hub = cloud.addDevice(phone, "AA:BB:CC:00:15:15", uuid, "红外宝", "sendcontrol1=");
        AppRun.logIn(phone, "pass123");
        post("/vd/save", "{\"deviceid\":\"" + uuid + "\",\"name\":\"客厅风扇\",\"devicetype\":\"7\",\"codetype\":\"2\",\"ext1\":\"1\",\"sortno\":\"1\"}");
        // The greedy leading .* makes the capture the last "id" value in the reply. With one saved
        // device, that is the fan's id.
        String fan = post("/vd/list", "{\"deviceid\":\"" + uuid + "\"}").replaceAll("(?s).*\"id\":\"([^\"]+)\".*", "$1");
        // Saves a learned key on the fan at cmdindex 3, with data a1b2c3d4.
        post("/vc/save", "{\"vrdeviceid\":\"" + fan + "\",\"cmdindex\":3,\"keyname\":\"摇头\",\"keytype\":\"1\",\"cmddata\":\"a1b2c3d4\"}");
        AddSceneEditActivity editor = newScene(uuid, "风扇摇头", R.id.mode_nocondition);
        android.app.Activity config = actionPage(editor, "红外宝");
        android.app.Activity study = pick(config, "客厅风扇");
        assertTrue(String.valueOf(study), study instanceof com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.IrDeviceStudyActivity);
        AppRun.waitFor(() -> study.findViewById(R.id.contentFrameLayout) != null
                && AppRun.texts(study.findViewById(R.id.contentFrameLayout)).contains("摇头"), 5000);
        RecyclerView keys = study.findViewById(R.id.contentFrameLayout).findViewById(R.id.recyclerView);
        // Lays out the key list so that its children exist before child 2 is tapped.
        com.brirebex.smarthome.wifiapp.Screens.layOut(keys);
        tap(keys.getChildAt(2));
        nameAndDelay("摇头", 1);
        assertTrue(AppRun.waitFor(() -> study.isFinishing() && config.isFinishing(), 5000));
        save(editor);
        com.google.gson.JsonObject task = saved("风扇摇头").getAsJsonArray("scenetasks").get(0).getAsJsonObject();
        // The task names the fan's id and the key index list [3].
        assertEquals(fan + " [3]", task.get("vrdeviceid").getAsString() + " " + task.get("vrdevicebtn").getAsString());

        rowWith(main.findViewById(R.id.sceneRV), "风扇摇头").performClick();
        // The hub receives the prefix fafbfcfe followed by the learned data a1b2c3d4.
        assertTrue(AppRun.waitFor(() -> "fafbfcfea1b2c3d4".equals(cloud.streamValue(hub, "sendcontrol1")), 5000));
    }

    @Test
    public void aCameraActionWithItsDelayIsSavedAndRuns() throws Exception {
        String phone = "13800001516";
        cloud.addAccount(phone, "pass123");
        long camera = cloud.addDevice(phone, "AA:BB:CC:00:15:16", "ATARW4A1CAM15160001", "客厅摄像头");
        // The camera library's deviceUid is set to the part of the UUID after ATARW4A1
        // (CAM15160001) before log-in.
        com.tutk.IOTC.IOTCAPIs.deviceUid = "CAM15160001";
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARW4A1CAM15160001", "离家看护", R.id.mode_nocondition);
        android.app.Activity config = actionPage(editor, "客厅摄像头");
        AppRun.waitFor(() -> config.findViewById(R.id.devDelaySeekBar) != null, 3000);
        ((android.widget.SeekBar) config.findViewById(R.id.devDelaySeekBar)).setProgress(1);
        click(config, R.id.submitTV);
        assertTrue(AppRun.waitFor(config::isFinishing, 3000));
        save(editor);
        String action = savedAction("离家看护");
        // Spaces are removed. The action is video 1 with delay 1, then preset -1 with delay 0,
        // because no preset was saved.
        assertEquals("[{\"stream_id\":\"video\",\"current_value\":\"1\",\"delay\":1},{\"stream_id\":\"preset\",\"current_value\":\"-1\",\"delay\":0}]",
                action.replace(" ", ""));

        rowWith(main.findViewById(R.id.sceneRV), "离家看护").performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(camera, "video")), 5000));
    }

    @Test
    public void aCatEyeActionNeedsItsSwitchAndRuns() throws Exception {
        String phone = "13800001517";
        cloud.addAccount(phone, "pass123");
        // The MAC and the UUID are the same string for this cat-eye.
        long cateye = cloud.addDevice(phone, "ATARW3A1SN1517", "ATARW3A1SN1517", "门口猫眼");
        com.igexin.sdk.PushManager.getInstance().deliverClientId(app, "cid-1517"); // bound by the log-in
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARW3A1SN1517", "门口录像", R.id.mode_nocondition);
        android.app.Activity config = actionPage(editor, "门口猫眼");
        AppRun.waitFor(() -> config.findViewById(R.id.cateyeOpenSiwtch) != null, 3000);
        click(config, R.id.submitTV);
        // Submitting before the switch is set is refused with a toast, and the page stays open.
        assertEquals("请选择场景动作", ShadowToast.getTextOfLatestToast());
        assertTrue(!config.isFinishing());
        click(config, R.id.cateyeOpenSiwtch);
        click(config, R.id.submitTV);
        assertTrue(AppRun.waitFor(config::isFinishing, 3000));
        save(editor);

        // Clears earlier starts, so pushedScreen takes the service started by this run's push.
        org.robolectric.Shadows.shadowOf(app).clearStartedServices();
        rowWith(main.findViewById(R.id.sceneRV), "门口录像").performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(cateye, "video")), 5000));
        // the cloud asks the phone to watch the cat-eye: its call screen opens
        android.app.Activity call = pushedScreen();
        assertTrue(String.valueOf(call), call instanceof com.brirebex.smarthome.wifiapp.cateye.call.CatEyeCallActivity);
        // The call screen receives the cat-eye's UUID as its uid extra.
        assertEquals("ATARW3A1SN1517", call.getIntent().getStringExtra("uid"));
    }

    /** The push message the stand-in GeTui service started for the phone, handled as Android runs the app's intent service. */
    private android.app.Activity pushedScreen() {
        android.content.Intent[] start = new android.content.Intent[1];
        // A one-element array lets the lambda keep the service intent. The wait gives it 5 s to
        // appear, then it is handled like any started service and the screen it starts is awaited.
        assertTrue(AppRun.waitFor(() -> (start[0] = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) != null, 5000));
        Robolectric.buildIntentService(com.brirebex.smarthome.wifiapp.push.getui.RSDIntentService.class, start[0])
                .create().get().onHandleIntent(start[0]);
        return AppRun.awaitNext(5000);
    }

    /** Scene camera page: the turned camera's position saved as preset 6; the scene's run calls the phone, the answer plays the camera at it. */
    @Test
    public void aCameraSceneWithAPresetCallsThePhoneAndTheAnswerTurnsTheCameraToIt() throws Exception {
        String phone = "13800001518";
        cloud.addAccount(phone, "pass123");
        cloud.addDevice(phone, "AA:BB:CC:00:15:18", "ATARW4A1CAM15180001", "客厅摄像头");
        com.tutk.IOTC.IOTCAPIs.deviceUid = "CAM15180001";
        com.igexin.sdk.PushManager.getInstance().deliverClientId(app, "cid-1518"); // bound by the log-in
        AppRun.logIn(phone, "pass123");
        AddSceneEditActivity editor = newScene("ATARW4A1CAM15180001", "有人来访", R.id.mode_nocondition);
        android.app.Activity config = actionPage(editor, "客厅摄像头");
        // Waits up to 8 s for the page's progress bar to be hidden before turning the camera.
        assertTrue(AppRun.waitFor(() -> config.findViewById(R.id.videoPlayPb) != null
                && config.findViewById(R.id.videoPlayPb).getVisibility() == View.GONE, 8000));
        // Pan and tilt are reset, so the turn's effect is measured from 0.
        com.tutk.IOTC.AVAPIs.pan = com.tutk.IOTC.AVAPIs.tilt = 0;
        View right = config.findViewById(R.id.direction_right_btn);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // A press and a release on the right button, after which pan must reach 1.
            right.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        assertTrue(AppRun.waitFor(() -> com.tutk.IOTC.AVAPIs.pan == 1, 3000));
        // The add-preset button stores the position. The library then holds [1, 0] for preset 6,
        // the pan and tilt reached by the turn.
        click(config, R.id.addPresentCodeIv);
        assertTrue(AppRun.waitFor(() -> app.getString(R.string.add_present_code_text_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("[1, 0]", java.util.Arrays.toString(com.tutk.IOTC.AVAPIs.presets.get(6)));
        click(config, R.id.submitTV);
        assertTrue(AppRun.waitFor(config::isFinishing, 3000));
        save(editor);
        String action = savedAction("有人来访");
        // Spaces are removed; the action must carry preset 6.
        assertTrue(action, action.replace(" ", "").contains("{\"stream_id\":\"preset\",\"current_value\":\"6\""));

        // the camera is turned back; the scene's run pushes T0006 to the phone: the call screen, answered, plays at preset 6
        com.tutk.IOTC.AVAPIs.pan = 0;
        org.robolectric.Shadows.shadowOf(app).clearStartedServices();
        rowWith(main.findViewById(R.id.sceneRV), "有人来访").performClick();
        android.app.Activity call = pushedScreen();
        assertTrue(String.valueOf(call), call instanceof com.brirebex.smarthome.wifiapp.main.myscene.ThirdDeviceCallActivity);
        assertEquals("摄像头来电", ((android.widget.TextView) call.findViewById(R.id.titleTv)).getText().toString());
        // Answering finishes the call screen and opens video play.
        tap(call.findViewById(R.id.callImgV));
        assertTrue(call.isFinishing());
        android.app.Activity play = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(play), play instanceof com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity);
        assertTrue(AppRun.waitFor(() -> com.tutk.IOTC.AVAPIs.pan == 1, 8000));
        assertTrue(AppRun.waitFor(() -> app.getString(R.string.commit_present_code_text).equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    /** Scene camera page: a turn whose touch is cancelled (the page takes the gesture) is stopped as on release. */
    @Test
    public void aCancelledTurnOfTheSceneCameraStopsIt() throws Exception {
        String phone = "13800001540";
        cloud.addAccount(phone, "pass123");
        cloud.addDevice(phone, "AA:BB:CC:00:15:40", "ATARW4A1CAM15400001", "客厅摄像头");
        com.tutk.IOTC.IOTCAPIs.deviceUid = "CAM15400001";
        AppRun.logIn(phone, "pass123");
        android.app.Activity config = actionPage(newScene("ATARW4A1CAM15400001", "看门", R.id.mode_nocondition), "客厅摄像头");
        assertTrue(AppRun.waitFor(() -> config.findViewById(R.id.videoPlayPb) != null
                && config.findViewById(R.id.videoPlayPb).getVisibility() == View.GONE, 8000));
        // Clears the library's log of PTZ commands before the touch.
        com.tutk.IOTC.AVAPIs.ptz.clear();
        View right = config.findViewById(R.id.direction_right_btn);
        // A press followed by a cancel instead of a release.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_CANCEL}) {
            right.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        // Exactly two commands are logged, [6, 0], and the button is no longer pressed.
        assertTrue(AppRun.waitFor(() -> com.tutk.IOTC.AVAPIs.ptz.size() == 2, 3000));
        assertEquals("[6, 0]", com.tutk.IOTC.AVAPIs.ptz.toString());
        assertTrue(!right.isPressed());
    }

    /** The call screen: hang-up closes it, so does the 20 s time-out; an unknown camera is refused. */
    @Test
    public void theCameraCallHangsUpTimesOutAndRefusesAnUnknownCamera() throws Exception {
        String phone = "13800001519";
        cloud.addAccount(phone, "pass123");
        cloud.addDevice(phone, "AA:BB:CC:00:15:19", "ATARW4A1CAM15190001", "客厅摄像头");
        com.igexin.sdk.PushManager.getInstance().deliverClientId(app, "cid-1519");
        AppRun.logIn(phone, "pass123");
        com.brirebex.smarthome.wifiapp.Screens.main("ATARW4A1CAM15190001");
        org.robolectric.Shadows.shadowOf(app).clearStartedServices();
        // A T0006 payload; %s takes the camera UUID.
        String call = "{\"code\":\"T0006\",\"device\":{\"uuid\":\"%s\",\"type\":\"-1\",\"directuser\":\"admin\",\"directpwd\":\"\"}}";

        // push returns true because the id is bound to the account.
        assertTrue(com.igexin.sdk.PushManager.push("cid-1519", String.format(call, "ATARW4A1CAM15190001").getBytes()));
        android.app.Activity hungUp = pushedScreen();
        // Hang-up closes the call screen at once.
        tap(hungUp.findViewById(R.id.hangupImgV));
        assertTrue(hungUp.isFinishing());

        rx.schedulers.TestScheduler clock = new rx.schedulers.TestScheduler();
        // Swaps the computation scheduler for a TestScheduler so the time-out runs on virtual
        // time: at 19 s the screen is still open, and one more second closes it.
        rx.plugins.RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            assertTrue(com.igexin.sdk.PushManager.push("cid-1519", String.format(call, "ATARW4A1CAM15190001").getBytes()));
            android.app.Activity unanswered = pushedScreen();
            clock.advanceTimeBy(19, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(!unanswered.isFinishing());
            clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(unanswered.isFinishing());
        } finally {
            // Reset in finally, so the hook does not outlive this block even when an assertion
            // fails.
            rx.plugins.RxJavaHooks.reset();
        }

        // A UUID that is not on the account: the screen opens, shows the not-found toast and
        // finishes.
        assertTrue(com.igexin.sdk.PushManager.push("cid-1519", String.format(call, "ATARW4A1CAM15199999").getBytes()));
        android.app.Activity unknown = pushedScreen();
        assertEquals("操作的设备不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
        // An id that no account has bound is not delivered, so push returns false.
        assertTrue(!com.igexin.sdk.PushManager.push("cid-other", String.format(call, "ATARW4A1CAM15190001").getBytes()));
    }

    /** Back leaves the scene tab's edit mode each time, not only the first time (the main screen stays). */
    @Test
    public void backLeavesTheSceneTabsEditModeEveryTime() throws Exception {
        String phone = "13800001531";
        cloud.addAccount(phone, "pass123");
        cloud.addDevice(phone, "AA:BB:CC:00:15:31", "ATARW1A120180101001531", "书房插座", "plugseat1=2");
        AppRun.logIn(phone, "pass123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.waitFor(() -> main.findViewById(R.id.main_editscenes) != null, 5000);
        // Two rounds, so a second entry into edit mode is also left by back. After each back, the
        // main screen must not be finishing.
        for (int i = 0; i < 2; i++) {
            tap(main.findViewById(R.id.main_editscenes));
            main.onBackPressed();
            assertTrue("back " + i, !main.isFinishing());
        }
    }

    /** A scene renamed in edit mode keeps the icon it had. */
    @Test
    public void anEditedSceneKeepsItsIcon() throws Exception {
        String phone = "13800001532";
        cloud.addAccount(phone, "pass123");
        long plug = cloud.addDevice(phone, "AA:BB:CC:00:15:32", "ATARW1A120180101001532", "书房插座", "plugseat1=2");
        AppRun.logIn(phone, "pass123");
        String pic = cloud.url() + "/userupload/20170110/scene_icon_sleep.png";
        post("/scene/s", "{\"name\":\"小憩\",\"doflag\":1,\"conditiontype\":1,\"picurl\":\"" + pic + "\",\"scenetasks\":["
                + task(plug, "ATARW1A120180101001532", "plugseat1", "1").replaceFirst("\\{", "{\"devicename\":\"书房插座\",") + "]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.app.Activity editor = openInEditMode(main, "ATARW1A120180101001532", "小憩");
        ((android.widget.EditText) editor.findViewById(R.id.addsceneEdit)).setText("小歇");
        save(editor);
        // String.valueOf turns a missing picurl into the text null, so a lost icon fails the
        // comparison. The JSON string's quotes are stripped.
        assertEquals(pic, String.valueOf(saved("小歇").get("picurl")).replace("\"", ""));
    }

    /** A saved time point reopened from the summary shows its time; changing only its days keeps that time. */
    @Test
    public void aTimePointReopenedKeepsItsTimeWhenItsDaysChange() throws Exception {
        android.app.Activity editor = editTimedScene("1534", "早读", "* 5 7 ? * 2,4 *");
        // Tapping the time point row reopens the time screen.
        tap(((RecyclerView) editor.findViewById(R.id.addedcondRV)).getChildAt(0));
        android.app.Activity timeSet = next();
        assertTrue(String.valueOf(timeSet), timeSet instanceof SceneTimeSetSelctActivity);
        RecyclerView rows = timeSet.findViewById(R.id.recyclerView);
        // The saved 07:05 is shown.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(rows).contains("07:05"), 5000));
        RecyclerView week = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.weekSelctedRv);
        // Child 4 adds day 6 (4 + 2), so the days become 2, 4 and 6 while the time stays the same.
        tap(week.getChildAt(4));
        click(timeSet, R.id.submitTV);
        assertTrue(AppRun.waitFor(timeSet::isFinishing, 3000));
        save(editor);
        assertEquals("* 5 7 ? * 2,4,6 *", saved("早读").get("timepointexec").getAsString());
    }

    /** A saved time point on Monday to Friday ("2-6") reopened and saved again keeps Friday. */
    @Test
    public void aTimePointOfAWeekdayRangeKeepsItsLastDay() throws Exception {
        android.app.Activity editor = editTimedScene("1535", "上班", "* 0 8 ? * 2-6 *");
        tap(((RecyclerView) editor.findViewById(R.id.addedcondRV)).getChildAt(0));
        android.app.Activity timeSet = next();
        RecyclerView rows = timeSet.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(rows).contains("08:00"), 5000));
        // Submitted unchanged, the range 2-6 is saved as the explicit list 2,3,4,5,6.
        click(timeSet, R.id.submitTV);
        assertTrue(AppRun.waitFor(timeSet::isFinishing, 3000));
        save(editor);
        assertEquals("* 0 8 ? * 2,3,4,5,6 *", saved("上班").get("timepointexec").getAsString());
    }

    /** After the time point is deleted, "add condition" offers the other condition types again. */
    @Test
    public void aDeletedTimePointLetsOtherConditionsBeAdded() throws Exception {
        android.app.Activity editor = editTimedScene("1536", "午休", "* 0 13 ? * 2,4 *");
        tap(((RecyclerView) editor.findViewById(R.id.addedcondRV)).getChildAt(0).findViewById(R.id.sceneDelIv));
        // step2Iv goes back to the condition step, where the type list must offer 传感器 again.
        click(editor, R.id.step2Iv);
        click(editor, R.id.addcondBtn);
        RecyclerView types = next().findViewById(R.id.recyclerView);
        assertTrue(AppRun.texts(types), AppRun.waitFor(() -> AppRun.texts(types).contains("传感器"), 3000));
    }

    /** A saved music-pad pause action with a delay, reopened and saved again, keeps its delay. */
    @Test
    public void aMusicPadPauseActionReopenedKeepsItsDelay() throws Exception {
        String phone = "13800001537";
        cloud.addAccount(phone, "pass123");
        long pad = cloud.addDevice(phone, "AA:BB:CC:00:15:37", "ATARWAA120180101001537", "书房音乐", "start_music=0", "pause_music=0");
        AppRun.logIn(phone, "pass123");
        // The saved task carries ext1 "[3,0]" next to an action with a delay of 3 on start_music.
        post("/scene/s", "{\"name\":\"静音\",\"doflag\":1,\"conditiontype\":1,\"scenetasks\":[{\"devicename\":\"书房音乐\",\"feedid\":" + pad
                + ",\"uuid\":\"ATARWAA120180101001537\",\"deviceid\":\"" + pad + "\",\"ext1\":\"[3,0]\",\"action\":\"[{\\\"stream_id\\\":\\\"start_music\\\",\\\"current_value\\\":\\\"1\\\",\\\"delay\\\":3},"
                + "{\\\"stream_id\\\":\\\"pause_music\\\",\\\"current_value\\\":\\\"1\\\",\\\"delay\\\":0}]\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.app.Activity editor = openInEditMode(main, "ATARWAA120180101001537", "静音");
        tap(rowWith(editor.findViewById(R.id.addedactionRV), "书房音乐"));
        android.app.Activity config = next();
        AppRun.waitFor(() -> config.findViewById(R.id.devDelaySeekBar) != null, 3000);
        // Submitted unchanged, the page must keep the delay of 3.
        click(config, R.id.submitTV);
        assertTrue(AppRun.waitFor(config::isFinishing, 3000));
        save(editor);
        assertEquals("[{\"stream_id\":\"start_music\",\"current_value\":\"1\",\"delay\":3},{\"stream_id\":\"pause_music\",\"current_value\":\"1\",\"delay\":0}]",
                savedAction("静音").replace(" ", ""));
    }
}
