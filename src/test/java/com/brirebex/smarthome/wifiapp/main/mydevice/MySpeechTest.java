/*
 * Drives the speech page of a logged-in main screen under Robolectric against the cloud server
 * from AppRun.cloud(). setUp creates a fresh account with two switchable devices, logs in, and
 * waits until the speech fragment has a view. The tests then enter text or voice through that view
 * and check the chat rows, the toasts and the stream values the cloud holds. type submits one line
 * of text; chat lays out and reads the whole conversation.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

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
import static org.robolectric.Shadows.shadowOf;

/** The speech tab of the main screen: typed questions understood, device commands sent through the cloud. */
@RunWith(RobolectricTestRunner.class)
public class MySpeechTest {

    /**
     * Suffix for the phone, MAC and UUID in setUp, incremented before use, so the first setUp
     * works with 11: phone 13800014111 and a lamp UUID ending in 014111. While the static keeps
     * its value, each later setUp gets a number no earlier account used.
     */
    private static int serial = 10;

    private CloudServer cloud;
    private MainActivity main;
    private MySpeechFragment speech;
    /**
     * Cloud feed ids of the two devices, used to read their plugseat1 streams back from the
     * server.
     */
    private long lamp;
    private long fan;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        serial++;
        String phone = "138000141" + serial;
        cloud.addAccount(phone, "pass141");
        // The lamp starts at plugseat1 0 and the fan at 1, so every switch a test makes shows as a
        // changed value.
        lamp = cloud.addDevice(phone, "AA:BB:CC:01:41:" + serial, "ATARW1A1201801010141" + serial, "客厅灯", "plugseat1=0");
        fan = cloud.addDevice(phone, "AA:BB:CC:01:42:" + serial, "ATARW1A1201801010142" + serial, "卧室风扇", "plugseat1=1");
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        main = Screens.loggedInMain(phone, "pass141");
        // The lambda assigns speech while it polls. The wait ends only once the fragment is
        // attached and has inflated its view, and setUp fails after 5 s.
        assertTrue(AppRun.waitFor(() -> (speech = fragment(main)) != null && speech.getView() != null, 5000));
        // Drops the screens started during log-in, so later checks see only what a test starts.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /**
     * Searches only the activity's top-level fragments. It returns null until the speech fragment
     * is added, which the wait in setUp polls through.
     */
    private static MySpeechFragment fragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MySpeechFragment) return (MySpeechFragment) f;
        }
        return null;
    }

    private void type(String text) {
        // Switches the page to text entry before the edit field is filled and sent.
        speech.getView().findViewById(R.id.changeToTextTv).performClick();
        AppRun.waitFor(() -> true, 0); // ButterKnife takes one click a looper turn
        ((EditText) speech.getView().findViewById(R.id.inputEt)).setText(text);
        speech.getView().findViewById(R.id.textInputIv).performClick();
        // One more looper turn, so the send click is handled before the caller reads the chat or a
        // toast.
        AppRun.waitFor(() -> true, 0);
    }

    /**
     * An exact 1080 by 20000 pixel layout makes the RecyclerView bind a row for every message, and
     * then the texts of all rows are joined. Without it, only rows that are already laid out would
     * be read.
     */
    private String chat() {
        RecyclerView list = speech.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return AppRun.texts(list);
    }

    @Test
    public void typedCommandSwitchesTheNamedDevice() {
        type("打开客厅灯");
        // The chat text is also the assertion message, so a failure shows the whole conversation.
        // Each question is followed, on the next line, by the success reply.
        assertTrue(chat(), AppRun.waitFor(() -> chat().contains("打开客厅灯\n操作成功"), 10000));
        assertEquals("1", cloud.streamValue(lamp, "plugseat1"));

        type("关闭卧室风扇");
        assertTrue(chat(), AppRun.waitFor(() -> chat().contains("关闭卧室风扇\n操作成功"), 10000));
        assertEquals("0", cloud.streamValue(fan, "plugseat1"));
        // The lamp keeps 1 after the fan command, so a command switches only the device it names.
        assertEquals("1", cloud.streamValue(lamp, "plugseat1"));
    }

    @Test
    public void onTheSpeechTabTheAnswerIsSpokenThroughTheSynthesizer() {
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
        AppRun.waitFor(() -> true, 0);
        type("关闭客厅灯");
        // Within 10 s the latest toast must become 播放完成, and the chat must still hold the question
        // with its success reply.
        assertTrue(AppRun.waitFor(() -> "播放完成".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(chat().contains("关闭客厅灯\n操作成功"));
    }

    @Test
    public void emptyTooLongAndUnknownCommandsAreAnsweredWithoutSwitching() {
        // A text of spaces only is refused with a toast right after the send turn, with no wait,
        // and no success reply appears.
        type("   ");
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(chat().contains("操作成功"));

        // The same command four times over, 20 characters in all, is answered with 非法请求！.
        type("打开客厅灯打开客厅灯打开客厅灯打开客厅灯");
        assertTrue(chat(), AppRun.waitFor(() -> chat().contains("非法请求！"), 5000));

        // This device is not on the account. Both streams stay at their setUp values, lamp 0 and
        // fan 1.
        type("打开书房空调");
        assertTrue(chat(), AppRun.waitFor(() -> chat().contains("没有找到该设备"), 10000));
        assertEquals("0", cloud.streamValue(lamp, "plugseat1"));
        assertEquals("1", cloud.streamValue(fan, "plugseat1"));
    }

    @Test
    public void voiceInputRecordsSilenceAndClosesTheRecordingRowOnNoSpeech() {
        // The permission is granted first, so the click runs with microphone access already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        speech.getView().findViewById(R.id.voiceInputIv).performClick();
        // The recording row is visible at once, before any looper turn.
        assertEquals(View.VISIBLE, speech.getView().findViewById(R.id.voiceLayout).getVisibility());
        // A single looper turn ends the silent recording: it shows the no-speech toast and hides
        // the row again.
        AppRun.waitFor(() -> true, 0);
        assertEquals("您好像没有说话哦", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, speech.getView().findViewById(R.id.voiceLayout).getVisibility());
    }
}
