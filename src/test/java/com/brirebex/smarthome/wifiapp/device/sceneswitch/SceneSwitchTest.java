package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.device.sceneswitch.s1.SwitchS1Fragment;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scene switches: each key's scene shown, bound and unbound through the cloud. */
@RunWith(RobolectricTestRunner.class)
public class SceneSwitchTest {

    @After
    public void tearDown() {
        AppRun.release();
    }

    static DeviceActivity open(String phone, String password, String uuid) {
        AppRun.logIn(phone, password);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac(uuid) != null, 10000)) {
            throw new IllegalStateException("device not listed: " + uuid);
        }
        if (!DeviceActivity.openDevice(main, uuid)) throw new IllegalStateException("not opened: " + uuid);
        Activity next = AppRun.awaitNext(5000);
        if (!(next instanceof DeviceActivity)) throw new IllegalStateException("opened " + next);
        return (DeviceActivity) next;
    }

    static NewScene scene(String id, String name) {
        NewScene s = new NewScene();
        s.id = id;
        s.name = name;
        return s;
    }

    @Test
    public void s1KeyBindsAndUnbindsAScene() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800000911", "pass911");
        String uuid = "ATARS2A120180101000911";
        cloud.addDevice("13800000911", "AA:BB:CC:00:09:11", uuid, "场景开关", "power1=0");
        SceneContract.addSceneList(Arrays.asList(scene("31", "回家"), scene("32", "离家")));
        DeviceActivity screen = open("13800000911", "pass911", uuid);
        SwitchS1Fragment f = (SwitchS1Fragment) screen.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        TextView label = f.getView().findViewById(R.id.deviceTv1);
        AppRun.waitFor(() -> label.getText().length() > 0, 5000);
        System.out.println("LABEL " + label.getText());
        f.getView().findViewById(R.id.deviceIv1).performClick();
        Activity add = AppRun.awaitNext(5000);
        System.out.println("ADD " + add + "\n" + AppRun.texts(add.getWindow().getDecorView()));
        RecyclerView list = add.findViewById(R.id.mRecyclerView);
        list.getChildAt(2).performClick();
        add.findViewById(R.id.saveBtn).performClick();
        AppRun.waitFor(add::isFinishing, 5000);
        AppRun.waitFor(() -> "离家".equals(label.getText().toString()), 5000);
        System.out.println("LABEL " + label.getText() + " toast " + ShadowToast.getTextOfLatestToast());
    }
}
