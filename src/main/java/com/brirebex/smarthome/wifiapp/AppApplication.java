/*
 * Process-wide entry point. onCreate sets the static instance and base context, initialises the IR
 * database and speech support, and lets WifiAppManager build the base modules, which the callback
 * then combines into sAppComponent. The application subscribes itself on RxBus and reacts to
 * login, logout, device-list and page-lifecycle events. Every session getter goes through the
 * component's UserSession. Push callbacks either open a call page directly or store the message in
 * the message database and show a notification.
 */
package com.brirebex.smarthome.wifiapp;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.brirebex.smarthome.wifiapp.device.ircdevice.db.IrDbFactory;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.ActivityHost;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.messagedb.MessageDbManager;
import com.brirebex.smarthome.base.model.MessageModel;
import com.brirebex.smarthome.base.musicdb.MusicDbManager;
import com.brirebex.smarthome.base.sensortemp.SensorTempDbManager;
import com.brirebex.smarthome.base.entity.http.BindOpenidRequest;
import com.brirebex.smarthome.base.event.ActCVAUUIDAddEvent;
import com.brirebex.smarthome.base.event.ActCVAUUIDRemoveEvent;
import com.brirebex.smarthome.base.event.AppDeviceInfoListEvent;
import com.brirebex.smarthome.base.event.BaseActOnDestroyEvent;
import com.brirebex.smarthome.base.event.BaseActOnPauseEvent;
import com.brirebex.smarthome.base.event.BaseActOnPostCreateEvent;
import com.brirebex.smarthome.base.event.BaseActOnResumeEvent;
import com.brirebex.smarthome.base.event.BindModifyDeviceEvent;
import com.brirebex.smarthome.base.event.DeviceDisbindEvent;
import com.brirebex.smarthome.base.event.DeviceListEvent;
import com.brirebex.smarthome.base.event.DeviceVaildAccessUnVaildEvent;
import com.brirebex.smarthome.base.event.DisShareActivityFinishEvent;
import com.brirebex.smarthome.base.event.LoginResponseEvent;
import com.brirebex.smarthome.base.event.HaveNewMessageEvent;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.event.MainActDeviceAccessUnVaildEvent;
import com.brirebex.smarthome.base.event.UpdateDeviceVoltageEvent;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.base.util2.NotificationHelper;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.cateye.call.CatEyeCallActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.MessageActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.MessageHelper;
import com.brirebex.smarthome.wifiapp.main.myscene.ThirdDeviceCallActivity;
import com.brirebex.smarthome.base.util.NumberUtils;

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

    /**
     * sInstance is set at the start of onCreate. getLoginName and getSoundUri dereference it, so
     * they need onCreate to have run.
     */
    private static AppApplication sInstance;
    /**
     * sAppComponent is assigned inside the callback passed to WifiAppManager.init. getApiComponent
     * and getAppComponent both return this same object.
     */
    private static AppComponent sAppComponent;

    public static AppApplication getInstance() {
        return sInstance;
    }

    /**
     * getApp casts the application context, so it works from any Context belonging to this
     * process.
     */
    public static AppApplication getApp(Context context) {
        return (AppApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        BaseContext.setContext(this);
        IrDbFactory.getIrDbModule().init(this, R.raw.irdb, R.raw.irctl);
        SpeechSupport.init(this, false);
        // The callback receives the two service modules that WifiAppManager built and combines
        // them with a new AppModule for this application.
        WifiAppManager.getInstance().init(this, (apiServiceModule, rsdWsServiceModule) ->
                sAppComponent = DaggerWifiAppComponent.builder()
                        .appModule(new AppModule(this))
                        .apiServiceModule(apiServiceModule)
                        .rsdWsServiceModule(rsdWsServiceModule)
                        .build(), 0);
        // Registration comes after the setup steps above, so event handlers never run before them.
        RxBus.get().register(this);
    }

    public static AppComponent getApiComponent() {
        return sAppComponent;
    }

    public static AppComponent getAppComponent() {
        return sAppComponent;
    }

    /**
     * The base component is owned by WifiAppManager. This class only forwards to it.
     */
    public static ApiServiceComponent getBaseAppComponent() {
        return WifiAppManager.getInstance().getAppComponent();
    }

    public static DeviceRepository getDeviceManager() {
        return AppDevicesPresenter.getInstance();
    }

    public static DeviceStateManager getCache() {
        return DeviceStateManagerImpl.getInstance();
    }

    /**
     * Every session method delegates here, so they all fail if sAppComponent has not been built
     * yet.
     */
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
        // The session is updated first so that isLoggedIn reflects this response. A failed login
        // returns without touching the device cache or the socket.
        session().onLoginResponse(event);
        if (!isLoggedIn()) return;
        DeviceStateManagerImpl.init(sAppComponent, getLoginName(), getToken(), getLoginUser());
        WifiAppManager.getInstance().connect();
    }

    /** 服务器的设备列表到达：更新设备缓存，再通知各列表 */
    @Subscribe
    public void onEvent(AppDeviceInfoListEvent event) {
        // The cache is updated before DeviceListEvent is posted, so listeners read the new list.
        getCache().onDeviceInfoListEvent(event);
        RxBus.get().post(new DeviceListEvent());
    }

    /** 设备解绑成功：从服务器重新加载设备列表（缓存随之去掉该设备） */
    @Subscribe
    public void onEvent(DeviceDisbindEvent event) {
        getDeviceManager().clearDevices();
    }

    /** 设备信息已修改（如摄像头访问密码）：从服务器重新加载设备列表 */
    @Subscribe
    public void onEvent(BindModifyDeviceEvent event) {
        getDeviceManager().clearDevices();
    }

    /** 退出登录：通知服务器注销 token，注销萤石账号，断开 WebSocket，清除设备缓存与会话 */
    @Subscribe
    public void onEvent(LogoutEvent event) {
        // The logout request is sent only while logged in, and it uses the token read at this
        // point. session().clear() at the end wipes that token, so the order matters. The result
        // is only logged.
        if (isLoggedIn()) sAppComponent.getRxFromCachedApiService().logout(getToken()).subscribeOn(Schedulers.io())
                .subscribe(response -> Log.i("AppApplication", "logout:" + response), e -> Log.e("AppApplication", "logout", e));
        sAppComponent.getYingshiCamera().logout();
        WifiAppManager.getInstance().disconnect();
        DeviceStateManagerImpl.destroy();
        // Setting this to null makes the next setLowVoltage reload the set from the preference key
        // of whoever logs in next.
        lowVoltageUuids = null;
        session().clear();
    }

    /** 收到推送的 clientId：已登录时绑定到当前用户 */
    @Override
    public void geTuiOnGetClientId(String cid, String refreshMsg) {
        // When nobody is logged in, the client id is not bound here.
        if (isLoggedIn()) bindPushId(cid, getToken());
    }

    /**
     * 2001 serves both as the notification id and as the PendingIntent request code in
     * notifyMessage. 2002 is handed to the cat-eye call page.
     */
    private static final int NOTIFY_MESSAGE = 2001;
    private static final int NOTIFY_CATEYE_CALL = 2002;

    /**
     * 透传消息：猫眼呼叫打开呼叫界面，摄像头请求看视频打开来电页（type 为预置点），猫眼开视频打开猫眼通话；
     * 其余（猫眼报警、分享、系统消息）存入消息中心并通知；设备分享或取消分享还重新加载设备列表，关闭该设备的界面。
     */
    @Override
    public void geTuiOnGetMsgData(PushMsgData msgData, String refreshMsg) {
        // Messages are dropped when null or when no user is logged in. The checks below pick the
        // first matching kind, and each call kind returns without storing anything.
        if (msgData == null || !isLoggedIn()) return;
        PushMsgData.SubCatEyeMessage catEye = msgData.getSubCatEyeMessage();
        // Only METHOD_CALL opens the call page. Any other cat-eye message falls through and is
        // stored with the cat-eye message type.
        if (catEye != null && catEye.method == PushMsgData.SubCatEyeMessage.METHOD_CALL) {
            CatEyeCallActivity.startFromNotification(this, catEye.uname, catEye.devid, NOTIFY_CATEYE_CALL);
            return;
        }
        PushMsgData.OpenCameraMessage camera = msgData.getSubCameraMessage();
        if (camera != null) {
            // A type that does not parse as a number becomes -1.
            ThirdDeviceCallActivity.start(this, camera.uuid, NumberUtils.parseInt(camera.type, -1));
            return;
        }
        PushMsgData.OpenCateyeMessage openCateye = msgData.getSubOpenCateyeMessage();
        if (openCateye != null) {
            // The most recently created page is used as the context when one exists, otherwise the
            // application itself.
            CatEyeCallActivity.startCall(createdActivity != null ? createdActivity.getAct() : this,
                    openCateye.directuser, openCateye.uuid);
            return;
        }
        // A share message triggers the list reload and the page-close event, then still falls
        // through to be stored and notified like the others.
        if (msgData.getSubShareMessage() != null) {
            getDeviceManager().clearDevices();
            RxBus.get().post(new DisShareActivityFinishEvent(msgData));
        }
        int type = catEye != null ? MessageModel.DEVICETYPE_CATEYE : messageType(msgData.uuid);
        // The show time serves both as the message's unique number and as its displayed time.
        // saveMessage bumps the number if it collides.
        long time = msgData.getShowTime();
        saveMessage(time, type, msgData.msg, time, refreshMsg);
        notifyMessage(msgData.title, msgData.msg, true);
    }

    /** 设备报警（T1003/T1004/T1006）：按设备类型存入消息中心，需提醒时通知 */
    @Override
    public void geTuiOnGetDeviceMsgData(PushDeviceMsgData data, String refreshMsg) {
        if (data == null || !isLoggedIn()) return;
        long now = System.currentTimeMillis();
        // The receipt time is used for both the number and the time, and the notification is shown
        // only when remind is set.
        saveMessage(now, messageType(data.uuid), data.msg, now, refreshMsg);
        if (data.remind) notifyMessage(data.title, data.msg, true);
    }

    /** 萤石摄像头报警（T1101-T1104）：存入消息中心，需提醒时通知 */
    @Override
    public void geTuiOnGetYsPushMsgData(YsPushMsgData data, String refreshMsg) {
        if (data == null || !isLoggedIn()) return;
        long time = System.currentTimeMillis();
        if (data.data instanceof YsPushMsgData.YsAlarmModel) {
            // An alarm time that parses to a value of 0 or less keeps the receipt time. A valid
            // time string replaces it, so the message is listed at the moment of the alarm.
            long alarmTime = MessageHelper.parseTime("yyyy-MM-dd HH:mm:ss", ((YsPushMsgData.YsAlarmModel) data.data).time);
            if (alarmTime > 0) time = alarmTime;
        }
        saveMessage(time, MessageModel.DEVICETYPE_YS_CAMERA, data.msg, time, refreshMsg);
        if (data.remind) notifyMessage(data.title, data.msg, true);
    }

    /** 消息中心的设备类型（决定列表图标） */
    static int messageType(String uuid) {
        // An empty uuid, or one that UUIDA cannot resolve, maps to DEVICETYPE_NORMAL.
        UUIDA uuida = android.text.TextUtils.isEmpty(uuid) ? null : UUIDA.getUUIDA(uuid);
        if (uuida == null) return MessageModel.DEVICETYPE_NORMAL;
        // The camera check runs before the switch, so any uuid type that UUIDA.isCamera accepts
        // gets the camera type.
        if (UUIDA.isCamera(uuida)) return MessageModel.DEVICETYPE_YS_CAMERA;
        switch (uuida) {
            case ATARW3A1: return MessageModel.DEVICETYPE_CATEYE;
            case ATARZ6A1: return MessageModel.DEVICETYPE_SENSOR_HUMAN;
            case ATARZ7A1: return MessageModel.DEVICETYPE_SENSOR_DOOR;
            case ATARZ8A1: return MessageModel.DEVICETYPE_SENSOR_TEMP_HUMI;
            case ATARZ9A1: return MessageModel.DEVICETYPE_SENSOR_ALARM;
            // Both uuid types share the door message type.
            case ATARZaA1:
            case ATARNaA1: return MessageModel.DEVICETYPE_DOOR;
            case ATART3A2: return MessageModel.DEVICETYPE_ZAX_COMBUSTIBLE_GAS;
            case ATART3A3: return MessageModel.DEVICETYPE_NB_GAS_HAND;
            case ATART4A2: return MessageModel.DEVICETYPE_ZAX_SMOKE;
            default: return MessageModel.DEVICETYPE_NORMAL;
        }
    }

    /** 推送消息存入消息中心，并通知有新消息 */
    private long lastOnlynum;

    /**
     * Keeps message numbers strictly increasing within the process. With lastOnlynum at 5000,
     * messages stamped 5000 and then 4990 get numbers 5001 and 5002, while their time arguments
     * stay 5000 and 4990. lastOnlynum starts at 0 on each process start.
     */
    private void saveMessage(long onlynum, int deviceType, String content, long time, String json) {
        // onlynum 是消息的唯一编号（删除时按它删除）
        if (onlynum <= lastOnlynum) onlynum = lastOnlynum + 1;
        lastOnlynum = onlynum;
        // A null content is stored as an empty string, and each row is tagged with the current
        // login name.
        getMessageDb().insertMessage(new MessageModel(onlynum, deviceType, content == null ? "" : content, time, json, getLoginName()));
        PreferenceUtils.put(this, "iaHaveNewMessage", true); // 场景页消息图标的小红点，进入消息中心时清除
        RxBus.get().post(new HaveNewMessageEvent());
    }

    /** 通知栏提示，点开进入消息中心；提示音与振动按报警设置（0 为开启） */
    private void notifyMessage(String title, String message, boolean cancelOnTap) {
        // The activity is started from the application rather than a page, hence
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(this, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent for every
        // message notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFY_MESSAGE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.show(NOTIFY_MESSAGE, this, title, message, cancelOnTap, pendingIntent, b -> {
            // Sound and vibration stay off unless the stored value is exactly 0, because the
            // default is -1. With noticeSound "sms-received2", the sound Uri ends in
            // /raw/sms_received2.
            if ((int) PreferenceUtils.get(this, "isSound", -1) == 0) {
                String sound = (String) PreferenceUtils.get(this, "noticeSound", "voicemail");
                if (!android.text.TextUtils.isEmpty(sound)) b.setSound(Uri.parse(getSoundUri(sound)));
            }
            // In the vibration pattern, the first value is the initial delay. The device waits 100
            // ms, vibrates 400 ms, pauses 100 ms and vibrates 400 ms again.
            if ((int) PreferenceUtils.get(this, "isShock", -1) == 0) b.setVibrate(new long[]{100, 400, 100, 400});
        });
    }

    /** 把推送的 clientId 绑定到当前用户 */
    @Override
    public void bindPushId(String clientId, String token) {
        // The push client id goes to the server as openid alongside the token. The response and
        // any error are only logged.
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
        // Each database manager is created on first use and kept for the life of the process. The
        // two getters below follow the same pattern.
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
        // Every created page is appended, and the newest one becomes createdActivity.
        activities.add(event.baseAct);
        createdActivity = event.baseAct;
    }

    @Subscribe
    public void onEvent(BaseActOnDestroyEvent event) {
        activities.remove(event.baseAct);
        if (createdActivity == event.baseAct) {
            // When the page being destroyed was the newest, the last remaining entry takes over,
            // or null if none is left.
            createdActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    @Subscribe
    public void onEvent(BaseActOnResumeEvent event) {
        resumedActivity = event.baseAct;
    }

    @Subscribe
    public void onEvent(BaseActOnPauseEvent event) {
        // The field is cleared only when the paused page is the one recorded, so a pause from some
        // other page leaves it alone.
        if (resumedActivity == event.baseAct) resumedActivity = null;
    }

    /** 检查设备有效访问权限的界面（BaseActivity 的 ActCVAUUIDAdd/RemoveEvent 维护） */
    private final List<ActCVAUUIDAddEvent> checkingActivities = new ArrayList<>();

    @Subscribe
    public void onEvent(ActCVAUUIDAddEvent event) {
        // The add event itself is stored. The remove handler deletes it through the addEvent
        // reference that the remove event carries.
        checkingActivities.add(event);
    }

    @Subscribe
    public void onEvent(ActCVAUUIDRemoveEvent event) {
        checkingActivities.remove(event.addEvent);
    }

    /** 设备授权过期或暂时失效：关闭这些设备的界面，由主界面提示 */
    @Subscribe
    public void onEvent(DeviceVaildAccessUnVaildEvent event) {
        // An event without uuids is ignored.
        if (event.uuids == null) return;
        Set<String> finished = new HashSet<>();
        for (ActCVAUUIDAddEvent add : checkingActivities) {
            // Every registered page whose uuid is in the event is finished, so several pages for
            // one device all close. The set collapses their uuids, and nothing is posted to the
            // main page when no page closed.
            if (event.uuids.contains(add.uuid)) {
                add.activity.finish();
                finished.add(add.uuid);
            }
        }
        if (!finished.isEmpty()) RxBusHelper.post("mainAct", new MainActDeviceAccessUnVaildEvent(finished));
    }

    /** 关闭所有界面 */
    public void closeAllActivities() {
        // A copy is iterated because BaseActOnDestroyEvent removes entries from activities.
        for (ActivityHost host : new ArrayList<>(activities)) {
            host.getAct().finish();
        }
    }

    /** 关闭所有界面并结束进程 */
    public void exitApp() {
        closeAllActivities();
        // The process is killed right after finish has been requested on each tracked page.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private Set<String> lowVoltageUuids;

    /** 设备电量上报："1" 为电压低 */
    @Subscribe
    public void onEvent(UpdateDeviceVoltageEvent event) {
        // Any value other than "1", including null, clears the low-voltage mark.
        setLowVoltage(event.uuid, "1".equals(event.voltage));
    }

    /** 低电压设备的 uuid（也按登录名存入偏好，供下次启动读取） */
    public Set<String> getLowVoltageUuids() {
        // This returns null until setLowVoltage has run since process start or since the last
        // logout.
        return lowVoltageUuids;
    }

    public void setLowVoltage(String uuid, boolean low) {
        // The key is per login name. For login name user1, the key is lowvoltageuser1.
        String key = "lowvoltage" + getLoginName();
        if (lowVoltageUuids == null) {
            // On first use, the set is loaded from preferences into a new HashSet, so later adds
            // and removes work on this copy.
            lowVoltageUuids = new HashSet<>((Set<String>) PreferenceUtils.get(this, key, new HashSet<String>()));
        }
        if (low) lowVoltageUuids.add(uuid); else lowVoltageUuids.remove(uuid);
        // A fresh copy is stored on every change, so the preference always holds the whole current
        // set.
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
    public static HttpProxyCacheServer getProxy(Context context) {
        // A single proxy is created lazily with the application context and then shared.
        if (sProxy == null) sProxy = new HttpProxyCacheServer(context.getApplicationContext());
        return sProxy;
    }

    /** 提示音的地址（设置里的名称如 sms-received2，res/raw 下为 sms_received2） */
    public static String getSoundUri(String name) {
        return "android.resource://" + sInstance.getPackageName() + "/raw/" + name.replace('-', '_');
    }

    /** 关闭正在显示的摄像头报警窗 */
    public void dismissAlert() {
        VideoAlertManager.getInstance().dismiss();
    }
}
