package com.brirebex.smarthome.wifiapp.smartcamera;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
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
public class CameraTest {

    static int serial = 10;
    String PHONE;
    CloudServer cloud;
    Activity main;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        serial++;
        PHONE = "138000017" + serial;
        cloud.addAccount(PHONE, "pass1701");
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    void mainWithCamera() {
        cloud.addDevice(PHONE, "AA:BB:CC:00:17:" + serial, "ATARW4A1CAM" + serial + "0001", "客厅摄像头");
        AppRun.logIn(PHONE, "pass1701");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean shown = AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("客厅摄像头"), 10000);
        assertTrue(AppRun.texts(main.getWindow().getDecorView()), shown);
    }

    static boolean click(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null && v.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void liveView() {
        mainWithCamera();
        assertTrue(click(main.getWindow().getDecorView(), "客厅摄像头"));
        Activity next = AppRun.awaitNext(5000);
        System.out.println("NEXT " + next);
        AppRun.waitFor(() -> false, 3000);
        System.out.println("TEXTS " + AppRun.texts(next.getWindow().getDecorView()));
        next.findViewById(R.id.bottom_photo).performClick();
        AppRun.waitFor(() -> false, 500);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Activity a = AppRun.next();
        System.out.println("NEXT2 " + a);
    }
}
