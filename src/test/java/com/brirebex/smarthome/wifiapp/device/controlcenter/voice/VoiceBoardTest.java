/*
 * Robolectric tests that drive the voice board's screens against an in-process CloudServer and
 * check both the rendered views and the stream values the cloud holds for the board. Each test
 * registers an account and a board with seeded streams, logs in through openBoard or Screens, then
 * clicks through the UI. The field board carries the feed id of the board under test, so
 * assertions can read cloud.streamValue(board, name) after each action. UI updates and cloud round
 * trips land asynchronously, so checks poll through AppRun.waitFor with a timeout instead of
 * asserting at once. The helpers tapCard, rowWith and click find cards and rows by their rendered
 * text, and tearDown clears shared state between tests.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.smarthome.ui.dialog.ConnectWifiDialog;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.voice.VoiceMainActivity;
import com.brirebex.smarthome.wifiapp.voiceset.VoiceSetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice board (ATARWBB1): function cards, clocks, music lists, Wi-Fi, settings. */
@RunWith(RobolectricTestRunner.class)
public class VoiceBoardTest {

    /**
     * One clock, id 1, with cron seconds 0, minute 30, hour 07 and weekdays 1,3, switched on (open
     * 1). The clock list must render it as "07:30\n周/一三", and a clock added later is expected to
     * take id 2.
     */
    private static final String CLOCKS = "clock_list={\"lists\":[{\"id\":1,\"cron\":\"0 30 07 ? * 1,3 *\",\"mark\":\"起床\",\"open\":1,\"bell\":\"def|1\",\"source\":0,\"function\":1}]}";
    /**
     * Two history songs, ids 11 and 12. Pressing next twice goes 11 then 12, so the collect step
     * in musicListsAndCollect acts on id 12.
     */
    private static final String SONGS = "music_history_list={\"lists\":[{\"id\":11,\"name\":\"月光\",\"time\":\"03:20\"},{\"id\":12,\"name\":\"晴天\",\"time\":\"04:29\"}]}";

    /**
     * Runs after every test, so that what one test leaves behind does not reach the next.
     */
    @After
    public void tearDown() {
        // SceneContract keeps a scene list beyond one activity.
        // aSceneUnchosenInTheVoiceConfigIsNoLongerSynced waits for its size to be exactly 2, so
        // scenes left from an earlier test would break that wait.
        com.brirebex.smarthome.base.entity.scene.SceneContract.clearAll();
        AppRun.release();
    }

    /** Logs in and opens the board the way the device list does; returns VoiceMainActivity. */
    public static Activity openBoard(String phone, String uuid) {
        // Every account in these tests is registered with this same password, so only the phone
        // and the board uuid vary.
        return Screens.open(phone, "pass123", uuid);
    }

    /**
     * Feed id returned by cloud.addDevice for the board under test. It is set by ownBoard or
     * directly by a test, and read by the streamValue assertions. Tests that never set it also
     * never read it.
     */
    private long board;

    /** A new account (1380001300n) with a voice board (…13000n) of those streams, logged in: the board's screen; its feed in board. */
    private Activity ownBoard(CloudServer cloud, String n, String... streams) {
        // For n "1" the phone is 13800013001, the MAC ends "13:00:01" and the uuid is
        // ATARWBB120180101130001. The tests pass one digit, which keeps the MAC's last group at
        // two characters.
        cloud.addAccount("1380001300" + n, "pass123");
        // Each stream argument is a "name=value" pair that seeds the stream which
        // cloud.streamValue later reads back. With none, as in the alarm test, the board starts
        // without seeded streams.
        board = cloud.addDevice("1380001300" + n, "AA:BB:CC:13:00:0" + n, "ATARWBB12018010113000" + n, "语音板", streams);
        return openBoard("1380001300" + n, "ATARWBB12018010113000" + n);
    }

    /** A voice board of a new account ("138000" + part + n) whose cards are opened from the main screen, logging in the first time. */
    public static final class CardBoard {
        /**
         * The board's feed id, exposed so callers can assert on its streams.
         */
        public final long feed;
        private final String phone;
        private final String uuid;
        /**
         * Stays null until the first card() call opens the board. Later calls reuse the same main
         * screen rather than logging in again.
         */
        private Activity board;

        public CardBoard(CloudServer cloud, String part, int n) {
            phone = "138000" + part + n;
            uuid = "ATARWBB120180101" + part + n;
            cloud.addAccount(phone, "pass123");
            feed = cloud.addDevice(phone, "AA:BB:CC:01:" + part.substring(1) + ":" + n, uuid, "语音板");
        }

        /** Taps the function card; returns the screen it opens. */
        public Activity card(int nameRes) {
            if (board == null) board = openBoard(phone, uuid);
            return tapCard(board, nameRes);
        }
    }

    /** Taps the function card with the given name on the board's first page; returns the screen it opens. */
    public static Activity tapCard(Activity board, int nameRes) {
        // Cards are searched by name, not by index, so this stays correct when the card order
        // changes.
        RecyclerView cards = board.findViewById(R.id.recyclerView);
        String name = board.getString(nameRes);
        // Waits up to 10 s for the adapter to be attached and to hold at least one card before
        // scanning.
        assertTrue(AppRun.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0, 10000));
        for (int p = 0; p < cards.getAdapter().getItemCount(); p++) {
            // Only attached children can be read. Each adapter position is scrolled into view in
            // turn, so a card further down gets laid out before the children are scanned.
            cards.scrollToPosition(p);
            // The predicate is never true, so this only lets the main looper run for 50 ms after
            // the scroll, and its result is ignored.
            AppRun.waitFor(() -> false, 50);
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = cards.getChildAt(i);
                // The card's text must start with the name followed by a line break. A card whose
                // first line merely begins with the same characters but runs longer therefore does
                // not match.
                if (AppRun.texts(card).startsWith(name + "\n")) {
                    click(card.findViewById(R.id.cv_CardView));
                    // The click goes to the inner CardView, which holds the listener. The screen
                    // this opens is awaited for up to 3 s.
                    return AppRun.awaitNext(3000);
                }
            }
        }
        // Reached only after every position has been scrolled to and scanned without a match.
        throw new AssertionError("no card " + name);
    }

    /** Clicks and lets the main looper run (Butter Knife drops a second click in the same frame). */
    private static void click(View view) {
        view.performClick();
        // After the click, 100 ms of looper time let posted work and screen starts run before the
        // caller goes on.
        AppRun.waitFor(() -> false, 100);
    }

    /**
     * Returns the first attached row whose text contains the given text, or null if none does. It
     * does not scroll, so rows that are not laid out are never found.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void clocksListAddEditDelete() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // Board n "1", seeded only with CLOCKS.
        Activity main = ownBoard(cloud, "1", CLOCKS);
        assertTrue(main instanceof VoiceMainActivity);

        Activity clocks = tapCard(main, R.string.device_voice_funciton_clock);
        assertTrue(clocks instanceof VoiceClockActivity);
        RecyclerView list = clocks.findViewById(R.id.clockRv);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("起床"), 10000));
        // Hour 07 and minute 30 from the cron give the time line, and weekdays 1,3 give the day
        // line beneath it.
        assertTrue(AppRun.texts(list).contains("07:30\n周/一三"));

        // a new clock with no repeat day is refused and nothing reaches the board
        shadowOf(clocks).clickMenuItem(R.id.addClock);
        // The add menu item starts the edit screen, and AppRun.next yields it.
        Activity add = AppRun.next();
        assertTrue(add instanceof VoiceClockEditActivity);
        click(add.findViewById(R.id.saveBtn));
        // Saving with no weekday chosen is refused with a toast, and clock_list gains no id 2.
        assertEquals("重复选项没有一个选择！", ShadowToast.getTextOfLatestToast());
        assertFalse(cloud.streamValue(board, "clock_list").contains("\"id\":2"));

        // Choosing weekdays 2 and 5 becomes "? * 2,5 *" in the cron, shown as "周/二五". The new
        // clock takes id 2, the next after the existing 1.
        click(add.findViewById(R.id.weekIv2));
        click(add.findViewById(R.id.weekIv5));
        click(add.findViewById(R.id.saveBtn));
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(board, "clock_list").contains("\"id\":2"), 10000));
        assertTrue(cloud.streamValue(board, "clock_list").contains("? * 2,5 *"));
        // A successful save closes the edit screen.
        assertTrue(add.isFinishing());
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("周/二五"), 10000));

        // edit the first: turn it off
        rowWith(list, "起床").performClick();
        // Tapping the row opens the editor for clock 1.
        Activity edit = AppRun.next();
        // useIv switches the clock off. The assertion below matches id, cron and mark together
        // with open 0, so the edit must leave those other fields as they were.
        click(edit.findViewById(R.id.useIv));
        click(edit.findViewById(R.id.saveBtn));
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(board, "clock_list").contains("\"id\":1,\"cron\":\"0 30 07 ? * 1,3 *\",\"mark\":\"起床\",\"open\":0"), 10000));

        // delete the new one
        rowWith(list, "周/二五").performClick();
        // The editor of the new clock is opened, and it is deleted through its menu.
        Activity del = AppRun.next();
        shadowOf(del).clickMenuItem(R.id.delete);
        // The clock disappears from both the stream and the list, while clock 1 stays.
        assertTrue(AppRun.waitFor(() -> !cloud.streamValue(board, "clock_list").contains("\"id\":2"), 10000));
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(list).contains("周/二五"), 10000));
        assertTrue(AppRun.texts(list).contains("起床"));
    }

    @Test
    public void musicListsAndCollect() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // An empty favourites list is seeded, so the collect round trip starts from nothing
        // collected.
        Activity main = ownBoard(cloud, "2", SONGS,
                "music_collect_list={\"lists\":[]}");

        Activity music = tapCard(main, R.string.device_voice_funciton_music);
        assertTrue(music instanceof VoiceMusicActivity);
        RecyclerView history = music.findViewById(R.id.historyRv);
        // Each history row shows its position, name and time, here the first song at position 1.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(history).contains("1\n月光\n03:20"), 10000));
        assertEquals(2, history.getAdapter().getItemCount());
        TextView cur = music.findViewById(R.id.curNameTv);
        Button play = music.findViewById(R.id.playBtn);
        Button collect = music.findViewById(R.id.collectBtn);

        // next: the board plays its next song and reports it as now playing
        click(music.findViewById(R.id.nextBtn));
        // The first next press plays song 11, and the play button's label changes to the pause
        // text while the board plays.
        assertTrue(AppRun.waitFor(() -> "月光".equals(cur.getText().toString()), 10000));
        assertEquals("暂停", play.getText().toString());
        click(music.findViewById(R.id.nextBtn));
        // A second next press moves to song 12.
        assertTrue(AppRun.waitFor(() -> "晴天".equals(cur.getText().toString()), 10000));

        // collect it: the board's favourites now hold it
        click(collect);
        // Collecting adds id 12 to music_collect_list and switches the label. Pressing again
        // removes the id and restores the label.
        assertTrue(AppRun.waitFor(() -> "取消收藏".equals(collect.getText().toString()), 10000));
        assertTrue(cloud.streamValue(board, "music_collect_list").contains("\"id\":12"));
        click(collect);
        assertTrue(AppRun.waitFor(() -> "收藏".equals(collect.getText().toString()), 10000));
        assertFalse(cloud.streamValue(board, "music_collect_list").contains("\"id\":12"));

        // pause
        click(play);
        // Pressing the play button while the board is playing pauses it, and the label returns to
        // the play text.
        assertTrue(AppRun.waitFor(() -> "播放".equals(play.getText().toString()), 10000));
    }

    @Test
    public void wifiListAndJoin() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // Two networks are seeded: "Home" with [WPA2-PSK] capabilities and "RSD_1" with only
        // [ESS], while the board reports no current connection.
        Activity main = ownBoard(cloud, "3",
                "fetchwifilist1={\"mList\":[{\"SSID\":\"Home\",\"capabilities\":\"[WPA2-PSK]\",\"level\":-50},"
                        + "{\"SSID\":\"RSD_1\",\"capabilities\":\"[ESS]\",\"level\":-70}],\"isWifiConnected\":false,\"ssid\":\"\"}");

        Activity wifi = tapCard(main, R.string.device_voice_funciton_wifi);
        assertTrue(wifi instanceof VoiceWiFiActivity);
        RecyclerView list = wifi.findViewById(R.id.recycler_wifi_list);
        // The capabilities decide each row's subtitle. Home is shown as password protected and
        // RSD_1 as directly joinable.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("Home\n受到密码保护"), 10000));
        assertTrue(AppRun.texts(list).contains("RSD_1\n专用网络，可以直接连接"));

        // Tapping the protected network opens ConnectWifiDialog to ask for the password.
        rowWith(list, "Home").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConnectWifiDialog);
        ((EditText) dialog.findViewById(R.id.et_content)).setText("abc12345");
        click(dialog.findViewById(R.id.btn_DialogButton2));
        // The request reaches the board as SSID and password joined by "+". Afterwards the board's
        // list reports Home as its ssid.
        assertTrue(AppRun.waitFor(() -> "Home+abc12345".equals(cloud.streamValue(board, "connectwifi1")), 10000));
        assertTrue(cloud.streamValue(board, "fetchwifilist1").contains("\"ssid\":\"Home\""));
    }

    /**
     * Four played items: songs have function 1 and stories have function 2. The story 小红帽 is
     * collected and has an empty singer. Durations are in milliseconds, so 200000 shows as 03:20
     * and 180000 as 03:00.
     */
    private static final String PLAYED = "stream_voice_music_played=["
            + "{\"songName\":\"月亮代表我的心\",\"singerName\":\"邓丽君\",\"playDuration\":200000,\"function\":1,\"collect\":0},"
            + "{\"songName\":\"小红帽\",\"singerName\":\"\",\"playDuration\":60000,\"function\":2,\"collect\":1},"
            + "{\"songName\":\"甜蜜蜜\",\"singerName\":\"邓丽君,\",\"playDuration\":180000,\"function\":1,\"collect\":0},"
            + "{\"songName\":\"三只小猪\",\"playDuration\":90000,\"function\":2,\"collect\":0}]";
    /**
     * The board is playing the first song at 30 s, with playState 1 and volume 8.
     */
    private static final String PLAYING = "stream_voice_music_current={\"songName\":\"月亮代表我的心\",\"singerName\":\"邓丽君\","
            + "\"playDuration\":200000,\"playCurrentPosition\":30000,\"playState\":1,\"playMode\":1,\"playVolume\":8,\"function\":1,\"collect\":0}";

    @Test
    public void nowPlayingPausesSkipsCollectsAndSetsVolume() throws Exception {
        CloudServer cloud = AppRun.cloud();
        Activity main = ownBoard(cloud, "5", PLAYED, PLAYING);

        // The main screen's play control opens the now-playing screen.
        click(main.findViewById(R.id.voice_music_main_play));
        Activity play = AppRun.next();
        assertTrue(play instanceof VoiceMusicPlayActivity);
        TextView name = play.findViewById(R.id.voice_songName);
        assertTrue(AppRun.waitFor(() -> "月亮代表我的心".equals(name.getText().toString()), 10000));
        assertEquals("03:20", ((TextView) play.findViewById(R.id.musicTimeTV)).getText().toString());
        // seekBar2 is the volume bar, so it starts at the board's playVolume of 8.
        assertEquals(8, ((android.widget.SeekBar) play.findViewById(R.id.seekBar2)).getProgress());

        // next: the board's next song of the same kind (the story between is skipped)
        click(play.findViewById(R.id.music_next));
        // Next goes from played index 0 to index 2, skipping the function-2 item at index 1. Its
        // 180000 ms show as 03:00.
        assertTrue(AppRun.waitFor(() -> "甜蜜蜜".equals(name.getText().toString()), 10000));
        assertEquals("03:00", ((TextView) play.findViewById(R.id.musicTimeTV)).getText().toString());

        // collect it, then pause
        click(play.findViewById(R.id.music_collect));
        // Collecting sets collect 1 on the current item and also on that song's entry in the
        // played list.
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(board, "stream_voice_music_current").contains("\"collect\":1"), 10000));
        assertTrue(cloud.streamValue(board, "stream_voice_music_played").contains("\"songName\":\"甜蜜蜜\",\"singerName\":\"邓丽君,\",\"playDuration\":180000,\"function\":1,\"collect\":1"));
        click(play.findViewById(R.id.music_play));
        // The play control, pressed while playing, sends playState 0.
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(board, "stream_voice_music_current").contains("\"playState\":0"), 10000));

        // the volume bar, once let go
        android.widget.SeekBar volume = play.findViewById(R.id.seekBar2);
        // setProgress alone does not reach the board. The volume is sent only when the listener's
        // onStopTrackingTouch runs, so the test calls it directly to stand in for the finger being
        // lifted.
        volume.setProgress(3);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(board, "stream_voice_music_current").contains("\"playVolume\":3"), 10000));
    }

    @Test
    public void myHistoryAndFavouritesListTheBoardsItemsAndPlayOne() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // Board n "6", seeded with the same played list and now-playing state.
        Activity main = ownBoard(cloud, "6", PLAYED, PLAYING);

        // "my" tab -> favourites: only the collected story shows on the first (story) page
        click(main.findViewById(R.id.voice_music_icon3));
        click(main.findViewById(R.id.mycollect));
        Activity favourites = AppRun.next();
        assertTrue(favourites instanceof VoiceMyMusicHistory);
        RecyclerView stories = favourites.findViewById(R.id.music_history);
        // Of the two stories only 小红帽 has collect 1, so it alone is listed. Its empty singer is
        // shown as 未知.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(stories).contains("小红帽\n未知"), 10000));
        assertFalse(AppRun.texts(stories).contains("三只小猪"));
        // The favourites screen is closed before the played list is opened from the same main
        // screen.
        favourites.finish();

        // played list: both stories; tapping one plays it on the board and opens now playing
        click(main.findViewById(R.id.musichistory));
        Activity history = AppRun.next();
        RecyclerView played = history.findViewById(R.id.music_history);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(played).contains("三只小猪"), 10000));
        assertTrue(AppRun.texts(played).contains("小红帽"));
        // Tapping 三只小猪, which was not playing, sets it as the board's current item with playState
        // 1 and opens now playing.
        rowWith(played, "三只小猪").performClick();
        Activity play = AppRun.next();
        assertTrue(play instanceof VoiceMusicPlayActivity);
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(board, "stream_voice_music_current").contains("\"songName\":\"三只小猪\""), 10000));
        assertTrue(cloud.streamValue(board, "stream_voice_music_current").contains("\"playState\":1"));
        TextView name = play.findViewById(R.id.voice_songName);
        assertTrue(AppRun.waitFor(() -> "三只小猪".equals(name.getText().toString()), 10000));
    }

    @Test
    public void speechHistoryListsQuestionsAndOpensClocks() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // Two asked questions are seeded, one of type 1 and one of type 5, together with CLOCKS.
        Activity main = ownBoard(cloud, "7",
                "stream_voice_ask_history=[{\"question\":\"明天七点叫我\",\"answer\":\"好的，闹钟已设好\",\"type\":1},"
                        + "{\"question\":\"放首歌\",\"answer\":\"为你播放月光\",\"type\":5}]", CLOCKS);

        // icon2 switches the main screen to its speech history tab, which lives inside the same
        // activity.
        click(main.findViewById(R.id.voice_music_icon2));
        RecyclerView asks = main.findViewById(R.id.device_voice_history);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(asks).contains("明天七点叫我\n好的，闹钟已设好"), 10000));
        assertTrue(AppRun.texts(asks).contains("放首歌\n为你播放月光"));

        // a music answer opens nothing; a clock answer opens the clocks
        rowWith(asks, "放首歌").performClick();
        // The type-5 answer starts no screen, so AppRun.next returns null. The type-1 answer opens
        // the clock list.
        assertEquals(null, AppRun.next());
        rowWith(asks, "明天七点叫我").performClick();
        assertTrue(AppRun.next() instanceof VoiceClockActivity);
    }

    /** Opens the voice configuration card and waits for its list to hold the text. */
    private static Activity openConfig(Activity board, String text) {
        Activity config = tapCard(board, R.string.device_voice_funciton_voice_config);
        assertTrue(config instanceof VoiceConfigActivity);
        RecyclerView list = config.findViewById(R.id.recyclerView);
        // Passing the list's current text as the assertion message means a failure shows what was
        // rendered.
        assertTrue(AppRun.texts(list), AppRun.waitFor(() -> AppRun.texts(list).contains(text), 10000));
        return config;
    }

    /** Syncs from the menu; true when the dialog's last step reports success. */
    private static boolean sync(Activity config) {
        // The sync dialog's button text changes as the sync goes on. Success is judged only by
        // whether it reaches the success string within 10 s.
        shadowOf(config).clickMenuItem(R.id.sync);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button done = dialog.findViewById(R.id.configBtn);
        boolean ok = AppRun.waitFor(() -> config.getString(R.string.device_voice_dialog_btn_config_success).equals(done.getText().toString()), 10000);
        // The button is clicked and the screen must finish whether or not the sync succeeded, so
        // callers reopen the screen with openConfig and assert on the returned value.
        click(done);
        assertTrue(config.isFinishing());
        return ok;
    }

    @Test
    public void voiceConfigSyncsTheChosenDevices() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // Here the board field is not set, because this test checks only the config list and never
        // reads a stream.
        cloud.addAccount("13800013008", "pass123");
        long socket = cloud.addDevice("13800013008", "AA:BB:CC:13:00:81", "ATARW1A120180101130081", "客厅插座", "plugseat1=0");
        cloud.addDevice("13800013008", "AA:BB:CC:13:00:08", "ATARWBB120180101130008", "语音板");
        Activity main = openBoard("13800013008", "ATARWBB120180101130008");

        // the socket can be voice-controlled and is not yet: choose it and sync
        Activity config = openConfig(main, "客厅插座(" + socket + ")\n未同步");
        RecyclerView list = config.findViewById(R.id.recyclerView);
        // selectIv toggles whether the row is chosen.
        click(rowWith(list, "客厅插座").findViewById(R.id.selectIv));
        assertTrue(sync(config));
        config = openConfig(main, "客厅插座(" + socket + ")\n已同步");

        // left as it is, a sync changes nothing; un-chosen, it is removed
        assertTrue(sync(config));
        config = openConfig(main, "客厅插座(" + socket + ")\n已同步");
        // Un-choosing the socket and syncing turns it back to not synced.
        click(rowWith(config.findViewById(R.id.recyclerView), "客厅插座").findViewById(R.id.selectIv));
        assertTrue(sync(config));
        openConfig(main, "客厅插座(" + socket + ")\n未同步");
    }

    @Test
    public void settingsShowVersionSwitchLightAndUnbind() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // Board n "4": firmware V1.2.3 and light enabled "1".
        Activity main = ownBoard(cloud, "4",
                "stream_voice_get_comon_state={\"versionName\":\"V1.2.3\",\"deviceLightEnable\":\"1\",\"irChannel\":\"\"}");

        click(main.findViewById(R.id.voice_main_set));
        Activity set = AppRun.next();
        assertTrue(set instanceof VoiceSetActivity);
        // The version and the device name are both looked for anywhere in the settings window.
        boolean shown = AppRun.waitFor(() -> AppRun.texts(set.getWindow().getDecorView()).contains("V1.2.3"), 10000);
        assertTrue(shown);
        assertTrue(AppRun.texts(set.getWindow().getDecorView()).contains("语音板"));

        // the lit icon shows; tapping it turns the board's light off
        click(set.findViewById(R.id.light_open));
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(board, "stream_voice_get_comon_state").contains("\"deviceLightEnable\":\"0\""), 10000));

        // unbind: asked first, then the cloud no longer holds the board
        click(set.findViewById(R.id.voice_btn_delete));
        // Unbinding asks first. Only the positive button of this AlertDialog goes on.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        click(ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(AppRun.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(set.isFinishing());
        // Once the device is removed, the cloud has no value for its stream and streamValue
        // returns null.
        assertEquals(null, cloud.streamValue(board, "stream_voice_get_comon_state"));
    }

    @Test
    public void firmwareCheckSaysUpToDateThenInstallsTheWaitingRelease() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // _soft_version and the state both hold V1.2.3, so the first check finds nothing newer.
        Activity main = ownBoard(cloud, "9",
                "_soft_version=V1.2.3", "stream_voice_get_comon_state={\"versionName\":\"V1.2.3\",\"deviceLightEnable\":\"1\",\"irChannel\":\"\"}");
        click(main.findViewById(R.id.voice_main_set));
        Activity set = AppRun.next();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(set.getWindow().getDecorView()).contains("V1.2.3"), 10000));

        // nothing waiting: the board runs the newest
        click(set.findViewById(R.id.voice_updata));
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // With no release waiting, the dialog names the current version as the newest.
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("V1.2.3）已经是最新版本"));
        ShadowDialog.getLatestDialog().dismiss();

        // a release waits: offered, issued, the board installs it and reports its new version
        server.DeviceFrameHandler.release(cloud, board, "V1.3.0");
        click(set.findViewById(R.id.voice_updata));
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 5000));
        android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(offer.getWindow().getDecorView()).contains("最新版本为（V1.3.0），是否更新？"));
        click(offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // Accepting the offer shows a ProgressDialog while the board installs.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.waitFor(() -> "更新成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(!progress.isShowing());
        // The success toast comes after the progress dialog has closed, and the board then reports
        // V1.3.0.
        assertEquals("V1.3.0", cloud.streamValue(board, "_soft_version"));
    }

    @Test
    public void openingSettingsSendsTheBoardNoIrChannel() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800013010", "pass123");
        // The board field is set directly, because openBoard is called without ownBoard.
        board = cloud.addDevice("13800013010", "AA:BB:CC:13:00:10", "ATARWBB120180101130010", "语音板",
                "stream_voice_get_comon_state={\"versionName\":\"V1.2.3\",\"deviceLightEnable\":\"1\",\"irChannel\":\"\"}");
        click(openBoard("13800013010", "ATARWBB120180101130010").findViewById(R.id.voice_main_set));
        Activity set = AppRun.next();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(set.getWindow().getDecorView()).contains("V1.2.3"), 10000));
        // irChannel is empty. Waiting 1 s for a stream_voice_set_irc value that never comes must
        // end false, so opening settings sent nothing there.
        assertFalse(AppRun.waitFor(() -> cloud.streamValue(board, "stream_voice_set_irc") != null, 1000));
    }

    @Test
    public void anOldVersionReportedMidUpdateIsNoSuccess() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800013011", "pass123");
        board = cloud.addDevice("13800013011", "AA:BB:CC:13:00:11", "ATARWBB120180101130011", "语音板",
                "_soft_version=V1.2.3", "stream_voice_get_comon_state={\"versionName\":\"V1.2.3\",\"deviceLightEnable\":\"1\",\"irChannel\":\"\"}");
        // The release is queued before the board is opened.
        server.DeviceFrameHandler.release(cloud, board, "V1.3.0");
        click(openBoard("13800013011", "ATARWBB120180101130011").findViewById(R.id.voice_main_set));
        Activity set = AppRun.next();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(set.getWindow().getDecorView()).contains("V1.2.3"), 10000));
        click(set.findViewById(R.id.voice_updata));
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // While the progress dialog shows, the board reports its old version V1.2.3 once more.
        cloud.reportStream(board, "_soft_version", "V1.2.3");
        // Even after that stale report, the flow must end with the success toast and _soft_version
        // at V1.3.0.
        assertTrue(AppRun.waitFor(() -> "更新成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("V1.3.0", cloud.streamValue(board, "_soft_version"));
    }

    @Test
    public void alarmVoiceCardTurnsTheBoardsAlarmOnAndOff() throws Exception {
        CloudServer cloud = AppRun.cloud();
        // Board n "0" with no seeded streams.
        Activity main = ownBoard(cloud, "0");
        RecyclerView cards = main.findViewById(R.id.recyclerView);
        // The alarm card is looked for once, after scrolling to position 2, so more than two cards
        // must be loaded first. It is found by hand because tapCard ends by awaiting a new screen,
        // while this card is checked only through toasts and its stream.
        assertTrue(AppRun.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 2, 10000));
        cards.scrollToPosition(2);
        AppRun.waitFor(() -> false, 100);
        View alarm = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (AppRun.texts(cards.getChildAt(i)).startsWith(main.getString(R.string.device_voice_funciton_alarm_voice) + "\n")) {
                alarm = cards.getChildAt(i).findViewById(R.id.cv_CardView);
            }
        }
        click(alarm);
        // The first tap sets stream_voice_alarm to "1" and the second sets it back to "0", each
        // with its own toast.
        assertTrue(AppRun.waitFor(() -> "报警已打开".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("1", cloud.streamValue(board, "stream_voice_alarm"));
        click(alarm);
        assertTrue(AppRun.waitFor(() -> "报警已关闭".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("0", cloud.streamValue(board, "stream_voice_alarm"));
    }

    @Test
    public void aSceneUnchosenInTheVoiceConfigIsNoLongerSynced() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800013104", "pass123");
        long socket = cloud.addDevice("13800013104", "AA:BB:CC:13:10:41", "ATARW1A120180101131041", "客厅插座", "plugseat1=0");
        cloud.addDevice("13800013104", "AA:BB:CC:13:10:04", "ATARWBB120180101131004", "语音板");
        // This logs in without opening a board, because the scenes must be posted over HTTP with
        // the session token before MainActivity loads them.
        AppRun.logIn("13800013104", "pass123");
        String token = ((com.brirebex.smarthome.wifiapp.AppApplication) org.robolectric.RuntimeEnvironment.getApplication()).getToken();
        // The action is itself JSON kept as a string value. The Java escapes leave \" in the
        // posted body, so the server receives the array as a quoted string.
        String action = "[{\\\"stream_id\\\":\\\"plugseat1\\\",\\\"current_value\\\":\\\"1\\\",\\\"delay\\\":0}]";
        for (String name : new String[]{"回家", "离家"}) {
            // Two scenes, 回家 and 离家, each set the socket's plugseat1 to "1" without delay.
            String scene = "{\"name\":\"" + name + "\",\"doflag\":1,\"scenetasks\":[{\"feedid\":" + socket + ",\"deviceid\":\"" + socket + "\",\"action\":\"" + action + "\"}]}";
            okhttp3.Request request = new okhttp3.Request.Builder().url(cloud.url() + "/scene/s?token=" + token)
                    .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), scene)).build();
            try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
                // A scene is taken as created when the response contains "0000".
                assertTrue(response.body().string().contains("\"0000\""));
            }
        }
        // Building MainActivity loads the scene list. The wait below holds until both posted
        // scenes are in SceneContract.
        Activity home = org.robolectric.Robolectric.buildActivity(com.brirebex.smarthome.wifiapp.main.MainActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> com.brirebex.smarthome.base.entity.scene.SceneContract.getSceneList() != null
                && com.brirebex.smarthome.base.entity.scene.SceneContract.getSceneList().size() == 2, 10000));
        // Screens.show opens the board from this home screen instead of logging in again.
        Activity main = Screens.show(home, "ATARWBB120180101131004");

        // both scenes chosen and synced, then one un-chosen: only the other stays synced
        Activity config = openConfig(main, "离家\n未同步");
        click(rowWith(config.findViewById(R.id.recyclerView), "回家").findViewById(R.id.selectIv));
        click(rowWith(config.findViewById(R.id.recyclerView), "离家").findViewById(R.id.selectIv));
        // Both scenes are chosen and synced, then 离家 is un-chosen and synced again.
        assertTrue(sync(config));
        config = openConfig(main, "离家\n已同步");
        click(rowWith(config.findViewById(R.id.recyclerView), "离家").findViewById(R.id.selectIv));
        assertTrue(sync(config));
        config = openConfig(main, "回家\n已同步");
        // After the second sync only 回家 stays synced.
        assertTrue(AppRun.texts(config.findViewById(R.id.recyclerView)).contains("离家\n未同步"));
    }

    /** A track of an hour or more: the progress bar spans all of it, not its hours read as minutes. */
    @Test
    public void nowPlayingBarSpansATrackOfOverAnHour() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800013201", "pass123");
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s. The time therefore reads "01:02:05", and
        // the progress bar's maximum is 3725 seconds.
        cloud.addDevice("13800013201", "AA:BB:CC:13:20:01", "ATARWBB120180101132001", "语音板", "stream_voice_music_current={\"songName\":\"长篇评书\","
                + "\"playDuration\":3725000,\"playCurrentPosition\":60000,\"playState\":0,\"playMode\":1,\"playVolume\":8,\"function\":2,\"collect\":0}");
        Activity main = openBoard("13800013201", "ATARWBB120180101132001");
        click(main.findViewById(R.id.voice_music_main_play));
        Activity play = AppRun.next();
        TextView name = play.findViewById(R.id.voice_songName);
        assertTrue(AppRun.waitFor(() -> "长篇评书".equals(name.getText().toString()), 10000));
        assertEquals("01:02:05", ((TextView) play.findViewById(R.id.musicTimeTV)).getText().toString());
        assertEquals(3725, ((android.widget.SeekBar) play.findViewById(R.id.voice_seekBar)).getMax());
    }

    /** The played list loads a tab's items when that tab is shown: the songs on the last tab. */
    @Test
    public void aPlayedTabLoadsWhenShown() throws Exception {
        // The pager's fourth tab, index 3, holds the songs.
        android.support.v4.view.ViewPager pager = openPlayedHistory("13800013202", "AA:BB:CC:13:20:02", "ATARWBB120180101132002");
        // Passing false shows the tab without the scroll animation.
        pager.setCurrentItem(3, false);
        View songs = ((com.brirebex.smarthome.wifiapp.main.MainPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.music_history);
        // PLAYED has two function-1 items, and the first of them must appear once the tab is
        // shown.
        assertTrue(AppRun.texts(songs), AppRun.waitFor(() -> AppRun.texts(songs).contains("月亮代表我的心"), 10000));
        // shown again later, it keeps its two songs: nothing is fetched twice
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(3, false);
        // One second of looper time gives any second fetch the chance to arrive before the count
        // is checked.
        AppRun.waitFor(() -> false, 1000);
        // The two function-1 items of PLAYED, not four, which would show a repeated fetch.
        assertEquals(2, ((RecyclerView) songs).getAdapter().getItemCount());
    }

    /** A tab whose list comes back empty (no jokes played) leaves the stories tab its two stories. */
    @Test
    public void anEmptyTabLeavesTheOtherTabsItems() throws Exception {
        android.support.v4.view.ViewPager pager = openPlayedHistory("13800013203", "AA:BB:CC:13:20:03", "ATARWBB120180101132003");
        com.brirebex.smarthome.wifiapp.main.MainPagerAdapter pages = (com.brirebex.smarthome.wifiapp.main.MainPagerAdapter) pager.getAdapter();
        // Tab 0 lists the stories, with 三只小猪 among them.
        RecyclerView stories = pages.getItem(0).getView().findViewById(R.id.music_history);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(stories).contains("三只小猪"), 10000));
        pager.setCurrentItem(1, false);
        android.support.v4.widget.SwipeRefreshLayout jokes = pages.getItem(1).getView().findViewById(R.id.music_historyswip);
        // The jokes tab stops refreshing once its empty result is in, and that empty result must
        // not clear the stories tab.
        assertTrue(AppRun.waitFor(() -> !jokes.isRefreshing(), 10000));
        assertEquals(2, stories.getAdapter().getItemCount());
    }

    /** Opens the played list of a new board whose cloud holds PLAYED, and gives its tab pager. */
    private static android.support.v4.view.ViewPager openPlayedHistory(String phone, String mac, String uuid) throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount(phone, "pass123");
        // Only PLAYED is seeded, with no now-playing state. The board field is left untouched
        // because this helper is static.
        cloud.addDevice(phone, mac, uuid, "语音板", PLAYED);
        Activity main = openBoard(phone, uuid);
        // The "my" tab first, then the played-list entry. The pager belongs to the screen that
        // opens.
        click(main.findViewById(R.id.voice_music_icon3));
        click(main.findViewById(R.id.musichistory));
        return AppRun.next().findViewById(R.id.device_voice_viewpager_myhistory);
    }
}
