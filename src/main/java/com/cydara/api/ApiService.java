/*
 * Declares the account, binding, alarm, password, registration, poster, store and login endpoints
 * as a Retrofit interface. Each method POSTs to a relative .ashx path and emits the parsed reply
 * through an RxJava 1 Observable. The paths resolve against whatever base URL
 * RetrofitClient.setBaseUrl set before HttpManager called create on this interface. The Gson
 * converter configured in RetrofitClient.init turns the JSON body into the declared result type.
 * The shared query parameters are appended by RetrofitClient's interceptor rather than declared
 * here, and that includes UserID and SessionID once IS_TO_LOGIN is set.
 */
package com.cydara.api;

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

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 接口请求
 */
@SuppressWarnings("unused")
public interface ApiService {

    // 登录
    @POST("Users/LoginCheck.ashx")
    Observable<LoginResult> login(@Query("User") String user, @Query("Pwd") String pwd);

    // 更新安全绑定信息
    @POST("Users/UpdateSafeSet.ashx")
    Observable<AccountInfoResult> updateSafeSetInfo();

    // 搜索绑定设备
    @POST("Account/Bind/SearchBindDev.ashx")
    Observable<HttpResult> searchBindDevice();

    // 搜索绑定账号
    @POST("Account/Bind/SearchBindAccountEx.ashx")
    Observable<HttpResult> searchBindAccount();

    // 请求报警记录
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmRecord();

    // 云端修改密码
    @POST("Users/ModifyPwd.ashx")
    Observable<ModifyLoginPasswordResult> modifyPassword();

    // update
    @POST("Users/UpdateSafeSet.ashx")
    Observable<HttpResult> updateSafeSetStatus();

    // bind account
    @POST("Account/Bind/BindAccountEx.ashx")
    Observable<HttpResult> bindAccount();

    /**
     * Modify a followed nickname. Only login declares parameters; the others carry only the query
     * parameters added by the interceptor.
     */
    @POST("Account/Bind/ModifyNickname.ashx")
    Observable<HttpResult> modifyNickname();

    /**
     * Reached through HttpManager.removeBind, which maps the HttpResult through ResultChecker(0).
     */
    @POST("Account/Bind/RemoveBindEx.ashx")
    Observable<HttpResult> removeBind();

    /**
     * Posts to the same AlarmRecordEx.ashx path as getAlarmRecord with the same result type, so
     * the two build identical requests.
     */
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmRecordPage();

    // 请求手机校验码
    @POST("Users/PhoneCheckCode.ashx")
    Observable<HttpResult> requestPhoneCheckCode();

    // 判断是否已被注册
    @POST("Account/IsAccountExisted.ashx")
    Observable<HttpResult> isAccountExisted();

    // 校验手机校验码
    @POST("Users/PhoneVerifyCodeCheck.ashx")
    Observable<HttpResult> verifyPhoneCode();

    // 用户注册
    @POST("Users/RegisterCheck.ashx")
    Observable<HttpResult> register();

    // 请求账号（邮箱）
    @POST("Password/GetAccountByEmail.ashx")
    Observable<HttpResult> getAccountByEmail();

    /**
     * Reached through HttpManager.resetPassword; the reply is parsed only as the common
     * HttpResult.
     */
    @POST("Password/ResetPWD.ashx")
    Observable<HttpResult> resetPassword();

    // 请求账号（手机）
    @POST("Password/GetAccountByPhoneNO.ashx")
    Observable<GetAccountByPhoneNoResult> getAccountByPhoneNo();

    // 检查手机校验码是否正确
    @POST("Password/CheckPhoneVKey.ashx")
    Observable<CheckPhoneVKeyResult> checkPhoneVKey();

    // 拉取海报推荐信息
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getRecommendInfo();

    // 拉取海报推荐信息
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getRecommendInfoPage();

    // 获取app的启动画面海报信息
    @POST("AppInfo/getappstartinfo.ashx")
    Observable<GetStartInfoResult> getStartInfo();

    // 获取商场链接
    @POST("AppInfo/getstorelinks.ashx")
    Observable<MallUrlResult> getMallUrl();

    // 设置商城关联
    @POST("AppInfo/SetStoreID.ashx")
    Observable<HttpResult> setStoreId();

    // 第三方登录
    @POST("Users/ThirdLogin.ashx")
    Observable<ThirdPartyLoginResult> thirdPartyLogin();

    // 退出登录
    @POST("Users/Logout.ashx")
    Observable<HttpResult> logout();
}
