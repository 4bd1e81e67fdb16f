/*
 * Declares the backend's HTTP calls for Retrofit, and each method becomes one request. Query
 * parameters are URL-encoded into the URL, any @Body object is serialized by the Retrofit
 * instance's converter, and the reply is converted to the declared type and emitted by an RxJava 1
 * Observable. Nothing is sent until the Observable is subscribed, and each new subscription sends
 * the request again. Every method except getCheckAppVersion passes the session token as the
 * "token" query parameter. Paths starting with "/" resolve from the host root, while the others
 * are appended to the base URL's path, so the two groups differ if that base URL has a path
 * segment.
 */
package com.brirebex.smarthome.api.http.service;

import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.BindChairDeviceRequest;
import com.brirebex.smarthome.base.entity.http.BindModifyRequest;
import com.brirebex.smarthome.base.entity.http.ChairDeviceBindResponse;
import com.brirebex.smarthome.base.entity.http.CheckAppVersionRequest;
import com.brirebex.smarthome.base.entity.http.CheckAppVersionResponse;
import com.brirebex.smarthome.base.entity.http.DeleteMyBeSharedSceneRequest;
import com.brirebex.smarthome.base.entity.http.DeleteMySharedSceneRequest;
import com.brirebex.smarthome.base.entity.http.DeviceActivatResponse;
import com.brirebex.smarthome.base.entity.http.DeviceBindResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlQueryRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlQueryResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.DeviceDisbindRequest;
import com.brirebex.smarthome.base.entity.http.DeviceDisbindResponse;
import com.brirebex.smarthome.base.entity.http.DeviceGetRseponse;
import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;
import com.brirebex.smarthome.base.entity.http.DeviceSoftversionIssueResponse;
import com.brirebex.smarthome.base.entity.http.DeviceSoftversionQueryRequest;
import com.brirebex.smarthome.base.entity.http.DeviceSoftversionQueryResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeAbleRequest;
import com.brirebex.smarthome.base.entity.http.DeviceTimeCountResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeDelRequest;
import com.brirebex.smarthome.base.entity.http.DeviceTimeExecuteResultRequest;
import com.brirebex.smarthome.base.entity.http.DeviceTimeExecuteResultResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeGetRequest;
import com.brirebex.smarthome.base.entity.http.DeviceTimeGetResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeSaveRequest;
import com.brirebex.smarthome.base.entity.http.DeviceUnShareRequest;
import com.brirebex.smarthome.base.entity.http.GetSpeechMsgListRequest;
import com.brirebex.smarthome.base.entity.http.GetSpeechMsgListResponse;
import com.brirebex.smarthome.base.entity.http.SceneControlResponse;
import com.brirebex.smarthome.base.entity.http.SceneGetListDetailResponse;
import com.brirebex.smarthome.base.entity.http.SceneGetListResponse;
import com.brirebex.smarthome.base.entity.http.SceneShareAddRequest;
import com.brirebex.smarthome.base.entity.http.SceneSwitchEditSceneRequest;
import com.brirebex.smarthome.base.entity.http.SceneSwitchGetSceneResponse;
import com.brirebex.smarthome.base.entity.http.SpeechDeviceKeyAddRequest;
import com.brirebex.smarthome.base.entity.http.SpeechDeviceKeyDelRequest;
import com.brirebex.smarthome.base.entity.http.SpeechDeviceKeyListResponse;
import com.brirebex.smarthome.base.entity.http.TelecomNBDeviceinfoResponse;
import com.brirebex.smarthome.base.entity.http.UpdateDeviceZoneNewRequest;
import com.brirebex.smarthome.base.entity.http.UpdateDeviceZoneRequest;
import com.brirebex.smarthome.base.entity.http.UpdateMemberExtRequest;
import com.brirebex.smarthome.base.entity.http.UpdateMemberExtResponse;
import com.brirebex.smarthome.base.entity.scene.NewScene;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit 接口，返回 Observable 实体
 */
public interface RxGsonCachedApiService{


    /**
     * 查询场景列表
     */
    @POST("scene/g")
    Observable<SceneGetListResponse> searchSceneList(@Query("token") String token);

    /**
     * 查询场景列表（新）
     */
    @POST("scene/list")
    Observable<SceneGetListResponse> searchSceneListNew(@Query("token") String token);

    /**
     * Fetches one scene's detail. Retrofit writes query parameters in parameter order, so token
     * "abc" and id "7" give scene/detail?token=abc&id=7, sent as a POST with an empty body. Like
     * the other scene/ calls it has no leading slash, so it is resolved under the base URL's path.
     */
    @POST("scene/detail")
    Observable<SceneGetListDetailResponse> searchSceneListDetail(@Query("token") String token,@Query("id")String id);

    /**
     * 场景编辑名称
     */
    @POST("scene/u/n")
    Observable<BaseResponse> editSceneName(@Query("name") String name, @Query("id") String id, @Query("token") String token);

    /**
     * 删除场景
     */
    @POST("scene/d")
    Observable<BaseResponse> deleteScene(@Query("id") String id, @Query("token") String token);


    /**
     * 场景删除一条任务
     */
    @POST("scene/t/d")
    Observable<BaseResponse> deleteATaskInScene(@Query("idstring") String idstring
            , @Query("sceneid") String sceneid
            , @Query("token") String token);

    /**
     * 添加新场景（配置场景中任务项）
     */
    @POST("/scene/s")
    Observable<BaseResponse> addNewScene(@Query("token") String token, @Body NewScene newScene);


    /**
     * Runs a scene by its id. sceneid comes before token in the query, so sceneid "5" and token
     * "abc" give device/scene/control?sceneid=5&token=abc. The reply is a SceneControlResponse,
     * not the BaseResponse that most scene calls return. Unlike /device/control, this path has no
     * leading slash, so it is resolved under the base URL's path rather than from the host root.
     */
    @POST("device/scene/control")
    Observable<SceneControlResponse> controlScene(@Query("sceneid") String sceneid, @Query("token") String token);

    /**
     * 创建情景开关
     */
    @POST("scene/switch/s")
    Observable<BaseResponse> sceneSwitchEditScene(@Query("token") String token, @Body SceneSwitchEditSceneRequest sceneSwitchEditSceneRequest);

    /**
     * 查询情景开关
     */
    @GET("scene/switch/g")
    Observable<SceneSwitchGetSceneResponse> sceneSwitchGetScene(@Query("token") String token
            , @Query("feedid") String feedid);


    /**
     * 删除情景开关
     */
    @GET("scene/switch/d")
    Observable<BaseResponse> sceneSwitchDeleteScene(@Query("token") String token
            , @Query("id") String id);


    /**
     * 判断场景是否可执行
     */
    @POST("scene/executable")
    Observable<BaseResponse> isEnableScene(@Query("sceneid") String sceneid
            , @Query("token") String token
            , @Query("doflag") String doflag);




    /**
     * 查询版本更新
     */
    @POST("/app/version")
    Observable<CheckAppVersionResponse> getCheckAppVersion(@Body CheckAppVersionRequest request);






    /**
     * 分享设备
     */
    @POST("/device/share/add")
    Observable<BaseResponse> shareDevice(@Query("token") String token, @Body DeviceShareRequest deviceShareRequest);


    /**
     * 修改设备归属区域
     */
    @POST("/device/ext/update")
    Observable<BaseResponse> updateDeviceZone(@Query("token") String token, @Body UpdateDeviceZoneRequest updateDeviceZoneRequest);


    /**
     * 修改设备归属区域（新）
     */
    @POST("/device/area/update")
    Observable<BaseResponse> updateDeviceZoneNew(@Query("token") String token, @Body UpdateDeviceZoneNewRequest updateDeviceZoneNewRequest);



    /**
     * 设备控制
     */
    @POST("/device/control")
    Observable<DeviceControlResponse> deviceControl(@Query("token") String token, @Body DeviceControlRequest deviceControlRequest);



    /**
     * 启用/禁用定时
     */
    @POST("device/time/able")
    Observable<BaseResponse> deviceTimeAble(@Query("token") String token, @Body DeviceTimeAbleRequest deviceTimeAbleRequest);


    /**
     * 保存定时器/情景
     */
    @POST("device/time/save")
    Observable<BaseResponse> deviceTimeSave(@Body DeviceTimeSaveRequest deviceTimeSaveRequest, @Query("token") String token);


    /**
     * 获取定时器/情景列表
     */
    @POST("device/time/get")
    Observable<DeviceTimeGetResponse> deviceTimeGet(@Query("token") String token, @Body DeviceTimeGetRequest deviceTimeGetRequest);




    /**
     * 获取设备的定时数量
     */
    @POST("device/time/count")
    Observable<DeviceTimeCountResponse> deviceTimeCount(@Query("feedid") String feedid, @Query("token") String token);


    /**
     * 获取定时器执行结果信息
     */
    @POST("device/time/execute/result")
    Observable<DeviceTimeExecuteResultResponse> deviceTimeExecuteResult(@Query("token") String token, @Body DeviceTimeExecuteResultRequest deviceTimeExecuteResultRequest);

    /**
     * 定时器执行之后，刷新持久化的状态
     */
    @POST("device/time/refresh")
    Observable<BaseResponse> deviceTimeRefresh(@Query("feedid") String feedid, @Query("token") String token);



    /**
     * 定时器/情景删除
     */
    @POST("device/time/del")
    Observable<BaseResponse> deviceTimeDel(@Query("token") String token, @Body DeviceTimeDelRequest deviceTimeDelRequest);


    /**
     * 绑定座椅
     */
    @POST("/com.rsd.smart.native.call.device.bind.scheme120")
    Observable<ChairDeviceBindResponse> bindChairDevice(@Query("token") String token, @Body BindChairDeviceRequest bindChairDeviceRequest);

    /**
     * 绑定修改
     */
    @POST("/device/bindmodify")
    Observable<BaseResponse> bindModify(@Query("token") String token, @Body BindModifyRequest bindModifyRequest);








    /**
     * 设备版本查询
     */
    @POST("/device/softversion/query")
    Observable<DeviceSoftversionQueryResponse> deviceSoftversionQuery(@Query("token") String token, @Body DeviceSoftversionQueryRequest deviceSoftversionQueryRequest);




    /**
     * 查询电信 NB 设备信息
     */
    @POST("/telecom/nb/deviceinfo")
    Observable<TelecomNBDeviceinfoResponse> telecomNBDeviceinfo(@Query("token") String token, @Query("deviceid") String deviceid);




    /**
     * 设备消息接收
     */
    @POST("/device/msg/receive")
    Observable<BaseResponse> deviceReceiveMsg(@Query("token") String token, @Query("deviceid") String deviceid, @Query("msgreceive") String msgreceive);

    /**
     * 设备版本新版发布
     */
    @POST("/device/softversion/issue")
    Observable<DeviceSoftversionIssueResponse> deviceSoftversionIssue(@Query("token") String token, @Query("feedid") String feedid);







    /**
     * 语音控制
     */
    @POST("/speech/native/control")
    Observable<BaseResponse> speechNativeControl(@Query("token") String token, @Query("speech_text") String speech_text);

    /**
     * 音频管理 查询关键字
     */
    @POST("/speech/device/key/list")
    Observable<SpeechDeviceKeyListResponse> speechDeviceKeyList(@Query("token") String token, @Query("deviceId") String deviceId);

    /**
     * 音频管理 新增关键字
     */
    @POST("/speech/device/key/add")
    Observable<BaseResponse> speechDeviceKeyAdd(@Query("token") String token, @Body List<SpeechDeviceKeyAddRequest> speechDeviceKeyAddRequest);

    /**
     * 音频管理 删除关键字
     */
    @POST("/speech/device/key/del")
    Observable<BaseResponse> speechDeviceKeyDel(@Query("token") String token, @Body List<SpeechDeviceKeyDelRequest> speechDeviceKeyDelRequestList);

    /**
     * 音频管理 修改关键字别名
     */
    @POST("/speech/device/key/alt")
    Observable<BaseResponse> speechDeviceKeyAlt(@Query("token") String token, @Query("id") String id, @Query("keyAlias") String keyAlias);

    /**
     * 语音日志列表
     */
    @POST("/speech/voicemsg/findall")
    Observable<GetSpeechMsgListResponse> getUserVoiceMsgList(@Query("token") String token, @Body GetSpeechMsgListRequest getUserVoiceMsgListRequest);



    /**
     * 更新应用红点推送
     */
    @POST("/memberext/update")
    Observable<UpdateMemberExtResponse> updateMemberExt(
            @Query("token") String token,
            @Body UpdateMemberExtRequest updateMemberExtRequest);


    /**
     * 检查应用红点推送
     */
    @POST("/memberext/find")
    Observable<UpdateMemberExtResponse> findMemberExt(@Query("token") String token);


    /**
     * 应用红点删除
     */
    @GET("/memberext/remove")
    Observable<BaseResponse> removeMemberExt(
            @Query("token") String token,
            @Query("id") String id);


    /**
     * 删除分享列表(我的被共享场景)
     */
    @POST("/scene/share/o/d")
    Observable<BaseResponse> delectMyBeSharedScene(
            @Query("token") String token,
            @Body DeleteMyBeSharedSceneRequest deleteMyCooperationRequest);



    /**
     * 删除分享给已有用户的场景
     */
    @POST("/scene/share/m/d")
    Observable<BaseResponse> delectMyShareScene(
            @Query("token") String token,
            @Body DeleteMySharedSceneRequest deleteMySharedSceneRequest);



    /**
     * 选择用户放入场景分享列表
     */
    @POST("/scene/share/s")
    Observable<BaseResponse> sceneShareAdd(
            @Body SceneShareAddRequest sceneShareAddRequest,
            @Query("token") String token);


    /**
     * 主设备解除被分享设备归属
     */
    @POST("device/share/delete")
    Observable<BaseResponse> deviceUnShareByMaster(
            @Query("token") String token,
            @Body DeviceUnShareRequest deviceUnShareRequest);

    /**
     * 设备绑定授权
     */
    @GET("/device/bind")
    Observable<DeviceBindResponse> deviceBindObs(
            @Query("token") String token,
            @Query("feed_id") int feedId,
            @Query("device_id") String deviceId,
            @Query("access_key") String accessKey);


    /**
     * 虚设绑第一步
     */
    @GET("/device/activat")
    Observable<DeviceActivatResponse> deviceActivatObs(
            @Query("uuid") String uuid,
            @Query("token") String token,
            @Query("brand") String brand,
            @Query("model") String model,
            @Query("device") String device,
            @Query("mac") String mac,
            @Query("secretpw") String secretpw
    );

    /**
     * 查询设备授权
     */
    @GET("/device/stream/get")
    Observable<DeviceGetRseponse> deviceGet(
            @Query("token") String token,
            @Query("feedid") String feedid
    );

    /**
     * 解除设备授权(解绑)
     */
    @POST("/device/disbind")
    Observable<DeviceDisbindResponse> deviceDisbind(
            @Query("token") String token,
            @Body DeviceDisbindRequest deviceDisbindRequest
    );

    /**
     * 查询控制信息
     */
    @POST("/control/query")
    Observable<DeviceControlQueryResponse> deviceControlQuery(
            @Query("token") String token,
            @Body DeviceControlQueryRequest deviceControlQueryRequest
    );


}
