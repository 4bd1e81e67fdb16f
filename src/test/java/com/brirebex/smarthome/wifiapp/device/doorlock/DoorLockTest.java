/*
 * Robolectric tests of the door lock fragment and the log and member screens it opens, against
 * CloudServer. Each test follows the same path through the static helpers. open logs in and
 * returns the fragment, and functions waits for its function list. remoteOpen sets a security
 * password on the add form and then types it on the keyboard. Commands reach the server as stream
 * values such as operate1 and appnum1. The lock's side is simulated with reportStream, seeded
 * stream values and addStreamLog.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Door lock screen: remote open, battery from the stream, members, the lock's log. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockTest {

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** Logs in and opens the device from the main screen as the device list does. */
    static DoorLockFragment open(String phone, String password, String uuid) {
        // The cast holds only for a uuid the app opens as a door lock; any other device fails here
        // with a ClassCastException.
        return (DoorLockFragment) Screens.control(Screens.<DeviceActivity>open(phone, password, uuid));
    }

    /**
     * Returns the list after waiting up to 3000 ms for a first row. The wait's result is ignored,
     * so an empty list is still returned and the caller's checks are what fail.
     */
    static RecyclerView functions(DoorLockFragment lock) {
        RecyclerView list = lock.getView().findViewById(R.id.recyclerView);
        AppRun.waitFor(() -> list.getChildCount() > 0, 3000);
        return list;
    }

    /** Remote open: with no security password yet the add form opens, where the user sets one; then it is typed. */
    static void remoteOpen(RecyclerView functions, String accountPassword) {
        // Row 0 is remote open. It must lead to CommonAddModifyPwdActivity, because these accounts
        // have no security password yet.
        functions.getChildAt(0).performClick();
        Activity add = AppRun.awaitNext(10000);
        assertTrue(String.valueOf(add), add instanceof com.brirebex.smarthome.wifiapp.user.editpwd.CommonAddModifyPwdActivity);
        ((EditText) add.findViewById(R.id.prePwdEdit)).setText(accountPassword);
        ((EditText) add.findViewById(R.id.newPwdEdit)).setText("2468");
        ((EditText) add.findViewById(R.id.reNewPwdEdit)).setText("2468");
        // prePwdEdit takes the account password, and the new code "2468" is entered twice. The
        // form must finish before the code is typed.
        Screens.tap(add.findViewById(R.id.btnNextStep));
        assertTrue(AppRun.waitFor(add::isFinishing, 10000));
        // The digits 2, 4, 6, 8 are the password just set on the form.
        com.brirebex.smarthome.wifiapp.main.DeviceTabsTest.typeOnTheKeyboard(functions.getChildAt(0), 2, 4, 6, 8);
    }

    /**
     * Polls up to 10000 ms until the latest toast equals the text; earlier toasts with other text
     * do not count.
     */
    static boolean toastIs(String text) {
        return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /**
     * A successful open leaves operate1 = "1" on the stream, plus appnum1 set to the account's
     * phone, and shows the success toast.
     */
    @Test
    public void remoteOpenSendsTheOpenCommandWithTheUser() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARZaA120180101000901";
        long feed = Screens.ownDevice(cloud, "13800000901", "pass901", "AA:BB:CC:00:09:01", uuid, "大门锁", "voltage=2");
        DoorLockFragment lock = open("13800000901", "pass901", uuid);
        RecyclerView list = functions(lock);
        // The labels are joined with a newline after each: remote open, log, then member setting.
        assertEquals("远程开锁\n开锁记录\n成员设置\n", AppRun.texts(list));

        remoteOpen(list, "pass901");
        assertTrue(toastIs("远程开锁成功"));
        assertEquals("1", cloud.streamValue(feed, "operate1"));
        assertEquals("13800000901", cloud.streamValue(feed, "appnum1"));
    }

    @Test
    public void remoteOpenOfAnOfflineLockIsRefused() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARZaA120180101000903";
        long feed = Screens.ownDevice(cloud, "13800000903", "pass903", "AA:BB:CC:00:09:03", uuid, "侧门锁", "voltage=2");
        DoorLockFragment lock = open("13800000903", "pass903", uuid);
        // The lock goes offline after the screen opens but before the command. So the password
        // steps still run and only the send fails.
        cloud.setOnline(feed, false);
        remoteOpen(functions(lock), "pass903");
        assertTrue(toastIs("门锁指令发送失败"));
        assertEquals(null, cloud.streamValue(feed, "operate1"));
    }

    /**
     * With this uuid the list has no member row, and onlineView becomes visible.
     */
    @Test
    public void nbLockShowsItsOnlineMarkAndNoMemberSetting() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARNaA120180101000904";
        long feed = Screens.ownDevice(cloud, "13800000904", "pass904", "AA:BB:CC:00:09:04", uuid, "NB门锁", "voltage=2");
        DoorLockFragment lock = open("13800000904", "pass904", uuid);
        assertEquals("远程开锁\n开锁记录\n", AppRun.texts(functions(lock)));
        View online = lock.getView().findViewById(R.id.onlineView);
        assertTrue(AppRun.waitFor(() -> online.getVisibility() == View.VISIBLE, 5000));
        // The screen asks the cloud for the NB state again when it comes back, and shows what it says.
        cloud.setOnline(feed, false);
        // Calling onResume by hand repeats the state query. The background must then turn to the
        // offline drawable while the view stays visible.
        lock.onResume();
        assertTrue(AppRun.waitFor(() -> shadowOf(online.getBackground()).getCreatedFromResId() == R.drawable.device_list_offline_bg, 5000));
        assertEquals(View.VISIBLE, online.getVisibility());
    }

    /**
     * voltage "1" shows vlotageState and "2" hides it as INVISIBLE. "0" leaves it as it was, and a
     * later "1" shows it again.
     */
    @Test
    public void lowBatteryFromTheStreamShowsAndClears() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARZaA120180101000905";
        long feed = Screens.ownDevice(cloud, "13800000905", "pass905", "AA:BB:CC:00:09:05", uuid, "车库锁", "voltage=1");
        DoorLockFragment lock = open("13800000905", "pass905", uuid);
        View voltage = lock.getView().findViewById(R.id.vlotageState);
        assertTrue(AppRun.waitFor(() -> voltage.getVisibility() == View.VISIBLE, 5000));

        cloud.reportStream(feed, "voltage", "2");
        assertTrue(AppRun.waitFor(() -> voltage.getVisibility() == View.INVISIBLE, 5000));
        cloud.reportStream(feed, "voltage", "0");
        // The condition never holds; the 300 ms pause gives the "0" report time to arrive before
        // checking that it changed nothing.
        AppRun.waitFor(() -> false, 300);
        assertEquals(View.INVISIBLE, voltage.getVisibility());
        cloud.reportStream(feed, "voltage", "1");
        assertTrue(AppRun.waitFor(() -> voltage.getVisibility() == View.VISIBLE, 5000));
    }

    /**
     * The lock reports userlist1 "4097,8197,4097,x", which yields two rows. The repeated 4097 and
     * the non-number x drop out. 4097 shows as number 1 with its saved name, and 8197 shows as
     * number 5 with no name.
     */
    @Test
    public void membersReportedByTheLockAreNamedAndSaved() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARZaA120180101000902";
        long feed = Screens.ownDevice(cloud, "13800000902", "pass902", "AA:BB:CC:00:09:02", uuid, "后门锁", "voltage=2",
                "names_orders={\"4097\":\"爸爸\"}");
        DoorLockFragment lock = open("13800000902", "pass902", uuid);
        functions(lock).getChildAt(2).performClick();
        MemberSettingActivity members = (MemberSettingActivity) AppRun.awaitNext(5000);
        // the screen asks the lock for its user list (operate1 = 6); the lock answers with userlist1
        assertTrue(AppRun.waitFor(() -> "6".equals(cloud.streamValue(feed, "operate1")), 5000));
        cloud.reportStream(feed, "userlist1", "4097,8197,4097,x");
        RecyclerView list = members.findViewById(R.id.recyclerView);
        assertTrue(AppRun.texts(list), AppRun.waitFor(() -> "编号:1\n爸爸\n编号:5\n".equals(AppRun.texts(list)), 5000));

        // Child 1 is the unnamed member, number 5. Renaming it and saving from the menu must
        // finish the screen.
        list.getChildAt(1).findViewById(R.id.nameRL).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("妈妈");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("妈妈"), 3000));
        shadowOf(members).clickMenuItem(R.id.save);
        assertTrue(AppRun.waitFor(members::isFinishing, 5000));
        String saved = cloud.streamValue(feed, "names_orders");
        // The saved names_orders keeps the existing 4097 entry and adds the new name under 8197,
        // the raw value from userlist1.
        assertTrue(saved, saved.contains("\"4097\":\"爸爸\"") && saved.contains("\"8197\":\"妈妈\""));
    }

    /**
     * Here userlist1 is seeded before the screen opens, and 8198 shows as number 6.
     */
    @Test
    public void theLockAnswersTheMemberScreensAskWithItsUsers() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARZaA120180101000907";
        Screens.ownDevice(cloud, "13800000907", "pass907", "AA:BB:CC:00:09:07", uuid, "侧门锁", "voltage=2",
                "userlist1=4097,8198", "names_orders={\"4097\":\"爸爸\"}");
        DoorLockFragment lock = open("13800000907", "pass907", uuid);
        functions(lock).getChildAt(2).performClick();
        MemberSettingActivity members = (MemberSettingActivity) AppRun.awaitNext(5000);
        RecyclerView list = members.findViewById(R.id.recyclerView);
        // the lock's users and the names the cloud keeps arrive in either order
        assertTrue(AppRun.texts(list), AppRun.waitFor(() -> "编号:1\n爸爸\n编号:6\n".equals(AppRun.texts(list)), 5000));
    }

    @Test
    public void theLockLogShowsItsRowsWithTheMembersNames() throws Exception {
        CloudServer cloud = AppRun.cloud();
        String uuid = "ATARZaA120180101000906";
        long feed = Screens.ownDevice(cloud, "13800000906", "pass906", "AA:BB:CC:00:09:06", uuid, "前门锁", "voltage=2",
                "names_orders={\"4097\":\"爸爸\"}");
        // The two log entries are stamped one minute and half a minute before now.
        long now = System.currentTimeMillis();
        cloud.addStreamLog(feed, now - 60000, "state1=2", "usernum1=1");
        cloud.addStreamLog(feed, now - 30000, "state1=3", "usernum1=5");
        DoorLockFragment lock = open("13800000906", "pass906", uuid);
        functions(lock).getChildAt(1).performClick();
        Activity log = AppRun.awaitNext(5000);
        RecyclerView rows = log.findViewById(R.id.recyclerView);
        // newest first; a member with a name is shown by it, the others by their number
        assertTrue(AppRun.waitFor(() -> AppRun.texts(rows).contains("指纹开门(爸爸)"), 5000));
        String texts = AppRun.texts(rows);
        // Both rows must be present, and the one from 30 s ago must come before the one from 60 s
        // ago.
        assertTrue(texts, texts.indexOf("密码开门(5)") >= 0 && texts.indexOf("密码开门(5)") < texts.indexOf("指纹开门(爸爸)"));
    }
}
