/*
 * Drives the app from its launcher screen to the main screen under Robolectric, after adding an
 * account with two devices to the cloud from AppRun. A loop taps through the guide and fills the
 * log-in form until a logged-in MainActivity is reached. Every screen reached goes through show,
 * which prints its texts and draws its decor view into a numbered PNG. On the main screen, each of
 * the five bottom tabs is then tapped and captured in turn.
 */
package com.brirebex.smarthome.wifiapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;
import com.brirebex.smarthome.wifiapp.welcome.SplashActivity;
import com.brirebex.smarthome.wifiapp.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.CloudServer;

/**
 * The start command (see README): starts the stand-in cloud with the account given by -Dphone and
 * -Dpassword, launches the launcher activity and follows the start path to the main screen,
 * printing what each screen shows and saving a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    /**
     * Counts saved pictures. show pre-increments it, so file names start at 01 and follow the
     * order in which screens were captured.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone", "13800000001");
        String password = System.getProperty("password", "123456");
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount(phone, password);
        cloud.addDevice(phone, "AA:BB:CC:00:00:01", "ATARW1A120180101000001", "客厅插座", "plugseat1=1");
        cloud.addDevice(phone, "AA:BB:CC:00:00:02", "ATARZ4A120180101000002", "卧室开关", "power1=0");

        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(activity);
        // A MainActivity reached without a login does not end the loop. No tap is made for it, and
        // the loop just waits for whatever screen starts next.
        while (!(activity instanceof MainActivity) || !((AppApplication) activity.getApplication()).isLoggedIn()) {
            if (activity instanceof WelcomeActivity) {
                activity.findViewById(R.id.skip).performClick();
            } else if (activity instanceof LoginActivity) {
                ((EditText) activity.findViewById(R.id.usernameEt)).setText(phone);
                ((EditText) activity.findViewById(R.id.pwdEt)).setText(password);
                activity.findViewById(R.id.loginBtn).performClick();
            }
            // A null after 15 s ends the loop, so a screen that never moves on leaves the run
            // there instead of hanging.
            Activity next = AppRun.awaitNext(15000);
            if (next == null) break;
            activity = next;
            show(activity);
        }
        // Tabs are visited only when the loop ended on the main screen, not after a timeout on
        // another screen.
        if (activity instanceof MainActivity) {
            int[] tabs = {R.id.mydeviceLinear, R.id.mysceneLinear, R.id.myspeechLinear, R.id.mysystemLinear, R.id.mycenterLinear};
            for (int tab : tabs) {
                activity.findViewById(tab).performClick();
                // The condition never holds, so this call only lets the tab's page load for up to
                // 1.5 s before capture.
                AppRun.waitFor(() -> false, 1500);
                show(activity);
            }
        }
        cloud.stop();
    }

    private void show(Activity activity) throws Exception {
        // Used as a pause, since the condition never holds, so the new screen can settle before it
        // is printed and drawn.
        AppRun.waitFor(() -> false, 500);
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(AppRun.texts(root));
        // Bitmap.createBitmap rejects a zero width or height. A screen not yet laid out is
        // therefore printed but not saved, and shot is not advanced.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the counter, so the third saved screen, on MainActivity, is written as
        // 03-MainActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }
}
