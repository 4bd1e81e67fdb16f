/*
 * Keeps the service started: START_STICKY asks Android to recreate it after its process is killed,
 * and onBind returns null, so nothing can bind to it.
 */
package com.brirebex.smarthome.wifiapp.push.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务的宿主：PushManager.initialize 用它在应用进程里运行推送服务。
 * 推送连接由 SDK 自己维护，这里不做其他事。
 */
public class UserPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
