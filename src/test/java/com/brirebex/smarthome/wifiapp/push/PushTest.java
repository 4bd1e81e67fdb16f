/*
 * Checks push handling under Robolectric against the cloud server from AppRun.cloud(). The GeTui
 * client id is bound to the logged-in account, and pass-through payloads are stored in the message
 * database for that account. The SDK's delivery calls return the intent of the service they
 * started, and runStartedService runs RSDIntentService on it directly. messages reads the database
 * through its Rx query and hasMessage polls it. tearDown logs out, so each test starts without a
 * session.
 */
package com.brirebex.smarthome.wifiapp.push;

import android.app.IntentService;
import android.content.Intent;

import com.brirebex.smarthome.base.model.MessageModel;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.push.getui.RSDIntentService;
import com.brirebex.smarthome.wifiapp.user.AccountTest;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.List;

import server.AccountHandler;
import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the client id is bound to the account; pass-through messages reach the message centre. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private CloudServer cloud;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Logs out before release, so no session carries over into the next test.
        AccountTest.logOut(app);
        AppRun.release();
    }

    /** Runs the intent service the stand-in SDK started, as Android would. */
    private void runStartedService(Intent sent) {
        // The SDK call must have started a service, and the service the app recorded must be the
        // one it names.
        assertNotNull(sent);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(sent.getComponent(), start.getComponent());
        // onHandleIntent is called on a built RSDIntentService, because Robolectric only records a
        // started service and does not run it.
        Robolectric.buildIntentService(RSDIntentService.class, start).create().get().onHandleIntent(start);
    }

    /** The stored messages, read as the message centre reads them (its query answers on the main looper). */
    private List<MessageModel> messages(String phone) {
        List<List<MessageModel>> got = new java.util.ArrayList<>();
        // take(1) ends the subscription after the first list, so later database changes do not add
        // to got.
        app.getMessageDb().queryByUser(phone).take(1).subscribe(got::add);
        // The query answers on the main looper, which waitFor turns. If nothing comes within 5 s,
        // got.get(0) fails with an index error.
        AppRun.waitFor(() -> !got.isEmpty(), 5000);
        return got.get(0);
    }

    private boolean hasMessage(String phone, int type, String content) {
        // Re-reads the database on each poll, so a message stored a little later is still found
        // within 5 s. Both the type and the content must match.
        return AppRun.waitFor(() -> {
            for (MessageModel m : messages(phone)) {
                if (m.deviceType == type && content.equals(m.content)) return true;
            }
            return false;
        }, 5000);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void clientIdIsBoundToTheAccount() {
        cloud.addAccount("13900000401", "pass401");
        // an id given before log-in is bound by the log-in
        PushManager.getInstance().deliverClientId(app, "cid-before-401");
        // Clears the services started so far, so only later starts are seen.
        shadowOf(app).clearStartedServices();
        AppRun.logIn("13900000401", "pass401");
        // The cloud must record the id given before log-in against this account.
        assertTrue(AppRun.waitFor(() -> "cid-before-401".equals(AccountHandler.pushId(cloud, "13900000401")), 5000));

        // the main screen registers the intent service; a new id reaches it and is bound
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearStartedServices();
        // deliverClientId returns the intent of the service it started; once that runs, the cloud
        // must hold the new id.
        runStartedService(PushManager.getInstance().deliverClientId(app, "cid-new-401"));
        assertTrue(AppRun.waitFor(() -> "cid-new-401".equals(AccountHandler.pushId(cloud, "13900000401")), 5000));
    }

    @Test
    public void passThroughMessagesReachTheMessageCentre() {
        cloud.addAccount("13900000402", "pass402");
        AppRun.logIn("13900000402", "pass402");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearStartedServices();

        // a plain message through GeTui
        runStartedService(PushManager.getInstance().deliverPayload(app,
                utf8("{\"code\":\"T1005\",\"title\":\"通知\",\"msg\":\"系统维护通知\",\"t\":\"2024-05-01 10:00:00\"}")));
        // A T1005 payload is stored as a normal message carrying its msg text.
        assertTrue(hasMessage("13900000402", MessageModel.DEVICETYPE_NORMAL, "系统维护通知"));
        // Exactly one message is stored for the one payload.
        assertEquals(1, messages("13900000402").size());
    }

    /** On a phone of the maker the main screen starts its push; the id it binds gets the cloud's push into the message centre. */
    private String makerPush(String manufacturer, String phone, String before, String json, int type, String text) {
        // Sets Build.MANUFACTURER for the main screen built next.
        ShadowBuild.setManufacturer(manufacturer);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The bound id must differ from before. When before is null, any bound id passes; the
        // second call passes the first id, so a new one must be bound.
        assertTrue(AppRun.waitFor(() -> AccountHandler.pushId(cloud, phone) != null && !AccountHandler.pushId(cloud, phone).equals(before), 5000));
        String id = AccountHandler.pushId(cloud, phone);
        // Sends the JSON from the cloud to that id, and the send must report delivery.
        assertTrue(AccountHandler.push(id, json));
        assertTrue(hasMessage(phone, type, text));
        return id;
    }

    @Test
    public void xiaomiAndHuaweiPhonesGetTheCloudsPushThroughTheirMaker() {
        cloud.addAccount("13900000404", "pass404");
        AppRun.logIn("13900000404", "pass404");
        // The first manufacturer's push carries a T1004 alarm, stored as a normal message.
        String mi = makerPush("Xiaomi", "13900000404", null,
                "{\"code\":\"T1004\",\"title\":\"报警\",\"msg\":\"门磁被打开\",\"feedid\":20001,\"uuid\":\"ATARZ1A120180101000404\",\"remind\":true}",
                MessageModel.DEVICETYPE_NORMAL, "门磁被打开");
        // The second manufacturer must bind a new id. Its T1101 camera payload is stored as
        // DEVICETYPE_YS_CAMERA.
        makerPush("HUAWEI", "13900000404", mi,
                "{\"code\":\"T1101\",\"title\":\"萤石\",\"msg\":\"摄像头检测到移动\",\"content\":{\"alarmType\":\"10000\",\"sn\":\"C6N123\",\"time\":\"2024-05-01 10:01:00\"}}",
                MessageModel.DEVICETYPE_YS_CAMERA, "摄像头检测到移动");
    }

    @Test
    public void badPayloadsAndLoggedOutMessagesAreDropped() {
        cloud.addAccount("13900000403", "pass403");
        AppRun.logIn("13900000403", "pass403");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearStartedServices();
        // Text that is not JSON, followed by JSON with no code field.
        runStartedService(PushManager.getInstance().deliverPayload(app, utf8("not json")));
        runStartedService(PushManager.getInstance().deliverPayload(app, utf8("{\"msg\":\"没有代码\"}")));
        // The condition never holds, so this only gives the service 500 ms to handle the payloads
        // before the count is checked.
        AppRun.waitFor(() -> false, 500);
        assertEquals(0, messages("13900000403").size());

        // After logout, even a well-formed T1005 message is not stored for the account.
        AccountTest.logOut(app);
        runStartedService(PushManager.getInstance().deliverPayload(app, utf8("{\"code\":\"T1005\",\"msg\":\"登出后\"}")));
        AppRun.waitFor(() -> false, 500);
        assertEquals(0, messages("13900000403").size());
    }
}
