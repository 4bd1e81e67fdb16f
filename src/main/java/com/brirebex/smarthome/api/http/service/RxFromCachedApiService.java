/*
 * Retrofit interface mapping each backend endpoint to a method that returns an RxJava 1
 * Observable, so a request starts only when subscribed. Data reaches the server in four ways:
 * @Body objects serialized by the configured converter, @Query values in the URL, @Field values in
 * form-encoded posts, and multipart parts for file uploads. Several paths have more than one
 * method: /m/login has a body form and a field form, and /speech/config/query is declared twice
 * with different response types. Other paths are also declared in FromNonCachedApiService and
 * GsonNonCachedApiService.
 */
package com.brirebex.smarthome.api.http.service;

import com.brirebex.smarthome.base.entity.http.AddVirDevKeyDataRequest;
import com.brirebex.smarthome.base.entity.http.AddVirDevKeyDataResponse;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevRequest;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevResponse;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.BindDeviceRequest;
import com.brirebex.smarthome.base.entity.http.BindOpenidRequest;
import com.brirebex.smarthome.base.entity.http.CheckMusicResponse;
import com.brirebex.smarthome.base.entity.http.CrashlogUploadResponse;
import com.brirebex.smarthome.base.entity.http.DelVirtualDevRequest;
import com.brirebex.smarthome.base.entity.http.DeleteVirDevKeyDataRequest;
import com.brirebex.smarthome.base.entity.http.DeviceActivatModifyRequest;
import com.brirebex.smarthome.base.entity.http.DeviceAdminRequest;
import com.brirebex.smarthome.base.entity.http.DeviceAdminResponse;
import com.brirebex.smarthome.base.entity.http.DeviceCustomerbindlistRequest;
import com.brirebex.smarthome.base.entity.http.DeviceCustomerbindlistResponse;
import com.brirebex.smarthome.base.entity.http.DeviceMyShareResponse;
import com.brirebex.smarthome.base.entity.http.DeviceStreamUpdateRequest;
import com.brirebex.smarthome.base.entity.http.DeviceThirdActivatRequest;
import com.brirebex.smarthome.base.entity.http.DeviceThirdActivatResponse;
import com.brirebex.smarthome.base.entity.http.DeviceVersionGetsResponse;
import com.brirebex.smarthome.base.entity.http.DownloadMusicResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsRequest;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsResponse;
import com.brirebex.smarthome.base.entity.http.GetQrcodeResponse;
import com.brirebex.smarthome.base.entity.http.GetStreamResponse;
import com.brirebex.smarthome.base.entity.http.GetVirDevKeyDataListRequest;
import com.brirebex.smarthome.base.entity.http.GetVirDevKeyDataListResponse;
import com.brirebex.smarthome.base.entity.http.GetVirtualDevListRequest;
import com.brirebex.smarthome.base.entity.http.GetVirtualDevListResponse;
import com.brirebex.smarthome.base.entity.http.ImgMsgResponse;
import com.brirebex.smarthome.base.entity.http.IsbindDeviceRequest;
import com.brirebex.smarthome.base.entity.http.IsbindDeviceResponse;
import com.brirebex.smarthome.base.entity.http.LoginRequest;
import com.brirebex.smarthome.base.entity.http.LoginResponse;
import com.brirebex.smarthome.base.entity.http.ModifyBindDeviceRequest;
import com.brirebex.smarthome.base.entity.http.ModifyPwdRequest;
import com.brirebex.smarthome.base.entity.http.PadDeviceBindResponse;
import com.brirebex.smarthome.base.entity.http.RegisterRequest;
import com.brirebex.smarthome.base.entity.http.ReplyListResponse;
import com.brirebex.smarthome.base.entity.http.SceneBeSharedResponse;
import com.brirebex.smarthome.base.entity.http.SceneMySharedResponse;
import com.brirebex.smarthome.base.entity.http.SecondAddRequest;
import com.brirebex.smarthome.base.entity.http.SecondCheckRequest;
import com.brirebex.smarthome.base.entity.http.SecondExistResponse;
import com.brirebex.smarthome.base.entity.http.SecondModifiyRequest;
import com.brirebex.smarthome.base.entity.http.SendVerifyCodeRequest;
import com.brirebex.smarthome.base.entity.http.SendVerifyCodeResponse;
import com.brirebex.smarthome.base.entity.http.SetSpeechConfigRequest;
import com.brirebex.smarthome.base.entity.http.SpeechConfigQueryResponse;
import com.brirebex.smarthome.base.entity.http.SpeechConfigResponse;
import com.brirebex.smarthome.base.entity.http.SpeechServiceQueryResponse;
import com.brirebex.smarthome.base.entity.http.SuggestIsNewReplyResponse;
import com.brirebex.smarthome.base.entity.http.SuggestRequest;
import com.brirebex.smarthome.base.entity.http.TabletActivatRequest;
import com.brirebex.smarthome.base.entity.http.TabletActivatResponse;
import com.brirebex.smarthome.base.entity.http.TabletLoginRequest;
import com.brirebex.smarthome.base.entity.http.TabletLoginResponse;
import com.brirebex.smarthome.base.entity.http.TabletLogoutRequest;
import com.brirebex.smarthome.base.entity.http.TestPushMsgRequest;
import com.brirebex.smarthome.base.entity.http.UnBindDeviceRequest;
import com.brirebex.smarthome.base.entity.http.UpdateUserInfoRequest;
import com.brirebex.smarthome.base.entity.http.UploadFileResponse;
import com.brirebex.smarthome.base.entity.http.UserInfoResponse;
import com.brirebex.smarthome.base.entity.http.UserIsExistsResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every path starts with a slash, so Retrofit resolves it from the host root of the base URL and
 * drops any path the base URL has. The token is passed in the query string for most calls, in form
 * fields for the scene share searches, and in the body object elsewhere. Some calls combine a
 * token query with a body. Returning Observable requires an RxJava call adapter registered on the
 * Retrofit instance that creates this interface.
 */
public interface RxFromCachedApiService {

    /**
     * 注册
     */
    @POST("/m/register")
    Observable<BaseResponse> register(@Body RegisterRequest request);

    /**
     * 登录
     */
    @POST("/m/login")
    Observable<LoginResponse> login(@Body LoginRequest request);

    /**
     * 登录
     */
    @POST("/m/login")
    @FormUrlEncoded
    Observable<LoginResponse> login(@Field("loginname") String loginname,
                                    @Field("password") String password,
                                    @Field("check") String check,
                                    @Field("machineid") String machineid,
                                    @Field("machinetype") String machinetype,
                                    @Field("area") String area,
                                    @Field("type") String type);

    /**
     * 平板激活
     */
    @POST("/device/tablet/activat")
    Observable<TabletActivatResponse> tabletActivat(@Body TabletActivatRequest request);

    /**
     * 平板登录
     */
    @POST("/device/tablet/login")
    Observable<TabletLoginResponse> tabletLogin(@Body TabletLoginRequest request);

    /**
     * 退出登录
     */
    @POST("/m/logout")
    Observable<BaseResponse> logout(@Query("token") String token);


    /**
     * 平板退出登录
     */
    @POST("/device/tablet/logout")
    Observable<BaseResponse> tabletLogout(@Body TabletLogoutRequest request);

    /**
     * 平板绑定
     */
    @POST("/device/bind")
    Observable<PadDeviceBindResponse> bindDevice(@Body BindDeviceRequest request);


    /**
     * 用户信息更新
     */
    @POST("/m/update")
    Observable<BaseResponse> updateUserInfo(@Body UpdateUserInfoRequest request);


    /**
     * Token 验证接口
     */
    @POST("/token/check")
    Observable<BaseResponse> checkToken(@Query("token") String token);


    /**
     * Token 保活接口
     */
    @POST("/token/keepalive")
    Observable<BaseResponse> tokenKeepAlive(@Query("token") String token);


    /**
     * 修改密码接口
     */
    @POST("/m/updatep")
    Observable<BaseResponse> modifyUserPwd(@Body ModifyPwdRequest request);


    /**
     * 用户信息接口
     */
    @POST("/m/info")
    Observable<UserInfoResponse> userInfo(@Query("token") String token);

    /**
     * 设备查看（缓存请求）
     */
    @POST("/devices/get")
    Observable<GetDeviceStreamsResponse> getDeviceStreams(@Query("token") String token,
                                                          @Query("feedids") String list,
                                                          @Query("streamid") String streamid);

    /**
     * 查询设备 Stream 的状态（缓存请求）
     */
    @POST("/device/stream/get")
    Observable<GetDeviceStreamResponse> getDeviceStream(@Query("feedid") String feedid, @Query("token") String token);


    /**
     * 更新 Stream 状态接口（缓存请求）
     */
    @POST("/device/stream/update")
    Observable<BaseResponse> deviceStreamUpdate(@Query("token") String token, @Body DeviceStreamUpdateRequest request);


    /**
     * 建议添加接口（缓存请求）
     */
    @POST("/c/suggest")
    Observable<BaseResponse> suggest(@Body SuggestRequest request);


    /**
     * 设备网关查看
     */
    @POST("/gate/isbind")
    Observable<IsbindDeviceResponse> isbindDevice(@Body IsbindDeviceRequest request);


    /**
     * 建议回复查询（缓存请求）
     */
    @POST("/c/suggest/replylist")
    Observable<ReplyListResponse> getReplyList(@Query("phone") String phone);

    /**
     * 建议是否有新回复
     */
    @POST("/c/suggest/isnewreply")
    Observable<SuggestIsNewReplyResponse> suggestIsNewReply(@Query("phone") String phone);

    /**
     * 用户是否存在
     */
    @GET("/m/exists")
    Observable<UserIsExistsResponse> isUserExists(@Query("mobilephone") String mobilephone);

    /**
     * 验证码获取
     */
    @POST("/m/vcode")
    Observable<SendVerifyCodeResponse> sendVerifyCode(@Body SendVerifyCodeRequest request);

    /**
     * 发送缓存请求
     */
    @POST("/stream/get/o")
    Observable<GetStreamResponse> getStream(@Query("title") String title,
                                            @Query("streamid") String streamid);

    /**
     * 公告消息请求（缓存请求）
     */
    @GET("/c/imgMsg")
    Observable<ImgMsgResponse> getImgMsg(@Query("t") String t,
                                         @Query("type") int type);


    /**
     * 文件上传接口
     */
    @Multipart
    @POST("/file/upload")
    Observable<UploadFileResponse> upLoadFile(@PartMap Map<String, RequestBody> map);


    /**
     * 异常日志上传文件接口
     */
    @Multipart
    @POST("/crashlog/upload")
    Observable<CrashlogUploadResponse> crashlogUpload(@Query("ostype") String ostype,
                                                      @Query("apptype") String apptype,
                                                      @Query("token") String token,
                                                      @Part MultipartBody.Part file);


    /**
     * 发送缓存请求
     */
    @POST("/device/secondary/activat")
    Observable<DeviceThirdActivatResponse> deviceActivatThird(@Body DeviceThirdActivatRequest request);

    /**
     * 第三方提供设备设置管理密码
     */
    @POST("/device/admin")
    Observable<DeviceAdminResponse> deviceAdmin(@Body DeviceAdminRequest request);


    /**
     * 获取二维码——第三方接入
     */
    @POST("/m/thirdparty/qrcode")
    Observable<GetQrcodeResponse> getQrcode(@Query("token") String token);


    /**
     * 二次开发平台用户关联接口
     */
    @POST("/m/bind")
    Observable<BaseResponse> bindOpenid(@Body BindOpenidRequest request);


    /**
     * 获取可绑定列表接口，通过token查询这个用户可以绑定哪些设备
     */
    @POST("/device/customerbindlist")
    Observable<DeviceCustomerbindlistResponse> deviceCustomerbindlist(@Body DeviceCustomerbindlistRequest request);


    /**
     * 解绑设备接口
     */
    @POST("/gate/disbind")
    Observable<BaseResponse> unBindDevice(@Body UnBindDeviceRequest request);

    /**
     * 重新绑定设备接口
     */
    @POST("/gate/bindGateModify")
    Observable<BaseResponse> modifyDevice(@Body ModifyBindDeviceRequest request);


    /**
     * 查询设备的数据历史
     */
    @POST("/stream/logs/get")
    Observable<GetDeviceStreamsLogsResponse> getDeviceStreamsLogs(@Body GetDeviceStreamsLogsRequest request);


    /**
     * 发送缓存请求
     */
    @POST("/device/activat/modify")
    Observable<BaseResponse> deviceActivatModify(@Body DeviceActivatModifyRequest request);


    /**
     * 语音设置接口（缓存）
     */
    @POST("/speech/config")
    Observable<BaseResponse> speechConfig(@Body SetSpeechConfigRequest request);

    /**
     * 语音设置查询
     */
    @POST("/speech/config/query")
    Observable<SpeechConfigResponse> getSpeechConfig(@Query("token") String token);

    /**
     * 设备语音服务查询
     */
    @POST("/speech/service/query")
    Observable<SpeechServiceQueryResponse> speechServiceQuery(@Query("token") String token);

    /**
     * 设备语音服务查看
     */
    @POST("/speech/config/query")
    Observable<SpeechConfigQueryResponse> speechConfigQuery(@Query("token") String token);


    /**
     * 查看副管理员
     */
    @POST("/m/sc/exist")
    Observable<SecondExistResponse> secondExist(@Query("token") String token);


    /**
     * 添加副管理员
     */
    @POST("/m/sc/add")
    Observable<BaseResponse> secondAdd(@Query("token") String token, @Body SecondAddRequest request);


    /**
     * 副管理员校验
     */
    @POST("/m/sc/check")
    Observable<BaseResponse> secondCheck(@Query("token") String token, @Body SecondCheckRequest request);

    /**
     * 修改副管理员
     */
    @POST("/m/sc/modifiy")
    Observable<BaseResponse> secondModifiy(@Query("token") String token, @Body SecondModifiyRequest request);

    /**
     * 通用查询仪表版本号
     */
    @POST("/device/version/gets")
    Observable<DeviceVersionGetsResponse> deviceVersionGets(@Query("token") String token);

    /**
     * 删除虚拟设备
     */
    @POST("/vd/del")
    Observable<BaseResponse> deleteVirDev(@Body DelVirtualDevRequest request);


    /**
     * 虚拟设备查看
     */
    @POST("/vd/list")
    Observable<GetVirtualDevListResponse> getVirDev(@Body GetVirtualDevListRequest request);


    /**
     * 虚拟设备新增，修改
     */
    @POST("/vd/save")
    Observable<AddVirtualDevResponse> addVirDev(@Body AddVirtualDevRequest request);


    /**
     * 虚拟设备关键数据新增，修改
     */
    @POST("/vc/save")
    Observable<AddVirDevKeyDataResponse> addVirDevKeyData(@Body AddVirDevKeyDataRequest request);


    /**
     * 虚拟设备关键数据查看
     */
    @POST("/vc/list")
    Observable<GetVirDevKeyDataListResponse> getVirDevKeyData(@Body GetVirDevKeyDataListRequest request);


    /**
     * 虚拟设备关键数据删除
     */
    @POST("/vc/del")
    Observable<BaseResponse> deleteVirDevKeyData(@Body DeleteVirDevKeyDataRequest request);


    /**
     * Scene 我共享的
     */
    @POST("/scene/share/m/g")
    @FormUrlEncoded
    Observable<SceneMySharedResponse> searchMyshareScene(@Field("token") String token);


    /**
     * 我接收的（被共享的）
     */
    @POST("/scene/share/o/g")
    @FormUrlEncoded
    Observable<SceneBeSharedResponse> searchBesharedScene(@Field("token") String token);


    /**
     * 设备共享查询（发送缓存请求）
     */
    @POST("/device/share/myshare")
    Observable<DeviceMyShareResponse> deviceMyShareList(@Query("token") String token);


    /**
     * Posts a TestPushMsgRequest as the body and maps the reply to a plain BaseResponse, with no
     * token argument of its own.
     */
    @POST("/test/pushmsg")
    Observable<BaseResponse> testPushMsg(@Body TestPushMsgRequest request);

    /**
     * A GET whose token and device id go in the query string; the deviceidString parameter is sent
     * under the name deviceid.
     */
    @GET("/music/check")
    Observable<CheckMusicResponse> checkMusic(@Query("token") String token, @Query("deviceid") String deviceidString);

    /**
     * Takes the same two query values as checkMusic, on the download path, and maps the reply to
     * DownloadMusicResponse.
     */
    @GET("/music/download")
    Observable<DownloadMusicResponse> downloadMusic(@Query("token") String token, @Query("deviceid") String deviceidString);

}
