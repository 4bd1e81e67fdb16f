/*
 * Turns the reconnecting WebSocket event stream into a stream of received Message objects, and
 * runs login and heartbeats on each connection. messages() shares one upstream subscription
 * between two branches. The received branch passes on parsed Message payloads and logs frames that
 * failed to parse. The keepAlive branch sends an AuthMessage with the current token on each
 * connect, then a PingMessage every HEARTBEAT_SECONDS, and cancels that timer on disconnect.
 * keepAlive emits no items, so subscribers see only frames from the server.
 */
package com.brirebex.smarthome.api.ws.socket;

import android.text.TextUtils;
import android.util.Log;

import com.appunite.websocket.rx.object.ObjectParseException;
import com.appunite.websocket.rx.object.ObjectWebSocketSender;
import com.appunite.websocket.rx.object.messages.RxObjectEvent;
import com.appunite.websocket.rx.object.messages.RxObjectEventConnected;
import com.appunite.websocket.rx.object.messages.RxObjectEventDisconnected;
import com.appunite.websocket.rx.object.messages.RxObjectEventMessage;
import com.appunite.websocket.rx.object.messages.RxObjectEventWrongStringMessageFormat;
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

    /**
     * Sets both the delay before the first ping and the gap between pings.
     */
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
        // publish lets both branches read from one subscription to connection(). Without it, each
        // branch would subscribe to connection() on its own.
        return connection.connection()
                .publish(events -> Observable.merge(received(events), keepAlive(events)));
    }

    private static Observable<Message> received(Observable<RxObjectEvent> events) {
        return events
                .doOnNext(event -> {
                    // Frames that fail to parse are only logged and never reach subscribers.
                    if (event instanceof RxObjectEventWrongStringMessageFormat) {
                        Log.e(TAG, "wrong message: " + ((RxObjectEventWrongStringMessageFormat) event).message());
                    }
                })
                .filter(event -> event instanceof RxObjectEventMessage
                        && ((RxObjectEventMessage) event).message() instanceof Message)
                .map(event -> (Message) ((RxObjectEventMessage) event).message());
    }

    private Observable<Message> keepAlive(Observable<RxObjectEvent> events) {
        // switchMap drops the previous heartbeat when the next connect or disconnect event
        // arrives, so no pings go to an old sender after a reconnect.
        return events
                .filter(event -> event instanceof RxObjectEventConnected
                        || event instanceof RxObjectEventDisconnected)
                .switchMap(event -> event instanceof RxObjectEventConnected
                        ? authAndPing(((RxObjectEventConnected) event).sender())
                        : Observable.<Message>empty());
    }

    private Observable<Message> authAndPing(ObjectWebSocketSender sender) {
        // defer reads the token when the connection is made, so each reconnect uses the token
        // current at that moment.
        return Observable.defer(() -> {
            String token = AppApplication.getInstance().getToken();
            // With no token the auth frame is skipped, but heartbeats still start.
            if (!TextUtils.isEmpty(token)) {
                send(sender, new AuthMessage(token));
            }
            // The first ping goes 30 seconds after connecting, then one every 30 seconds.
            // ignoreElements and the null map only give the empty stream the Message type.
            return Observable.interval(HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS, scheduler)
                    .doOnNext(i -> send(sender, new PingMessage()))
                    .ignoreElements()
                    .map(i -> (Message) null);
        });
    }

    private static void send(ObjectWebSocketSender sender, Message message) {
        try {
            // A false return or a serialization error is logged and the message dropped. The
            // heartbeat keeps running.
            if (!sender.sendObjectMessage(message)) {
                Log.e(TAG, "not sent: " + message);
            }
        } catch (ObjectParseException e) {
            Log.e(TAG, "not sent: " + message, e);
        }
    }
}
