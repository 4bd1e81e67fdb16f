/*
 * Drives the voice-play screens under Robolectric against the CloudServer that AppRun supplies.
 * setUp builds a fresh CardBoard with a new serial and keeps its feed id; tearDown calls
 * AppRun.release after each test. Each test opens the main screen through that board, clicks or
 * long-presses tiles in its RecyclerView, and checks the results. The checks cover what reached
 * the feed through cloud.streamValue, the latest toast, whether an activity is finishing and a
 * stored preference.
 */
package com.brirebex.smarthome.wifiapp.voiceplay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.controlcenter.voice.VoiceBoardTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Voice play of a control centre: the tiles sent to the device, their texts edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayTest {

    /**
     * Static, so the count carries across tests in one run; setUp increments it before building
     * the board, so the first board gets serial 11, the next 12, and so on.
     */
    private static int serial = 10;

    private CloudServer cloud;
    /**
     * Copied from the board in setUp; the streamValue checks and the setOnline call all address
     * the device through this id.
     */
    private long feed;
    private VoiceBoardTest.CardBoard board;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        serial++;
        board = new VoiceBoardTest.CardBoard(cloud, "144", serial);
        feed = board.feed;
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** From the main screen: the voice board (logging in the first time), then its card. */
    private Activity open() {
        Activity a = board.card(R.string.device_voice_play);
        assertTrue(a instanceof VoicePlayMainActivity);
        return a;
    }

    /**
     * Returns the image view inside the tile at the given adapter position, which is the view the
     * tests click, long-click and touch.
     */
    private static View tile(Activity a, int position) {
        // The list is measured and laid out by hand because findViewHolderForAdapterPosition gives
        // null for a position without a laid-out holder, and the chained itemView would then throw
        // NullPointerException; the 20000 px height leaves room for many rows.
        RecyclerView list = a.findViewById(R.id.play_recycleview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_ImageView);
    }

    /**
     * The long click is what opens the editor; AppRun.next() is cast to VoicePlayEditActivity, so
     * if the tile started any other screen the cast throws ClassCastException.
     */
    private VoicePlayEditActivity edit(Activity main, int position) {
        tile(main, position).performLongClick();
        return (VoicePlayEditActivity) AppRun.next();
    }

    @Test
    public void tilesAreSentAndTheirTextsSaved() {
        Activity main = open();
        // Finding the chat label among the decor view's texts shows the main screen has rendered
        // before any tile is touched.
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.device_voice_chat)));
        tile(main, 0).performClick();
        // Position 0 sends the key selfintroduce and position 3 the key remind, both under the
        // stream named selfintroduce. The second wait passes only once that value has been
        // replaced.
        assertTrue(AppRun.waitFor(() -> "{\"key\":\"selfintroduce\"}".equals(cloud.streamValue(feed, "selfintroduce")), 10000));
        tile(main, 3).performClick();
        assertTrue(AppRun.waitFor(() -> "{\"key\":\"remind\"}".equals(cloud.streamValue(feed, "selfintroduce")), 10000));

        // Position 2 is the talk tile; a submit that works sends the text under saveintroduce and
        // finishes the editor.
        VoicePlayEditActivity talk = edit(main, 2);
        ((EditText) talk.findViewById(R.id.voice_play_content)).setText("今天天气真好");
        talk.findViewById(R.id.voice_play_submit).performClick();
        assertTrue(AppRun.waitFor(talk::isFinishing, 10000));
        // Read only after the editor finishes, so the value checked is the one the submit sent, as
        // JSON with key talk and the typed text as value.
        assertEquals("{\"key\":\"talk\",\"value\":\"今天天气真好\"}", cloud.streamValue(feed, "saveintroduce"));

        // Opening the same tile again must show the text just saved, so the editor loads the last
        // saved text rather than starting empty.
        VoicePlayEditActivity again = edit(main, 2);
        assertEquals("今天天气真好", ((EditText) again.findViewById(R.id.voice_play_content)).getText().toString());
    }

    @Test
    public void aHeldTileOpensItsEditorAndSendsNothing() {
        Activity main = open();
        View tile = tile(main, 0);
        // A hold is built from raw events rather than performLongClick: ACTION_DOWN, then the main
        // looper runs for the long-press timeout plus 200 ms so the pending long press fires, then
        // ACTION_UP at the same point.
        long down = android.os.SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        tile.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(AppRun.next() instanceof VoicePlayEditActivity);
        // assertFalse means the one-second wait must run out with nothing under selfintroduce, so
        // the hold opened the editor without also counting as a tap.
        assertFalse(AppRun.waitFor(() -> cloud.streamValue(feed, "selfintroduce") != null, 1000));
    }

    @Test
    public void aFailedSaveKeepsTheOldTextAndTheScreen() {
        Activity main = open();
        VoicePlayEditActivity remind = edit(main, 3);
        ((EditText) remind.findViewById(R.id.voice_play_content)).setText("按时吃药");
        // Taking the device offline before the submit makes the send fail, which is the path this
        // test covers.
        cloud.setOnline(feed, false);
        remind.findViewById(R.id.voice_play_submit).performClick();
        assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("发送失败"), 10000));
        assertFalse(remind.isFinishing());
        // The remind preference must still read as the default passed to get, so the failed save
        // wrote nothing new there.
        assertEquals("", PreferenceUtils.get(RuntimeEnvironment.getApplication(), "remind", ""));
    }
}
