/*
 * Sets up networking and holds the websocket connection. init picks the REST and websocket URLs,
 * builds the Dagger component and hands the two service modules to an optional callback. connect
 * then takes the websocket client from that component, builds a fresh presenter and routes
 * incoming messages. Control returns and transmission messages go to AppDevicesPresenter, and
 * every general message is also posted on RxBus. The manager is a lazily created static instance
 * that owns the component and the current presenter.
 */
package com.brirebex.smarthome.wifiapp;

import android.app.Application;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.api.http.ApiServiceModule;
import com.brirebex.smarthome.api.ws.RsdWsConfig;
import com.brirebex.smarthome.api.ws.RsdWsServiceModule;
import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.message.ControlReturnMessage;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.api.ws.presenter.RsdWebSocketPresenter;
import com.brirebex.smarthome.api.ws.socket.Socket;
import com.brirebex.smarthome.api.ws.socket.SocketConnectionImpl;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

/**
 * App管理
 */
public final class WifiAppManager {

    private static WifiAppManager sInstance;

    public static WifiAppManager getInstance() {
        // Created on the first call and reused afterwards.
        if (sInstance == null) {
            sInstance = new WifiAppManager();
        }
        return sInstance;

    }

    /**
     * Null until init runs, so getAppComponent returns null before then.
     */
    private ApiServiceComponent appComponent;

    private WifiAppManager() {
    }

    public final ApiServiceComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Must run before connect(), which reads the HTTP client from appComponent. The loginType is
     * handed to BaseAppModule and chooses the user session type. The test-API flag read from the
     * Application picks both the REST and the websocket base URL.
     */
    public final void init(Application mApp, Action2<ApiServiceModule, RsdWsServiceModule> action, int loginType) {
        boolean testApi = ApiConfig.isTestApi(mApp);
        String baseUrl = ApiConfig.getBaseUrl(testApi);
        String websocketUrl = RsdWsConfig.getWebsocketUrl(testApi);
        Log.e("BaseAppConstant", "setBaseAppComponent baseUrl:" + baseUrl + ", websocketUrl:" + websocketUrl);

        ApiServiceModule apiServiceModule = new ApiServiceModule(baseUrl);
        RsdWsServiceModule rsdWsServiceModule = new RsdWsServiceModule(websocketUrl);

        appComponent = DaggerBaseAppComponent.builder()
                .baseAppModule(new BaseAppModule(mApp, loginType))
                .apiServiceModule(apiServiceModule)
                .rsdWsServiceModule(rsdWsServiceModule)
                .build();

        // The callback runs after the component is built, so it receives the same module instances
        // that were passed to the builder.
        if (action == null) return;
        action.call(apiServiceModule, rsdWsServiceModule);
    }



    private RsdWebSocketPresenter presenter;

    public final RsdWebSocketPresenter getPresenter() {
        return presenter;
    }

    public final void disconnect() {
        if (presenter != null) {
            // Sends false to the presenter's requestConnection observer before dropping the
            // reference, so getPresenter returns null afterwards. With no presenter this does
            // nothing.
            Observable.just(false).subscribe(presenter.requestConnection());
            presenter = null;
        }
    }

    public final void connect() {
        // Tearing down first means repeated connect calls replace the old presenter rather than
        // keep two.
        disconnect();

        com.appunite.websocket.rx.object.RxObjectWebSockets webSockets = appComponent.getWebSockets();
        // Socket work runs on the io scheduler, and the presenter gets the main thread as its
        // second scheduler.
        SocketConnectionImpl socketConnection = new SocketConnectionImpl(webSockets, Schedulers.io());
        presenter = new RsdWebSocketPresenter(new Socket(socketConnection, Schedulers.io()),
                Schedulers.io(), AndroidSchedulers.mainThread());

        // Trigger opening the websocket
        Observable.just(Boolean.TRUE).subscribe(presenter.connectClickObserver());

        // The error handlers must stay: without an onError action, RxJava 1 throws
        // OnErrorNotImplementedException when the stream fails.
        presenter.controlReturnMessagesObservable().subscribe(
                message -> onControlReturnMessage(message),
                WifiAppManager::onControlReturnError);
        // Control return messages arrive on their own stream, separate from this general one.
        presenter.messagesObservable().subscribe(
                message -> onMessage(message),
                WifiAppManager::onMessageError);

    }

    private static void onControlReturnMessage(ControlReturnMessage message) {
        // Logs only the message type. A null message logs "null" and is still passed on.
        Log.e("BaseAppConstant", "controlReturnMessagesObservable:" + (message == null ? null : message.type()));
        AppDevicesPresenter.getInstance().onControlReturn(message);
    }
    private static void onControlReturnError(Throwable e) {
        Log.e("BaseAppConstant", "controlReturnMessagesObservable error", e);
    }

    private static void onMessage(Message message) {
        Log.e("BaseAppConstant", "messagesObservable:" + message);

        //处理（响应）透传消息，主要是（非控制屏操作，比如命令行或其他用户操作）属性变化之类的
        if (message != null && message instanceof TransmissionStringMessage) {
            // Transmission messages go to the device presenter first and are then also posted on
            // the bus below, so bus receivers see them too.
            AppDevicesPresenter.getInstance().onTransmission((TransmissionStringMessage) message);
        }

        //向所有接收器推送消息
        RxBus.get().post(message);
    }

    private static void onMessageError(Throwable e) {
        Log.e("BaseAppConstant", "messagesObservable error", e);
    }

}
