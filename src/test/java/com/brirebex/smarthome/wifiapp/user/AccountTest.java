/*
 * Exercises the account screens reached from log-in, registration and the forgotten-password
 * reset, against the test cloud. The cloud records each SMS code it sends, so the test can type
 * the real one. Helpers type into fields, request the code and commit a form, while AppRun.next
 * and awaitNext pick up the activity each step starts. Success paths end by logging in with the
 * new credentials. Failure paths check for a field error or a toast, and that no further screen
 * was started. tearDown logs out before release.
 */
package com.brirebex.smarthome.wifiapp.user;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.user.forgetpwd.ForgetPwdActivity;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;
import com.brirebex.smarthome.wifiapp.user.modify.ModifyPwdActivity;
import com.brirebex.smarthome.wifiapp.user.register.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account jobs from the log-in screen: register, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private CloudServer cloud;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        logOut(app);
        AppRun.release();
    }

    /** The session outlives the test's Application: let the log-out reach it before release. */
    public static void logOut(AppApplication app) {
        // Posting LogoutEvent on the RxBus asks the app to drop its session, and the wait gives it
        // up to five seconds to report logged out; other test classes call this from their own
        // tearDown.
        com.hwangjr.rxbus.RxBus.get().post(new com.brirebex.smarthome.base.event.LogoutEvent());
        AppRun.waitFor(() -> !app.isLoggedIn(), 5000);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the new password twice and the SMS code, then commits. */
    private static void commit(Activity a, String pwd, String code) {
        type(a, R.id.pwdEt, pwd);
        type(a, R.id.confirmPwdEt, pwd);
        type(a, R.id.vycodeEt, code);
        a.findViewById(R.id.commitBtn).performClick();
    }

    /**
     * Returns the error a TextInputLayout shows, or null when it shows none; callers wrap it in
     * String.valueOf, so a missing error compares as "null".
     */
    private static CharSequence error(Activity a, int tilId) {
        return ((TextInputLayout) a.findViewById(tilId)).getError();
    }

    /**
     * Sets up a fresh log-in screen, taps one of its buttons and returns the activity that tap
     * started, as AppRun.next reports it.
     */
    private Activity openFromLogin(int buttonId) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(buttonId).performClick();
        return AppRun.next();
    }

    /** Sends the SMS code from the screen and returns it as the cloud sent it. */
    private String sendCode(Activity a, String phone) {
        a.findViewById(R.id.sendVycodeTv).performClick();
        // The cloud holds a code for the phone only once the request has gone through, so the wait
        // ends at the first recorded code, and that same code is returned.
        assertTrue(AppRun.waitFor(() -> cloud.verifyCode(phone) != null, 10000));
        return cloud.verifyCode(phone);
    }

    @Test
    public void registerThenLogIn() {
        Activity register = openFromLogin(R.id.registerBtn);
        assertTrue(String.valueOf(register), register instanceof RegisterActivity);
        type(register, R.id.phoneEt, "13900000101");
        String code = sendCode(register, "13900000101");
        type(register, R.id.realnameEt, "小王");
        commit(register, "abc12345", code);

        // A successful registration opens log-in with the new phone number in the "userName" extra
        // and finishes the form.
        Activity login = AppRun.awaitNext(10000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(register.isFinishing());
        assertEquals("13900000101", login.getIntent().getStringExtra("userName"));
        AppRun.logIn("13900000101", "abc12345");
        // The real name typed at registration comes back on the logged-in user.
        assertEquals("小王", app.getLoginUser().getRealname());
    }

    @Test
    public void registerChecksFieldsAndCode() {
        // Registered beforehand so the last step can ask for a code for a number that already has
        // an account.
        cloud.addAccount("13900000102", "old1234");
        Activity register = openFromLogin(R.id.registerBtn);
        // Seven digits are too short for a phone number, so commit stops on the form with the
        // phone_unmatch error on the phone field.
        type(register, R.id.phoneEt, "1390000");
        register.findViewById(R.id.commitBtn).performClick();
        assertEquals(register.getString(R.string.phone_unmatch), String.valueOf(error(register, R.id.phoneTIL)));

        type(register, R.id.phoneEt, "13900000103");
        type(register, R.id.realnameEt, "小李");
        type(register, R.id.pwdEt, "abc12345");
        type(register, R.id.confirmPwdEt, "abc12346");
        register.findViewById(R.id.commitBtn).performClick();
        // The phone and name are valid here, so the differing passwords, abc12345 against
        // abc12346, are what raises this error.
        assertEquals(register.getString(R.string.two_pwd_unmatch), String.valueOf(error(register, R.id.confirmPwdTIL)));

        // a wrong SMS code: the cloud refuses, no account is made
        type(register, R.id.confirmPwdEt, "abc12345");
        type(register, R.id.vycodeEt, "000000x");
        register.findViewById(R.id.commitBtn).performClick();
        // Any toast counts here: its text is not checked, only that the form stays open and no new
        // screen was started.
        assertTrue(AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertFalse(register.isFinishing());
        assertNull(AppRun.next());

        // a phone already registered gets no code
        type(register, R.id.phoneEt, "13900000102");
        register.findViewById(R.id.sendVycodeTv).performClick();
        // A condition that never holds turns this into a fixed 1.5-second pause, since an absent
        // code cannot be waited for directly.
        AppRun.waitFor(() -> false, 1500);
        assertNull(cloud.verifyCode("13900000102"));
    }

    @Test
    public void forgottenPasswordResetWithSmsCode() {
        cloud.addAccount("13900000104", "old1234");
        Activity forget = openFromLogin(R.id.forgetPwdBtn);
        assertTrue(forget instanceof ForgetPwdActivity);
        type(forget, R.id.phoneEt, "13900000104");
        // Next moves on only for a known phone, opening the change-password screen where the code
        // is requested.
        forget.findViewById(R.id.nextBtn).performClick();
        Activity modify = AppRun.awaitNext(10000);
        assertTrue(modify instanceof ModifyPwdActivity);

        String code = sendCode(modify, "13900000104");
        commit(modify, "new5678", code);
        Activity login = AppRun.awaitNext(10000);
        assertTrue(login instanceof LoginActivity);
        AppRun.logIn("13900000104", "new5678");
    }

    @Test
    public void forgottenPasswordRefusesUnknownPhoneAndWrongCode() {
        cloud.addAccount("13900000105", "old1234");
        Activity forget = openFromLogin(R.id.forgetPwdBtn);
        type(forget, R.id.phoneEt, "13900000199");
        forget.findViewById(R.id.nextBtn).performClick();
        // The expected toast is the format resource filled with the unknown number.
        String expected = forget.getString(R.string.phone_un_exist_register_format, "13900000199");
        assertTrue(AppRun.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(AppRun.next());

        type(forget, R.id.phoneEt, "13900000105");
        forget.findViewById(R.id.nextBtn).performClick();
        Activity modify = AppRun.awaitNext(10000);
        assertNotNull(sendCode(modify, "13900000105"));
        // The cloud refuses the wrong code with the toast below, and the form stays open.
        commit(modify, "new5678", "999999x");
        assertTrue(AppRun.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(modify.isFinishing());
        assertNull(AppRun.next());
    }
}
