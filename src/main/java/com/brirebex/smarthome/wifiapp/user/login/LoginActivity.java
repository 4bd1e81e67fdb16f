/*
 * Login screen. It restores the saved login name, and also the decrypted saved password when the
 * remember flag is set. It validates the phone number and password, builds a LoginRequest with an
 * encrypted password and a check value, and hands it to a LoginPresenter injected through
 * DaggerLoginComponent. The presenter reports back through the LoginView methods here. On success
 * the screen binds the push client id, stores isLogin and loginName, and switches to MainActivity.
 * rememberPwdPref is shared state: the icon toggles it, edits to the username can reset it, and
 * login reads it to decide whether the presenter saves the password.
 */
package com.brirebex.smarthome.wifiapp.user.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.igexin.sdk.PushManager;
import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.LoginRequest;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.util.Md5Utils;
import com.brirebex.smarthome.base.util.PasswordCipher;
import com.brirebex.smarthome.base.util.DeviceUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.base.util.Validators;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.user.forgetpwd.ForgetPwdActivity;
import com.brirebex.smarthome.wifiapp.user.register.RegisterActivity;

public class LoginActivity extends CheckedBaseFragment implements LoginContract.LoginView{

    /**
     * The extra is added only for a non-empty name. onNewIntent therefore reads null for an empty
     * name and clears both fields.
     */
    public static void start(Context from, String userName) {
        Intent intent = new Intent(from, LoginActivity.class);
        Log.e("LoginActivity", "start:"+userName);
        if (!TextUtils.isEmpty(userName)) {
            intent.putExtra("userName", userName);
        }
        from.startActivity(intent);
    }

    public static void start(Context context) {
        start(context, null);
    }

    @BindView(R.id.usernameEt)
    EditText usernameEt;
    @BindView(R.id.pwdEt)
    EditText pwdEt;
    @BindView(R.id.userRemberPwdIv)
    ImageView mUserRemberPwdIv;

    /**
     * Set by LoginActivity_MembersInjector during inject in onCreate. It stays null until then, so
     * login must not run earlier.
     */
    LoginPresenter presenter;

    /**
     * Holds only the most recently shown dialog. showLoading dismisses the previous one before
     * replacing it.
     */
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView, which both branches below
        // do afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and above, content is laid out behind transparent status and navigation bars
        // using the lollipop layout. Older versions use the plain layout. Both layouts need the
        // view ids bound below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            setContentView(R.layout.user_activity_login_lollipop);
        } else {
            setContentView(R.layout.user_activity_login);
        }
        ButterKnife.bind(this);

        // The module hands this activity to the presenter as its LoginView, and inject fills the
        // presenter field before any click can reach login.
        DaggerLoginComponent.builder()
                .setLoginPresenterModule(new LoginPresenterModule(this))
                .setAppComponent(appComponent())
                .build()
                .inject(this);

        RxBusHelper.register(this);
        initView();
    }

    private void initView(){
        //自动填充登录信息
        rxPreferences = SharedPreferenceHelper.get().getLoginRxSharedPreferences();
        rememberPwdPref = rxPreferences.getBoolean("login_rember_pwd", false);
        setRememberIcon(rememberPwdPref.get());
        // With remember on, the name and the decrypted password are restored. Otherwise only the
        // name is. The name is set before the TextWatcher below is attached, so restoring it does
        // not trigger the watcher.
        Boolean remember = rememberPwdPref.get();
        if (remember != null && remember) {
            String name = rxPreferences.getString("login_name").get();
            String pwd = rxPreferences.getString("login_pwd").get();
            if (!TextUtils.isEmpty(name)) {
                usernameEt.setText(name);
                usernameEt.setSelection(name.length());
            }
            if (!TextUtils.isEmpty(pwd)) {
                String temp = PasswordCipher.decrypt(pwd);
                pwdEt.setText(temp);
            }
        } else {
            String name = rxPreferences.getString("login_name").get();
            if (!TextUtils.isEmpty(name)) {
                usernameEt.setText(name);
                usernameEt.setSelection(name.length());
            }
        }
        // beforeTextChanged records the old length so onTextChanged can detect a single-character
        // deletion. Example: an 11-character name backspaced once gives length 10 and a difference
        // of 1. That clears the password and turns the remember flag and icon off. Emptying the
        // field, including onNewIntent's setText(""), does the same. A jump from 12 to 10
        // characters does not.
        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousInputLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s.length() == 10 && previousInputLength-s.length()==1) || s.length()==0) {
                    pwdEt.setText("");
                    setRememberIcon(false);
                    rememberPwdPref.set(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Done on the password keyboard submits exactly like the login button. Other actions
        // return false and keep their default handling.
        pwdEt.setOnEditorActionListener((v, actionId, event) ->{
            switch (actionId){
                case EditorInfo.IME_ACTION_DONE:
                    login();
                    return true;
            }
            return false;
        } );
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        finish();
    }

    /**
     * A non-empty name from the extra fills the username, clears the password and moves focus to
     * the password. Without a name, both fields are cleared and focus goes to the username.
     * Clearing the username also makes the watcher switch remember off.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String name = null;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                name = bundle.getString("userName");//读出数据
            }
        }
        Log.e("LoginActivity", "userName:"+name);
        if (TextUtils.isEmpty(name)) {
            usernameEt.setText("");
            pwdEt.setText("");
            usernameEt.requestFocus();
        } else {
            usernameEt.setText(name);
            pwdEt.setText("");
            pwdEt.requestFocus();
        }
    }

    private int previousInputLength;
    com.f2prateek.rx.preferences.RxSharedPreferences rxPreferences;//便捷的存储工具
    com.f2prateek.rx.preferences.Preference<Boolean> rememberPwdPref;//记住密码标识

    private void setRememberIcon(boolean isRemember) {
        if (isRemember) {
            mUserRemberPwdIv.setImageResource(R.drawable.user_rember_pwd_sel);
        } else {
            mUserRemberPwdIv.setImageResource(R.drawable.user_rember_pwd_unsel);
        }
    }

    /**
     * One handler serves all four views, dispatched by view id.
     */
    @OnClick({R.id.forgetPwdBtn,R.id.userRemberPwdIv,R.id.registerBtn,R.id.loginBtn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetPwdBtn:
                ForgetPwdActivity.start(this);
                break;
            case R.id.userRemberPwdIv:
                // The preference and the icon are flipped together so the icon always shows the
                // value login will read.
                boolean remberPwd = rememberPwdPref.get();
                setRememberIcon(!remberPwd);
                rememberPwdPref.set(!remberPwd);
                break;
            case R.id.loginBtn:
                login();
                break;
            case R.id.registerBtn:
                RegisterActivity.start(this);
                break;
        }
    }

    /**
     * If any view has focus, a touch reaching the activity hides the soft keyboard. It returns the
     * hide result without passing the event to super. Touches pass to super only when nothing is
     * focused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(getCurrentFocus()!=null){
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }else{
            return super.onTouchEvent(event);
        }
    }

    /**
     * Validation order is: non-empty name, phone format, non-empty password, then a password
     * length of 6 to 20 inclusive. Each failure shows one toast and stops. Example: a 5-character
     * password gets pwd_length_wrong, while a 20-character one passes.
     */
    private void login() {
        //手机号码
        String username = usernameEt.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast(R.string.username_not_empty);
            return;
        }
        // This one literal is accepted even when Validators.isPhone rejects it.
        if (!Validators.isPhone(username) && !TextUtils.equals("19999999999", username)) {
            showToast(R.string.phone_unmatch);
            return;
        }
        //密码
        String pwdtext = pwdEt.getText().toString();
        if (TextUtils.isEmpty(pwdtext)) {
            showToast(R.string.pwd_not_empty);
            return;
        }
        if (pwdtext.length() < 6 || pwdtext.length() > 20) {
            showToast(R.string.pwd_length_wrong);
            return;
        }

        // The check value hashes the login name joined to the encrypted password. It must be
        // computed after both are set, and changing either afterwards would make it stale.
        LoginRequest request = new LoginRequest();
        request.setMachineid(DeviceUtils.getMachineId(getApplicationContext()));
        request.setLoginname(username);
        request.setType("8");
        String password = PasswordCipher.encrypt(pwdtext);
        request.setPassword(password);
        request.setCheck(Md5Utils.md5(request.getLoginname() + password));

        // Treats a null preference value as not remembering.
        Boolean bis = rememberPwdPref.get();
        boolean isRember = bis == null ? false : bis;
        presenter.login(request, isRember);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The push id is bound only when the user, the application and a non-empty client id are all
     * present. isLogin is stored even for a null user, but loginName only with one.
     */
    @Override
    public final void onLoginSuccess(User user, String token) {
        if (user != null) {
            Log.i("=","LoginActivity:"+user.toString());
            AppApplication application = AppApplication.getApp(this);
            if (application != null) { 
                String cid = PushManager.getInstance().getClientid(this);
                Log.e("bindOpenId", "getuiclientId = " + cid);
                if (!TextUtils.isEmpty(cid)) {
                    application.bindPushId(cid, token);
                }
            }
        }

        PreferenceUtils.put(this, "isLogin", true);
        if (user != null) {
            PreferenceUtils.put(this, "loginName", user.getLoginname());
        }
        navigateToMain();
    }

    /**
     * Opens MainActivity and finishes this screen before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        navigateToMain();
        super.onBackPressed();
    }

    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onLoginFail(String code, String msg) {
        showToast(getHttpResponseError(getResources().getString(R.string.login_error), code, msg));
    }

    @Override
    public final void onLoginException() {
        toastHttpExceptionError(getResources().getString(R.string.login_error));
    }

    /**
     * Calling hideLoading first keeps repeated calls from stacking dialogs.
     */
    @Override
    public final void showLoading() {
        hideLoading();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(this.getString(R.string.loading));
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog exists or the current one is already hidden.
     */
    @Override
    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
