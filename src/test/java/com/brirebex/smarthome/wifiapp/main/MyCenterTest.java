/*
 * Robolectric tests drive the Me tab and the screens it opens against a CloudServer that setUp
 * takes from AppRun.cloud() and tearDown releases. Each test adds an account, logs in through
 * loggedIn or AppRun.logIn, and taps views through the Screens helpers. It picks up each started
 * activity with AppRun.next(), then checks both the shown text and the server's state, read back
 * through MainHandler. Results that arrive asynchronously are polled with AppRun.waitFor up to a
 * timeout. Pushed alarms are injected by calling the push receiver service directly with a JSON
 * payload.
 */
package com.brirebex.smarthome.wifiapp.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mycenter.EditPersonalInformationActivity;
import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.main.mycenter.MessageActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.SettingActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.SettingAlarmActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.set.SettingAboutActivity;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.MyCenterFragment;
import com.brirebex.smarthome.wifiapp.main.mycenter.PersonalInformationActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.NewSuggestionMsgActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.SuggestionActivity;

import android.content.DialogInterface;

import com.brirebex.smarthome.wifiapp.push.getui.RSDIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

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

    /**
     * Filled per test with accounts, images and releases before the app asks the server for them.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts against its own server.
        cloud = AppRun.cloud();
    }

    @After
    public void tearDown() {
        // Paired with AppRun.cloud() in setUp; JUnit runs it after each test, including a failed
        // one.
        AppRun.release();
    }

    /** A new account (password pass123) logged in: the main screen. */
    private MainActivity loggedIn(String phone) {
        // The account must exist on the server first, because loggedInMain logs in with this same
        // password.
        cloud.addAccount(phone, "pass123");
        return Screens.loggedInMain(phone, "pass123");
    }

    /**
     * Tapping the Me tab shows MyCenterFragment; the row at the given position in its bottomRv
     * list is then tapped. The activity that tap started is returned. The tests use 3 for
     * messages, 5 for feedback and 7 for settings.
     */
    private Activity openCenterRow(MainActivity main, int position) {
        Screens.tap(main.findViewById(R.id.mycenterLinear));
        MyCenterFragment center = Screens.fragment(main, MyCenterFragment.class);
        Screens.tapRow((RecyclerView) center.getView().findViewById(R.id.bottomRv), position);
        return AppRun.next();
    }

    @Test
    public void meTabShowsTheUserAndSavesAnEditedNickname() {
        MainActivity main = loggedIn("13800000523");
        Screens.tap(main.findViewById(R.id.mycenterLinear));
        View center = Screens.fragment(main, MyCenterFragment.class).getView();
        // Before any nickname is saved, the user name field shows the phone number.
        assertEquals("13800000523", ((TextView) center.findViewById(R.id.usernameTV)).getText().toString());

        Screens.tap(center.findViewById(R.id.userbgIV));
        Activity info = AppRun.next();
        assertTrue(String.valueOf(info), info instanceof PersonalInformationActivity);
        assertEquals("昵称：13800000523", ((TextView) info.findViewById(R.id.realnameTv)).getText().toString());
        Screens.tap(info.findViewById(R.id.realnameTv));
        Activity edit = AppRun.next();
        assertTrue(edit instanceof EditPersonalInformationActivity);
        EditText nick = edit.findViewById(R.id.editTV);
        nick.setText("小明的家人们都在这里");
        nick.append("很长");
        // The field holds the ten characters set just before, and the appended text is not taken,
        // so the test expects a ten-character cap on the nickname.
        assertEquals("小明的家人们都在这里", nick.getText().toString());
        nick.setText("小明");
        // Saving goes through the toolbar item action_done, and the edit screen finishes only once
        // the save completes, so isFinishing is polled for up to 10000.
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertTrue(AppRun.waitFor(edit::isFinishing, 10000));
        // Element 0 of the stored profile is the nickname; the email test reads element 1.
        assertEquals("小明", MainHandler.profile(cloud, "13800000523")[0]);

        // A freshly built info screen reads the saved nickname, but the fragment that is already
        // shown only refreshes when its onResume runs, which is called here by hand.
        Activity shown = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        assertEquals("昵称：小明", ((TextView) shown.findViewById(R.id.realnameTv)).getText().toString());
        Screens.fragment(main, MyCenterFragment.class).onResume();
        assertEquals("小明", ((TextView) center.findViewById(R.id.usernameTV)).getText().toString());
    }

    @Test
    public void personalInformationRefusesABadEmailAndKeepsAnEmptyOne() {
        loggedIn("13800000524");
        Activity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        Screens.tap(info.findViewById(R.id.emailTv));
        Activity edit = AppRun.next();
        EditText email = edit.findViewById(R.id.editTV);
        email.setText("xm@@home");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        // A doubled @ is refused: the field gets an error, the screen stays open and nothing is
        // saved.
        assertEquals("邮箱含有不合法字符", String.valueOf(email.getError()));
        assertTrue(!edit.isFinishing());

        email.setText("xm@home.cn");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertTrue(AppRun.waitFor(edit::isFinishing, 10000));
        assertEquals("xm@home.cn", MainHandler.profile(cloud, "13800000524")[1]);

        // cleared, it stays cleared after the next log-in
        Screens.tap(info.findViewById(R.id.emailTv));
        Activity clear = AppRun.next();
        ((EditText) clear.findViewById(R.id.editTV)).setText("");
        shadowOf(clear).clickMenuItem(R.id.action_done);
        assertTrue(AppRun.waitFor(clear::isFinishing, 10000));
        // Logging in again reloads the profile; the email label then shows only its prefix, so the
        // empty value was stored rather than skipped.
        AppRun.logIn("13800000524", "pass123");
        Activity shown = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        assertEquals("邮箱：", ((TextView) shown.findViewById(R.id.emailTv)).getText().toString());
    }

    /** A pass-through message as the push SDK hands it to the app's receiver. */
    private static void push(String code, String text) {
        // The message id is "m" plus the text's hash, so each distinct text gets its own id. The
        // text is pasted into the JSON unescaped, so it must not contain quotes or backslashes.
        String json = "{\"code\":\"" + code + "\",\"msg\":\"" + text + "\",\"feedid\":20001}";
        new RSDIntentService().onReceiveMessageData(RuntimeEnvironment.getApplication(),
                new GTTransmitMessage("task", "m" + text.hashCode(), json.getBytes(StandardCharsets.UTF_8)));
        // A condition that never holds makes waitFor wait its full timeout, a short pause between
        // consecutive pushes.
        AppRun.waitFor(() -> false, 30);
    }

    /**
     * Presses the positive button of the newest AlertDialog, so it must be called right after the
     * action that opened the dialog.
     */
    private static android.app.AlertDialog confirm() {
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void messageCentreListsPushedAlarmsAndDeletesThem() {
        MainActivity main = loggedIn("13800000525");
        push("T1003", "门磁已打开");
        push("T1004", "烟雾报警");
        push("T1003", "水浸报警");
        // Row 3 of the Me list opens the message centre.
        Activity messages = openCenterRow(main, 3);
        assertTrue(messages instanceof MessageActivity);
        View screen = messages.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen).contains("水浸报警"), 10000));
        String shown = AppRun.texts(screen);
        // Three pushes arrive in the order 1, 2, 3, so their indexes in the screen text must run 3
        // < 2 < 1, newest first.
        assertTrue(shown.indexOf("水浸报警") < shown.indexOf("烟雾报警") && shown.indexOf("烟雾报警") < shown.indexOf("门磁已打开"));

        // newest first under one date row: the day's first message offers deletion too
        Screens.tapRow((RecyclerView) messages.findViewById(R.id.messageRV), 1);
        // Position 0 is the date row; position 1 is the newest message, whose tap asks for
        // deletion, and confirm accepts it.
        confirm();
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(screen).contains("水浸报警"), 10000));
        assertTrue(AppRun.texts(screen).contains("烟雾报警") && AppRun.texts(screen).contains("门磁已打开"));

        // Delete-all with confirmation empties the list, and the empty-list text then appears.
        shadowOf(messages).clickMenuItem(R.id.delete_all);
        confirm();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen).contains(messages.getString(R.string.p02_message_empty)), 10000));
        assertTrue(!AppRun.texts(screen).contains("门磁已打开"));
        // On an already empty list, delete-all shows a toast instead of a dialog, which is why
        // confirm is not called here.
        shadowOf(messages).clickMenuItem(R.id.delete_all);
        assertEquals("消息列表为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsAlarmAboutAndLogOut() {
        MainActivity main = loggedIn("13800000526");
        // Row 7 opens settings; in its list, row 1 is alarm, row 6 is about and row 9 is log out.
        Activity settings = openCenterRow(main, 7);
        assertTrue(settings instanceof SettingActivity);
        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        String shown = AppRun.texts(settings.getWindow().getDecorView());
        assertTrue(shown, shown.contains("报警设置") && shown.contains("关于") && shown.contains("退出登录"));

        Screens.tapRow(rows, 1);
        Activity alarm = AppRun.next();
        assertTrue(alarm instanceof SettingAlarmActivity);
        // Row 3 toggles vibration; the first change creates the alarm settings on the server, with
        // isshock set to 0.
        Screens.tapRow((RecyclerView) alarm.findViewById(R.id.recyclerView), 3);
        assertTrue(AppRun.waitFor(() -> MainHandler.alarmSettings(cloud, "13800000526") != null, 10000));
        assertEquals(0, MainHandler.alarmSettings(cloud, "13800000526").get("isshock"));
        Screens.tapRow((RecyclerView) alarm.findViewById(R.id.recyclerView), 2);
        android.widget.ListView ringtones = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The fifth ringtone (index 4) is picked; the server then holds its code tweet_sent, and
        // isshock stays 0, so a ringtone change keeps the vibration choice.
        ringtones.performItemClick(ringtones.getChildAt(4), 4, 4);
        assertTrue(AppRun.waitFor(() -> "tweet_sent".equals(MainHandler.alarmSettings(cloud, "13800000526").get("noticesound")), 10000));
        assertEquals(0, MainHandler.alarmSettings(cloud, "13800000526").get("isshock"));

        Screens.tapRow(rows, 6);
        Activity about = AppRun.next();
        assertTrue(about instanceof SettingAboutActivity);
        String version = ((TextView) about.findViewById(R.id.versionTV)).getText().toString();
        assertTrue(version, version.contains(AppInfoUtils.getVersionName(about)));
        Screens.tap(about.findViewById(R.id.checkVersion));
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("暂无更新！"), 10000));
        // A release whose version code is one above the installed one makes the next check offer
        // an update, and the dialog must show its name 9.9.
        cloud.addAppRelease("1", "59", AppInfoUtils.getVersionCode(about) + 1, "9.9", "修复问题");
        Screens.tapRow((RecyclerView) about.findViewById(R.id.recyclerView), 1);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("9.9"), 10000));

        // Logging out finishes settings, starts the login screen and clears the application's
        // logged-in flag.
        Screens.tapRow(rows, 9);
        assertTrue(settings.isFinishing());
        assertTrue(AppRun.next() instanceof LoginActivity);
        assertTrue(!((AppApplication) RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void feedbackIsSentAndItsReplyRead() {
        MainActivity main = loggedIn("13800000521");
        Activity suggest = openCenterRow(main, 5);
        assertTrue(suggest instanceof SuggestionActivity);
        // The new-answer layout stays hidden while there is no reply.
        assertEquals(View.GONE, suggest.findViewById(R.id.new_answer_lay).getVisibility());

        ((EditText) suggest.findViewById(R.id.question_suggestion_et)).setText("门锁反应慢");
        // The counter shows 500 minus the typed length: five characters typed leaves 495.
        assertEquals("495", ((TextView) suggest.findViewById(R.id.remain_number)).getText().toString());
        Screens.tap(suggest.findViewById(R.id.commit_btn));
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast(suggest.getString(R.string.suggest_commit_success)), 10000));
        assertEquals(Collections.singletonList("门锁反应慢"), MainHandler.suggestions(cloud, "13800000521"));
        // After a successful commit the input is cleared.
        assertEquals("", ((EditText) suggest.findViewById(R.id.question_suggestion_et)).getText().toString());

        // The reply is placed on the server; a newly built SuggestionActivity fetches it and shows
        // the new-answer layout, whose tap opens the replies screen with both question and answer.
        MainHandler.reply(cloud, "13800000521", "已优化，请升级固件");
        Activity again = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> again.findViewById(R.id.new_answer_lay).getVisibility() == View.VISIBLE, 10000));
        Screens.tap(again.findViewById(R.id.new_answer_lay));
        Activity replies = AppRun.next();
        assertTrue(replies instanceof NewSuggestionMsgActivity);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(replies.getWindow().getDecorView()).contains("已优化，请升级固件"), 10000));
        assertTrue(AppRun.texts(replies.getWindow().getDecorView()).contains("门锁反应慢"));
    }

    @Test
    public void feedbackRefusesEmptyTextAndKeepsTo500Characters() {
        loggedIn("13800000522");
        Activity suggest = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // Committing with no text only shows a toast.
        Screens.tap(suggest.findViewById(R.id.commit_btn));
        assertTrue(ShadowToast.showedToast(suggest.getString(R.string.null_suggest_commit)));

        // Typing 600 characters leaves 500 in the field and the counter at 0.
        char[] longText = new char[600];
        Arrays.fill(longText, '长');
        EditText text = suggest.findViewById(R.id.question_suggestion_et);
        text.setText(new String(longText));
        assertEquals(500, text.getText().length());
        assertEquals("0", ((TextView) suggest.findViewById(R.id.remain_number)).getText().toString());
        // A condition that never holds makes waitFor pause for its full 1000 before the commit
        // tap.
        AppRun.waitFor(() -> false, 1000);
        Screens.tap(suggest.findViewById(R.id.commit_btn));
        assertTrue(AppRun.waitFor(() -> MainHandler.suggestions(cloud, "13800000522").size() == 1, 10000));
        // The stored suggestion keeps all 500 characters.
        assertEquals(500, MainHandler.suggestions(cloud, "13800000522").get(0).length());
    }

    /** The date row folds the day's messages away and a second tap unfolds them. */
    @Test
    public void messageCentreDateRowFoldsAndUnfoldsItsMessages() {
        MainActivity main = loggedIn("13800000593");
        push("T1003", "门磁已打开");
        push("T1004", "烟雾报警");
        Activity messages = openCenterRow(main, 3);
        View screen = messages.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen).contains("烟雾报警"), 10000));
        RecyclerView list = messages.findViewById(R.id.messageRV);
        // Forces a layout so view holders exist and match the adapter; it is repeated after each
        // tap before the texts are read.
        Screens.layOut(list);
        // Position 0 is the date row; tapping its titleRL hides that day's messages, and the next
        // tap shows them again.
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleRL));
        Screens.layOut(list);
        assertTrue(!AppRun.texts(screen).contains("烟雾报警") && !AppRun.texts(screen).contains("门磁已打开"));
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleRL));
        Screens.layOut(list);
        assertTrue(AppRun.texts(screen).contains("烟雾报警") && AppRun.texts(screen).contains("门磁已打开"));
    }

    /** The scene page's background picture links to a web page: a tap opens it in WebViewActivity. */
    @Test
    public void scenePageBackgroundOpensItsLinkInTheWebScreen() {
        cloud.addAccount("13800000526", "pass123");
        // Registers an image entry whose link is a page on the same server.
        cloud.addImage(21, cloud.url() + "/help/scene.html");
        MainActivity main = Screens.loggedInMain("13800000526", "pass123");
        View background = main.findViewById(R.id.main_myscene_bg);
        // The tap is repeated inside waitFor because the link loads asynchronously, and a tap
        // before it arrives starts nothing. peekNextStartedActivity leaves the started activity in
        // place for AppRun.next.
        assertTrue(AppRun.waitFor(() -> {
            Screens.tap(background);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }, 10000));
        Activity web = AppRun.next();
        assertTrue(web instanceof com.brirebex.smarthome.wifiapp.main.mycenter.WebViewActivity);
        assertEquals(cloud.url() + "/help/scene.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Besides loading the link, the web screen shows the expected title text.
        assertTrue(AppRun.texts(web.getWindow().getDecorView()).contains("示例应用"));
    }

    /** Before any alarm setting was saved, a toggle sends the default ringtone's code, not its name. */
    @Test
    public void firstAlarmToggleSendsTheDefaultRingtoneCode() {
        cloud.addAccount("13800000594", "pass123");
        // Logging in without the main screen is enough, because the alarm screen is built
        // directly.
        AppRun.logIn("13800000594", "pass123");
        Activity alarm = Robolectric.buildActivity(SettingAlarmActivity.class).setup().get();
        Screens.tapRow((RecyclerView) alarm.findViewById(R.id.recyclerView), 1);
        assertTrue(AppRun.waitFor(() -> MainHandler.alarmSettings(cloud, "13800000594") != null, 10000));
        // With no saved settings, the first toggle sends voicemail as noticesound: the default
        // ringtone's code rather than its display name.
        assertEquals("voicemail", MainHandler.alarmSettings(cloud, "13800000594").get("noticesound"));
    }

    /** With no store app on the phone, the about screen's rate row leaves the screen open. */
    @Test
    public void rateRowWithoutAStoreAppKeepsTheAboutScreen() {
        Activity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        // With activity checking on, Robolectric throws when an intent resolves to no activity, so
        // the rate row's store intent fails; the about screen must survive that and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.tapRow((RecyclerView) about.findViewById(R.id.recyclerView), 0);
        assertTrue(!about.isFinishing());
    }
}
