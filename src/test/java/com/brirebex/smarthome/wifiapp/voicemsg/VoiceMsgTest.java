/*
 * Drives the voice-message screen of a control centre, reached through VoiceBoardTest.CardBoard,
 * which opens the device's card from the main screen. Text and recorded messages are checked on
 * the screen's list and in the device's stream values held by the cloud. Recordings are also
 * checked through the media player. Each test builds its board with a fresh serial, so its device
 * differs from earlier tests'.
 */
package com.brirebex.smarthome.wifiapp.voicemsg;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.controlcenter.voice.VoiceBoardTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice messages to a control centre: the list from the cloud, text sent to the device. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMsgTest {

    /**
     * Static so the count carries across the test instances JUnit creates; each setUp increments
     * it before building the board.
     */
    private static int serial = 10;

    private CloudServer cloud;
    private long feed;
    private VoiceBoardTest.CardBoard board;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        serial++;
        board = new VoiceBoardTest.CardBoard(cloud, "143", serial);
        // The feed id addresses the device's streams in the cloud for streamValue and setOnline.
        feed = board.feed;
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** From the main screen: the voice board (logging in the first time), then its card. */
    private Activity open() {
        Activity a = board.card(R.string.device_voice_funciton_speak_msg);
        assertTrue(a instanceof VoiceMsgMainActivity);
        return a;
    }

    /**
     * Lays the list out at an exact 1080 by 20000 so all its rows are bound, then returns the text
     * of its views for contains and indexOf checks.
     */
    private static String list(Activity a) {
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return AppRun.texts(list);
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.inputWordEt)).setText(text);
        a.findViewById(R.id.submitTv).performClick();
        // The zero-length wait, as elsewhere in these tests, gives the click's queued work a turn
        // before the next check.
        AppRun.waitFor(() -> true, 0);
    }

    @Test
    public void textMessagesAreSentToTheDeviceAndListedAgain() {
        Activity a = open();
        send(a, "记得带伞");
        assertTrue(list(a), AppRun.waitFor(() -> list(a).contains("记得带伞"), 10000));
        // The cloud holds what was written to the device's "speaktext" stream, with the message as
        // a JSON text field.
        assertTrue(cloud.streamValue(feed, "speaktext").contains("\"text\":\"记得带伞\""));
        AppRun.waitFor(() -> false, 600); // one second apart in the stream log
        send(a, "晚上回来吃饭");
        assertTrue(AppRun.waitFor(() -> list(a).contains("晚上回来吃饭"), 10000));

        // Opening the card again builds a new screen whose list comes from the cloud, and the
        // order check shows the earlier message above the later one.
        Activity again = open();
        assertTrue(list(again), AppRun.waitFor(() -> list(again).contains("晚上回来吃饭"), 10000));
        String shown = list(again);
        assertTrue(shown, shown.indexOf("记得带伞") < shown.indexOf("晚上回来吃饭"));
    }

    @Test
    public void todaysDateStaysOverItsFirstMessage() {
        Activity a = open();
        // Characters 5 to 9 of the formatted current time are the part the list is expected to
        // show over the day's first message.
        String today = com.brirebex.smarthome.date.DateUtils.formatDateTime(System.currentTimeMillis()).substring(5, 10);
        send(a, "早上好");
        assertTrue(AppRun.waitFor(() -> list(a).contains("早上好"), 10000));
        send(a, "晚安");
        assertTrue(AppRun.waitFor(() -> list(a).contains("晚安"), 10000));
        assertTrue(list(a), list(a).contains(today));
    }

    @Test
    public void anEmptyTextIsRefusedAndAnOfflineDeviceReportsTheFailure() {
        Activity a = open();
        // The submit button is disabled while the input is empty, but performClick still calls its
        // listener, which answers with the please_input_word toast and writes nothing to the
        // stream.
        assertFalse(a.findViewById(R.id.submitTv).isEnabled());
        a.findViewById(R.id.submitTv).performClick();
        AppRun.waitFor(() -> true, 0);
        assertEquals(a.getString(R.string.please_input_word), ShadowToast.getTextOfLatestToast());
        assertEquals(null, cloud.streamValue(feed, "speaktext"));

        // With the feed offline, sending ends in a toast ending "发送失败", and the text stays off the
        // list.
        cloud.setOnline(feed, false);
        send(a, "你好");
        assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("发送失败"), 10000));
        assertFalse(list(a).contains("你好"));
    }

    @Test
    public void aRecordingIsUploadedSentListedAndPlayed() throws Exception {
        Activity a = open();
        a.findViewById(R.id.speakVoiceBtn).performClick();
        AppRun.waitFor(() -> false, 600); // Butter Knife takes one click a frame; the panel opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        android.widget.TextView time = a.findViewById(R.id.recordTimeTv);

        // record about two seconds; Robolectric's recorder writes no sound, so the take's bytes are put in its file
        a.findViewById(R.id.recordIv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // its start is posted 100 ms on
        assertEquals(View.VISIBLE, time.getVisibility());
        java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "recorded_audio.amr").toPath(),
                new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3, 4});
        // The timer has to reach "00:02" within six seconds before the recording is stopped.
        assertTrue(AppRun.waitFor(() -> "00:02".equals(time.getText().toString()), 6000));
        a.findViewById(R.id.recordIv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomSubmitLL).getVisibility());

        // submit: uploaded, sent to the device as speakvoice, listed with its length
        a.findViewById(R.id.okSubmitTv).performClick();
        AppRun.waitFor(() -> false, 100);
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(feed, "speakvoice") != null, 10000));
        assertTrue(cloud.streamValue(feed, "speakvoice"), cloud.streamValue(feed, "speakvoice").contains("/file/voice/1/recorded_audio.amr?duration\\u003d2000\",\"time\""));
        assertTrue(list(a), AppRun.waitFor(() -> list(a).contains("00:02"), 10000));

        // tap it: the player plays the uploaded file
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        RecyclerView rows = a.findViewById(R.id.mRecyclerView);
        View row = null;
        // The last row whose texts include "00:02" is the one tapped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppRun.texts(rows.getChildAt(i)).contains("00:02")) row = rows.getChildAt(i);
        }
        row.findViewById(R.id.inputLL).performClick();
        VoiceMsgMainActivity screen = (VoiceMsgMainActivity) a;
        // mediaPlayer and playingUrl are read straight from the screen's fields; the played URL is
        // the uploaded file's, with its duration.
        assertTrue(AppRun.waitFor(() -> screen.mediaPlayer != null && screen.mediaPlayer.isPlaying(), 10000));
        assertTrue(screen.playingUrl, screen.playingUrl.endsWith("/file/voice/1/recorded_audio.amr?duration=2000"));
    }
}
