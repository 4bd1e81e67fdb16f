/*
 * Tests scene switch devices under Robolectric. Each test account gets one or more switches plus a
 * socket. Two scenes that set the socket's plugseat1 stream are created through the cloud's HTTP
 * API, and the main screen loads them into SceneContract. A key is bound by tapping its icon,
 * picking a scene in the list screen and saving, after which the key's label shows the scene, also
 * on a newly opened screen. Key presses are simulated by reporting the switch's power streams to
 * the cloud.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

import org.junit.After;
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

/** Scene switches: each key's scene shown, bound and unbound through the cloud, key presses shown. */
@RunWith(RobolectricTestRunner.class)
public class SceneSwitchTest {

    @After
    public void tearDown() {
        // SceneContract's scene list is static, so clearing it here keeps one test's scenes out of
        // the next.
        SceneContract.clearAll();
        AppRun.release();
    }

    /** Opens the device from the main screen as the device list does; returns its control fragment. */
    static Fragment open(Activity main, String uuid) {
        return Screens.control(Screens.<DeviceActivity>show(main, uuid));
    }

    /** Logs in with two scenes (on the socket) in the cloud; the main screen's scene tab loads them. */
    static Activity logIn(String phone, String password, long socket) throws Exception {
        AppRun.logIn(phone, password);
        // 回家 sets plugseat1 to 1 and 离家 sets it to 2.
        post("/scene/s", "{\"name\":\"回家\",\"doflag\":1,\"scenetasks\":[" + task(socket, "1") + "]}");
        post("/scene/s", "{\"name\":\"离家\",\"doflag\":1,\"scenetasks\":[" + task(socket, "2") + "]}");
        // Building MainActivity makes it load the scenes. Waiting until both names are in
        // SceneContract ensures the bind list will offer them.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> held("回家") && held("离家"), 10000));
        return main;
    }

    static boolean held(String name) {
        // Returns false until a scene list has been loaded.
        if (SceneContract.getSceneList() == null) return false;
        for (NewScene scene : SceneContract.getSceneList()) {
            if (name.equals(scene.name)) return true;
        }
        return false;
    }

    static String task(long feedId, String value) {
        // action is a JSON string holding an escaped array, so its quotes are escaped twice in
        // Java. feedid and deviceid both carry the feed id, once as a number and once as a string.
        return "{\"feedid\":" + feedId + ",\"deviceid\":\"" + feedId
                + "\",\"action\":\"[{\\\"stream_id\\\":\\\"plugseat1\\\",\\\"current_value\\\":\\\"" + value + "\\\",\\\"delay\\\":0}]\"}";
    }

    static void post(String path, String json) throws Exception {
        // The app's login token goes in the query string. The test fails unless the body contains
        // "0000" in quotes, and try-with-resources closes the response.
        String token = ((AppApplication) RuntimeEnvironment.getApplication()).getToken();
        Request request = new Request.Builder().url(AppRun.cloud().url() + path + "?token=" + token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            assertTrue(body, body.contains("\"0000\""));
        }
    }

    /** Taps the key, picks the scene by name (null: none) in the scene list and saves. */
    static void bind(Fragment f, int key, String scene) {
        f.getView().findViewById(key).performClick();
        Activity add = AppRun.awaitNext(5000);
        RecyclerView list = add.findViewById(R.id.mRecyclerView);
        // Waits up to 3 s for at least three rows: the none row and the two scenes.
        AppRun.waitFor(() -> list.getChildCount() >= 3, 3000);
        assertEquals("未添加场景\n", AppRun.texts(list.getChildAt(0)));
        int row = 0;
        // A null scene keeps row 0. Otherwise rows from 1 on are compared with the whole row text,
        // and the last exact match wins.
        for (int i = 1; i < list.getChildCount() && scene != null; i++) {
            if (AppRun.texts(list.getChildAt(i)).equals(scene + "\n")) row = i;
        }
        assertTrue(scene == null || row > 0);
        list.getChildAt(row).performClick();
        add.findViewById(R.id.saveBtn).performClick();
        // Saving must finish the scene list screen within 5 s.
        assertTrue(AppRun.waitFor(add::isFinishing, 5000));
    }

    /** A new screen of the device shows the key unbound. */
    private static void unboundOnReopen(Activity main, String uuid, int label) {
        Fragment again = open(main, uuid);
        // Gives the new screen 500 ms of real time to read the binding.
        AppRun.waitFor(() -> false, 500);
        assertEquals("未关联场景", label(again, label));
    }

    /**
     * Set by twoKeys so the tests can later report streams and check the socket.
     */
    private long feed;
    private long socket;
    private Activity main;

    /** Logs in (1380000091n) with a two-key scene switch and a socket; returns the switch's control fragment. */
    private Fragment twoKeys(CloudServer cloud, String n) throws Exception {
        // n is appended to phone, password, MAC and uuid. For example, n "4" gives the uuid
        // ATARS2A220180101000914.
        cloud.addAccount("1380000091" + n, "pass91" + n);
        String uuid = "ATARS2A22018010100091" + n;
        feed = cloud.addDevice("1380000091" + n, "AA:BB:CC:00:09:1" + n, uuid, "双键场景开关", "power1=0", "power2=0");
        socket = cloud.addDevice("1380000091" + n, "AA:BB:CC:00:09:2" + n, "ATARW1A1201801010092" + n, "插座", "plugseat1=2");
        main = logIn("1380000091" + n, "pass91" + n, socket);
        return open(main, uuid);
    }

    static String label(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void s1KeyBindsAndUnbindsASceneOnTheServer() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800000911", "pass911");
        String uuid = "ATARS2A120180101000911";
        cloud.addDevice("13800000911", "AA:BB:CC:00:09:11", uuid, "场景开关", "power1=0");
        long socket = cloud.addDevice("13800000911", "AA:BB:CC:00:09:21", "ATARW1A12018010100921", "插座", "plugseat1=2");
        Activity main = logIn("13800000911", "pass911", socket);
        Fragment f = open(main, uuid);
        // A new switch's key label shows 未关联场景.
        assertTrue(AppRun.waitFor(() -> "未关联场景".equals(label(f, R.id.deviceTv1)), 5000));

        bind(f, R.id.deviceIv1, "离家");
        assertTrue(AppRun.waitFor(() -> "离家".equals(label(f, R.id.deviceTv1)), 5000));
        // a new screen reads the binding back from the cloud
        Fragment again = open(main, uuid);
        assertTrue(AppRun.waitFor(() -> "离家".equals(label(again, R.id.deviceTv1)), 5000));

        bind(again, R.id.deviceIv1, null);
        assertTrue(AppRun.waitFor(() -> "未关联场景".equals(label(again, R.id.deviceTv1)), 5000));
        unboundOnReopen(main, uuid, R.id.deviceTv1);
    }

    @Test
    public void fourKeysEachShowTheirOwnScene() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800000912", "pass912");
        String s4 = "ATARS2A420180101000912";
        String wq = "ATARWQA420180101000913";
        cloud.addDevice("13800000912", "AA:BB:CC:00:09:12", s4, "四键场景开关", "power1=0");
        cloud.addDevice("13800000912", "AA:BB:CC:00:09:13", wq, "情景面板", "power1=0");
        long socket = cloud.addDevice("13800000912", "AA:BB:CC:00:09:22", "ATARW1A12018010100922", "插座", "plugseat1=2");
        Activity main = logIn("13800000912", "pass912", socket);

        Fragment f = open(main, s4);
        bind(f, R.id.deviceIv3, "回家");
        assertTrue(AppRun.waitFor(() -> "回家".equals(label(f, R.id.deviceTv3)), 5000));
        // Binding key 3 leaves keys 1 and 4 unbound.
        assertEquals("未关联场景", label(f, R.id.deviceTv1));
        assertEquals("未关联场景", label(f, R.id.deviceTv4));

        Fragment panel = open(main, wq);
        bind(panel, R.id.deviceIv4, "离家");
        assertTrue(AppRun.waitFor(() -> "离家".equals(label(panel, R.id.deviceTv4)), 5000));
        assertEquals("未关联场景", label(panel, R.id.deviceTv3));

        // a scene no longer held shows the key as unbound
        for (NewScene scene : SceneContract.getSceneList()) {
            // The scene is removed only from SceneContract, not from the cloud, and that is enough
            // for a reopened screen to show the key unbound.
            if ("离家".equals(scene.name)) SceneContract.removeScene(scene.id);
        }
        unboundOnReopen(main, wq, R.id.deviceTv4);
    }

    @Test
    public void aPressedKeyIsShownAndNoSceneChosenSavesNothing() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARS2A220180101000914";
        Fragment f = twoKeys(cloud, "4");

        // Reporting power2=1 makes the app toast 按键二被触发.
        cloud.reportStream(feed, "power2", "1");
        assertTrue(AppRun.waitFor(() -> "按键二被触发".equals(ShadowToast.getTextOfLatestToast()), 5000));

        bind(f, R.id.deviceIv2, null);
        // With no scene chosen, saving still toasts success, and a reopened screen shows key 2
        // unbound.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        unboundOnReopen(main, uuid, R.id.deviceTv2);
    }

    @Test
    public void pressingABoundKeyRunsItsSceneInTheCloud() throws Exception {
        CloudServer cloud = AppRun.cloud();
        Fragment f = twoKeys(cloud, "5");
        bind(f, R.id.deviceIv1, "回家");
        assertTrue(AppRun.waitFor(() -> "回家".equals(label(f, R.id.deviceTv1)), 5000));

        // The unbound key 2 leaves plugseat1 at its start value of 2, while key 1 runs 回家 and sets
        // it to 1. Both values are checked without waiting.
        cloud.reportStream(feed, "power2", "1");
        assertEquals("2", cloud.streamValue(socket, "plugseat1"));
        cloud.reportStream(feed, "power1", "1");
        assertEquals("1", cloud.streamValue(socket, "plugseat1"));
    }
}
