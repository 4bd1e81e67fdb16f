package com.brirebex.smarthome.api.ws.socket;

import android.text.TextUtils;
import android.util.Log;

import com.a.a.a.b.ObjectParseException;
import com.a.a.a.b.ObjectWebSocketSender;
import com.a.a.a.b.RxObjectEvent;
import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.message.AuthMessage;
import com.brirebex.smarthome.api.ws.model.message.PingMessage;
import com.brirebex.smarthome.wifiapp.AppApplication;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;

/**
 * 每次连上(含重连)先用当前用户 token 认证, 之后每 HEARTBEAT_SECONDS 秒发一次心跳, 断开即停
 */
public class Socket {

    private static final String TAG = "Socket";

    public static final int HEARTBEAT_SECONDS = 30;

    private final SocketConnectionImpl connection;
    private final Scheduler scheduler;

    public Socket(SocketConnectionImpl connection, Scheduler scheduler) {
        this.connection = connection;
        this.scheduler = scheduler;
    }

    /**
     * 收到的报文; 订阅时连接, 取消订阅时断开
     */
    public Observable<Message> messages() {
        return connection.connection()
                .publish(events -> Observable.merge(received(events), keepAlive(events)));
    }

    private static Observable<Message> received(Observable<RxObjectEvent> events) {
        return events
                .doOnNext(event -> {
                    if (event instanceof RxObjectEvent.WrongMessageFormat) {
                        Log.e(TAG, "wrong message: " + ((RxObjectEvent.WrongMessageFormat) event).message);
                    }
                })
                .filter(event -> event instanceof RxObjectEvent.Message
                        && ((RxObjectEvent.Message) event).message instanceof Message)
                .map(event -> (Message) ((RxObjectEvent.Message) event).message);
    }

    private Observable<Message> keepAlive(Observable<RxObjectEvent> events) {
        return events
                .filter(event -> event instanceof RxObjectEvent.Connected
                        || event instanceof RxObjectEvent.Disconnected)
                .switchMap(event -> event instanceof RxObjectEvent.Connected
                        ? authAndPing(((RxObjectEvent.Connected) event).sender)
                        : Observable.<Message>empty());
    }

    private Observable<Message> authAndPing(ObjectWebSocketSender sender) {
        return Observable.defer(() -> {
            String token = AppApplication.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                send(sender, new AuthMessage(token));
            }
            return Observable.interval(HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS, scheduler)
                    .doOnNext(i -> send(sender, new PingMessage()))
                    .ignoreElements()
                    .map(i -> (Message) null);
        });
    }

    private static void send(ObjectWebSocketSender sender, Message message) {
        try {
            if (!sender.sendObjectMessage(message)) {
                Log.e(TAG, "not sent: " + message);
            }
        } catch (ObjectParseException e) {
            Log.e(TAG, "not sent: " + message, e);
        }
    }
}
