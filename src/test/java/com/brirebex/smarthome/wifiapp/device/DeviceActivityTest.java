package com.brirebex.smarthome.wifiapp.device;

import android.app.Activity;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CloudServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    @Test
    public void probe() {
        cloud.addAccount("13800000701", "pass701");
        cloud.addDevice("13800000701", "AA:BB:CC:00:07:01", "ATARW1A120180101000701", "卧室插座", "plugseat1=1");
        AppRun.logIn("13800000701", "pass701");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac("ATARW1A120180101000701") != null, 10000));
        System.out.println("TEXTS " + AppRun.texts(main.getWindow().getDecorView()));
        assertTrue(DeviceActivity.openDevice(main, "ATARW1A120180101000701"));
        Activity dev = AppRun.next();
        AppRun.waitFor(() -> false, 2000);
        System.out.println("DEV " + dev + "\n" + AppRun.texts(dev.getWindow().getDecorView()));
    }
}
