package com.brirebex.smarthome.wifiapp.device.doorlock;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Door lock: stream state, remote open, members, log. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockTest {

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

    static View item(DoorLockFragment f, int position) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        AppRun.waitFor(() -> list.getChildCount() > position, 3000);
        return list.getChildAt(position);
    }

    @Test
    public void remoteOpenSendsTheOpenCommand() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800000901", "pass901");
        String uuid = "ATARZaA120180101000901";
        long feed = cloud.addDevice("13800000901", "AA:BB:CC:00:09:01", uuid, "大门锁", "voltage=2");
        DeviceActivity screen = open("13800000901", "pass901", uuid);
        DoorLockFragment lock = (DoorLockFragment) screen.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        System.out.println("TEXTS:\n" + AppRun.texts(lock.getView()));
        item(lock, 0).performClick();
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(feed, "operate1") != null, 10000));
        System.out.println("operate1=" + cloud.streamValue(feed, "operate1") + " appnum1=" + cloud.streamValue(feed, "appnum1"));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
