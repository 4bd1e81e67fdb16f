/*
 * Tests the music pad's screens under Robolectric with a CloudServer device. Its music stream
 * holds two songs and its get_song stream holds the pad's status. The device screen lists the
 * songs and keeps them in the local record database. Tapping a row, the disc or the volume keys
 * writes status changes, which the tests read back from get_song. The play screen opens from the
 * top of the device screen and gets its picked song from the list screen through an activity
 * result, handed over by hand.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brirebex.smarthome.base.model.MusicItem;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music pad (ATARWAA1): song list from the cloud kept in the local database, play/pause, volume, the play screen. */
@RunWith(RobolectricTestRunner.class)
public class MusicPadTest {

    /**
     * Durations are in milliseconds: 125000 is shown as (02:05) and 90000 as (01:30).
     */
    private static final String SONGS = "music=[{\"id\":1,\"title\":\"小星星\",\"title_key\":\"xxx\",\"size\":100,\"duration\":125000},"
            + "{\"id\":2,\"title\":\"欢乐颂\",\"title_key\":\"hly\",\"size\":200,\"duration\":90000}]";
    /**
     * The pad starts paused (currentStatus 0) at volume 5 of a maximum of 6, in mode 1 at position
     * 0.
     */
    private static final String PAD = "get_song={\"currentStatus\":0,\"currentVolume\":5,\"maxVolume\":6,\"mode\":1,\"position\":0}";

    @After
    public void tearDown() {
        AppRun.release();
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // Fails with the row's text and the list's whole text when no child row contains it.
        throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
    }

    private static void click(View view) {
        view.performClick();
        // Each click is followed by 100 ms of real time, since the waitFor condition is never
        // true.
        AppRun.waitFor(() -> false, 100);
    }

    private static List<String> kept(String uuid) {
        List<String> titles = new ArrayList<>();
        // take(1) ends the subscription after the first list the database emits. The titles may
        // arrive after return, so callers wait until the returned list is non-empty.
        AppApplication.getInstance().getRecordDb().queryByUuid(uuid).take(1)
                .subscribe(list -> { for (MusicItem m : list) titles.add(m.title); });
        return titles;
    }

    @Test
    public void padListsPlaysPausesAndSetsVolume() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800014101", "pass123");
        long pad = cloud.addDevice("13800014101", "AA:BB:CC:14:01:01", "ATARWAA120180101140101", "音乐板", SONGS, PAD);
        Activity device = Screens.open("13800014101", "pass123", "ATARWAA120180101140101");
        assertTrue(Screens.control(device) instanceof MusicPadFragment);

        // the pad's list comes from the cloud and is kept in the local music database
        RecyclerView list = device.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("欢乐颂"), 10000));
        // Each row reads index, title and the duration as mm:ss.
        assertTrue(AppRun.texts(list).contains("1\n小星星\n(02:05)"));
        List<String> kept = kept("ATARWAA120180101140101");
        assertTrue(AppRun.waitFor(() -> !kept.isEmpty(), 10000));
        assertEquals("[小星星, 欢乐颂]", kept.toString());

        // pick a song: the pad plays it and its row shows as playing
        click(rowWith(list, "欢乐颂"));
        // Tapping the second song sets currentStatus to 1 on the pad.
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(pad, "get_song").contains("\"currentStatus\":1"), 10000));
        // (the playing row draws its title itself)
        assertTrue(AppRun.waitFor(() -> list.getChildAt(1).findViewById(R.id.playingsongNameTV).getVisibility() == View.VISIBLE, 10000));
        // The playing row's text views hold only the duration, since the title is drawn.
        assertEquals("(01:30)\n", AppRun.texts(list.getChildAt(1)));
        assertEquals(View.GONE, rowWith(list, "小星星").findViewById(R.id.playingsongNameTV).getVisibility());

        // the disc pauses it
        click(device.findViewById(R.id.musicstatebgIV));
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(pad, "get_song").contains("\"currentStatus\":0"), 10000));

        // volume keys step the pad's volume, never past its maximum
        device.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // One volume-up press raises 5 to the maximum of 6, confirmed by the toast and by the
        // stream.
        assertTrue(AppRun.waitFor(() -> "操作成功！当前音量为:6".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(pad, "get_song").contains("\"currentVolume\":6"), 10000));
        AppRun.waitFor(() -> false, 300);
        // Toasts are counted after a 300 ms pause. A second press at the maximum shows no new
        // toast within 500 ms, and the volume stays at 6.
        int sent = ShadowToast.shownToastCount();
        device.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        AppRun.waitFor(() -> false, 500);
        assertEquals(sent, ShadowToast.shownToastCount());
        assertTrue(cloud.streamValue(pad, "get_song").contains("\"currentVolume\":6"));
    }

    /** The volume gauge's dot sits where the pad's volume puts it within the pad's maximum (5 of 6). */
    @Test
    public void playScreenGaugeDotFollowsThePadsMaximum() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800014103", "pass123");
        cloud.addDevice("13800014103", "AA:BB:CC:14:01:03", "ATARWAA120180101140103", "音乐板", SONGS, PAD);
        Activity device = Screens.open("13800014103", "pass123", "ATARWAA120180101140103");
        click(device.findViewById(R.id.top_layout));
        Activity play = AppRun.awaitNext(3000);
        TextView mode = play.findViewById(R.id.songmodeTV);
        // With the pad's mode 1, the mode label shows the loop text; waiting for it also means the
        // status has been read.
        assertTrue(AppRun.waitFor(() -> play.getString(R.string.musicpad_mode_loop).equals(mode.getText().toString()), 10000));
        View gauge = play.findViewById(R.id.halfProgress);
        float[] dot = new float[2];
        // The anonymous Canvas records only the last drawPoint call, the gauge dot. Other draw
        // calls go to a Canvas without a bitmap.
        gauge.draw(new Canvas() {
            @Override
            public void drawPoint(float x, float y, Paint paint) { dot[0] = x; dot[1] = y; }
        });
        // the dot's half circle: radius r, centre (r, 15 + r); 5 of 6 is 150 of its 180 degrees
        float r = (gauge.getWidth() - 7.5f) / 2f;
        // For r = 100 the dot is expected at x = 100 + 86.6 = 186.6 and y = 15 + 100 − 50 = 65,
        // within 0.5.
        assertEquals(r - r * Math.cos(Math.toRadians(150)), dot[0], 0.5);
        assertEquals(15 + r - r * Math.sin(Math.toRadians(150)), dot[1], 0.5);
    }

    @Test
    public void playScreenPicksFromTheKeptListAndSkips() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800014102", "pass123");
        long pad = cloud.addDevice("13800014102", "AA:BB:CC:14:01:02", "ATARWAA120180101140102", "音乐板", SONGS, PAD);
        Activity device = Screens.open("13800014102", "pass123", "ATARWAA120180101140102");
        RecyclerView list = device.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("欢乐颂"), 10000));

        click(device.findViewById(R.id.top_layout));
        Activity play = AppRun.awaitNext(3000);
        assertTrue(play instanceof MusicPadPlayActivity);
        TextView name = play.findViewById(R.id.songNameTV);

        // the song list screen shows the kept list; the picked song is played
        click(play.findViewById(R.id.musiclistLL));
        // Robolectric does not pass results between activities by itself. So the request intent is
        // kept here, and the list screen's result code and intent are handed back with
        // receiveResult.
        Intent asked = shadowOf(play).peekNextStartedActivityForResult().intent;
        Activity pick = AppRun.next();
        assertTrue(pick instanceof MusicPadListActivity);
        RecyclerView songs = pick.findViewById(R.id.recyclerView);
        // The list screen reads the kept list, showing each row as index and title.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(songs).contains("2\n欢乐颂"), 10000));
        click(rowWith(songs, "欢乐颂"));
        assertTrue(pick.isFinishing());
        shadowOf(play).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppRun.waitFor(() -> "欢乐颂".equals(name.getText().toString()), 10000));
        assertTrue(cloud.streamValue(pad, "get_song").contains("\"currentStatus\":1"));
        // The time shown is the picked song's duration of 90000 ms.
        assertEquals("01:30", ((TextView) play.findViewById(R.id.musicTimeTV)).getText().toString());

        // next wraps round to the first song; pause
        click(play.findViewById(R.id.nextmusic));
        // Next from the second and last song wraps round to the first.
        assertTrue(AppRun.waitFor(() -> "小星星".equals(name.getText().toString()), 10000));
        click(play.findViewById(R.id.musicplay));
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(pad, "get_song").contains("\"currentStatus\":0"), 10000));
    }
}
