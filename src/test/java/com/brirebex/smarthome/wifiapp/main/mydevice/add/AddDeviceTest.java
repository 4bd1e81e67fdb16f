/*
 * Covers adding a device to the logged-in account under Robolectric against the cloud server from
 * AppRun.cloud(). The flow starts from the device list's toolbar or from a screen built directly,
 * goes through the type list and guide steps, and ends with a typed UUID or a scanned code that
 * binds the device. Static helpers tap rows of fully laid-out lists, find the device list page
 * inside nested fragments, and hand a finished screen's result to its opener. The tests check
 * toasts, the owner the cloud records, and that a refused activation leaves no thread inside the
 * activation method.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.add;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.addguide.AddGuidesFirstActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.addguide.AddGuidesSecondActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.addguide.AddGuidesThirdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;
import server.DeviceBindHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a device: type list, the three-step guide, binding on the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    private CloudServer cloud;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Stores true under "isFirst" followed by the app's version name, before any screen is
        // built, so every screen created in a test reads that value.
        PreferenceUtils.put(app, "isFirst" + AppInfoUtils.getVersionName(app), true);
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** Lays a list out tall enough for all its rows and taps the row that shows the text. */
    static void tapRow(RecyclerView list, String text) {
        // An exact 1080 by 20000 layout makes the list create a child for every item. Only
        // laid-out children are searched below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matching the text plus a line break means the row's first line must equal the text.
            // 门锁 matches a row that starts 门锁 and continues on the next line, but not a row that
            // starts NB门锁.
            if (AppRun.texts(row).startsWith(text + "\n")) {
                row.performClick();
                // The click is handled in this looper turn, so the caller can then await the
                // screen it starts.
                AppRun.waitFor(() -> true, 0);
                return;
            }
        }
        // The failure lists every row's text, showing what the list held.
        throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
    }

    /** The toolbar of the main screen's device list page. */
    static android.support.v7.widget.Toolbar listToolbar(MainActivity main) {
        // The device list page may sit inside another fragment, so the search goes down through
        // child fragment managers. Without a page the test fails here instead of on a null view.
        android.support.v4.app.Fragment page = find(main.getSupportFragmentManager());
        if (page == null) throw new AssertionError("no device list page");
        return page.getView().findViewById(R.id.mToolbar);
    }

    /**
     * Depth first: each fragment is checked, then its children, before the next sibling. The first
     * MyDeviceEditFragment found is returned, and null means there is none at any depth.
     */
    private static android.support.v4.app.Fragment find(android.support.v4.app.FragmentManager manager) {
        for (android.support.v4.app.Fragment f : manager.getFragments()) {
            if (f instanceof com.brirebex.smarthome.wifiapp.main.mydevice.MyDeviceEditFragment) return f;
            android.support.v4.app.Fragment inner = find(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** Hands the finished screen's result to the screen that opened it for request code 3. */
    static void back(Activity done, Activity opener) {
        // Delivers to the opener the result code and intent the finished screen set, under an
        // intent naming that screen's class. The opener's result handling then runs as if Android
        // had returned it.
        shadowOf(opener).receiveResult(new Intent(opener, done.getClass()),
                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // One looper turn lets the opener act on the result, for example by finishing itself.
        AppRun.waitFor(() -> true, 0);
    }

    @Test
    public void doorLockAddedThroughTheGuideShowsInTheDeviceList() {
        cloud.addAccount("13800000601", "pass601");
        AppRun.logIn("13800000601", "pass601");
        // setup() takes the main screen through create, start and resume. The controller is kept
        // so it can be paused and resumed at the end.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.deviceListRv) != null, 5000));
        shadowOf(app).clearNextStartedActivities();
        // the list page's toolbar menu: 添加设备
        android.support.v7.widget.Toolbar toolbar = listToolbar(main);
        // The add-device menu item appears only after the list page builds its toolbar menu, so it
        // is waited for.
        assertTrue(AppRun.waitFor(() -> toolbar.getMenu().findItem(R.id.adddevice) != null, 5000));
        // Runs the add-device item as a menu tap would; awaitNext returns the screen it starts.
        toolbar.getMenu().performIdentifierAction(R.id.adddevice, 0);
        Activity add = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(add), add instanceof AddDeviceActivity);

        // The chain goes through the type row, the model row of the first guide step and the
        // second step's next button, ending at the step where the UUID is typed.
        tapRow(add.findViewById(R.id.devicetypeRV), "门锁");
        Activity first = AppRun.awaitNext(5000);
        assertTrue(first instanceof AddGuidesFirstActivity);
        tapRow(first.findViewById(R.id.recyclerView), "NB门锁");
        Activity second = AppRun.awaitNext(5000);
        assertTrue(second instanceof AddGuidesSecondActivity);
        second.findViewById(R.id.next_step).performClick();
        Activity third = AppRun.awaitNext(5000);
        assertTrue(third instanceof AddGuidesThirdActivity);

        String uuid = "ATARNaA120180601006011abc";
        ((EditText) third.findViewById(R.id.uuidET)).setText(uuid);
        third.findViewById(R.id.commitTV).performClick();
        // The third step finishing within 10 s marks a successful commit. The toast and the owner
        // lookup then confirm the binding under this phone.
        assertTrue(AppRun.waitFor(third::isFinishing, 10000));
        assertEquals("设备绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000601", DeviceBindHandler.owner(cloud, uuid));

        // success goes back step by step; the add screen closes and the main screen shows again
        back(third, second);
        // Each result goes back one screen: second, first and the add screen each finish when they
        // get the result of the screen above them.
        assertTrue(second.isFinishing());
        back(second, first);
        assertTrue(first.isFinishing());
        back(first, add);
        assertTrue(add.isFinishing());
        // After a pause and resume of the main screen, the device manager must learn the new UUID
        // and the list's first row must start with NB.
        mainController.pause().resume();
        assertTrue(AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac(uuid) != null, 10000));
        RecyclerView list = main.findViewById(R.id.deviceListRv);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).startsWith("NB\n"), 5000));
    }

    @Test
    public void typedUuidMustFitTheChosenTypeAndBareSerialGetsItsPrefix() {
        cloud.addAccount("13800000602", "pass602");
        AppRun.logIn("13800000602", "pass602");
        // Opens the third guide step directly for the single type ATART3A2, without the type list
        // or the earlier steps.
        Intent intent = new Intent(app, AddGuidesThirdActivity.class).putExtra("deviceSubAdd",
                new com.brirebex.smarthome.device.uuida.DeviceSubAdd(com.brirebex.smarthome.device.uuida.UUIDA.ATART3A2,
                        R.string.adddevice_sensor_nb_combustible_gas, R.drawable.gen_placeholder));
        Activity third = Robolectric.buildActivity(AddGuidesThirdActivity.class, intent).setup().get();
        EditText uuidEt = third.findViewById(R.id.uuidET);

        // A full UUID of another type is refused with a toast during the click itself, and nothing
        // is bound.
        uuidEt.setText("ATARNaA120180601006021abc");
        third.findViewById(R.id.commitTV).performClick();
        assertEquals("您输入的UUID与当前设备不符！", ShadowToast.getTextOfLatestToast());
        assertNull(DeviceBindHandler.owner(cloud, "ATARNaA120180601006021abc"));
        // Lets the looper settle after the refused commit before the next one.
        AppRun.waitFor(() -> true, 0);

        // A bare serial gets the chosen type's prefix: 20180601006022xyz is bound as
        // ATART3A220180601006022xyz.
        uuidEt.setText("20180601006022xyz");
        third.findViewById(R.id.commitTV).performClick();
        assertTrue(AppRun.waitFor(third::isFinishing, 10000));
        assertEquals("13800000602", DeviceBindHandler.owner(cloud, "ATART3A220180601006022xyz"));
    }

    @Test
    public void scannedTextThatIsNoDeviceCodeIsReported() {
        cloud.addAccount("13800000603", "pass603");
        AppRun.logIn("13800000603", "pass603");
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // The scan button starts the scanner screen. The test checks that screen's class, then
        // feeds its result in directly.
        add.findViewById(R.id.scanRV).performClick();
        Intent scanner = shadowOf(app).getNextStartedActivity();
        assertEquals(com.brirebex.smarthome.wifiapp.zxing.activity.CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // what the scanner read (its own test decodes real frames)
        shadowOf(add).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "hello world"));
        AppRun.waitFor(() -> true, 0);
        // The toast repeats the scanned text after the colon, and the add screen stays open.
        assertEquals("无效的二维码:hello world", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** Logs in, then ends the session on the cloud alone: the cloud refuses what the app asks next. */
    private void loggedInWithTheSessionEndedOnTheCloud(String phone, String password) throws Exception {
        cloud.addAccount(phone, password);
        AppRun.logIn(phone, password);
        // Logs out on the cloud directly with the app's token, at the base URL from the
        // api.baseUrl system property. The app keeps a token the cloud no longer accepts.
        okhttp3.Response out = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(System.getProperty("api.baseUrl") + "/m/logout?token=" + app.getToken()).build()).execute();
        assertTrue(out.isSuccessful());
    }

    /** Whether a thread is still inside the add screen's activation. */
    private static boolean activating(Class<?> screen) {
        // Thread.getAllStackTraces is a snapshot of every live thread. Any frame in the screen
        // class's activateDevice counts, so waiting until this returns false shows that the
        // activating thread has left that method.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals(screen.getName()) && e.getMethodName().equals("activateDevice")) return true;
            }
        }
        return false;
    }

    @Test
    public void aRefusedActivationIsShownAndItsThreadEnds() throws Exception {
        loggedInWithTheSessionEndedOnTheCloud("13800000605", "pass605");
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        add.findViewById(R.id.scanRV).performClick();
        Intent scanner = shadowOf(app).getNextStartedActivity();
        // A scanned UUID goes straight to activation, which the ended session makes the cloud
        // refuse.
        shadowOf(add).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "ATARNaA120180601006051abc"));
        assertTrue(AppRun.waitFor(() -> "token无效".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppRun.waitFor(() -> !activating(AddDeviceActivity.class), 5000));
        // A refused activation leaves the add screen open so the user can try again.
        assertFalse(add.isFinishing());
    }

    @Test
    public void aRefusedActivationInTheGuideIsShownAndItsThreadEnds() throws Exception {
        loggedInWithTheSessionEndedOnTheCloud("13800000606", "pass606");
        Intent intent = new Intent(app, AddGuidesThirdActivity.class).putExtra("deviceSubAdd",
                new com.brirebex.smarthome.device.uuida.DeviceSubAdd(com.brirebex.smarthome.device.uuida.UUIDA.ATART3A2,
                        R.string.adddevice_sensor_nb_combustible_gas, R.drawable.gen_placeholder));
        Activity third = Robolectric.buildActivity(AddGuidesThirdActivity.class, intent).setup().get();
        ((EditText) third.findViewById(R.id.uuidET)).setText("20180601006061xyz");
        // The bare serial gets its type prefix as above; the commit then reaches the cloud under
        // the ended session.
        third.findViewById(R.id.commitTV).performClick();
        assertTrue(AppRun.waitFor(() -> "token无效".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppRun.waitFor(() -> !activating(AddGuidesThirdActivity.class), 5000));
        assertFalse(third.isFinishing());
    }

    @Test
    public void massageChairIsBoundFromItsScannedCode() {
        cloud.addAccount("13800000604", "pass604");
        AppRun.logIn("13800000604", "pass604");
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // For the massage chair, the model row in the first guide step leads straight to the third
        // step and skips the second.
        tapRow(add.findViewById(R.id.devicetypeRV), "按摩椅");
        Activity first = AppRun.awaitNext(5000);
        tapRow(first.findViewById(R.id.recyclerView), "按摩椅");
        Activity third = AppRun.awaitNext(5000);
        assertTrue(third instanceof AddGuidesThirdActivity);
        third.findViewById(R.id.scanTV).performClick();
        Intent scanner = shadowOf(app).getNextStartedActivity();
        // The scanned code MC2018060100604 is bound with ATARWGA1 in front, as the owner lookup of
        // ATARWGA1MC2018060100604 shows.
        shadowOf(third).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "MC2018060100604"));
        assertTrue(AppRun.waitFor(third::isFinishing, 10000));
        assertEquals(third.getString(R.string.device_bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13800000604", DeviceBindHandler.owner(cloud, "ATARWGA1MC2018060100604"));
    }
}
