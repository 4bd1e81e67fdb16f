/*
 * Walks the settings screens in Robolectric against the test cloud: logging out, changing the
 * log-in password, and adding, changing and resetting the numeric security password. Rows of each
 * settings list are tapped by adapter position after a forced layout, and each tap's new activity
 * comes from AppRun.awaitNext. One helper fills and submits every password form. Results are read
 * from field errors, toasts, whether the form finishes, and which screen opens next. Each test
 * logs in its own account and logs out in tearDown before release.
 */
package com.brirebex.smarthome.wifiapp.user;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.widget.EditText;

import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.util.PasswordCipher;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mycenter.SettingActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.SettingPassWordActivity;
import com.brirebex.smarthome.wifiapp.user.editpwd.CommonAddModifyPwdActivity;
import com.brirebex.smarthome.wifiapp.user.editpwd.SecondModifySelectActivity;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings: log out, change the log-in password, add / change / reset the security password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPasswordTest {

    private CloudServer cloud;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AccountTest.logOut(app);
        AppRun.release();
    }

    /**
     * A RecyclerView creates view holders only once it is measured and laid out, so without the
     * forced 1080 by 4000 layout findViewHolderForAdapterPosition would return null; the tall
     * height leaves room for the later rows.
     */
    private static Activity clickRow(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return AppRun.awaitNext(10000);
    }

    private Activity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Fills the old, new and repeated password fields and taps next step, returning the same form
     * so a test can try again after a refused attempt.
     */
    private static Activity submit(Activity form, String pre, String pwd, String again) {
        ((EditText) form.findViewById(R.id.prePwdEdit)).setText(pre);
        ((EditText) form.findViewById(R.id.newPwdEdit)).setText(pwd);
        ((EditText) form.findViewById(R.id.reNewPwdEdit)).setText(again);
        AppRun.waitFor(() -> true, 0); // the button takes no second click before the looper runs
        form.findViewById(R.id.btnNextStep).performClick();
        return form;
    }

    /**
     * Resolves the string resource first, then waits up to ten seconds for the latest toast to
     * equal it exactly.
     */
    private static boolean toasted(int res) {
        String text = RuntimeEnvironment.getApplication().getString(res);
        return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogIn() {
        cloud.addAccount("13900000201", "pass201");
        AppRun.logIn("13900000201", "pass201");
        // Stores the encrypted password as a remembered log-in, so the test can show that after
        // log-out the log-in form's password field is still empty.
        SharedPreferenceHelper.get().getLoginRxSharedPreferences().getString("login_pwd").set(PasswordCipher.encrypt("pass201"));
        Activity settings = settings();
        assertTrue(AppRun.texts(settings.getWindow().getDecorView()).contains("退出登录"));

        // Row 9 of the settings list is the log-out row, whose label the previous check found on
        // screen.
        Activity login = clickRow(settings, 9);
        assertTrue(login instanceof LoginActivity);
        assertTrue(settings.isFinishing());
        assertTrue(AppRun.waitFor(() -> !app.isLoggedIn(), 5000));
        // The default passed is true, so this passes only if log-out wrote false under "isLogin",
        // not when the key is absent.
        assertEquals(false, PreferenceUtils.get(app, "isLogin", true));
        assertTrue(((EditText) login.findViewById(R.id.pwdEt)).getText().length() == 0);
    }

    @Test
    public void changeLogInPassword() {
        cloud.addAccount("13900000202", "pass202");
        AppRun.logIn("13900000202", "pass202");
        SharedPreferenceHelper.get().getLoginRxSharedPreferences().getString("login_pwd").set(PasswordCipher.encrypt("pass202"));
        // With remember-password on and the old password stored, the empty password field checked
        // below shows the log-in screen did not refill the old one.
        SharedPreferenceHelper.get().getLoginRxSharedPreferences().getBoolean("login_rember_pwd").set(true);
        // Row 2 of settings opens the password settings, and row 1 there opens the log-in password
        // form.
        Activity passwords = clickRow(settings(), 2);
        assertTrue(passwords instanceof SettingPassWordActivity);
        Activity form = clickRow(passwords, 1);
        assertTrue(form instanceof CommonAddModifyPwdActivity);

        // the new password equal to the old one is refused on the form
        submit(form, "pass202", "pass202", "pass202");
        // The form itself refuses a new password equal to the old one, putting the error under the
        // new-password field.
        assertEquals("新密码与原密码相同!", String.valueOf(((TextInputLayout) form.findViewById(R.id.newPwdTextInputLayout)).getError()));
        // a wrong old password is refused by the cloud
        submit(form, "wrong202", "new20202", "new20202");
        assertTrue(AppRun.waitFor(() -> "帐号密码不匹配".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(form.isFinishing());

        submit(form, "pass202", "new20202", "new20202");
        // A successful change opens log-in and ends the session, so the test then waits for the
        // log-out and logs in again with the new password.
        Activity login = AppRun.awaitNext(10000);
        assertTrue(login instanceof LoginActivity);
        assertEquals("", ((EditText) login.findViewById(R.id.pwdEt)).getText().toString()); // not the old, remembered one
        assertTrue(form.isFinishing());
        assertTrue(AppRun.waitFor(() -> !app.isLoggedIn(), 5000));
        AppRun.logIn("13900000202", "new20202");
    }

    @Test
    public void addChangeAndResetSecurityPassword() {
        cloud.addAccount("13900000203", "pass203");
        AppRun.logIn("13900000203", "pass203");
        Activity passwords = clickRow(settings(), 2);

        // none yet: the add form
        Activity add = clickRow(passwords, 3);
        // Row 3 of the password settings leads here only while the account has no security
        // password.
        assertTrue(add instanceof CommonAddModifyPwdActivity);
        // "12a4" contains a letter, so the form rejects it with the digits-only error under the
        // new-password field.
        submit(add, "pass203", "12a4", "12a4");
        assertEquals("新安全密码只能是4-8位数字!", String.valueOf(((TextInputLayout) add.findViewById(R.id.newPwdTextInputLayout)).getError()));
        // On the add form the old-password field takes the account password, and the cloud refuses
        // a wrong one with a toast.
        submit(add, "wrong203", "1234", "1234");
        assertTrue(AppRun.waitFor(() -> "帐号密码不匹配".equals(ShadowToast.getTextOfLatestToast()), 10000));
        submit(add, "pass203", "1234", "1234");
        assertTrue(toasted(R.string.secondpwd_add_success));
        assertTrue(add.isFinishing());

        // now it exists: change it with the old one
        Activity select = clickRow(passwords, 3);
        assertTrue(select instanceof SecondModifySelectActivity);
        // On the selection screen, row 1 changes the security password using the current one, and
        // row 2 resets it with the account password.
        Activity modify = clickRow(select, 1);
        submit(modify, "4321", "5678", "5678");
        assertTrue(AppRun.waitFor(() -> "帐号密码不匹配".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(modify.isFinishing());
        submit(modify, "1234", "5678", "5678");
        assertTrue(toasted(R.string.secondpwd_modifiy_success));
        assertTrue(modify.isFinishing());

        // forgotten: reset it with the account password; the old one no longer works
        Activity reset = clickRow(select, 2);
        // The selection screen stays open under the finished modify form, so its row 2 is tapped
        // directly.
        submit(reset, "pass203", "8888", "8888");
        assertTrue(toasted(R.string.secondpwd_modifiy_success));
        Activity again = clickRow(select, 1);
        // 5678 was set by the change above and 8888 by the reset, so only 8888 is accepted now.
        submit(again, "5678", "9999", "9999");
        assertTrue(AppRun.waitFor(() -> "帐号密码不匹配".equals(ShadowToast.getTextOfLatestToast()), 10000));
        submit(again, "8888", "9999", "9999");
        assertTrue(toasted(R.string.secondpwd_modifiy_success));
        // No activity has been started beyond the ones the test already took.
        assertNull(AppRun.next());
    }

    @Test
    public void securityPasswordRowsTakeDigits() {
        cloud.addAccount("13900000204", "pass204");
        AppRun.logIn("13900000204", "pass204");
        // The static starter is launched from a bare Activity, so the modify form opens without
        // going through settings.
        CommonAddModifyPwdActivity.startModifySecondPwd(Robolectric.buildActivity(Activity.class).setup().get());
        Activity modify = AppRun.awaitNext(5000);
        for (int id : new int[]{R.id.prePwdEdit, R.id.newPwdEdit, R.id.reNewPwdEdit}) {
            // Masking with TYPE_MASK_CLASS keeps only the class bits, so variation or flag bits on
            // a field do not affect the check that all three fields take numbers.
            assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) modify.findViewById(id)).getInputType() & InputType.TYPE_MASK_CLASS);
        }
    }
}
