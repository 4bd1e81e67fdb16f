/*
 * Exercises a device's timers under Robolectric against the simulated cloud. setUp logs into an
 * account holding one socket and opens its DeviceActivity from the main list. Tests then reach
 * DeviceSetTimerActivity through the intent that screen starts. The helpers drive that screen's
 * RecyclerView form, whose first row picks the stream value and whose last row holds the time,
 * days, on/off toggle and save button. Each result is checked both in the timer strings
 * DeviceFrameHandler reads from the cloud and in the device screen's timer list.
 */
package com.brirebex.smarthome.wifiapp.device;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import com.brirebex.smarthome.base.entity.http.DeviceTimeSaveRequest;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.deviceset.DeviceSetTimerActivity;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.CloudServer;
import server.DeviceFrameHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Timers of a device: the list on its screen, DeviceSetTimerActivity to add, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimerTest {

    static int serial = 10;

    CloudServer cloud;
    long feed;
    DeviceActivity device;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        serial++;
        String phone = "138000017" + serial;
        String uuid = "ATARW1A1201801010017" + serial;
        cloud.addAccount(phone, "pass717");
        feed = cloud.addDevice(phone, "AA:BB:CC:00:17:" + serial, uuid, "阳台插座", "plugseat1=2");
        AppRun.logIn(phone, "pass717");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("阳台插座"), 10000));
        assertTrue(Screens.click(main.getWindow().getDecorView(), "阳台插座"));
        device = (DeviceActivity) AppRun.awaitNext(5000);
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** Starts the screen the app asked for by the implicit action, as the system resolves it. */
    static Activity nextImplicit() {
        // The screen asks by intent rather than by class. So the request is taken off
        // Robolectric's queue and resolved through the package manager, and the activity found is
        // built with that same intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            // The condition is already true and the timeout is 0, so this is a single pass of
            // AppRun's wait before the new screen is used.
            AppRun.waitFor(() -> true, 0);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static View row(Activity a, int recyclerId, int position) {
        RecyclerView rv = a.findViewById(recyclerId);
        // A RecyclerView binds no rows until it is measured and laid out. The fixed 480×2000 box
        // gives the layout manager room to bind the rows asked for, and a position it did not bind
        // comes back null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Chooses the action, the time and days on the timer screen. */
    static void fill(DeviceSetTimerActivity set, int valueIndex, int hour, int minute, int... days) {
        View streamRow = row(set, R.id.mRecyclerView, 0);
        Spinner spinner = streamRow.findViewById(R.id.valueSpinner);
        spinner.setSelection(valueIndex);
        // The listener is also called by hand, since Spinner reports a selection through it only
        // later, during layout.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, valueIndex, valueIndex);
        RecyclerView rv = set.findViewById(R.id.mRecyclerView);
        // The time row is the adapter's last item, whatever number of stream rows comes before it.
        View timeRow = row(set, R.id.mRecyclerView, rv.getAdapter().getItemCount() - 1);
        timeRow.findViewById(R.id.timeSetLayout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> true, 0);
        // Fetched again after the picker closes, since the time change can rebind the row and
        // leave the old view stale.
        timeRow = row(set, R.id.mRecyclerView, rv.getAdapter().getItemCount() - 1);
        int[] ids = {R.id.weekIv1, R.id.weekIv2, R.id.weekIv3, R.id.weekIv4, R.id.weekIv5, R.id.weekIv6, R.id.weekIv7};
        // Days 1 to 7 map to weekIv1..weekIv7, and each tap toggles that day. fill(add, 1, 7, 30,
        // 1, 3) marks days 1 and 3, and any day outside 1..7 throws
        // ArrayIndexOutOfBoundsException.
        for (int day : days) timeRow.findViewById(ids[day - 1]).performClick();
    }

    static void save(DeviceSetTimerActivity set) {
        RecyclerView rv = set.findViewById(R.id.mRecyclerView);
        row(set, R.id.mRecyclerView, rv.getAdapter().getItemCount() - 1).findViewById(R.id.saveBtn).performClick();
    }

    @Test
    public void timerIsAddedEditedAndDeletedAndTheListFollows() {
        device.findViewById(R.id.addTimerIv).performClick();
        DeviceSetTimerActivity add = (DeviceSetTimerActivity) nextImplicit();
        assertEquals(add.getString(R.string.deviceset_add), add.getTitle().toString());
        fill(add, 1, 7, 30, 1, 3);
        RecyclerView addRv = add.findViewById(R.id.mRecyclerView);
        row(add, R.id.mRecyclerView, addRv.getAdapter().getItemCount() - 1).findViewById(R.id.useIv).performClick();
        save(add);
        assertTrue(AppRun.waitFor(add::isFinishing, 5000));
        List<String> timers = DeviceFrameHandler.timers(cloud, feed);
        assertEquals(1, timers.size());
        // The cloud keeps a cron-like string. Here it holds minute 30, hour 7 and days 1,3,
        // followed by the |1| segment and the stream the timer sets.
        assertTrue(timers.get(0), timers.get(0).startsWith("* 30 7 ? * 1,3|1|"));
        assertTrue(timers.get(0), timers.get(0).contains("plugseat1"));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(device.findViewById(R.id.deviceSetTimerRv)).contains("07:30"), 5000));

        row(device, R.id.deviceSetTimerRv, 0).performClick();
        DeviceSetTimerActivity edit = (DeviceSetTimerActivity) nextImplicit();
        assertEquals(edit.getString(R.string.deviceset_edit), edit.getTitle().toString());
        // The edit screen opens with days 1 and 3 already set. Tapping day 3 again clears it and
        // leaves only day 1, as the stored "1|1|" shows.
        fill(edit, 1, 22, 5, 3);
        save(edit);
        assertTrue(AppRun.waitFor(edit::isFinishing, 5000));
        timers = DeviceFrameHandler.timers(cloud, feed);
        assertEquals(1, timers.size());
        assertTrue(timers.get(0), timers.get(0).startsWith("* 5 22 ? * 1|1|"));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(device.findViewById(R.id.deviceSetTimerRv)).contains("22:05"), 5000));

        row(device, R.id.deviceSetTimerRv, 0).performClick();
        DeviceSetTimerActivity del = (DeviceSetTimerActivity) nextImplicit();
        del.onOptionsItemSelected(((Toolbar) del.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.delete));
        assertTrue(AppRun.waitFor(del::isFinishing, 5000));
        assertTrue(DeviceFrameHandler.timers(cloud, feed).isEmpty());
        assertTrue(AppRun.waitFor(() -> device.<RecyclerView>findViewById(R.id.deviceSetTimerRv).getAdapter().getItemCount() == 0, 5000));
    }

    @Test
    public void aTimerSwitchedOffWhileTheDeviceIsOfflineIsListedAsBeingDisabled() {
        device.findViewById(R.id.addTimerIv).performClick();
        DeviceSetTimerActivity add = (DeviceSetTimerActivity) nextImplicit();
        fill(add, 1, 6, 45, 2);
        RecyclerView addRv = add.findViewById(R.id.mRecyclerView);
        row(add, R.id.mRecyclerView, addRv.getAdapter().getItemCount() - 1).findViewById(R.id.useIv).performClick();
        save(add);
        assertTrue(AppRun.waitFor(add::isFinishing, 5000));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(device.findViewById(R.id.deviceSetTimerRv)).contains("06:45"), 5000));

        // Only the cloud is marked offline; the app's device manager is left as it was.
        cloud.setOnline(feed, false);
        row(device, R.id.deviceSetTimerRv, 0).performClick();
        DeviceSetTimerActivity edit = (DeviceSetTimerActivity) nextImplicit();
        RecyclerView editRv = edit.findViewById(R.id.mRecyclerView);
        row(edit, R.id.mRecyclerView, editRv.getAdapter().getItemCount() - 1).findViewById(R.id.useIv).performClick();
        save(edit);
        assertTrue(AppRun.waitFor(edit::isFinishing, 5000));
        // Switching the timer off turns its |1| segment into |2| in the cloud. Even so, the list
        // must show the timer as still being disabled.
        assertTrue(DeviceFrameHandler.timers(cloud, feed).get(0), DeviceFrameHandler.timers(cloud, feed).get(0).contains("|2|"));
        assertTrue(AppRun.waitFor(() -> {
            View timer = row(device, R.id.deviceSetTimerRv, 0);
            return timer != null && AppRun.texts(timer).contains("正在禁用…");
        }, 5000));
    }

    /** The Zigbee 1-, 2- and 3-gang switch screens list a switch's timers as the other device screens do. */
    @Test
    public void zigbeeSwitchScreensListTheirTimers() {
        com.brirebex.smarthome.wifiapp.AppApplication app = com.brirebex.smarthome.wifiapp.AppApplication.getInstance();
        String[] streams = {"power1=2", "power2=2", "power3=2"};
        for (int gang = 1; gang <= 3; gang++) {
            String uuid = "ATARZ4A" + gang + "201801010018" + serial;
            // copyOf keeps the first gang streams, so the 2-gang switch gets power1=2 and
            // power2=2.
            long sw = cloud.addDevice(app.getLoginName(), "AA:BB:CC:01:0" + gang + ":" + serial, uuid, gang + "路开关",
                    java.util.Arrays.copyOf(streams, gang));
            // The timer is saved straight through the app's API, blocking on the first reply. Its
            // minute is 10 plus gang, so gang 2 stores "0 12 7" and the list must then show 07:12.
            assertTrue(app.getApiComponent().getRxGsonCachedApiService().deviceTimeSave(new DeviceTimeSaveRequest(0, sw,
                    DeviceTimeSaveRequest.STATE_START, "0 1" + gang + " 7 ? * 1,2", java.util.Collections.singletonList(
                    new DeviceTimeSaveRequest.Stream("power" + gang, "1"))), app.getToken()).toBlocking().first().isSuccess());
            // Screens.show opens the switch's screen, and Screens.control takes its control
            // fragment, whose view must hold the timer list.
            RecyclerView timers = Screens.control(Screens.show(uuid)).getView().findViewById(R.id.deviceSetTimerRv);
            assertTrue(uuid, timers != null && AppRun.waitFor(() -> timers.getAdapter().getItemCount() == 1, 10000));
            Screens.layOut(timers);
            assertTrue(AppRun.texts(timers), AppRun.texts(timers).startsWith("07:1" + gang + "\n"));
        }
    }

    @Test
    public void timerWithoutDaysIsNotSent() {
        device.findViewById(R.id.addTimerIv).performClick();
        DeviceSetTimerActivity add = (DeviceSetTimerActivity) nextImplicit();
        fill(add, 1, 8, 0);
        save(add);
        // Waits 300 ms with no condition. The refusal is then checked three ways: by the toast, by
        // the screen staying open, and by the cloud holding no timer.
        AppRun.waitFor(() -> false, 300);
        assertEquals("参数不全，请至少添加一个任务！", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing() && DeviceFrameHandler.timers(cloud, feed).isEmpty());
    }
}
