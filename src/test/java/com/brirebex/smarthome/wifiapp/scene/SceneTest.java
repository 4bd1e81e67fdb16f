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
        Request request = new Request.Builder().url(cloud.url() + path + "?token=" + app.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static String task(long feedId, String uuid, String stream, String value) {
        return "{\"feedid\":" + feedId + ",\"uuid\":\"" + uuid + "\",\"deviceid\":\"" + feedId
                + "\",\"action\":\"[{\\\"stream_id\\\":\\\"" + stream + "\\\",\\\"current_value\\\":\\\"" + value + "\\\",\\\"delay\\\":0}]\"}";
    }

    @Test
    public void sceneTabShowsScenesAndRunsOne() throws Exception {
        String phone = "13800001501";
        cloud.addAccount(phone, "pass123");
        long plug = cloud.addDevice(phone, "AA:BB:CC:00:15:01", "ATARW1A120180101001501", "客厅插座", "plugseat1=0");
        AppRun.logIn(phone, "pass123");
        post("/scene/s", "{\"name\":\"回家模式\",\"doflag\":1,\"scenetasks\":[" + task(plug, "ATARW1A120180101001501", "plugseat1", "1") + "]}");
        post("/scene/s", "{\"name\":\"离家模式\",\"doflag\":1,\"scenetasks\":[" + task(plug, "ATARW1A120180101001501", "plugseat1", "0") + "]}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.sceneRV);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("离家模式"), 10000));
        assertTrue(AppRun.texts(list).contains("回家模式"));

        list.getChildAt(0).performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(plug, "plugseat1")), 10000));
        assertTrue(AppRun.waitFor(() -> main.getString(R.string.main_addscene_ctl_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
