package com.brirebex.smarthome.wifiapp.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mycenter.EditPersonalInformationActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.MyCenterFragment;
import com.brirebex.smarthome.wifiapp.main.mycenter.PersonalInformationActivity;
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
import static org.robolectric.Shadows.shadowOf;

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
        MainScreens.tap(main.findViewById(R.id.mycenterLinear));
        MyCenterFragment center = MainScreens.fragment(main, MyCenterFragment.class);
        MainScreens.tapRow((RecyclerView) center.getView().findViewById(R.id.bottomRv), position);
        return AppRun.next();
    }

    @Test
    public void meTabShowsTheUserAndSavesAnEditedNickname() {
        cloud.addAccount("13800000523", "pass123");
        MainActivity main = MainScreens.open("13800000523", "pass123");
        MainScreens.tap(main.findViewById(R.id.mycenterLinear));
        View center = MainScreens.fragment(main, MyCenterFragment.class).getView();
        assertEquals("13800000523", ((TextView) center.findViewById(R.id.usernameTV)).getText().toString());

        MainScreens.tap(center.findViewById(R.id.userbgIV));
        Activity info = AppRun.next();
        assertTrue(String.valueOf(info), info instanceof PersonalInformationActivity);
        assertEquals("昵称：13800000523", ((TextView) info.findViewById(R.id.realnameTv)).getText().toString());
        MainScreens.tap(info.findViewById(R.id.realnameTv));
        Activity edit = AppRun.next();
        assertTrue(edit instanceof EditPersonalInformationActivity);
        EditText nick = edit.findViewById(R.id.editTV);
        nick.setText("小明的家人们都在这里");
        nick.append("很长");
        assertEquals("小明的家人们都在这里", nick.getText().toString());
        nick.setText("小明");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertTrue(AppRun.waitFor(edit::isFinishing, 10000));
        assertEquals("小明", MainHandler.profile(cloud, "13800000523")[0]);

        Activity shown = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        assertEquals("昵称：小明", ((TextView) shown.findViewById(R.id.realnameTv)).getText().toString());
        MainScreens.fragment(main, MyCenterFragment.class).onResume();
        assertEquals("小明", ((TextView) center.findViewById(R.id.usernameTV)).getText().toString());
    }

    @Test
    public void personalInformationRefusesABadEmailAndKeepsAnEmptyOne() {
        cloud.addAccount("13800000524", "pass123");
        MainScreens.open("13800000524", "pass123");
        Activity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        MainScreens.tap(info.findViewById(R.id.emailTv));
        Activity edit = AppRun.next();
        EditText email = edit.findViewById(R.id.editTV);
        email.setText("xm@@home");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertEquals("邮箱含有不合法字符", String.valueOf(email.getError()));
        assertTrue(!edit.isFinishing());

        email.setText("xm@home.cn");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertTrue(AppRun.waitFor(edit::isFinishing, 10000));
        assertEquals("xm@home.cn", MainHandler.profile(cloud, "13800000524")[1]);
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
        MainScreens.tap(suggest.findViewById(R.id.commit_btn));
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast(suggest.getString(R.string.suggest_commit_success)), 10000));
        assertEquals(Collections.singletonList("门锁反应慢"), MainHandler.suggestions(cloud, "13800000521"));
        assertEquals("", ((EditText) suggest.findViewById(R.id.question_suggestion_et)).getText().toString());

        MainHandler.reply(cloud, "13800000521", "已优化，请升级固件");
        Activity again = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> again.findViewById(R.id.new_answer_lay).getVisibility() == View.VISIBLE, 10000));
        MainScreens.tap(again.findViewById(R.id.new_answer_lay));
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
        MainScreens.tap(suggest.findViewById(R.id.commit_btn));
        assertTrue(ShadowToast.showedToast(suggest.getString(R.string.null_suggest_commit)));

        char[] longText = new char[600];
        Arrays.fill(longText, '长');
        EditText text = suggest.findViewById(R.id.question_suggestion_et);
        text.setText(new String(longText));
        assertEquals(500, text.getText().length());
        assertEquals("0", ((TextView) suggest.findViewById(R.id.remain_number)).getText().toString());
        AppRun.waitFor(() -> false, 1000);
        MainScreens.tap(suggest.findViewById(R.id.commit_btn));
        assertTrue(AppRun.waitFor(() -> MainHandler.suggestions(cloud, "13800000522").size() == 1, 10000));
        assertEquals(500, MainHandler.suggestions(cloud, "13800000522").get(0).length());
    }
}
