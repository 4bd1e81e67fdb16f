/*
 * Wraps the library's WebSocket observable so that every error is answered by a new subscription
 * after a fixed pause. The stream only ends when the subscriber unsubscribes or the socket
 * completes normally.
 */
package com.brirebex.smarthome.api.ws.socket;

import android.util.Log;

import com.appunite.websocket.rx.object.RxObjectWebSockets;
import com.appunite.websocket.rx.object.messages.RxObjectEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;

/**
 * WebSocket 连接: 断开或连接失败后, 隔 RETRY_SECONDS 秒重连, 直到取消订阅
 */
public class SocketConnectionImpl {

    private static final String TAG = "SocketConnection";

    public static final int RETRY_SECONDS = 3;

    private final RxObjectWebSockets wsService;
    private final Scheduler scheduler;

    public SocketConnectionImpl(RxObjectWebSockets wsService, Scheduler scheduler) {
        this.wsService = wsService;
        this.scheduler = scheduler;
    }

    public Observable<RxObjectEvent> connection() {
        return wsService.webSocketObservable()
                .retryWhen(errors -> errors.flatMap(e -> {
                    Log.e(TAG, "disconnected, retry: " + e);
                    return Observable.timer(RETRY_SECONDS, TimeUnit.SECONDS, scheduler);
                }));
    }
}
