package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

    private static final String CLOCKS = "clock_list={\"lists\":[{\"id\":1,\"cron\":\"0 30 07 ? * 1,3 *\",\"mark\":\"起床\",\"open\":1,\"bell\":\"def|1\",\"source\":0,\"function\":1}]}";
    private static final String SONGS = "music_history_list={\"lists\":[{\"id\":11,\"name\":\"月光\",\"time\":\"03:20\"},{\"id\":12,\"name\":\"晴天\",\"time\":\"04:29\"}]}";

    @After
    public void tearDown() {
        AppRun.release();
    }

    /** Logs in and opens the board the way the device list does; returns VoiceMainActivity. */
    static Activity openBoard(String phone, String uuid) {
        return Screens.open(phone, "pass123", uuid);
    }

    /** Taps the function card with the given name on the board's first page; returns the screen it opens. */
    static Activity tapCard(Activity board, int nameRes) {
        RecyclerView cards = board.findViewById(R.id.recyclerView);
        String name = board.getString(nameRes);
        assertTrue(AppRun.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0, 10000));
        for (int p = 0; p < cards.getAdapter().getItemCount(); p++) {
            cards.scrollToPosition(p);
            AppRun.waitFor(() -> false, 50);
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = cards.getChildAt(i);
                if (AppRun.texts(card).startsWith(name + "\n")) {
                    click(card.findViewById(R.id.cv_CardView));
                    return AppRun.awaitNext(3000);
                }
            }
        }
        throw new AssertionError("no card " + name);
    }

    /** Clicks and lets the main looper run (Butter Knife drops a second click in the same frame). */
    private static void click(View view) {
        view.performClick();
        AppRun.waitFor(() -> false, 100);
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void clocksListAddEditDelete() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800013001", "pass123");
        long board = cloud.addDevice("13800013001", "AA:BB:CC:13:00:01", "ATARWBB120180101130001", "语音板", CLOCKS);
        Activity main = openBoard("13800013001", "ATARWBB120180101130001");
        assertTrue(main instanceof VoiceMainActivity);

        Activity clocks = tapCard(main, R.string.device_voice_funciton_clock);
        assertTrue(clocks instanceof VoiceClockActivity);
        RecyclerView list = clocks.findViewById(R.id.clockRv);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("起床"), 10000));
        assertTrue(AppRun.texts(list).contains("07:30\n周/一三"));

        // a new clock with no repeat day is refused and nothing reaches the board
        shadowOf(clocks).clickMenuItem(R.id.addClock);
        Activity add = AppRun.next();
        assertTrue(add instanceof VoiceClockEditActivity);
        click(add.findViewById(R.id.saveBtn));
        assertEquals("重复选项没有一个选择！", ShadowToast.getTextOfLatestToast());
        assertFalse(cloud.streamValue(board, "clock_list").contains("\"id\":2"));

        click(add.findViewById(R.id.weekIv2));
        click(add.findViewById(R.id.weekIv5));
        click(add.findViewById(R.id.saveBtn));
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(board, "clock_list").contains("\"id\":2"), 10000));
        assertTrue(cloud.streamValue(board, "clock_list").contains("? * 2,5 *"));
        assertTrue(add.isFinishing());
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("周/二五"), 10000));

        // edit the first: turn it off
        rowWith(list, "起床").performClick();
        Activity edit = AppRun.next();
        click(edit.findViewById(R.id.useIv));
        click(edit.findViewById(R.id.saveBtn));
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(board, "clock_list").contains("\"id\":1,\"cron\":\"0 30 07 ? * 1,3 *\",\"mark\":\"起床\",\"open\":0"), 10000));

        // delete the new one
        rowWith(list, "周/二五").performClick();
        Activity del = AppRun.next();
        shadowOf(del).clickMenuItem(R.id.delete);
        assertTrue(AppRun.waitFor(() -> !cloud.streamValue(board, "clock_list").contains("\"id\":2"), 10000));
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(list).contains("周/二五"), 10000));
        assertTrue(AppRun.texts(list).contains("起床"));
    }

    @Test
    public void musicListsAndCollect() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800013002", "pass123");
        long board = cloud.addDevice("13800013002", "AA:BB:CC:13:00:02", "ATARWBB120180101130002", "语音板", SONGS,
                "music_collect_list={\"lists\":[]}");
        Activity main = openBoard("13800013002", "ATARWBB120180101130002");

        Activity music = tapCard(main, R.string.device_voice_funciton_music);
        assertTrue(music instanceof VoiceMusicActivity);
        RecyclerView history = music.findViewById(R.id.historyRv);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(history).contains("1\n月光\n03:20"), 10000));
        assertEquals(2, history.getAdapter().getItemCount());
        TextView cur = music.findViewById(R.id.curNameTv);
        Button play = music.findViewById(R.id.playBtn);
        Button collect = music.findViewById(R.id.collectBtn);

        // next: the board plays its next song and reports it as now playing
        click(music.findViewById(R.id.nextBtn));
        assertTrue(AppRun.waitFor(() -> "月光".equals(cur.getText().toString()), 10000));
        assertEquals("暂停", play.getText().toString());
        click(music.findViewById(R.id.nextBtn));
        assertTrue(AppRun.waitFor(() -> "晴天".equals(cur.getText().toString()), 10000));

        // collect it: the board's favourites now hold it
        click(collect);
        assertTrue(AppRun.waitFor(() -> "取消收藏".equals(collect.getText().toString()), 10000));
        assertTrue(cloud.streamValue(board, "music_collect_list").contains("\"id\":12"));
        click(collect);
        assertTrue(AppRun.waitFor(() -> "收藏".equals(collect.getText().toString()), 10000));
        assertFalse(cloud.streamValue(board, "music_collect_list").contains("\"id\":12"));

        // pause
        click(play);
        assertTrue(AppRun.waitFor(() -> "播放".equals(play.getText().toString()), 10000));
    }

    @Test
    public void settingsShowVersionAndSwitchLight() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800013004", "pass123");
        long board = cloud.addDevice("13800013004", "AA:BB:CC:13:00:04", "ATARWBB120180101130004", "语音板",
                "stream_voice_get_comon_state={\"versionName\":\"V1.2.3\",\"deviceLightEnable\":\"1\",\"irChannel\":\"\"}");
        Activity main = openBoard("13800013004", "ATARWBB120180101130004");

        click(main.findViewById(R.id.voice_main_set));
        Activity set = AppRun.next();
        assertTrue(set instanceof VoiceSetActivity);
        boolean shown = AppRun.waitFor(() -> AppRun.texts(set.getWindow().getDecorView()).contains("V1.2.3"), 10000);
        assertTrue(shown);
        assertTrue(AppRun.texts(set.getWindow().getDecorView()).contains("语音板"));

        // the lit icon shows; tapping it turns the board's light off
        click(set.findViewById(R.id.light_open));
        assertTrue(AppRun.waitFor(() -> cloud.streamValue(board, "stream_voice_get_comon_state").contains("\"deviceLightEnable\":\"0\""), 10000));
    }
}
