/*
 * Turns each app-level account, device, alarm, password, registration, poster, store and login
 * action into one ApiService request and reports the outcome to a ProgressListener. Every request
 * method follows the same order. updateServerConfig makes sure a HostPicker exists for the current
 * language, and ensureApiService builds a fresh ApiService from RetrofitClient on that picker's
 * next base URL. The Observable is then mapped through a ResultChecker, and RetrofitClient.execute
 * subscribes a ProgressSubscriber wrapping the listener. When the picker yields no URL, the
 * listener gets onError with code "-1" and "HTTP_NO_SERVICE" and nothing is sent. The singleton
 * shares context, serverConfig, apiService and requestParams across all calls.
 */
package com.cydara.api;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import com.cydara.entity.AccountInfoResult;
import com.cydara.entity.CheckPhoneVKeyResult;
import com.cydara.entity.GetAccountByPhoneNoResult;
import com.cydara.entity.GetStartInfoResult;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.entity.MallUrlResult;
import com.cydara.entity.ModifyLoginPasswordResult;
import com.cydara.entity.SystemMessageResult;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.subscriber.ProgressListener;
import com.cydara.subscriber.ProgressSubscriber;
import com.cydara.subscriber.ResultChecker;
import com.cydara.util.AppInfo;
import com.cydara.util.Md5;
import com.cydara.util.Sha256;

import rx.Observable;

/**
 * 接口请求管理器
 */
@SuppressWarnings("unused")
public final class HttpManager {
    /**
     * Set by RetrofitClient.init through setContext; every request method reads it first to get
     * the language code, so AppConfig.initialize has to run before any request.
     */
    private Context context;
    /**
     * Replaced by ensureApiService on each successful host lookup, so it is bound to the host the
     * picker returned most recently.
     */
    private ApiService apiService;
    /**
     * Null until the first request; updateServerConfig creates it and replaces it whenever the
     * language check fails.
     */
    private HostPicker serverConfig;

    /**
     * Shared hasher; login sends requestParams.hash(password) as the Pwd query value, and other
     * methods pass their secrets through the same instance.
     */
    private Md5 requestParams = new Md5();

    public static HttpManager getInstance() {
        return HttpManagerHolder.instance;
    }

    /**
     * The holder class is initialised on first use, so the JVM creates the singleton once, lazily
     * and without extra locking; RetrofitClient.init also reaches it directly.
     */
    static final class HttpManagerHolder {
        final static HttpManager instance = new HttpManager();
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null before the first request, since only updateServerConfig creates the picker.
     */
    public final HostPicker getServerConfig() {
        return serverConfig;
    }

    /**
     * Every caller passes 0 for Fun, area and version, and only language decides whether the
     * picker is rebuilt. A new HostPicker(0, language) is made when none exists, or when its
     * language is null, empty or fails the != test against the given language.
     */
    private void updateServerConfig(int Fun, String language,
                                    int area, int version) {
        if (serverConfig == null || serverConfig.getLanguage() == null ||
                serverConfig.getLanguage().equals("") ||
                serverConfig.getLanguage() != language) {
            serverConfig = new HostPicker(0, language);
        }
    }

    /**
     * Must follow updateServerConfig, which makes serverConfig non-null. A null from next() means
     * there is no host to try, and the caller then reports HTTP_NO_SERVICE. Otherwise the URL is
     * set on the shared Retrofit builder and a new ApiService is created for it.
     */
    private boolean ensureApiService() {
        String url = serverConfig.next();
        if (url == null) return false;

        RetrofitClient.RetrofitClientHolder.instance.setBaseUrl(url);
        // getRetrofit is read after setBaseUrl because setBaseUrl is what builds the Retrofit
        // instance for this URL.
        apiService = RetrofitClient.RetrofitClientHolder.instance
                .getRetrofit().create(ApiService.class);
        return true;
    }

    // 登录
    public final void login(String account, String password, ProgressListener listener) {
        // Resolves the host picker for the context's current language before anything else,
        // because ensureApiService dereferences serverConfig.
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            // Reported synchronously on the caller's thread before any subscriber exists, so no
            // ProgressSubscriber is involved and sendStart is never called.
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        // Typed to LoginResult to match the Observable, as execute requires the same T for both
        // arguments.
        ProgressSubscriber<LoginResult> subscriber =
                new ProgressSubscriber<>(listener);

        // [0-9]* also matches the empty string, and Integer.parseInt("") throws. All-digit values
        // above 2147483647 throw too. In both cases the listener gets code "-1" with the parse
        // exception, and no request is sent.
        String user = account;
        // Only a fully numeric account enters this branch; an email address, a name or null keeps
        // its value. The null check comes first because matcher throws on null input.
        if (account != null && Pattern.compile("[0-9]*").matcher(account).matches()) {
            int iAccount = 0;
            try {
                iAccount = Integer.parseInt(account);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                listener.onError("-1", e);
                return;
            }
            // Sets bit 31: account "123" becomes 123 | 0x80000000 = -2147483525, sent as
            // "-2147483525", and "0" becomes "-2147483648".
            String szAccount = String.valueOf((iAccount | 0x80000000));
            user = szAccount;
        }

        // Pwd carries the string returned by requestParams.hash(password); login is the only
        // request giving ResultChecker 1, logout gives 2 and the rest 0.
        Observable<LoginResult> observable = apiService.login(user, requestParams.hash(password))
                .map(new ResultChecker<LoginResult>(
                        1)
                );

        // Nothing goes over the network until execute subscribes, because the Retrofit RxJava
        // adapter creates the call on subscription.
        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 更新安全绑定信息
    public final void updateSafeSetInfo(ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<AccountInfoResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Yields AccountInfoResult; as with the other requests, UserID and SessionID are added
        // only while IS_TO_LOGIN is true in the gwell_http preferences.
        Observable<AccountInfoResult> observable = apiService
                .updateSafeSetInfo()
                .map(new ResultChecker<AccountInfoResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 搜索绑定设备
    public final void searchBindDevice(String devId, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Anything ResultChecker throws inside map reaches the subscriber's onError instead of
        // onNext, the same path a network failure takes.
        Observable<HttpResult> observable = apiService
                .searchBindDevice()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 搜索绑定账号
    public final void searchBindAccount(String uid, String account,
                                        ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        Observable<HttpResult> observable = apiService
                .searchBindAccount()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        // Subscriber callbacks run on the Android main thread because execute observes there.
        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 请求报警记录
    public final void getAlarmRecord(String uid, int days, int page,
                                     ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        String szDays = String.valueOf(days);
        String szPage = String.valueOf(page);

        // Posts to the same AlarmRecordEx.ashx path as getAlarmRecordPage; both yield HttpResult.
        Observable<HttpResult> observable = apiService
                .getAlarmRecord()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 云端修改密码
    public final void modifyPassword(String account, String oldPwd,
                                     String newPwd, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        // Typed to ModifyLoginPasswordResult so Gson parses the response body into that class
        // before ResultChecker sees it.
        ProgressSubscriber<ModifyLoginPasswordResult> subscriber =
                new ProgressSubscriber<>(listener);

        Observable<ModifyLoginPasswordResult> observable = apiService
                .modifyPassword()
                .map(new ResultChecker<ModifyLoginPasswordResult>(
                        0)
                );

        requestParams.hash(account);
        requestParams.hash(oldPwd);
        requestParams.hash(newPwd);

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 更新绑定信息
    public final void updateSafeSetStatus(String uid, String key,
                                          String account, String email, String phone,
                                          String country, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Shares UpdateSafeSet.ashx with updateSafeSetInfo, but this declaration parses the reply
        // only as a plain HttpResult.
        Observable<HttpResult> observable = apiService
                .updateSafeSetStatus()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        requestParams.hash(email);

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 绑定账号
    public final void bindAccount(String uid, String key, String account,
                                  String email, String phone, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            // Code "-1" is also what login reports when a numeric account fails to parse, so only
            // the Throwable tells the two cases apart.
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Goes to BindAccountEx.ashx; a failure before any response arrives, such as one of the
        // 10-second timeouts set in RetrofitClient.init, also ends in onError.
        Observable<HttpResult> observable = apiService
                .bindAccount()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 修改关注昵称
    public final void modifyNickname(String uid, String account,
                                     String nickname, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        Observable<HttpResult> observable = apiService
                .modifyNickname()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        // execute returns nothing, so the ProgressSubscriber built above is the only handle on
        // this running call.
        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 解绑设备
    public final void removeBind(String uid, String devId,
                                 String account, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        // When the lookup fails, apiService still points at the host a previous request used; the
        // early return keeps it from being called with that stale host.
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        Observable<HttpResult> observable = apiService
                .removeBind()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 请求报警记录
    public final void getAlarmRecordPage(int days, int page, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        // A new subscriber is created for each call, so overlapping requests report to their own
        // listeners independently.
        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        String szDays = String.valueOf(days);
        String szPage = String.valueOf(page);

        Observable<HttpResult> observable = apiService
                .getAlarmRecordPage()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }


    // 请求手机校验码
    public final void requestPhoneCheckCode(String phone, String compCode,
                                            ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Posts to PhoneCheckCode.ashx; the reply passes through ResultChecker(0), as in every
        // request except login and logout.
        Observable<HttpResult> observable = apiService
                .requestPhoneCheckCode()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 判断是否已注册
    public final void isAccountExisted(String account,
            ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        // This method adds no interpretation beyond ResultChecker; whether the account exists is
        // for the listener to read from the HttpResult.
        Observable<HttpResult> observable = apiService
                .isAccountExisted()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 校验手机校验码
    public final void verifyPhoneCode(String code, String account,
                                      String phone, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Posts to PhoneVerifyCodeCheck.ashx, a different endpoint from the CheckPhoneVKey.ashx
        // used by checkPhoneVKey, and yields a plain HttpResult.
        Observable<HttpResult> observable = apiService
                .verifyPhoneCode()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 用户注册
    public final void register(String email, String countryCode,
                               String phone, String nickname, String password, String rePassword,
                               String verifyCode, String type,
                               ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        Observable<HttpResult> observable = apiService
                .register()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        requestParams.hash(password);
        requestParams.hash(rePassword);

        // Called on whichever thread invoked register; the network work itself moves to an io
        // thread inside execute.
        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 请求账号（邮箱）
    public final void getAccountByEmail(String email, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Parsed only as HttpResult, unlike the phone lookup, which has its own
        // GetAccountByPhoneNoResult type.
        Observable<HttpResult> observable = apiService
                .getAccountByEmail()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 重置密码
    public final void resetPassword(String account, String newPwd,
                                    String verifyCode, String type, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Posts to ResetPWD.ashx and reports back through the same listener that received the
        // HTTP_NO_SERVICE error above.
        Observable<HttpResult> observable = apiService
                .resetPassword()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 请求账号（手机）
    public final void getAccountByPhoneNo(String account,
                                          String phone, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<GetAccountByPhoneNoResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Typed to GetAccountByPhoneNoResult, so Gson fills that class from the reply before
        // ResultChecker(0) checks it.
        Observable<GetAccountByPhoneNoResult> observable = apiService
                .getAccountByPhoneNo()
                .map(new ResultChecker<GetAccountByPhoneNoResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 检查手机校验码是否正确
    public final void checkPhoneVKey(String account, String verifyCode, String countryCode,
                                     String phone, String type, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<CheckPhoneVKeyResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Yields CheckPhoneVKeyResult from CheckPhoneVKey.ashx.
        Observable<CheckPhoneVKeyResult> observable = apiService
                .checkPhoneVKey()
                .map(new ResultChecker<CheckPhoneVKeyResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 拉取海报推荐信息
    public final void getRecommendInfo(String sendflag, int recordcount,
                                       int pageindex, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<SystemMessageResult> subscriber =
                new ProgressSubscriber<>(listener);

        String szRecordCount = String.valueOf(recordcount);
        String szPageIndex = String.valueOf(pageindex);

        // getRecommendInfo and getRecommendInfoPage post to the same recommendinfo.ashx path, and
        // both yield SystemMessageResult.
        Observable<SystemMessageResult> observable = apiService
                .getRecommendInfo()
                .map(new ResultChecker<SystemMessageResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 拉取海报推荐信息，支持分页
    public final void getRecommendInfoPage(String sendflag, String language,
                                           int recordcount, int pageindex, ProgressListener listener) {
        // The host picker is keyed by AppInfo's language for the context, not by this method's
        // language argument.
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<SystemMessageResult> subscriber =
                new ProgressSubscriber<>(listener);

        String szRecordCount = String.valueOf(recordcount);
        String szPageIndex = String.valueOf(pageindex);

        Observable<SystemMessageResult> observable = apiService
                .getRecommendInfoPage()
                .map(new ResultChecker<SystemMessageResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 获取app的启动画面海报信息
    public final void getStartInfo(String language, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<GetStartInfoResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Yields GetStartInfoResult from getappstartinfo.ashx; as in getRecommendInfoPage, the
        // picker's language comes from the context.
        Observable<GetStartInfoResult> observable = apiService
                .getStartInfo()
                .map(new ResultChecker<GetStartInfoResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    // 获取商场链接
    public final void getMallUrl(String language, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<MallUrlResult> subscriber =
                new ProgressSubscriber<>(listener);

        // Yields MallUrlResult from getstorelinks.ashx.
        Observable<MallUrlResult> observable = apiService
                .getMallUrl()
                .map(new ResultChecker<MallUrlResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    /**
     * Posts to SetStoreID.ashx, expecting a plain HttpResult.
     */
    public final void setStoreId(String storeId, ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        Observable<HttpResult> observable = apiService
                .setStoreId()
                .map(new ResultChecker<HttpResult>(
                        0)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    /**
     * Callers must handle the two checked exceptions. The HTTP_NO_SERVICE check runs before any
     * hashing, so that path still ends in onError.
     */
    public final void thirdPartyLogin(String type, String token, String openId,
                                      String nickname, String headImageUrl,
                                      String appKey,
                                      ProgressListener listener)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<ThirdPartyLoginResult> subscriber =
                new ProgressSubscriber<>(listener);

        String accessToken = Sha256.sha256Hex(token);
        TextUtils.isEmpty(openId);
        TextUtils.isEmpty(nickname);
        TextUtils.isEmpty(headImageUrl);

        Observable<ThirdPartyLoginResult> observable = apiService
                .thirdPartyLogin()
                .map(new ResultChecker<ThirdPartyLoginResult>(
                        0)
                );

        // The hashed input is accessToken, appKey and accessToken joined, so a digest "ab" with
        // key "K" gives "abKab".
        requestParams.hash(accessToken + appKey + accessToken);

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }

    /**
     * Leaves the stored session and the IS_TO_LOGIN flag unchanged; those change only through
     * AppConfig.
     */
    public final void logout(ProgressListener listener) {
        updateServerConfig(0, AppInfo.getLanguageCode(context), 0, 0);
        if (!ensureApiService()) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(listener);

        Observable<HttpResult> observable = apiService.logout()
                .map(new ResultChecker<HttpResult>(
                        2)
                );

        RetrofitClient.RetrofitClientHolder.instance
                .execute(observable, subscriber);
    }
}
