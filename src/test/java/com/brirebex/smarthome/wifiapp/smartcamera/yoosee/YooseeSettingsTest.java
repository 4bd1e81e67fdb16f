/*
 * Robolectric tests that drive a Yoosee camera's settings from its live-view screen and check that
 * each change comes back when the settings are read again. setUp builds the play screen through
 * YooseeCameraTest, and tearDown calls AppRun.release after every test. Each test goes through the
 * same chain of helpers: settings() opens VideoSetActivity from the toolbar menu, and open()
 * clicks a preference in the "mainFrag" fragment and fetches the sub-screen it shows by
 * support-fragment tag. The test then changes a value and opens a fresh settings screen, or
 * reopens the play screen, to read it back. A VideoSetActivity must exist before pref, summary or
 * open can find anything.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import android.app.Activity;
import android.app.Dialog;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings of a Yoosee camera, opened from its play screen's menu, read from and written to the camera. */
@RunWith(RobolectricTestRunner.class)
public class YooseeSettingsTest {

    /**
     * Holds the play screen built in setUp and used by settings() and reopen(). reopen() returns
     * the new play screen and does not store it here.
     */
    VideoPlayActivity play;

    @Before
    public void setUp() throws Exception {
        YooseeCameraTest.prepare();
        play = YooseeCameraTest.liveView();
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    VideoSetActivity settings() {
        return settings(play);
    }

    /**
     * This is static so that the play screen returned by reopen() can be passed in. It calls
     * onOptionsItemSelected directly instead of clicking the menu, hands off with
     * YooseeCameraTest.leave, then waits up to five seconds for the next activity. That activity
     * is asserted with its own string as the failure message.
     */
    static VideoSetActivity settings(VideoPlayActivity play) {
        Menu menu = ((Toolbar) play.findViewById(R.id.mToolbar)).getMenu();
        play.onOptionsItemSelected(menu.findItem(R.id.action_camera_settings));
        YooseeCameraTest.leave(play);
        Activity next = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(next), next instanceof VideoSetActivity);
        return (VideoSetActivity) next;
    }

    /**
     * The preferences live in the platform fragment manager under the tag "mainFrag". A key that
     * isn't in that fragment gives null here, which callers then dereference.
     */
    static Preference pref(Activity set, String key) {
        PreferenceFragment main = (PreferenceFragment) set.getFragmentManager().findFragmentByTag("mainFrag");
        return main.findPreference(key);
    }

    /**
     * A preference with no summary yet reads as "", so contains() and matches() checks inside
     * waitFor keep polling instead of throwing.
     */
    static String summary(Activity set, String key) {
        CharSequence s = pref(set, key).getSummary();
        return s == null ? "" : s.toString();
    }

    /**
     * The preference's click listener is invoked directly. The waitFor with a condition that is
     * never true serves as a fixed 300 ms pause before the sub-screen is looked up. Sub-screens
     * are found in the support fragment manager, not the platform one that pref() uses.
     */
    static Fragment open(Activity set, String key, String tag) {
        Preference p = pref(set, key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        AppRun.waitFor(() -> false, 300);
        Fragment f = ((AppCompatActivity) set).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f;
    }

    /** The play screen left (its video surface goes) and the camera opened again from the device list. */
    VideoPlayActivity reopen() {
        // Every callback on the P2P view's fake surface holder is told the surface was destroyed.
        // The code then waits up to two seconds for the P2P callback's rejected flag, ignoring the
        // result, and finishes and closes the old screen. Only then is the camera opened by UUID
        // and its progress bar awaited for up to ten seconds.
        com.p2p.core.P2PView view = YooseeCameraAction.getInstance(play.cameraModel).getP2PView();
        for (android.view.SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceDestroyed(view.getHolder());
        }
        AppRun.waitFor(() -> YooseePresenter.getInstance().getP2pCallback().rejected, 2000);
        play.finish();
        YooseeCameraTest.close(play);
        Activity next = com.brirebex.smarthome.wifiapp.Screens.show(YooseeCameraTest.UUID);
        assertTrue(String.valueOf(next), next instanceof VideoPlayActivity);
        assertTrue(AppRun.waitFor(() -> next.findViewById(R.id.videoPlayPb).getVisibility() == View.GONE, 10000));
        return (VideoPlayActivity) next;
    }

    /** A finger moving the bar to a value and lifting. */
    static void slide(SeekBar bar, int value) {
        // setProgress alone does not end a touch, so onStopTrackingTouch is called on the listener
        // the bar registered.
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void settingsShowTheCameraAndItsDeviceInfo() {
        VideoSetActivity set = settings();
        // Only the device info is polled. The other three summaries are checked once, after it has
        // arrived; the time must have the form yyyy-MM-dd HH:mm.
        assertTrue(AppRun.waitFor(() -> summary(set, "devinfo_pref").contains("13.1.5.28"), 5000));
        assertTrue(summary(set, "wificfg_pref"), summary(set, "wificfg_pref").contains("Home-WiFi"));
        assertTrue(summary(set, "storage_pref"), summary(set, "storage_pref").contains("7580"));
        assertTrue(summary(set, "timezone_set_pref"), summary(set, "timezone_set_pref").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        Fragment info = open(set, "devinfo_pref", "versionFrag");
        String shown = AppRun.texts(info.getView());
        assertTrue(shown, shown.contains("13.1.5.28"));
    }

    @Test
    public void videoAndVoiceSettingsAreWrittenToTheCamera() {
        VideoSetActivity set = settings();
        Fragment vv = open(set, "pictureVoiceSetPref", "videovoiceFrag");
        View root = vv.getView();
        CheckedTextView ntsc = root.findViewById(R.id.ntscCheckTv);
        // The test waits until PAL shows as the current format, so clicking NTSC is a real change.
        assertTrue(AppRun.waitFor(() -> ((CheckedTextView) root.findViewById(R.id.palCheckTv)).isChecked(), 3000));
        ntsc.performClick();
        assertTrue(AppRun.waitFor(ntsc::isChecked, 3000));
        SeekBar volume = root.findViewById(R.id.volumeSeekbar);
        slide(volume, 8);
        // The label is checked for progress 8; the read-back below compares the bar's progress,
        // not this label.
        assertTrue(AppRun.waitFor(() -> "89%".equals(((TextView) root.findViewById(R.id.volumeTv)).getText().toString()), 3000));

        // a new settings screen reads the camera again
        VideoSetActivity again = settings();
        View root2 = open(again, "pictureVoiceSetPref", "videovoiceFrag").getView();
        assertTrue(AppRun.waitFor(() -> ((CheckedTextView) root2.findViewById(R.id.ntscCheckTv)).isChecked(), 3000));
        assertTrue(AppRun.texts(root2), AppRun.waitFor(() -> ((SeekBar) root2.findViewById(R.id.volumeSeekbar)).getProgress() == 8, 3000));
    }

    @Test
    public void recordSettingsSetTheModeThePeriodAndFormatTheCard() {
        VideoSetActivity set = settings();
        View root = open(set, "videoRecordsetPref", "videoRecordFrag").getView();
        CheckedTextView timer = root.findViewById(R.id.timeRecordCheckTv);
        timer.performClick();
        assertTrue(AppRun.waitFor(timer::isChecked, 3000));

        // the period picker: its submit sends the period to the camera
        root.findViewById(R.id.timeRecordTimesetTv).performClick();
        // This is a fixed pause so the period picker is attached before its tag is looked up.
        AppRun.waitFor(() -> false, 300);
        android.support.v4.app.DialogFragment picker = (android.support.v4.app.DialogFragment)
                ((AppCompatActivity) set).getSupportFragmentManager().findFragmentByTag("ysee_timeperoid_set");
        assertNotNull(picker);
        picker.getDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.waitFor(() -> "设置录像定时时间成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        String period = ((TextView) root.findViewById(R.id.timeRecordTimesetTv)).getText().toString();
        // Whatever period the picker submitted is kept and must match exactly after the reopen.
        assertTrue(period, period.matches("\\d{2}:\\d{2}-\\d{2}:\\d{2}"));

        // format the card: asked first, then the camera empties it
        root.findViewById(R.id.formatSdLL).performClick();
        // The confirmation is the latest dialog, and only its positive button starts the format.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> "格式化sd卡成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // After the format the remaining capacity shows the same 7580 figure that the storage
        // summary reports.
        assertTrue(AppRun.waitFor(() -> "7580M".equals(((TextView) root.findViewById(R.id.remainCapacityTv)).getText().toString()), 3000));

        // read back: the play screen asks the camera for its settings when it opens again
        VideoSetActivity again = settings(reopen());
        View root2 = open(again, "videoRecordsetPref", "videoRecordFrag").getView();
        assertTrue(AppRun.waitFor(() -> ((CheckedTextView) root2.findViewById(R.id.timeRecordCheckTv)).isChecked(), 3000));
        assertEquals(period, ((TextView) root2.findViewById(R.id.timeRecordTimesetTv)).getText().toString());
    }

    @Test
    public void timeZoneIsWrittenToTheCamera() {
        VideoSetActivity set = settings();
        View root = open(set, "timezone_set_pref", "timeSetFrag").getView();
        TextView zone = root.findViewById(R.id.timeZoneTv);
        String before = zone.getText().toString();
        root.findViewById(R.id.timeZoneLL).performClick();
        AppRun.waitFor(() -> false, 300);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() > 3, 3000));
        // The list must hold more than three zones before the third one (position 2, also passed
        // as id 2) is chosen.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // The wait only ends when the label differs from its first value, so it fails if position
        // 2 was already the shown zone.
        assertTrue(AppRun.waitFor(() -> !before.equals(zone.getText().toString()), 3000));
        String chosen = zone.getText().toString();

        VideoSetActivity again = settings();
        View root2 = open(again, "timezone_set_pref", "timeSetFrag").getView();
        assertTrue(AppRun.waitFor(() -> chosen.equals(((TextView) root2.findViewById(R.id.timeZoneTv)).getText().toString()), 3000));
    }

    @Test
    public void alarmSettingsAreWrittenToTheCamera() {
        VideoSetActivity set = settings();
        View root = open(set, "alarmSetPref", "videoAlarmSetFrag").getView();
        android.support.v7.widget.SwitchCompat motion = root.findViewById(R.id.isMotionDetectSwitch);
        // Motion detection has to read as on before setChecked(false), which fires the switch's
        // own listener.
        assertTrue(AppRun.waitFor(motion::isChecked, 3000));
        motion.setChecked(false);
        assertTrue(AppRun.waitFor(() -> "移动侦测关闭".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // no account gets the camera's alarms yet: the screen binds the logged-in one
        assertFalse(((android.support.v7.widget.SwitchCompat) root.findViewById(R.id.isReceivePushSwitch)).isChecked());
        // the buzzer: the level chosen is shown once the camera has it; 关闭 switches it off
        TextView buzzer = root.findViewById(R.id.alarmVoiceOnTv);
        buzzer.performClick();
        android.widget.ListView levels = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // The third level is chosen first; the fourth entry is asserted to be the off entry before
        // it is picked.
        shadowOf(levels).performItemClick(2);
        assertTrue(AppRun.waitFor(() -> "3分钟".equals(buzzer.getText().toString()), 3000));
        assertEquals("关闭", levels.getAdapter().getItem(3));
        shadowOf(levels).performItemClick(3);
        assertTrue(AppRun.waitFor(() -> "关闭".equals(buzzer.getText().toString()), 3000));

        VideoSetActivity again = settings();
        View root2 = open(again, "alarmSetPref", "videoAlarmSetFrag").getView();
        android.support.v7.widget.SwitchCompat motion2 = root2.findViewById(R.id.isMotionDetectSwitch);
        // A wait for an unchecked switch could pass before the camera's values arrive, so a fixed
        // one-second pause comes before the plain assertion.
        AppRun.waitFor(() -> false, 1000);
        assertFalse(motion2.isChecked());
        android.support.v7.widget.SwitchCompat push = root2.findViewById(R.id.isReceivePushSwitch);
        // Push is on here, though it was off on the first screen; the comment above credits the
        // earlier screen with binding the logged-in account.
        assertTrue(push.isChecked());
        // push off: once the camera has it, the accounts it pushed to are no longer listed
        push.setChecked(false);
        // Turning push off is expected to hide the pushInfoRootLL block.
        assertTrue(AppRun.waitFor(() -> root2.findViewById(R.id.pushInfoRootLL).getVisibility() == View.GONE, 3000));
        assertEquals("关闭", ((TextView) root2.findViewById(R.id.alarmVoiceOnTv)).getText().toString());
    }

    @Test
    public void theCameraJoinsAnotherWifi() {
        VideoSetActivity set = settings();
        // The current network must be shown before the list is opened.
        assertTrue(AppRun.waitFor(() -> summary(set, "wificfg_pref").contains("Home-WiFi"), 5000));
        Preference p = pref(set, "wificfg_pref");
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        YooseeCameraTest.leave(set);
        Activity wifi = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(wifi), wifi instanceof com.brirebex.smarthome.wifiapp.smartcamera.WifiListActivity);
        View root = wifi.getWindow().getDecorView();
        assertTrue(AppRun.texts(root), AppRun.waitFor(() -> AppRun.texts(root).contains("Office-5G"), 5000));
        // The row is tapped by its visible text; false means no such text or no clickable
        // ancestor.
        assertTrue(tap(root, "Office-5G"));
        // The first dialog is a warning whose positive button leads to the password dialog,
        // fetched after a further pause.
        AppRun.waitFor(() -> false, 300);
        // warned first, then asked for the network's password
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> false, 300);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText pwd = findEdit(dialog.getWindow().getDecorView());
        // a password too short for the network: the camera stays where it was
        pwd.setText("123");
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure leaves the list screen in place, so the same root view is tapped again
        // below.
        assertTrue(AppRun.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()), 5000));

        assertTrue(tap(root, "Office-5G"));
        AppRun.waitFor(() -> false, 300);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> false, 300);
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        pwd = findEdit(dialog.getWindow().getDecorView());
        pwd.setText("office-pass");
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is shown by toast; the new SSID then appears in a fresh settings screen's
        // summary.
        assertTrue(AppRun.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

        VideoSetActivity again = settings();
        assertTrue(AppRun.waitFor(() -> summary(again, "wificfg_pref").contains("Office-5G"), 5000));
    }

    /** A tap on the row that shows the text. */
    static boolean tap(View v, String text) {
        // The search is depth first in child order, and the first matching TextView wins. From it,
        // the code climbs parents to the nearest view with a click listener and returns that
        // view's performClick result.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            return v != null && v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (tap(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * This returns the first EditText found depth first, or null if the tree has none.
     */
    static android.widget.EditText findEdit(View v) {
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** A flipped picture is read back from the camera when the settings open again. */
    @Test
    public void flippedPictureIsShownWhenTheSettingsOpenAgain() {
        View root = open(settings(), "pictureVoiceSetPref", "videovoiceFrag").getView();
        android.widget.CheckBox flip = root.findViewById(R.id.vidoFlipCb);
        // A fixed one-second pause, not a condition wait, comes before the flip box is clicked.
        AppRun.waitFor(() -> false, 1000);
        flip.performClick();

        View again = open(settings(), "pictureVoiceSetPref", "videovoiceFrag").getView();
        // The flip state has to come from the camera, because this is a new settings screen with
        // its own views.
        assertTrue(AppRun.waitFor(() -> ((android.widget.CheckBox) again.findViewById(R.id.vidoFlipCb)).isChecked(), 3000));
    }
}
