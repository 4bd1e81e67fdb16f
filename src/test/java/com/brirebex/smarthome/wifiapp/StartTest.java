/*
 * Checks the app's start path under Robolectric against the cloud from AppRun: first run through
 * the guide, auto log-in from remembered credentials, the splash ad, the log-in form's checks, the
 * guide's page dots, and a push that marks the message icon. setUp fetches the cloud and the
 * application before each test, and tearDown calls AppRun.release after it. Tests that must not
 * see the guide call seenGuide before starting any screen.
 */
package com.brirebex.smarthome.wifiapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;


import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.base.util.PasswordCipher;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.main.myscene.MySceneFragment;
import com.brirebex.smarthome.wifiapp.push.getui.RSDIntentService;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;
import com.brirebex.smarthome.wifiapp.welcome.SplashActivity;
import com.brirebex.smarthome.wifiapp.welcome.WelcomeActivity;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path from the launcher: guide, auto log-in, the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private CloudServer cloud;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    /**
     * Writes the first-run flag that is keyed by the app's version name. The splash then skips the
     * guide; the first test reads the same key back as true after the guide is skipped.
     */
    private void seenGuide() {
        PreferenceUtils.put(app, "isFirst" + AppInfoUtils.getVersionName(app), true);
    }

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity welcome = AppRun.next();
        assertTrue(welcome instanceof WelcomeActivity);
        assertTrue(splash.isFinishing());

        welcome.findViewById(R.id.skip).performClick();
        assertTrue(AppRun.next() instanceof MainActivity);
        assertNull(ShadowToast.getTextOfLatestToast()); // the speech engines start without an error toast
        assertEquals(Boolean.TRUE, PreferenceUtils.get(app, "isFirst" + AppInfoUtils.getVersionName(app), false));
    }

    @Test
    public void rememberedAccountLogsInAndShowsItsDevices() {
        cloud.addAccount("13800000011", "pass123");
        cloud.addDevice("13800000011", "AA:BB:CC:00:00:11", "ATARW1A120180101000011", "客厅插座", "plugseat1=1");
        seenGuide();
        // Stores the name, the PasswordCipher-encrypted password and the remember flag in the
        // log-in preferences. This is what lets the splash log in without showing the form.
        com.f2prateek.rx.preferences.RxSharedPreferences prefs = SharedPreferenceHelper.get().getLoginRxSharedPreferences();
        prefs.getString("login_name").set("13800000011");
        prefs.getString("login_pwd").set(PasswordCipher.encrypt("pass123"));
        prefs.getBoolean("login_rember_pwd").set(true);

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Allows up to 15 s for the log-in request to the cloud before MainActivity starts.
        Activity main = AppRun.awaitNext(15000);
        assertTrue(main instanceof MainActivity);
        assertTrue(app.isLoggedIn());
        assertEquals("13800000011", AppApplication.getLoginName());
        // The device list loads after the main screen appears, so getDeviceByMac is polled for up
        // to 10 s with the uuid that was given to addDevice.
        assertTrue(AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac("ATARW1A120180101000011") != null, 10000));
    }

    @Test
    public void laterStartShowsTheSplashAdWhoseTapOpensItsAddress() {
        // The ad points at a page on the same cloud, so the expected address can be built from
        // cloud.url().
        cloud.addImage(20, cloud.url() + "/help/ad.html");
        seenGuide();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ad = splash.findViewById(R.id.splashIV);
        // The ad only becomes tappable once it has loaded, so the test waits up to 4 s for a click
        // listener before tapping it.
        assertTrue(AppRun.waitFor(ad::hasOnClickListeners, 4000));
        ad.performClick();
        Activity main = AppRun.next();
        assertTrue(main instanceof MainActivity);
        // The address reaches the main screen as the intent extra whose key is spelled adress.
        assertEquals(cloud.url() + "/help/ad.html", main.getIntent().getStringExtra("adress"));
    }

    @Test
    public void loginScreenKeepsWrongPasswordAndEmptyPhoneOut() {
        cloud.addAccount("13800000012", "right12");
        seenGuide();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.usernameEt);
        EditText password = login.findViewById(R.id.pwdEt);

        phone.setText("");
        password.setText("right12");
        login.findViewById(R.id.loginBtn).performClick();
        // An empty phone is refused before any request, and the toast is checked right after the
        // click.
        assertEquals(login.getString(R.string.username_not_empty), ShadowToast.getTextOfLatestToast());
        // Lets the main looper run so the first click's handling ends; per Screens.tap, a second
        // click is dropped until then.
        AppRun.waitFor(() -> true, 0);

        phone.setText("13800000012");
        password.setText("wrong12");
        login.findViewById(R.id.loginBtn).performClick();
        // The wrong password is only reported after the cloud answers. The test therefore waits up
        // to 10 s for any toast other than the empty-phone one.
        assertTrue(AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().equals(login.getString(R.string.username_not_empty)), 10000));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The screen stays open and the application records no login.
        assertTrue(!login.isFinishing() && !app.isLoggedIn());
    }

    @Test
    public void guideShowsADotForEachPageAndMarksTheShownOne() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity welcome = AppRun.next();
        ViewGroup dots = welcome.findViewById(R.id.indicatorLin);
        // Three guide pages give three dots, and the first dot is selected at start.
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        ((ViewPager) welcome.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Jumping to the last page without animation moves the selection from dot 0 to dot 2.
        assertTrue(dots.getChildAt(2).isSelected() && !dots.getChildAt(0).isSelected());
    }

    @Test
    public void aPushedMessageMarksTheMessageIconOfTheNextMainScreen() {
        cloud.addAccount("13800000063", "pass123");
        Screens.loggedInMain("13800000063", "pass123"); // registers the push service
        // Clears services started during log-in, so getNextStartedService returns the one the push
        // starts.
        shadowOf(app).clearStartedServices();
        // deliverPayload returns the intent it sent. The next started service must target the same
        // component, and its onHandleIntent is then run directly on the test thread.
        Intent sent = PushManager.getInstance().deliverPayload(app,
                "{\"code\":\"T1005\",\"title\":\"通知\",\"msg\":\"系统维护通知\",\"t\":\"2024-05-01 10:00:00\"}".getBytes(StandardCharsets.UTF_8));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(sent.getComponent(), start.getComponent());
        Robolectric.buildIntentService(RSDIntentService.class, start).create().get().onHandleIntent(start);

        // A new MainActivity is built after the push, so the mark must come from state stored
        // while the push was handled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> Screens.fragment(main, MySceneFragment.class) != null, 5000));
        Toolbar bar = Screens.fragment(main, MySceneFragment.class).getView().findViewById(R.id.mToolbar);
        Bitmap icon = ((BitmapDrawable) bar.getMenu().findItem(R.id.messagelist).getIcon()).getBitmap();
        // The menu icon's bitmap is compared with the plain main_menu_message drawable; differing
        // pixels mean the marked icon is shown.
        assertFalse(BitmapFactory.decodeResource(main.getResources(), R.drawable.main_menu_message).sameAs(icon)); // the red dot
    }
}
