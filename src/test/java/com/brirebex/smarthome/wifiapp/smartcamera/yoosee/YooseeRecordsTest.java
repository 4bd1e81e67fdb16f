/*
 * Each test starts from the camera's live view: setUp runs YooseeCameraTest.prepare for the
 * account and storage, then logs in and waits for the first frame, keeping the play screen in a
 * field. recordFiles walks from that screen through the settings and its storage row to the
 * records screen, calling leave on each screen before awaiting the next. The tests then expect
 * three records ordered newest first by date, open the newest in the player, and either pause and
 * seek or press "previous". tearDown releases AppRun so the next test starts afresh.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import android.app.Activity;
import android.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.LaunchFragmentActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoSetActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.YooseePlaybackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The recordings on the camera's card: listed newest first from the settings' SD card row, played back. */
@RunWith(RobolectricTestRunner.class)
public class YooseeRecordsTest {

    VideoPlayActivity play;

    @Before
    public void setUp() throws Exception {
        YooseeCameraTest.prepare();
        // If the first frame does not show within the 10 s liveView allows, setUp fails and no
        // test runs.
        play = YooseeCameraTest.liveView();
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /**
     * Today's date shifted by offset days, as yyyy-MM-dd; Calendar.add carries across months and
     * years, so day(-1) on March 1 gives the last day of February.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** The camera's settings, then its storage row: the screen of the card's records. */
    private Activity recordFiles() {
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) play.findViewById(R.id.mToolbar)).getMenu();
        // The menu item is handed straight to onOptionsItemSelected rather than clicked in the
        // toolbar.
        play.onOptionsItemSelected(menu.findItem(R.id.action_camera_settings));
        // The play screen is paused and stopped before the next screen is awaited, as a real
        // launch on top would do.
        YooseeCameraTest.leave(play);
        VideoSetActivity set = (VideoSetActivity) AppRun.awaitNext(5000);
        Preference sd = YooseeSettingsTest.pref(set, "storage_pref");
        // The preference's own click listener is called directly; this throws if the settings
        // screen set none.
        sd.getOnPreferenceClickListener().onPreferenceClick(sd);
        YooseeCameraTest.leave(set);
        return AppRun.awaitNext(5000);
    }

    @Test
    public void recordsOfTheCardAreListedByTimeAndPlayedBack() {
        Activity files = recordFiles();
        assertTrue(String.valueOf(files), files instanceof LaunchFragmentActivity);

        RecyclerView list = files.findViewById(R.id.mRecyclerView);
        // Both counts are waited for because getChildAt below needs rows already laid out, not
        // only an adapter that knows three items.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3, 5000));
        String first = ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString();
        String last = ((TextView) list.getChildAt(2).findViewById(android.R.id.text1)).getText().toString();
        // Newest first: row 0 is yesterday and row 2 is three days back, both at 08:30; startsWith
        // leaves the rest of the label free.
        assertTrue(first, first.startsWith(day(-1) + "_08:30"));
        assertTrue(last, last.startsWith(day(-3) + "_08:30"));

        list.getChildAt(0).performClick();
        YooseeCameraTest.leave(files);
        Activity player = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(player), player instanceof YooseePlaybackActivity);
        SeekBar bar = player.findViewById(R.id.mseekBar);
        // A max of 75 shows the record's length has reached the player.
        assertTrue(AppRun.waitFor(() -> bar.getMax() == 75, 5000));
        assertEquals("查看录像", ((android.support.v7.widget.Toolbar) player.findViewById(R.id.mToolbar)).getTitle().toString());

        // pause, then seek
        player.findViewById(R.id.playingIv).performClick();
        bar.setProgress(30, true);
        // The listener is called by hand with fromUser true, as a drag would, and
        // onStopTrackingTouch then ends that drag.
        org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
        org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(AppRun.waitFor(() -> bar.getProgress() == 30, 3000));
    }

    /** On the newest record the player's "previous" has no record before it: the record plays on. */
    @Test
    public void previousOnTheNewestRecordKeepsItPlaying() {
        Activity files = recordFiles();
        RecyclerView list = files.findViewById(R.id.mRecyclerView);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 3, 5000));
        list.getChildAt(0).performClick();
        YooseeCameraTest.leave(files);
        Activity player = AppRun.awaitNext(5000);
        SeekBar bar = player.findViewById(R.id.mseekBar);
        assertTrue(AppRun.waitFor(() -> bar.getMax() == 75, 5000));

        player.findViewById(R.id.playingPreIv).performClick();
        // No progress spinner and an unchanged max of 75 show that the same record plays on rather
        // than a new one loading.
        assertEquals(android.view.View.GONE, player.findViewById(R.id.videoPlayPb).getVisibility());
        assertEquals(75, bar.getMax());
    }
}
