/*
 * Runs the launch screen and picks one of three paths: the first-run guide, MainActivity directly
 * when already logged in, or a gated wait. On the wait path, three flows run side by side: an
 * optional auto-login through LoginPresenter (reported via AutoLoginCallback), an ad image
 * request, and a 5-second minimum delay. Each completion sets its flag and calls tryFinishSplash,
 * which opens MainActivity only once autoLoginDone, adLoaded and delayElapsed are all true. The
 * adFinished, delayFinished and loginPending flags stop late completions from acting again. A
 * SplashFinishEvent on RxBus finishes the activity 50 ms later.
 */
package com.brirebex.smarthome.wifiapp.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.igexin.sdk.PushManager;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.ImgMsgResponse;
import com.brirebex.smarthome.base.entity.http.LoginRequest;
import com.brirebex.smarthome.base.event.SplashFinishEvent;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.base.util.DeviceUtils;
import com.brirebex.smarthome.base.util.ImageLoader;
import com.brirebex.smarthome.base.util.Md5Utils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.MessageHelper;
import com.brirebex.smarthome.wifiapp.user.login.DaggerLoginComponent;
import com.brirebex.smarthome.wifiapp.user.login.LoginContract;
import com.brirebex.smarthome.wifiapp.user.login.LoginPresenter;
import com.brirebex.smarthome.wifiapp.user.login.LoginPresenterModule;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends CheckedBaseFragment {

    /**
     * Injected by SplashActivity_MembersInjector when inject(this) runs in onCreate, so it is null
     * before that call.
     */
    LoginPresenter loginPresenter;
    AutoLoginCallback loginCallback;

    @BindView(R.id.splashIV)
    ImageView splashIV;

    private boolean autoLoginDone; // 自动登录完成
    private boolean adFinished; // 广告流程已结束
    private boolean adLoaded; // 广告请求已返回
    private boolean delayFinished; // 延时流程已结束
    /**
     * Also true when no auto-login was started, so a stray login callback cannot trigger a jump.
     */
    private boolean loginPending; // 为true时自动登录结束后不再尝试跳转

    // 防跳两次
    private boolean jumped = false;

    /**
     * Set only when an ad response carries a non-empty address; it is attached to the image once
     * login and ad loading are both done.
     */
    private View.OnClickListener adClickListener;

    private Subscription delaySubscription; // 启动图片延时
    private Subscription adSubscription; // 请求广告
    /**
     * delayElapsed means the 5 seconds have passed, while delayFinished means the delay flow must
     * no longer act.
     */
    private boolean delayElapsed; // 延时已到

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, content is drawn under transparent status and navigation bars; older
        // versions just hide the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 去除标题
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            final Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //布局延伸到状态栏和导航栏下
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            hideStatusBar();
        }

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Shows the ad image saved by the previous launch at once, before the new ad request
        // returns.
        String url = (String) PreferenceUtils.get(this, "iconUrl", "");
        //先加载上次缓存的图片
        if (url!=null && !url.equals("")) {
            splashIV = (ImageView) findViewById(R.id.splashIV);
            splashIV.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.load(url, splashIV);
        }
        // The callback must exist before the Dagger module that hands it to the presenter is
        // built.
        loginCallback = new AutoLoginCallback();
        DaggerLoginComponent
                .builder()
                .setLoginPresenterModule(
                        new LoginPresenterModule(loginCallback)) // 自动登录的回调
                .setAppComponent(appComponent())
                .build()
                .inject(this);

        // The key includes the version name, so each new app version shows the guide once, until
        // WelcomeActivity stores true under that key.
        boolean isFirst = (Boolean) PreferenceUtils.get(this, "isFirst" + AppInfoUtils.getVersionName(this), Boolean.FALSE);
        if (!isFirst) { // 第一次加载，加载app第一次运行的向导页
            Log.e("splashLoad", "isFirstLoad");
            // No flow is started on this path; these flags mark every flow finished so any guarded
            // handler returns early.
            loginPending = true;
            adFinished = true;
            delayFinished = true;
            autoLoginDone = false;
            adLoaded = false;
            delayElapsed = false;
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else if (appApplication().isLoggedIn()) { // 已登录了
            // Opens the main screen without finishing this activity here.
            startMainActivity();
        } else {
            boolean autoLoginStart = false;
            com.f2prateek.rx.preferences.RxSharedPreferences sp = SharedPreferenceHelper.get().getLoginRxSharedPreferences();
            String userName = sp.getString("login_name", "").get();
            String userPwd = sp.getString("login_pwd", "").get();
            // Auto-login runs only when both the stored name and password are non-empty and the
            // remember-password flag is true.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
                Boolean isRemPass = (Boolean) sp.getBoolean("login_rember_pwd", Boolean.FALSE).get();
                if (isRemPass != null && isRemPass) { // 保存密码的情况下，自动登录
                    LoginRequest request = new LoginRequest();
                    request.setMachineid(DeviceUtils.getMachineId(this.getApplicationContext()));
                    request.setLoginname(userName);
                    request.setPassword(userPwd);
                    request.setType("8");
                    // The check value is the MD5 of the login name concatenated with the password.
                    String md5 = Md5Utils.md5(request.getLoginname() + userPwd);
                    request.setCheck(md5);
                    loginPresenter.login(request, true); // 自动登录
                    autoLoginStart = true;
                }
            }

            // Without auto-login, autoLoginDone starts true so the gate waits only on the ad and
            // the delay.
            if (autoLoginStart) {
                loginPending = false;
                autoLoginDone = false;
                Log.e("splashLoad", "autoLogin start");
            } else {
                loginPending = true;
                autoLoginDone = true;
            }

            adLoaded = false;
            // Requests the ad for the current compact timestamp; the stream is bound to the
            // destroy event so it stops with the activity.
            adSubscription = appComponent()
                    .getRxFromCachedApiService().getImgMsg(MessageHelper.formatTime(MessageHelper.COMPACT_DATETIME_FORMAT, System.currentTimeMillis()), 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(SplashActivity.this.bindUntilDestoryEvent())
                    .subscribe(
                            thumbUrl -> onAdMessage(thumbUrl),
                            throwable -> onAdError(throwable));
            Log.e("splashLoad", "getAd start");

            // 启动图片至少显示5秒
            delayElapsed = false;
            // After 5 seconds onDelayEnd abandons any pending ad. If auto-login finished at 1 s,
            // the jump happens at 5 s; if it finishes at 8 s, the jump happens then.
            delaySubscription = Observable.defer(() -> createDelayObservable())
                    .subscribeOn(Schedulers.computation())
                    .delay(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(SplashActivity.this.bindUntilDestoryEvent())
                    .subscribe(aVoid -> onDelayEnd(aVoid));
            Log.e("splashLoad", "delay startAdd");

        }
        // Cleared before registering so the first SplashFinishEvent is handled.
        finishEvent = null;
        RxBusHelper.register(this);
    }

    private SplashFinishEvent finishEvent;
    @Subscribe
    public void onEvent(SplashFinishEvent event) {
        Log.e("SplashActivity", "onEvent:" + event);
        // Only the first event schedules a finish; later ones are ignored.
        if(finishEvent!=null){
            return;
        }
        finishEvent = event;
        // Finishes on the main thread 50 ms later; this stream is not bound to the activity
        // lifecycle.
        Observable.defer(() -> createFinishObservable())
                .subscribeOn(Schedulers.computation())
                .delay(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> finishAfterDelay(integer));
    }

    private static Observable<Integer> createFinishObservable() {
        return Observable.just(0);
    }

    private void finishAfterDelay(Integer integer) {
        finish();
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    private void startMainActivity(){
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
    }

    /**
     * Returns without binding when the application is unavailable or the push client id is still
     * empty.
     */
    public static void bindPushOpenId(Context context, String openId) {
        AppApplication app = AppApplication.getApp(context);
        if (app == null) {
            return;
        }
        String getuiclientId = PushManager.getInstance().getClientid(context);
        Log.e("bindOpenId", "getuiclientId = " + getuiclientId);
        if (TextUtils.isEmpty(getuiclientId)) {
            return;
        }
        app.bindPushId(getuiclientId, openId);
    }

    /**
     * All three login outcomes funnel into onAutoLoginEnd, so the gate always sees login as done.
     */
    public final class AutoLoginCallback extends LoginContract.EmptyLoginView {

        @Override
        public void onLoginSuccess(User user, String openId) {
            Log.e("splashLoad", "autoLogin user = " + user);
            bindPushOpenId(SplashActivity.this, openId);
            // Records the logged-in state and, when a user is returned, the login name.
            PreferenceUtils.put(SplashActivity.this, "isLogin" , true);
            if (user != null) {
                PreferenceUtils.put(SplashActivity.this, "loginName" , user.getLoginname());
            }
            onAutoLoginEnd();
        }

        @Override
        public void onLoginFail(String code, String errorMsg) {
            Log.e("splashLoad", "autoLogin code = " + code + ", msg = " + errorMsg);
            showShortToast(errorMsg);
            onAutoLoginEnd();
        }

        @Override
        public void onLoginException() {
            onAutoLoginEnd();
        }

        /**
         * Marks login done, but returns early when loginPending says the splash must not jump from
         * this path.
         */
        private void onAutoLoginEnd() {
            Log.e("splashLoad", "autoLogin end");
            autoLoginDone = true;
            if (loginPending) {
                return;
            }
            tryFinishSplash(null);
        }

        @Override
        public <T> com.trello.rxlifecycle.LifecycleTransformer<T> bindUntilDestoryEvent() {
            return SplashActivity.this.bindUntilDestoryEvent();
        }
    }

    /**
     * A failed request shows the bundled image and still counts as the ad being loaded.
     */
    private void onAdError(Throwable throwable) {
        // 出错时默认图
        splashIV.setImageResource(R.drawable.splash);
        onAdFailure();
    }

    private void onAdMessage(ImgMsgResponse response) {
        Log.e("splashLoad", "getAd " + response);
        if (response.isSuccess()) {
            // The relative ad path is joined to the API base URL and saved so the next launch can
            // show it immediately.
            String url = ApiConfig.sBaseUrl + response.url;
            PreferenceUtils.put(this, "iconUrl",url); //保存url，下次启动先加载此图片
            splashIV.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.load(url, splashIV);
            onAdSuccess(response.address);
        } else {
            splashIV.setImageResource(R.drawable.splash);
            onAdFailure();
        }
    }

    /**
     * Once the delay flow has marked the ad finished, a late response still updates the image but
     * no longer drives navigation.
     */
    private void onAdSuccess(String adress) {
        Log.e("splashLoad", "getAd success: address = " + adress);
        adLoaded = true;
        if (adFinished) {
            return;
        }

        tryFinishSplash(adress);
    }

    private void onAdFailure() {
        Log.e("splashLoad", "getAd failure");
        adLoaded = true;
        if (adFinished) {
            return;
        }

        tryFinishSplash(null);
    }

    private static Observable<Integer> createDelayObservable() {
        return Observable.just(0);
    }

    private void onDelayEnd(Integer integer) {
        Log.e("splashLoad", "delay end");
        delayElapsed = true;
        if (delayFinished) {
            return;
        }
        markAdFinished();
        tryFinishSplash(null);
    }

    /**
     * Every flow ends here; jumped makes all calls after the first navigation do nothing.
     */
    private void tryFinishSplash(String adress) {
        if(jumped){
            return;
        }

        if (!TextUtils.isEmpty(adress)) {
            // Only a non-empty address replaces the click listener, so a later call with null
            // keeps the earlier one.
            adClickListener = v -> onAdClicked(adress, v);
        }
        // Makes the ad clickable as soon as login and ad are both done, even while the delay is
        // still running.
        if (autoLoginDone && adLoaded && adClickListener!= null) {
            findViewById(R.id.splashIV).setOnClickListener(adClickListener);
        }

        if (autoLoginDone && adLoaded && delayElapsed) {
            // Marks all three flows finished and cancels any remaining subscriptions, so late
            // callbacks return early.
            jumped = true;  //防跳两次
            markAutoLoginDone();
            markAdFinished();
            markDelayFinished();
            startMainActivity();
        }
    }

    /**
     * Setting jumped first stops the timed jump from opening a second MainActivity; the address
     * travels as an intent extra.
     */
    private void onAdClicked(String adress, View v) {
        jumped = true;
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("isSplsh", true);
        intent.putExtra("adress", adress);
        startActivity(intent);

    }

    /**
     * Clears the field only after unsubscribing a live subscription.
     */
    private void cancelDelay() {
        if (delaySubscription != null && !delaySubscription.isUnsubscribed()) {
            delaySubscription.unsubscribe();
            delaySubscription = null;
        }
    }

    private void cancelAdRequest() {
        if (adSubscription != null && !adSubscription.isUnsubscribed()) {
            adSubscription.unsubscribe();
            adSubscription = null;
        }
    }

    private void markAutoLoginDone() {
        autoLoginDone = true;
        loginPending = true;
    }

    /**
     * Forcing adLoaded true means the gate no longer waits for the ad request, which is cancelled.
     */
    private void markAdFinished() {
        adFinished = true;
        adLoaded = true;
        cancelAdRequest();
    }

    private void markDelayFinished() {
        delayFinished = true;
        delayElapsed = true;
        cancelDelay();
    }

    @Override
    protected void checkUserOnResume() {
        // do nothing
    }

    /**
     * Back presses are ignored, so the user cannot leave the splash screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK opens the main screen and closes the splash.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                startMainActivity();
                finish();
            }
        }
    }
}
