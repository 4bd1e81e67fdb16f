/*
 * Runs one-key WiFi provisioning for cameras. ElianNative broadcasts the network name and
 * password, while a DeviceReceiveServer on port 9988 listens for devices answering back. Server
 * messages arrive on a Handler and become calls to the error and device callbacks, which are set
 * through the chained setters. startServer attaches that Handler to the server, so replies reach
 * the callbacks only after it has run.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mediatek.elian.ElianNative;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.wifiapp.smartcamera.model.YooseeDevice;

import rx.functions.Action1;

/**
 * 一键配置wifi辅助类
 *
 */
public final class SmartConfigHelper {

    //Handler消息常量
    private static final int HANDLER_MESSAGE_BIND_ERROR = 1;
    private static final int HANDLER_MESSAGE_REC_SUCCESS = 2;

    //服务端
    private DeviceReceiveServer server;
    /**
     * Created lazily in startServer on the calling thread's Looper, and reused on later starts.
     */
    private Handler handler;

    //一键wifi
    private ElianNative elianNative;

    //回调
    private Action1<Throwable> errorCallback;
    private Action1<YooseeDevice> deviceCallback;


    /**
     * Holds a shared instance. The constructor stays public, so other instances can still be made,
     * each with its own server.
     */
    public static final class Singleton {
        public static final SmartConfigHelper INSTANCE = new SmartConfigHelper();
    }

    public SmartConfigHelper() {
        this.server = new DeviceReceiveServer(BaseContext.getContext(), 9988);

        this.elianNative = new ElianNative();
        ElianNative.LoadLib();
    }


    public void startServer() {
        server.start();

        if (handler == null) {
            handler = new Handler(msg -> handleMessage(msg));
        }
        server.handler = handler;
    }

    public void stopServer() {
        server.stop();
    }

    public SmartConfigHelper setErrorCallback(Action1<Throwable> errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    public SmartConfigHelper setDeviceCallback(Action1<YooseeDevice> deviceCallback) {
        this.deviceCallback = deviceCallback;
        return this;
    }

    /**
     * Message 1 passes a Throwable payload to the error callback and ignores any other payload.
     * Message 2 reads the device fields from the bundle, using 0 for a missing type or subType.
     * Returning false lets the Handler continue its own dispatch.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_MESSAGE_BIND_ERROR:
                Log.e("my", "HANDLER_MESSAGE_BIND_ERROR");

                if (msg.obj instanceof Throwable) {
                    Action1<Throwable> action = errorCallback;

                    if (action != null) {
                        action.call((Throwable) msg.obj);
                    }
                }
                break;

            case HANDLER_MESSAGE_REC_SUCCESS:
                Bundle bundle = msg.getData();
                String contactId = bundle.getString("contactId");
                String frag = bundle.getString("frag");
                String ip = bundle.getString("ip");
                int type = bundle.getInt("type", 0);
                int subType = bundle.getInt("subType", 0);

                // One YooseeDevice is reused for every reply, so a callback that keeps the
                // reference will see it overwritten by the next device.
                if (this.device == null) {
                    this.device = new YooseeDevice();
                }
                YooseeDevice device = this.device;
                device.deviceId = contactId;
                device.frag = frag;
                device.ip = ip;
                device.subType = subType;
                device.type = type;

                Action1<YooseeDevice> callback = deviceCallback;
                if (callback != null) {
                    callback.call(device);
                }
                break;
        }

        return false;
    }

    private YooseeDevice device;//复用

    /**
     * 开启一键配置服务
     *
     * @param wifiName 无线网wifi名称
     * @param wifiPwd  无线网wifi密码
     * @param authmode 认证模式
     */
    public void startSmartConfig(String wifiName, String wifiPwd, byte authmode) {
        if (elianNative == null) {
            elianNative = new ElianNative();
        }

        // A null or empty network name starts nothing and reports no error. The password is sent
        // as given.
        if (wifiName == null || "".equals(wifiName)) {
            return;
        }


        // The connection is initialized again on every start call.
        elianNative.InitSmartConnection(null, 1, 1);
        elianNative.StartSmartConnection(wifiName, wifiPwd, "", authmode);
    }

    /**
     * 关闭一键配置服务
     */
    public void stopSmartConfig() {
        if (elianNative != null) {
            elianNative.StopSmartConnection();
        }
    }

}
