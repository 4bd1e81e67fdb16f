package com.brirebex.smarthome.wifiapp.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mycenter.MyCenterFragment;
import com.brirebex.smarthome.wifiapp.main.mycenter.NewSuggestionMsgActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.SuggestionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import server.CloudServer;
import server.MainHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Me tab: user, personal information, messages, feedback, settings. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    private Activity openCenterRow(MainActivity main, int position) {
        main.findViewById(R.id.mycenterLinear).performClick();
        MyCenterFragment center = MainScreens.fragment(main, MyCenterFragment.class);
        MainScreens.tapRow((RecyclerView) center.getView().findViewById(R.id.bottomRv), position);
        return AppRun.next();
    }

    @Test
    public void feedbackIsSentAndItsReplyRead() {
        cloud.addAccount("13800000521", "pass123");
        MainActivity main = MainScreens.open("13800000521", "pass123");
        Activity suggest = openCenterRow(main, 5);
        assertTrue(suggest instanceof SuggestionActivity);
        assertEquals(View.GONE, suggest.findViewById(R.id.new_answer_lay).getVisibility());

        ((EditText) suggest.findViewById(R.id.question_suggestion_et)).setText("门锁反应慢");
        assertEquals("495", ((TextView) suggest.findViewById(R.id.remain_number)).getText().toString());
        suggest.findViewById(R.id.commit_btn).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast(suggest.getString(R.string.suggest_commit_success)), 10000));
        assertEquals(Collections.singletonList("门锁反应慢"), MainHandler.suggestions(cloud, "13800000521"));
        assertEquals("", ((EditText) suggest.findViewById(R.id.question_suggestion_et)).getText().toString());

        MainHandler.reply(cloud, "13800000521", "已优化，请升级固件");
        Activity again = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> again.findViewById(R.id.new_answer_lay).getVisibility() == View.VISIBLE, 10000));
        again.findViewById(R.id.new_answer_lay).performClick();
        Activity replies = AppRun.next();
        assertTrue(replies instanceof NewSuggestionMsgActivity);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(replies.getWindow().getDecorView()).contains("已优化，请升级固件"), 10000));
        assertTrue(AppRun.texts(replies.getWindow().getDecorView()).contains("门锁反应慢"));
    }

    @Test
    public void feedbackRefusesEmptyTextAndKeepsTo500Characters() {
        cloud.addAccount("13800000522", "pass123");
        MainScreens.open("13800000522", "pass123");
        Activity suggest = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        suggest.findViewById(R.id.commit_btn).performClick();
        assertTrue(ShadowToast.showedToast(suggest.getString(R.string.null_suggest_commit)));

        char[] longText = new char[600];
        Arrays.fill(longText, '长');
        EditText text = suggest.findViewById(R.id.question_suggestion_et);
        text.setText(new String(longText));
        assertEquals(500, text.getText().length());
        assertEquals("0", ((TextView) suggest.findViewById(R.id.remain_number)).getText().toString());
        AppRun.waitFor(() -> false, 1000);
        suggest.findViewById(R.id.commit_btn).performClick();
        assertTrue(AppRun.waitFor(() -> MainHandler.suggestions(cloud, "13800000522").size() == 1, 10000));
        assertEquals(500, MainHandler.suggestions(cloud, "13800000522").get(0).length());
    }
}
