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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings of a Yoosee camera, opened from its play screen's menu, read from and written to the camera. */
@RunWith(RobolectricTestRunner.class)
public class YooseeSettingsTest {

    VideoPlayActivity play;

    @Before
    public void setUp() throws Exception {
        YooseeCameraTest.prepare();
        play = YooseeCameraTest.liveView();
    }

    @After
    public void tearDown() {
        YooseeCameraTest.finish();
    }

    VideoSetActivity settings() {
        Menu menu = ((Toolbar) play.findViewById(R.id.mToolbar)).getMenu();
        play.onOptionsItemSelected(menu.findItem(R.id.action_camera_settings));
        Activity next = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(next), next instanceof VideoSetActivity);
        return (VideoSetActivity) next;
    }

    static Preference pref(Activity set, String key) {
        PreferenceFragment main = (PreferenceFragment) set.getFragmentManager().findFragmentByTag("mainFrag");
        return main.findPreference(key);
    }

    static String summary(Activity set, String key) {
        CharSequence s = pref(set, key).getSummary();
        return s == null ? "" : s.toString();
    }

    static Fragment open(Activity set, String key, String tag) {
        Preference p = pref(set, key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        AppRun.waitFor(() -> false, 300);
        Fragment f = ((AppCompatActivity) set).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f;
    }

    /** A finger moving the bar to a value and lifting. */
    static void slide(SeekBar bar, int value) {
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void settingsShowTheCameraAndItsDeviceInfo() {
        VideoSetActivity set = settings();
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
        assertTrue(AppRun.waitFor(() -> ((CheckedTextView) root.findViewById(R.id.palCheckTv)).isChecked(), 3000));
        ntsc.performClick();
        assertTrue(AppRun.waitFor(ntsc::isChecked, 3000));
        SeekBar volume = root.findViewById(R.id.volumeSeekbar);
        slide(volume, 8);
        assertTrue(AppRun.waitFor(() -> "89%".equals(((TextView) root.findViewById(R.id.volumeTv)).getText().toString()), 3000));

        // a new settings screen reads the camera again
        VideoSetActivity again = settings();
        View root2 = open(again, "pictureVoiceSetPref", "videovoiceFrag").getView();
        assertTrue(AppRun.waitFor(() -> ((CheckedTextView) root2.findViewById(R.id.ntscCheckTv)).isChecked(), 3000));
        assertTrue(AppRun.texts(root2), AppRun.waitFor(() -> ((SeekBar) root2.findViewById(R.id.volumeSeekbar)).getProgress() == 8, 3000));
    }
}
