package com.brirebex.smarthome.wifiapp;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.ActivityHost;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.messagedb.MessageDbManager;
import com.brirebex.smarthome.base.model.MessageModel;
import com.brirebex.smarthome.base.musicdb.MusicDbManager;
import com.brirebex.smarthome.base.sensortemp.SensorTempDbManager;
import com.brirebex.smarthome.base.entity.http.BindOpenidRequest;
import com.brirebex.smarthome.base.event.AppDeviceInfoListEvent;
import com.brirebex.smarthome.base.event.BaseActOnDestroyEvent;
import com.brirebex.smarthome.base.event.BaseActOnPauseEvent;
import com.brirebex.smarthome.base.event.BaseActOnPostCreateEvent;
import com.brirebex.smarthome.base.event.BaseActOnResumeEvent;
import com.brirebex.smarthome.base.event.DeviceListEvent;
import com.brirebex.smarthome.base.event.LoginResponseEvent;
import com.brirebex.smarthome.base.event.HaveNewMessageEvent;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.event.UpdateDeviceVoltageEvent;
import com.brirebex.smarthome.base.util.PreferenceUtils;

import com.brirebex.smarthome.speech.SpeechSupport;
import com.brirebex.smarthome.wifiapp.push.IPushHandle;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;
import com.danikula.videocache.HttpProxyCacheServer;
import com.brirebex.smarthome.wifiapp.push.PushDeviceMsgData;
import com.brirebex.smarthome.wifiapp.push.PushMsgData;
import com.brirebex.smarthome.wifiapp.push.YsPushMsgData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.schedulers.Schedulers;

/**
 * 应用入口：建立对象图（DaggerBaseAppComponent 经 WifiAppManager，DaggerWifiAppComponent 在其上），
 * 保存登录用户与 token，登录后连接 WebSocket 并建立设备缓存。
 */
public class AppApplication extends Application implements IPushHandle {

    private static AppApplication sInstance;
    private static AppComponent sAppComponent;

    public static AppApplication getInstance() {
        return sInstance;
    }

    public static AppApplication getApp(Context context) {
        return (AppApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        BaseContext.setContext(this);
        SpeechSupport.init2(this, false);
        WifiAppManager.getInstance().init(this, (apiServiceModule, rsdWsServiceModule) ->
                sAppComponent = DaggerWifiAppComponent.builder()
                        .appModule(new AppModule(this))
                        .apiServiceModule(apiServiceModule)
                        .rsdWsServiceModule(rsdWsServiceModule)
                        .build(), 0);
        RxBus.get().register(this);
    }

    public static AppComponent getApiComponent() {
        return sAppComponent;
    }

    public static AppComponent getAppComponent() {
        return sAppComponent;
    }

    public static ApiServiceComponent getAppModule() {
        return WifiAppManager.getInstance().getAppComponent();
    }

    public static DeviceRepository getDeviceManager() {
        return AppDevicesPresenter.getInstance();
    }

    public static DeviceStateManager getCache() {
        return DeviceStateManagerImpl.getInstance();
    }

    private UserSession session() {
        return sAppComponent.getUserEntity();
    }

    public boolean isLoggedIn() {
        return session().isLoggedIn();
    }

    public String getToken() {
        return session().getToken();
    }

    public User getLoginUser() {
        return session().getUser();
    }

    public void setUser(User user) {
        session().setUser(user);
    }

    public int getUserId() {
        return session().getUserId();
    }

    public static String getLoginName() {
        return sInstance.session().getLoginName();
    }

    /** 登录成功：保存会话，建立设备缓存，连接 WebSocket */
    @Subscribe
    public void onEvent(LoginResponseEvent event) {
        session().onLoginResponse(event);
        if (!isLoggedIn()) return;
        DeviceStateManagerImpl.init(sAppComponent, getLoginName(), getToken(), getLoginUser());
        WifiAppManager.getInstance().connect();
    }

    /** 服务器的设备列表到达：更新设备缓存，再通知各列表 */
    @Subscribe
    public void onEvent(AppDeviceInfoListEvent event) {
        getCache().onDeviceInfoListEvent(event);
        RxBus.get().post(new DeviceListEvent());
    }

    /** 退出登录：断开 WebSocket，清除设备缓存与会话 */
    @Subscribe
    public void onEvent(LogoutEvent event) {
        WifiAppManager.getInstance().disconnect();
        DeviceStateManagerImpl.destroy();
        session().clear();
    }

    /** 收到推送的 clientId：已登录时绑定到当前用户 */
    @Override
    public void geTuiOnGetClientId(String cid, String refreshMsg) {
        if (isLoggedIn()) bindPushId(cid, getToken());
    }

    @Override
    public void geTuiOnGetMsgData(PushMsgData msgData, String refreshMsg) {
        if (msgData == null) return;
        int type = msgData.sub instanceof PushMsgData.SubCatEyeMessage ? MessageModel.DEVICETYPE_CATEYE : MessageModel.DEVICETYPE_NORMAL;
        saveMessage(type, msgData.msg, refreshMsg);
    }

    @Override
    public void geTuiOnGetDeviceMsgData(PushDeviceMsgData data, String refreshMsg) {
        if (data == null) return;
        saveMessage(MessageModel.DEVICETYPE_NORMAL, data.msg, refreshMsg);
    }

    @Override
    public void geTuiOnGetYsPushMsgData(YsPushMsgData data, String refreshMsg) {
        if (data == null) return;
        saveMessage(MessageModel.DEVICETYPE_YS_CAMERA, data.msg, refreshMsg);
    }

    /** 推送消息存入消息中心，并通知有新消息 */
    private void saveMessage(int deviceType, String content, String json) {
        if (!isLoggedIn()) return;
        long now = System.currentTimeMillis();
        getMessageDb().insertMessage(new MessageModel(now, deviceType, content == null ? "" : content, now, json, getLoginName()));
        RxBus.get().post(new HaveNewMessageEvent());
    }

    /** 把推送的 clientId 绑定到当前用户 */
    @Override
    public void bindPushId(String clientId, String token) {
        BindOpenidRequest request = new BindOpenidRequest();
        request.token = token;
        request.openid = clientId;
        sAppComponent.getRxFromCachedApiService().bindOpenid(request)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> Log.i("AppApplication", "bindPushId:" + response),
                        e -> Log.e("AppApplication", "bindPushId", e));
    }

    private MusicDbManager recordDb;
    private SensorTempDbManager deviceDb;
    private MessageDbManager messageDb;

    /** 音乐记录库 */
    public MusicDbManager getRecordDb() {
        if (recordDb == null) recordDb = new MusicDbManager(this);
        return recordDb;
    }

    /** 传感器温湿度记录库 */
    public SensorTempDbManager getDeviceDb() {
        if (deviceDb == null) deviceDb = new SensorTempDbManager(this);
        return deviceDb;
    }

    /** 消息中心记录库 */
    public MessageDbManager getMessageDb() {
        if (messageDb == null) messageDb = new MessageDbManager(this);
        return messageDb;
    }

    /** 最近创建、当前在前台的界面（由 BaseActivity 的生命周期事件维护） */
    public ActivityHost createdActivity;
    public ActivityHost resumedActivity;
    private final List<ActivityHost> activities = new ArrayList<>();

    @Subscribe
    public void onEvent(BaseActOnPostCreateEvent event) {
        activities.add(event.baseAct);
        createdActivity = event.baseAct;
    }

    @Subscribe
    public void onEvent(BaseActOnDestroyEvent event) {
        activities.remove(event.baseAct);
        if (createdActivity == event.baseAct) {
            createdActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    @Subscribe
    public void onEvent(BaseActOnResumeEvent event) {
        resumedActivity = event.baseAct;
    }

    @Subscribe
    public void onEvent(BaseActOnPauseEvent event) {
        if (resumedActivity == event.baseAct) resumedActivity = null;
    }

    /** 关闭所有界面 */
    public void closeAllActivities() {
        for (ActivityHost host : new ArrayList<>(activities)) {
            host.getAct().finish();
        }
    }

    /** 关闭所有界面并结束进程 */
    public void exitApp() {
        closeAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private Set<String> lowVoltageUuids;

    /** 设备电量上报："1" 为电压低 */
    @Subscribe
    public void onEvent(UpdateDeviceVoltageEvent event) {
        setLowVoltage(event.uuid, "1".equals(event.voltage));
    }

    /** 低电压设备的 uuid（也按登录名存入偏好，供下次启动读取） */
    public Set<String> getLowVoltageUuids() {
        return lowVoltageUuids;
    }

    public void setLowVoltage(String uuid, boolean low) {
        String key = "lowvoltage" + getLoginName();
        if (lowVoltageUuids == null) {
            lowVoltageUuids = new HashSet<>((Set<String>) PreferenceUtils.get(this, key, new HashSet<String>()));
        }
        if (low) lowVoltageUuids.add(uuid); else lowVoltageUuids.remove(uuid);
        PreferenceUtils.put(this, key, new HashSet<>(lowVoltageUuids));
    }

    /** 手机系统：小米 "sys_miui"，华为 "sys_emui"，其他为 null */
    public static String getSystemName() {
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) return "sys_miui";
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) return "sys_emui";
        return null;
    }

    private static HttpProxyCacheServer sProxy;

    /** 网络音频的缓存代理 */
    public static HttpProxyCacheServer getImageLoader(Context context) {
        if (sProxy == null) sProxy = new HttpProxyCacheServer(context.getApplicationContext());
        return sProxy;
    }

    /** 提示音（res/raw 下的名称）的地址 */
    public static String getSoundUri(String name) {
        return "android.resource://" + sInstance.getPackageName() + "/raw/" + name;
    }

    /** 关闭正在显示的摄像头报警窗 */
    public void dismissAlert() {
        VideoAlertManager.getInstance2().dismiss();
    }
}
